// Stand-in for the Baidu map SDK class MapStatusUpdate: own code written from the app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** 地图状态更新: a new centre and/or zoom, or bounds to fit into the view. */
public class MapStatusUpdate {
	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}
}
