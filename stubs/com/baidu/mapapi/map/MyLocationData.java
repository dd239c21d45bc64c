// Stand-in for the Baidu map SDK class MyLocationData: own code written from the app's callers.
package com.baidu.mapapi.map;

/** 定位数据: position, accuracy radius (metres) and heading (degrees clockwise). */
public class MyLocationData {
	final double latitude;
	final double longitude;
	final float accuracy;
	final float direction;

	MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		accuracy = b.accuracy;
		direction = b.direction;
	}

	public static class Builder {
		private double latitude, longitude;
		private float accuracy, direction;

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
