// Stand-in for the Baidu map SDK class BaiduMap: own code written from the app's callers.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * 地图控制器: the overlays, the map status (centre, zoom), the map type, the my-location data and
 * the listeners of one MapView. Projection is Web-Mercator: at zoom z the world is 256dp * 2^z wide.
 * Every change redraws the view.
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private static final float MIN_ZOOM = 3, MAX_ZOOM = 21;
	private static final double EARTH_RADIUS = 6378137.0;

	final MapView view;
	final List<Overlay> overlays = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	LatLng target = new LatLng(39.915, 116.404); // 默认中心: 北京
	float zoom = 12;
	int mapType = MAP_TYPE_NORMAL;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfig;
	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	OnMarkerDragListener markerDragListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create(this);
		overlays.add(o);
		view.changed();
		return o;
	}

	void remove(Overlay o) {
		if (overlays.remove(o)) {
			view.changed();
		}
	}

	/** What the app has put on the map, in drawing order. */
	public List<Overlay> getOverlays() {
		return new ArrayList<>(overlays);
	}

	/**
	 * Removes the overlays but leaves a shown info window in place, unlike the Baidu SDK, whose
	 * clear also removes the InfoWindow.
	 */
	public void clear() {
		overlays.clear();
		view.changed();
	}

	/** The options of what is on the map now, in drawing order (for reading what is drawn). */
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> l = new ArrayList<>();
		for (Overlay o : overlays) {
			l.add(o.options);
		}
		return l;
	}

	public void setMapStatus(MapStatusUpdate u) {
		if (u.bounds != null) {
			fit(u.bounds);
		}
		if (u.target != null) {
			target = u.target;
		}
		if (!Float.isNaN(u.zoom)) {
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, u.zoom));
		}
		view.changed();
	}

	/** No animation: the status is applied at once. */
	public void animateMapStatus(MapStatusUpdate u) {
		setMapStatus(u);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
		view.changed();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.changed();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.changed();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		myLocationConfig = config;
		view.changed();
	}

	public void showInfoWindow(InfoWindow window) {
		view.setInfoWindow(window);
	}

	public void hideInfoWindow() {
		view.setInfoWindow(null);
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDragListener = l;
	}

	/** Screen position (px in the MapView) of a point under the current map status. */
	public Point toScreen(LatLng p) {
		PointF s = point(p);
		return new Point(Math.round(s.x), Math.round(s.y));
	}

	/** The point under screen position (x, y) of the MapView. */
	public LatLng fromScreen(float x, float y) {
		double size = worldSize(zoom);
		double mx = mercX(target.longitude) + (x - viewWidth() / 2.0) / size;
		double my = mercY(target.latitude) + (y - viewHeight() / 2.0) / size;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(lat, mx * 360.0 - 180.0);
	}

	PointF point(LatLng p) {
		double size = worldSize(zoom);
		return new PointF((float) ((mercX(p.longitude) - mercX(target.longitude)) * size + viewWidth() / 2.0),
				(float) ((mercY(p.latitude) - mercY(target.latitude)) * size + viewHeight() / 2.0));
	}

	/** Ground metres at a latitude in px. */
	float metresToPx(double metres, double latitude) {
		return (float) (metres * worldSize(zoom) / (2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude))));
	}

	Path path(List<LatLng> points, boolean close) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			PointF s = point(points.get(i));
			if (i == 0) {
				path.moveTo(s.x, s.y);
			} else {
				path.lineTo(s.x, s.y);
			}
		}
		if (close && points.size() > 0) {
			path.close();
		}
		return path;
	}

	void fillAndStroke(Canvas canvas, Paint paint, int fillColor, Stroke stroke, Path path) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(fillColor);
		canvas.drawPath(path, paint);
		if (stroke != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke.strokeWidth);
			paint.setColor(stroke.color);
			canvas.drawPath(path, paint);
		}
	}

	/** Centres the bounds and picks the zoom that fits them into the view (a single point keeps the zoom). */
	private void fit(LatLngBounds b) {
		double x1 = mercX(b.southwest.longitude), x2 = mercX(b.northeast.longitude);
		double y1 = mercY(b.northeast.latitude), y2 = mercY(b.southwest.latitude);
		double my = (y1 + y2) / 2;
		target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))),
				(b.southwest.longitude + b.northeast.longitude) / 2);
		double scale = Math.min(0.9 * viewWidth() / (x2 - x1), 0.9 * viewHeight() / (y2 - y1)) / worldSize(0);
		if (!Double.isInfinite(scale)) {
			zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
		}
	}

	private double worldSize(float z) {
		return 256.0 * view.density * Math.pow(2, z);
	}

	/** Before the first layout the view is taken as 320 x 480 dp. */
	private int viewWidth() {
		return view.getWidth() > 0 ? view.getWidth() : Math.round(320 * view.density);
	}

	private int viewHeight() {
		return view.getHeight() > 0 ? view.getHeight() : Math.round(480 * view.density);
	}

	private static double mercX(double lng) {
		return (lng + 180.0) / 360.0;
	}

	private static double mercY(double lat) {
		double phi = Math.toRadians(Math.max(-85.0, Math.min(85.0, lat)));
		return (1 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2;
	}
}
