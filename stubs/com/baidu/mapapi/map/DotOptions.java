// Stand-in for the Baidu map SDK class DotOptions: own code written from the app's callers.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/** 圆点选项: a filled dot, radius in px. */
public class DotOptions extends OverlayOptions {
	private LatLng center;
	private int radius = 5;
	private int color = Color.BLACK;

	public DotOptions color(int color) {
		this.color = color;
		return this;
	}

	public DotOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public DotOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	@Override
	void draw(Canvas canvas, Paint paint, BaiduMap map) {
		if (center == null) {
			return;
		}
		PointF s = map.point(center);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawCircle(s.x, s.y, radius, paint);
	}
}
