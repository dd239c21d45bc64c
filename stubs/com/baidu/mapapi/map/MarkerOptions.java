// Stand-in for the Baidu map SDK class MarkerOptions: own code written from the app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 标注选项. The default anchor is the bottom centre of the icon; rotate is counter-clockwise degrees. */
public class MarkerOptions extends OverlayOptions {
	BitmapDescriptor icon;
	LatLng position;
	String title;
	float anchorX = 0.5f, anchorY = 1.0f, rotate;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions anchor(float x, float y) {
		anchorX = x;
		anchorY = y;
		return this;
	}

	public MarkerOptions rotate(float rotate) {
		this.rotate = rotate;
		return this;
	}

	@Override
	Overlay create(BaiduMap map) {
		return new Marker(map, this);
	}
}
