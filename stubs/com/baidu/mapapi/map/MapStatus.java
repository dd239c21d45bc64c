// Stand-in for the Baidu map SDK class MapStatus: own code written from the app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 地图状态: centre and zoom. A field left unset in the Builder (null / NaN) keeps the map's value. */
public class MapStatus {
	/**
	 * Only the centre and zoom are kept, unlike the Baidu SDK's MapStatus, which also has
	 * rotation, overlook and the visible bounds.
	 */
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
