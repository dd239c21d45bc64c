// Stand-in for the Baidu map SDK class Overlay: own code written from the app's callers.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

/** 覆盖物: what addOverlay put on the map, drawn from its options until removed. */
public class Overlay {
	final BaiduMap map;
	final OverlayOptions options;

	Overlay(BaiduMap map, OverlayOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.remove(this);
	}

	void draw(Canvas canvas, Paint paint) {
		options.draw(canvas, paint, map);
	}
}
