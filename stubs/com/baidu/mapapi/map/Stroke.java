// Stand-in for the Baidu map SDK class Stroke: own code written from the app's callers.
package com.baidu.mapapi.map;

/** 边框: width in px and colour. */
public class Stroke {
	final int strokeWidth;
	final int color;

	public Stroke(int width, int color) {
		this.strokeWidth = width;
		this.color = color;
	}
}
