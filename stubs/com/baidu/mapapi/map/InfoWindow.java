// Stand-in for the Baidu map SDK class InfoWindow: own code written from the app's callers.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** 信息窗口: the view is shown as a child of the MapView, its bottom yOffset px from the point. */
public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
