/*
 * Application singleton set up at process start: it stores itself for getInstance, creates the
 * location service, initialises the Baidu map SDK and opens the private "versionfile" preferences
 * with one shared editor.
 */
package com.example.gpstest1;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.example.service.LocationService;

public class MyApplication extends Application{
	
	private static MyApplication myInstance;
	public LocationService locationService;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	@Override
	public void onCreate() {
		super.onCreate();
		myInstance = this;
		/***
         * 初始化定位sdk
         */
		locationService = new LocationService(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
		preferences = myInstance.getSharedPreferences("versionfile", MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	public static MyApplication getInstance(){
		return myInstance;
	}
    
    public String getStringPreferences(String key) {
		// Returns "" when the key is absent.
		return preferences.getString(key, "");
	}
    
    public void setPreferences(String key, String value) {
		// commit writes synchronously before returning.
		editor.putString(key, value).commit();
	}
	
	
}
