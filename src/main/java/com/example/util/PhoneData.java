/*
 * Copies device and package facts into the application's preferences: the model name with spaces
 * turned into hyphens ("AB 12" becomes "AB-12"), the package versionCode as text, and its
 * versionName. Update later parses "appVersionNo", so this must run before that check.
 */
package com.example.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.example.gpstest1.MyApplication;

public class PhoneData {
    private static TelephonyManager tm = null;

    public static void initdata(MyApplication myData) {
        myData.setPreferences("mobileBrand", Build.MODEL.replace(" ", "-"));
        try {
            PackageManager packageManager = myData.getPackageManager();
            PackageInfo packInfo = packageManager
                    .getPackageInfo(myData.getPackageName(), 0);
            String version = packInfo.versionCode + "";

            if (version != null) {
                myData.setPreferences("appVersionNo", version);
                myData.setPreferences("versionName", packInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
