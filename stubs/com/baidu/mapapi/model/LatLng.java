// Stand-in for the Baidu map SDK class LatLng: own code written from the app's callers.
package com.baidu.mapapi.model;

/** 经纬度 (degrees). */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "LatLng(" + latitude + "," + longitude + ")";
	}
}
