// Stand-in for the Baidu map SDK class Text: own code written from the app's callers.
package com.baidu.mapapi.map;

/** 文字覆盖物: the app only declares an array of it and never adds one. */
public class Text extends Overlay {
	Text(BaiduMap map, OverlayOptions options) {
		super(map, options);
	}
}
