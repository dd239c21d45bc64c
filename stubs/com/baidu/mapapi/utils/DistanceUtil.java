// Stand-in for the Baidu map SDK class DistanceUtil: own code written from the app's callers.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** 两点间的大圆距离 (haversine), in metres. */
public class DistanceUtil {
	private static final double R = 6378137.0;

	public static double getDistance(LatLng a, LatLng b) {
		double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
		double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * R * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}
}
