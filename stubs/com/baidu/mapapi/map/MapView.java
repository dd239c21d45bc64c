// Stand-in for the Baidu map SDK class MapView: own code written from the app's callers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图控件: draws the overlays of its BaiduMap over a plain ground (no tiles, no network), holds
 * the info window as a child view, and turns touches into marker clicks, map clicks, marker drags
 * and panning.
 */
public class MapView extends ViewGroup {
	final float density;
	private final BaiduMap map;
	private final Paint paint = new Paint();
	private final int touchSlop;
	private InfoWindow infoWindow;
	// 触摸状态
	private float downX, downY, lastX, lastY, grabDx, grabDy;
	private Marker downMarker;
	private boolean moved, dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		map = new BaiduMap(this);
		setWillNotDraw(false);
		BitmapDescriptorFactory.context = context.getApplicationContext();
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void changed() {
		if (infoWindow != null) {
			requestLayout();
		}
		invalidate();
	}

	void setInfoWindow(InfoWindow w) {
		if (infoWindow != null) {
			removeView(infoWindow.view);
		}
		infoWindow = w;
		if (w != null) {
			ViewParent p = w.view.getParent();
			if (p instanceof ViewGroup) {
				((ViewGroup) p).removeView(w.view);
			}
			addView(w.view);
		}
		changed();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (infoWindow == null) {
			return;
		}
		// 信息窗口: centred over its point, bottom yOffset px below it
		View v = infoWindow.view;
		PointF s = map.point(infoWindow.position);
		int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
		int left = Math.round(s.x - w / 2f), bottom = Math.round(s.y + infoWindow.yOffset);
		v.layout(left, bottom - h, left + w, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF2F4F2F : 0xFFF2EFE9);
		for (Overlay o : map.overlays) {
			if (!(o instanceof Marker)) {
				o.draw(canvas, paint);
			}
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) { // 我的位置: accuracy circle, dot, heading
			PointF s = map.point(new LatLng(d.latitude, d.longitude));
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(0x301E90FF);
			canvas.drawCircle(s.x, s.y, map.metresToPx(d.accuracy, d.latitude), paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(s.x, s.y, 8 * density, paint);
			paint.setColor(0xFF1E90FF);
			canvas.drawCircle(s.x, s.y, 6 * density, paint);
			if (map.myLocationConfig != null && map.myLocationConfig.enableDirection) {
				double a = Math.toRadians(d.direction);
				paint.setStrokeWidth(3 * density);
				canvas.drawLine(s.x, s.y, s.x + (float) Math.sin(a) * 16 * density,
						s.y - (float) Math.cos(a) * 16 * density, paint);
			}
		}
		for (Overlay o : map.overlays) {
			if (o instanceof Marker) {
				o.draw(canvas, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = dragging = false;
			downMarker = markerAt(x, y);
			if (downMarker != null) {
				PointF s = map.point(downMarker.position);
				grabDx = s.x - x;
				grabDy = s.y - y;
			}
			ViewParent p = getParent();
			if (p != null) {
				p.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!moved) {
				if (Math.hypot(x - downX, y - downY) <= touchSlop) {
					return true;
				}
				moved = true;
				dragging = downMarker != null && downMarker.draggable;
				if (dragging && map.markerDragListener != null) {
					map.markerDragListener.onMarkerDragStart(downMarker);
				}
			}
			if (dragging) { // 拖动标注
				downMarker.position = map.fromScreen(x + grabDx, y + grabDy);
				changed();
				if (map.markerDragListener != null) {
					map.markerDragListener.onMarkerDrag(downMarker);
				}
			} else { // 平移地图
				map.target = map.fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY));
				changed();
			}
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (map.markerDragListener != null) {
					map.markerDragListener.onMarkerDragEnd(downMarker);
				}
			} else if (!moved) { // 点击
				if (downMarker != null) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(downMarker);
					}
				} else if (map.mapClickListener != null) {
					map.mapClickListener.onMapClick(map.fromScreen(x, y));
				}
			}
			downMarker = null;
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			downMarker = null;
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	/** The topmost marker whose icon (or a 24dp circle round it) holds (x, y). */
	private Marker markerAt(float x, float y) {
		for (int i = map.overlays.size() - 1; i >= 0; i--) {
			Overlay o = map.overlays.get(i);
			if (o instanceof Marker && ((Marker) o).hit(x, y, 24 * density)) {
				return (Marker) o;
			}
		}
		return null;
	}
}
