// Stand-in for the Baidu map SDK class PolylineOptions: own code written from the app's callers.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

/** 折线选项: width in px, colour and a copy of the points. */
public class PolylineOptions extends OverlayOptions {
	private int width = 5;
	private int color = Color.BLACK;
	private List<LatLng> points = new ArrayList<>();

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<>(points);
		return this;
	}

	@Override
	Overlay create(BaiduMap map) {
		return new Polyline(map, this);
	}

	@Override
	void draw(Canvas canvas, Paint paint, BaiduMap map) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(width);
		paint.setColor(color);
		canvas.drawPath(map.path(points, false), paint);
	}
}
