// Stand-in for the Baidu map SDK class OverlayOptions: own code written from the app's callers.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

/** 覆盖物选项: the base of every *Options; it makes the overlay and draws it. */
public abstract class OverlayOptions {

	Overlay create(BaiduMap map) {
		return new Overlay(map, this);
	}

	void draw(Canvas canvas, Paint paint, BaiduMap map) {
	}
}
