// Stand-in for the Baidu map SDK class PolygonOptions: own code written from the app's callers.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

/** 多边形选项: a copy of the points, filled and stroked. */
public class PolygonOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<>();
	private Stroke stroke = new Stroke(5, Color.BLACK);
	private int fillColor = Color.BLACK;

	public PolygonOptions points(List<LatLng> points) {
		this.points = new ArrayList<>(points);
		return this;
	}

	public PolygonOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	@Override
	void draw(Canvas canvas, Paint paint, BaiduMap map) {
		Path path = map.path(points, true);
		map.fillAndStroke(canvas, paint, fillColor, stroke, path);
	}
}
