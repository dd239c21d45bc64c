// Stand-in for the Baidu map SDK class Polyline: own code written from the app's callers.
package com.baidu.mapapi.map;

/** 折线覆盖物. */
public class Polyline extends Overlay {
	Polyline(BaiduMap map, OverlayOptions options) {
		super(map, options);
	}
}
