// Stand-in for the Baidu map SDK class UiSettings: own code written from the app's callers.
package com.baidu.mapapi.map;

/** 地图手势设置: the stand-in has no rotate gesture, so the switch only records the choice. */
public class UiSettings {
	boolean rotateGestures = true;

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}
}
