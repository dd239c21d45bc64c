// Stand-in for the Baidu map SDK class Marker: own code written from the app's callers.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/** 标注: icon at a position (moved by dragging), with its anchor, rotation and title. */
public class Marker extends Overlay {
	LatLng position;
	final String title;
	final Bitmap icon;
	final float anchorX, anchorY, rotate;
	boolean draggable;

	Marker(BaiduMap map, MarkerOptions o) {
		super(map, o);
		position = o.position;
		title = o.title;
		icon = o.icon == null ? null : o.icon.bitmap;
		anchorX = o.anchorX;
		anchorY = o.anchorY;
		rotate = o.rotate;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return ((MarkerOptions) options).icon;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	@Override
	void draw(Canvas canvas, Paint paint) {
		if (icon == null || position == null) {
			return;
		}
		PointF s = map.point(position);
		paint.reset();
		paint.setFilterBitmap(true);
		canvas.save();
		canvas.translate(s.x, s.y);
		canvas.rotate(-rotate); // 逆时针角度
		canvas.drawBitmap(icon, -anchorX * icon.getWidth(), -anchorY * icon.getHeight(), paint);
		canvas.restore();
	}

	/** A touch at (x, y) hits the icon, or lies within r px of its centre. */
	boolean hit(float x, float y, float r) {
		if (position == null) {
			return false;
		}
		PointF s = map.point(position);
		float cx = s.x, cy = s.y;
		if (icon != null) {
			float left = s.x - anchorX * icon.getWidth(), top = s.y - anchorY * icon.getHeight();
			if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) {
				return true;
			}
			cx = left + icon.getWidth() / 2f;
			cy = top + icon.getHeight() / 2f;
		}
		return Math.hypot(x - cx, y - cy) <= r;
	}
}
