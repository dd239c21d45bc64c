// Stand-in for the Baidu map SDK class CircleOptions: own code written from the app's callers.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/** 圆选项: centre, radius in metres, fill and stroke. */
public class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;
	private Stroke stroke = new Stroke(5, Color.BLACK);
	private int fillColor = Color.BLACK;

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	void draw(Canvas canvas, Paint paint, BaiduMap map) {
		if (center == null) {
			return;
		}
		PointF s = map.point(center);
		Path path = new Path();
		path.addCircle(s.x, s.y, map.metresToPx(radius, center.latitude), Path.Direction.CW);
		map.fillAndStroke(canvas, paint, fillColor, stroke, path);
	}
}
