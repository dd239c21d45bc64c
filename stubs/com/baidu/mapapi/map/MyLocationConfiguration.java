// Stand-in for the Baidu map SDK class MyLocationConfiguration: own code written from the app's callers.
package com.baidu.mapapi.map;

/** 定位图层设置: mode, whether the heading is drawn, and an icon (null: the default dot). */
public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}

	final LocationMode mode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.mode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
