// Stand-in for the Baidu map SDK class MapPoi: own code written from the app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 地图上的兴趣点: the blank ground of the stand-in has none, so the map never hands one out. */
public class MapPoi {
	/**
	 * Only a position is kept, and it is never set, so getPosition gives null; the Baidu SDK's
	 * MapPoi also carries a name and a uid.
	 */
	private LatLng position;

	public LatLng getPosition() {
		return position;
	}
}
