/*
 * Lets the user view, draw, save and delete one geofence for a device on a Baidu map: either a
 * circle with a draggable centre marker and a typed radius, or a polygon built from numbered tap
 * points. On start it asks the server for the device's current fence through the static
 * MainActivity reference. The reply comes back through the FenceListener callback showFence, which
 * redraws the fence and records its type in Servertype. Toolbar buttons switch the mode string
 * currentBtn and the flagCircle/flagRect pair. Most actions go through confirmation dialogs that
 * remove overlays, restore button icons and send save or delete requests through the same
 * MainActivity. The overlay fields, the point list and the mode string are shared by every
 * handler, so each handler relies on the others keeping them in step.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.example.listener.FenceListener;
import com.example.listener.FenceListenerManager;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FenceListener so that FenceListenerManager can pass it the server's fence reply. The
 * screen must be started through actionStart, because that is where mActivity gets set.
 */
public class FenceActivity extends Activity implements View.OnClickListener,FenceListener {
	/**
	 * Read from the intent and sent unchanged inside the save request.
	 */
	private String deCode;
	private TextView topTextView; // 标题TextView
	private ImageView backImg;
	public MapView mapView = null;
	public BaiduMap baiduMap = null;
	private Button drawCircle, drawRectange, redrawFence, deleteFence,
			saveFence;
	private Drawable drawable, drawable2;// 切换按钮背景图用的
	/**
	 * fenceRadius is the radius used for every circle drawn and saved. It starts at 100 and is
	 * replaced either by a dialog value between 1 and 99999 or by the server's radius truncated to
	 * an int. fenceRadiusTemp receives the previous radius each time the dialog is confirmed.
	 */
	private int fenceRadius = 100, fenceRadiusTemp = fenceRadius; // 保存围栏的半径大小
	/**
	 * Centre of the current circle. createCircleFence and showFormFence write it, and the save
	 * handler reads it. It stays 0.0 until a circle has been placed.
	 */
	private double latitude = 0.0, longitude = 0.0;
	private String deviceId;
	private AlertDialog dialog;
	/**
	 * Draggable centre marker of the circle. The drag listener moves the circle by rebuilding it
	 * at this marker's new position.
	 */
	private Marker circleMarker;
	/**
	 * myCircleOverlay is the drawn circle. tempOverlay is the most recently added polygon point
	 * marker, so a non-null value means at least one point is on the map.
	 */
	private Overlay myCircleOverlay, tempOverlay;
	/**
	 * Mode string: "drawCircle", "drawRectange", "deleteFence" or empty. Map taps, save and the
	 * dialog OK handlers all branch on it.
	 */
	private String currentBtn = "";
	/**
	 * Static, so the circle options outlive this instance. clearAllFence resets both fields to
	 * null.
	 */
	protected static OverlayOptions CirclefenceOverlay = null; // 圆形围栏
	protected static OverlayOptions CirclefenceOverlayTemp = null; // 圆形围栏备份

	/**
	 * 0 means no server fence is shown, 1 means a server circle is shown and 2 means a server
	 * polygon is shown. Mode switches treat a non-zero value like a drawn fence and ask before
	 * clearing.
	 */
	private int Servertype = 0; // 服务器围栏类型
	private MapStatusUpdate msUpdate = null;
	private LatLng tempCircleLatlng,mlatlng; // 中心坐标（圆域围栏坐标）
	/**
	 * Points in tap order. The marker drawn for each point shows its position in this list plus
	 * one.
	 */
	private List<LatLng> fencepoints = new ArrayList<LatLng>();// 保存添加过的点
	private List<Overlay> fenceOverlays = new ArrayList<Overlay>();
	/**
	 * true means the button is idle (black text, the _1 icon), and false means its mode is active
	 * (lanse text, the plain icon).
	 */
	private boolean flagRect = true, flagCircle = true; // 按钮状态Flag单选
	/**
	 * fencePolyline exists only while exactly two points have been tapped. myFenceOverlay is the
	 * filled polygon, drawn once there are three or more points.
	 */
	private Polyline fencePolyline;
	private Overlay myFenceOverlay;
	private String areaTypeData; // 服务端源数据
	private String centerLatNdZoom; // 经纬度Zoom数据
	/**
	 * Shared buffer for building request strings. Every use empties it first.
	 */
	private StringBuilder strbd = new StringBuilder();
	private Button zoomOutBtn, zoomInBtn;
	private String userName;
	/**
	 * Sent as the map type field of the save request.
	 */
	private String mapType = "1";
	/**
	 * imgmark is the base marker bitmap. imgTemp holds the bitmap most recently made by
	 * createDrawable.
	 */
	private Bitmap imgTemp,imgmark;
	private int width = 0, height = 0;
	/**
	 * Set by actionStart. Every server request from this screen goes through it, and onCreate
	 * closes the screen when it is null.
	 */
	private static MainActivity mActivity;
	private FenceListenerManager manager;
	/**
	 * Position handed in by actionStart. Each value defaults to 1.0 if its extra is missing.
	 * showCarLoc centres the map on it.
	 */
	private double mlatitude,mlongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat and later the status bar is made translucent and tinted with the title bar
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_fence);
		// Registered in the shared activity list and removed again in onDestroy.
		MainActivity.activityList.add(this);
		
		// The manager is handed to MainActivity in searchFormFence, so fence replies reach
		// showFence and showCarLoc on this screen.
		manager = new FenceListenerManager();
		manager.setFenceListener(this);
		findViews();
		setListener();
		topTextView.setText(getResources().getString(R.string.fenceSet));
		deCode = getIntent().getStringExtra("deCode");
		deviceId = getIntent().getStringExtra("deviceId");
		userName = getIntent().getStringExtra("userName");
		mlatitude = getIntent().getDoubleExtra("destLat", 1.0); // 获取纬度
		mlongitude = getIntent().getDoubleExtra("destLong", 1.0); // 获取经度
		mlatlng=new LatLng(mlatitude, mlongitude);
		// 设置次数图标
		imgmark=BitmapFactory.decodeResource(getResources(), R.drawable.test);
		width = imgmark.getWidth();
		height = imgmark.getHeight();
		// Sent last, after the views, listeners and marker bitmap exist, because the reply may
		// draw the fence straight away.
		searchFormFence();
	}
	
	private void findViews() {
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		mapView = (MapView) findViewById(R.id.mapView);
		// The BaiduMap controller obtained here is used by every drawing and listener call in this
		// screen.
		baiduMap = mapView.getMap();
		drawCircle = (Button) findViewById(R.id.circle);
		drawRectange = (Button) findViewById(R.id.rectange);
		redrawFence = (Button) findViewById(R.id.redraw);
		deleteFence = (Button) findViewById(R.id.delete);
		saveFence = (Button) findViewById(R.id.save);
		// Hides the map's built-in zoom buttons.
		mapView.showZoomControls(false);
	}
	private void setListener() {
		drawCircle.setOnClickListener(this);
		drawRectange.setOnClickListener(this);
		redrawFence.setOnClickListener(this);
		deleteFence.setOnClickListener(this);
		saveFence.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}
	// 设置圆域围栏半径-弹框
	private void showCircleFenceDialog(final Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_fence, null);
		final TextView tv = (TextView) view.findViewById(R.id.cus_title);
		final TextView errortv = (TextView) view.findViewById(R.id.errorText);
		final EditText radiusEd = (EditText) view.findViewById(R.id.radiusEd);
		View yes = view.findViewById(R.id.l_ok);
		View no = view.findViewById(R.id.l_close);
		tv.setTextColor(getResources().getColor(R.color.black));
		// Prefills the current radius, so pressing OK unchanged keeps it.
		radiusEd.setText(fenceRadius + "");
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String radiusStr = radiusEd.getText().toString();
				// Empty input shows an error line inside the dialog and leaves it open.
				if (!TextUtils.isEmpty(radiusStr)) {
					fenceRadiusTemp = fenceRadius;
					// Accepts 1 to 99999. For example, "0" and "-5" give the zero or negative
					// toast, "100000" gives the too-large toast, and "250" is accepted. The dialog
					// stays open after either toast.
					if (Integer.parseInt(radiusStr) > 0) {
						if (Integer.parseInt(radiusStr) < 100000) {
							// The circle is redrawn only when the radius really changed and a
							// centre already exists. Otherwise the next map tap draws the circle
							// with this radius.
							if (fenceRadius != Integer.parseInt(radiusStr)) {
								fenceRadius = Integer.parseInt(radiusStr);
								if (tempCircleLatlng != null) {
									createCircleFence(tempCircleLatlng);
								}
								// Both listeners were removed when the circle button was pressed.
								// Attaching them here is what lets map taps place the circle and
								// lets the marker be dragged.
								baiduMap.setOnMapClickListener(mapClickListener); // 设置地图监听
								baiduMap.setOnMarkerDragListener(markDragListener); // 设置Marker拖拽监听
							} else {
								fenceRadius = Integer.parseInt(radiusStr);
								baiduMap.setOnMapClickListener(mapClickListener); // 设置地图监听
								baiduMap.setOnMarkerDragListener(markDragListener); // 设置Marker拖拽监听
							}
							dialog.dismiss();
							dialog = null;
							// Turning circle mode on leaves the polygon button idle.
							drawable2 = getResources().getDrawable(
									R.drawable.weilan2_1);
							drawable2.setBounds(0, 0,
									drawable2.getMinimumWidth(),
									drawable2.getMinimumHeight());
							drawRectange.setCompoundDrawables(null, drawable2,
									null, null);
							drawRectange.setTextColor(getResources().getColor(
									R.color.black));
							flagRect = true;
						} else {
							MyToast.showTextToast(FenceActivity.this,
									"半径设置太大,请重新设置!");
						}
					} else {
						MyToast.showTextToast(FenceActivity.this,
								"半径不能为0或者负数!");
					}
				} else {
					errortv.setVisibility(View.VISIBLE);
					errortv.setText("请输入围栏半径");
				}
			}
		});
		no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling removes the tap listener and returns the circle button to idle, so
				// map taps no longer place a circle.
				baiduMap.setOnMapClickListener(null); // 取消地图监听
				dialog.dismiss();
				dialog = null;
				drawable = getResources().getDrawable(R.drawable.weilan1_1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				drawCircle.setCompoundDrawables(null, drawable, null, null);
				drawCircle.setTextColor(getResources().getColor(R.color.black));
				flagCircle = true;
			}
		});
		// Kept in the field so the button handlers can dismiss this dialog.
		dialog = Util.alertDialog(context, view);
	}

	private void hideZoomView(MapView mapView) {
		// Also refreshes the shared baiduMap field from the given view.
		baiduMap = mapView.getMap();// 得到mMapView的控制权,可以用它控制和拆装地图
		// Scans the MapView's children for its first ZoomControls and hides it.
		int childCount = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {//百度自带缩放图标，放大缩小处理
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}
	
	public static void actionStart(Context context, String deCode,
			String deviceId, String userName,LatLng latlng) {
		// The context is cast to MainActivity, so callers must pass that activity. It is kept
		// statically because the intent cannot carry it.
		mActivity=(MainActivity)context;
		Intent intent = new Intent(context, FenceActivity.class);
		intent.putExtra("deCode", deCode);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("userName", userName);
		// The position travels as two separate doubles and is rebuilt into mlatlng in onCreate.
		intent.putExtra("destLong", latlng.longitude);
		intent.putExtra("destLat", latlng.latitude);
		context.startActivity(intent);
	}
	/**
	 * Attached only while circle mode or a loaded circle is active. Only the end of a drag changes
	 * anything.
	 */
	protected BaiduMap.OnMarkerDragListener markDragListener = new BaiduMap.OnMarkerDragListener() {
		// 拖拽标记结束后调用
		@Override
		public void onMarkerDragEnd(Marker mark) {
			LogUtil.d("dfy", "onMarkerDragEnd");
			// The whole circle is rebuilt at the marker's new position with the current
			// fenceRadius. createCircleFence also removes the old marker and any polygon.
			LatLng newLatLng=new LatLng(mark.getPosition().latitude, mark.getPosition().longitude);
			createCircleFence(newLatLng);
		}

		// 拖拽标记拖拽的过程中调用
		@Override
		public void onMarkerDrag(Marker marker) {
			LogUtil.d("dfy", "onMarkerDrag");
		}

		// 拖拽标记开始时调用
		@Override
		public void onMarkerDragStart(Marker marker) {
			LogUtil.d("dfy", "onMarkerDragStart");
		}
	};

	// 创建多边形中的点（Marker）
	private Drawable createDrawable(int num) {
		imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(imgTemp); // 画布
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);

		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);

		canvas.drawBitmap(imgmark, src, dst, paint);
		// 获取跟清晰的图像采样
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setTextSize(20);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);// 采用默认粗体
		textPaint.setColor(Color.WHITE);
		// The baseline is placed 10 pixels left of and 3 pixels below the centre. For a 40 by 50
		// marker, "3" is drawn starting at x 10, y 28.
		canvas.drawText(String.valueOf(num), (width / 2) - 10, (height / 2) + 3, textPaint);
		// This save is restored immediately, so the canvas is left unchanged.
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Callers take the bitmap back out of this drawable to make the map icon.
		return new BitmapDrawable(getResources(), imgTemp);
	}
	
	// 地图点击事件
	protected BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			// A tap on a labelled place is treated like a plain tap at that place's position, so
			// points can still be added there.
			LatLng latLng = poi.getPosition();
			if (!TextUtils.isEmpty(currentBtn)) {
				if (currentBtn.equals("drawCircle")) { // 处理圆形围栏
					createCircleFence(latLng);
				} else if (currentBtn.equals("drawRectange")) { // 处理多边形围栏
					// A point is appended first, so the marker number equals the new list size.
					// The third point, for example, shows "3".
					fencepoints.add(latLng);
					Drawable d = createDrawable(fencepoints.size());
					BitmapDescriptor gpsMarkerImg = BitmapDescriptorFactory
							.fromBitmap(((BitmapDrawable) d).getBitmap());
					MarkerOptions options = new MarkerOptions()
							.position(latLng).icon(gpsMarkerImg);
					tempOverlay = baiduMap.addOverlay(options);
					fenceOverlays.add(tempOverlay);
					// 当有多边形，添加点情况
					if (fencepoints.size() >= 3) {
						if (fencePolyline != null) {
							fencePolyline.remove();
							fencePolyline = null;
						}
						if (myFenceOverlay != null) {
							myFenceOverlay.remove();
							myFenceOverlay = null;
						}
						OverlayOptions ooPolygon = new PolygonOptions()
								.points(fencepoints)
								.stroke(new Stroke(5, Color.rgb(0, 255, 255)))
								.fillColor(0x9900FFFF);
						myFenceOverlay = baiduMap.addOverlay(ooPolygon);
					} else if (fencepoints.size() == 2) {
						OverlayOptions ooPolyline = new PolylineOptions()
								.width(5).color(Color.rgb(0, 255, 255))
								.points(fencepoints);
						fencePolyline = (Polyline) baiduMap
								.addOverlay(ooPolyline);
					}
				}
			}
			// Returns false, as onMapPoiClick's result.
			return false;
		}

		@Override
		public void onMapClick(LatLng latLng) {
			// Does the same as onMapPoiClick, using the tapped position.
			if (!TextUtils.isEmpty(currentBtn)) {
				if (currentBtn.equals("drawCircle")) { // 处理圆形围栏
					createCircleFence(latLng);
				} else if (currentBtn.equals("drawRectange")) { // 处理多边形围栏
					fencepoints.add(latLng);
					Drawable d = createDrawable(fencepoints.size());
					BitmapDescriptor gpsMarkerImg = BitmapDescriptorFactory
							.fromBitmap(((BitmapDrawable) d).getBitmap());
					MarkerOptions options = new MarkerOptions()
							.position(latLng).icon(gpsMarkerImg);
					tempOverlay = baiduMap.addOverlay(options);
					fenceOverlays.add(tempOverlay);
					// 当有多边形，添加点情况
					if (fencepoints.size() >= 3) {
						if (fencePolyline != null) {
							fencePolyline.remove();
							fencePolyline = null;
						}
						if (myFenceOverlay != null) {
							myFenceOverlay.remove();
							myFenceOverlay = null;
						}
						OverlayOptions ooPolygon = new PolygonOptions()
								.points(fencepoints)
								.stroke(new Stroke(5, Color.rgb(0, 255, 255)))
								.fillColor(0x9900FFFF);
						myFenceOverlay = baiduMap.addOverlay(ooPolygon);
					} else if (fencepoints.size() == 2) {
						OverlayOptions ooPolyline = new PolylineOptions()
								.width(5).color(Color.rgb(0, 255, 255))
								.points(fencepoints);
						fencePolyline = (Polyline) baiduMap
								.addOverlay(ooPolyline);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The circle and polygon buttons toggle their mode. Redraw and delete open confirmation
		// dialogs, save turns the fence on the map into request strings, and back closes the
		// screen.
		switch (v.getId()) {
		case R.id.circle: // 画圆形围栏
			currentBtn = "drawCircle";
			// When the circle button is idle, it turns it on.
			if (flagCircle) {
				drawable = getResources().getDrawable(R.drawable.weilan1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				drawCircle.setCompoundDrawables(null, drawable, null, null);
				drawCircle.setTextColor(getResources().getColor(R.color.lanse));
				flagCircle = false;
				// clearRectRangeDialog either asks to clear an existing polygon or opens the
				// radius dialog straight away.
				clearRectRangeDialog(this);
				// Taps and dragging stay off until the radius dialog's OK attaches them again.
				baiduMap.setOnMapClickListener(null); // 取消多边形监听
				baiduMap.setOnMarkerDragListener(null); // 取消标记拖动监听
			} else {
				drawable = getResources().getDrawable(R.drawable.weilan1_1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				drawCircle.setCompoundDrawables(null, drawable, null, null);
				drawCircle.setTextColor(getResources().getColor(R.color.black));
				flagCircle = true;
				baiduMap.setOnMapClickListener(null); // 取消多边形监听
				// Turning circle mode off also freezes the centre marker.
				if (circleMarker != null) {
					circleMarker.setDraggable(false);
				}
				baiduMap.setOnMarkerDragListener(null); // 取消标记拖动监听
			}
			break;
		case R.id.rectange: // 画多边形围栏
			currentBtn = "drawRectange";
			// When the polygon button is idle, it turns it on; otherwise it turns polygon mode off
			// and stops taps from adding points.
			if (flagRect) {
				drawable = getResources().getDrawable(R.drawable.weilan2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				drawRectange.setCompoundDrawables(null, drawable, null, null);
				drawRectange.setTextColor(getResources().getColor(R.color.lanse));
				flagRect = false;
				// Asks to clear a drawn or server circle first. If there is none, it only resets
				// the circle button.
				clearCircleDialog(this);
				// 注册地图监听，点击地图添加点
				baiduMap.setOnMapClickListener(null);
				baiduMap.setOnMapClickListener(mapClickListener); // 设置多边形监听
			} else {
				drawable = getResources().getDrawable(R.drawable.weilan2_1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				drawRectange.setCompoundDrawables(null, drawable, null, null);
				drawRectange.setTextColor(getResources().getColor(R.color.black));
				flagRect = true;
				baiduMap.setOnMapClickListener(null); // 取消多边形监听
			}
			break;
		case R.id.redraw: // 重画
			showRedrawDialog(this);
			break;
		case R.id.delete: // 删除
			// The delete mode is what makes the clear dialog's OK send the delete request.
			currentBtn = "deleteFence";
			showDeleteDialog(this);
			break;
		case R.id.save: // 保存
			// Stops when no fence of either kind is on the map.
			if (myFenceOverlay == null && fencePolyline == null
					&& tempOverlay == null && myCircleOverlay == null) {
				MyToast.showTextToast(this, "当前地图上没有围栏");
				return;
			}
			// In polygon or circle mode the fence of that mode is saved. With no mode (for
			// example, a server fence left untouched) whichever fence is on the map is saved,
			// circle first. In any other mode, such as delete, nothing is sent.
			if (!TextUtils.isEmpty(currentBtn)) {
				if (currentBtn.equals("drawRectange")) {
					// Fewer than three points only shows a toast and sends nothing.
					if (fencepoints.size() < 3) {
						MyToast.showTextToast(this, "多边形围栏至少包含3个点");
					} else {
						// Points are written longitude first. For example, (lat 30, lng 120), (31,
						// 121) and (32, 122) become "120.0,30.0|121.0,31.0|122.0,32.0".
						strbd.delete(0, strbd.length());
						int size = fencepoints.size();
						for (int i = 0; i < size; i++) {
							strbd.append(fencepoints.get(i).longitude)
									.append(",")
									.append(fencepoints.get(i).latitude)
									.append("|");
							// Removes the "|" appended after the last point.
							if (i == size - 1) {
								strbd.deleteCharAt(strbd.length() - 1);
							}
						}
						areaTypeData = strbd.toString();
						// The view centre and zoom are saved with the fence, for example
						// "120.5,30.5,15.0". showFormFence restores the view from this string.
						LatLng centerLatLng = baiduMap.getMapStatus().target;
						String strZoom = Float.toString(baiduMap.getMapStatus().zoom);
						strbd.delete(0, strbd.length());
						strbd.append(centerLatLng.longitude).append(",")
								.append(centerLatLng.latitude).append(",")
								.append(strZoom);
						centerLatNdZoom = strbd.toString();
						// Type "2" is the value showFormFence draws as a polygon.
						createOrUpdateDialog("2", areaTypeData, centerLatNdZoom);
					}
				} else if (currentBtn.equals("drawCircle")) {
					strbd.delete(0, strbd.length());
					// Circle format is centre then radius, for example "120.0,30.0|100".
					// showFormFence reads the same format back.
					strbd.append(longitude).append(",").append(latitude)
							.append("|").append(fenceRadius);
					areaTypeData = strbd.toString();
					LatLng centerLatLng = baiduMap.getMapStatus().target;
					String strZoom = Float.toString(baiduMap.getMapStatus().zoom);
					strbd.delete(0, strbd.length());
					strbd.append(centerLatLng.longitude).append(",")
							.append(centerLatLng.latitude).append(",")
							.append(strZoom);
					centerLatNdZoom = strbd.toString();
					// Type "1" is the value showFormFence draws as a circle.
					createOrUpdateDialog("1", areaTypeData, centerLatNdZoom);
				}
			} else {
				if (myCircleOverlay != null) {
					strbd.delete(0, strbd.length());
					strbd.append(longitude).append(",").append(latitude)
							.append("|").append(fenceRadius);
					areaTypeData = strbd.toString();
					LatLng centerLatLng = baiduMap.getMapStatus().target;
					String strZoom = Float.toString(baiduMap.getMapStatus().zoom);
					strbd.delete(0, strbd.length());
					strbd.append(centerLatLng.longitude).append(",")
							.append(centerLatLng.latitude).append(",")
							.append(strZoom);
					centerLatNdZoom = strbd.toString();
					createOrUpdateDialog("1", areaTypeData, centerLatNdZoom);
				} else if (myFenceOverlay != null) {
					strbd.delete(0, strbd.length());
					int size = fencepoints.size();
					for (int i = 0; i < size; i++) {
						strbd.append(fencepoints.get(i).longitude).append(",")
								.append(fencepoints.get(i).latitude)
								.append("|");
						if (i == size - 1) {
							strbd.deleteCharAt(strbd.length() - 1);
						}
					}
					areaTypeData = strbd.toString();
					LatLng centerLatLng = baiduMap.getMapStatus().target;
					String strZoom = Float.toString(baiduMap.getMapStatus().zoom);
					strbd.delete(0, strbd.length());
					strbd.append(centerLatLng.longitude).append(",")
							.append(centerLatLng.latitude).append(",")
							.append(strZoom);
					centerLatNdZoom = strbd.toString();
					createOrUpdateDialog("2", areaTypeData, centerLatNdZoom);
				} else {
					MyToast.showTextToast(this, "请先创建围栏！");
				}
			}
			break;
		case R.id.backImage:
			finish();
			break;
		default:
			break;
		}
	}

	public void createOrUpdateDialog(String areaType, String areaData,
			String centerLnZoom) {
		// Only forwards to showConfirmDialog, using this activity as the dialog context.
		showConfirmDialog(this, areaType, areaData, centerLnZoom);
	}

	// 保存围栏 - 弹框
	private void showConfirmDialog(Context context, final String areaType,
			final String areaData, final String centerLnZoom) {
		// Save confirmation. OK sends the fence to the server, and Cancel returns the buttons to
		// the mode of the fence still on the map.
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_confirmfence, null);
		View yes = view.findViewById(R.id.confirm_ok);
		View no = view.findViewById(R.id.confirm_cancle);
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Map taps stop, so the saved fence is not changed afterwards. The overlays stay
				// on the map.
				baiduMap.setOnMapClickListener(null);
				dialog.dismiss();
				// InitTemp is called before every ClientSendBcCommData in this class.
				mActivity.InitTemp();
				// deviceId is sent with "&" appended, together with mapType, the area type,
				// deCode, userName, the area string and the centre-zoom string.
				mActivity.ClientSendBcCommData(1107, "35", "", deviceId + "&", mapType,
						areaType, "", "", "", "", "", deCode, userName, areaData,
						centerLnZoom, "", "", "", "");
				// After saving, both buttons return to idle.
				drawable = getResources().getDrawable(R.drawable.weilan1_1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				drawCircle.setCompoundDrawables(null, drawable, null, null);
				drawCircle.setTextColor(getResources().getColor(R.color.black));
				flagCircle = true;
				drawable2 = getResources().getDrawable(R.drawable.weilan2_1);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
				drawRectange.setCompoundDrawables(null, drawable2, null, null);
				drawRectange.setTextColor(getResources().getColor(R.color.black));
				flagRect = true;
			}
		});
		no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				// Polygon overlays are checked first. The button icon follows its current flag,
				// and currentBtn is set to the kind of fence on the map. When no fence is present,
				// currentBtn is left as it was.
				if (myFenceOverlay != null || fencePolyline != null	|| tempOverlay != null) {
					if (flagRect) {
						drawable = getResources().getDrawable(R.drawable.weilan2_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
						drawRectange.setCompoundDrawables(null, drawable, null, null);
						drawRectange.setTextColor(getResources().getColor(R.color.black));
					} else {
						drawable = getResources().getDrawable(R.drawable.weilan2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
						drawRectange.setCompoundDrawables(null, drawable, null, null);
						drawRectange.setTextColor(getResources().getColor(R.color.lanse));
					}
					currentBtn = "drawRectange";
				} else if (myCircleOverlay != null) {
					if (flagCircle) {
						drawable = getResources().getDrawable(R.drawable.weilan1_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
						drawCircle.setCompoundDrawables(null, drawable, null, null);
						drawCircle.setTextColor(getResources().getColor(R.color.black));
					} else {
						drawable = getResources().getDrawable(R.drawable.weilan1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
						drawCircle.setCompoundDrawables(null, drawable, null, null);
						drawCircle.setTextColor(getResources().getColor(R.color.lanse));
					}
					currentBtn = "drawCircle";
				}
			}
		});
		dialog = Util.alertDialog(context, view);
	}

	/**
	 * Moves the single circle fence to latLng. It removes every overlay of both kinds, records the
	 * centre for saving, adds a draggable centre marker, recentres the map and draws a circle with
	 * fenceRadius.
	 */
	public void createCircleFence(LatLng latLng) {
		// Kept so the radius dialog can redraw the circle at the same centre.
		tempCircleLatlng = latLng;
		if (myCircleOverlay != null) {
			myCircleOverlay.remove();
			myCircleOverlay = null;
		}
		if (fencePolyline != null) {
			fencePolyline.remove();
			fencePolyline = null;
		}
		if (myFenceOverlay != null) {
			myFenceOverlay.remove();
			myFenceOverlay = null;
		}
		if (circleMarker != null) {
			circleMarker.remove();
			circleMarker = null;
		}
		if (tempOverlay != null) {
			tempOverlay.remove();
			tempOverlay = null;
		}
		// Only one fence is kept at a time, so polygon point markers and points are dropped as
		// well.
		for (int i = 0; i < fenceOverlays.size(); i++) {
			fenceOverlays.get(i).remove();
		}
		fenceOverlays.clear();
		fencepoints.clear();

		latitude = latLng.latitude;
		longitude = latLng.longitude;
		// Keeps the previous options in CirclefenceOverlayTemp before they are replaced.
		CirclefenceOverlayTemp = CirclefenceOverlay; // 将图层对象备份
		CirclefenceOverlay = new CircleOptions() // 画圆形
				.fillColor(0x9900FFFF).center(latLng)
				.stroke(new Stroke(5, Color.rgb(0, 255, 255)))
				.radius(fenceRadius);
		// Marker标记
		BitmapDescriptor gpsMarkerImg = BitmapDescriptorFactory
				.fromResource(R.drawable.test);
		MarkerOptions options = new MarkerOptions().position(latLng).icon(
				gpsMarkerImg);
		circleMarker = (Marker) baiduMap.addOverlay(options);
		circleMarker.setDraggable(true); // 设置Marker能够拖动
		// 把指定的一组点全部显示在现在的地图窗口中
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(circleMarker.getPosition());
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds((builder
				.build())));
		// 赋予地图一个新的状态
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng).build();
		msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		if (msUpdate != null) {
			baiduMap.setMapStatus(msUpdate);
		}
		if (CirclefenceOverlay != null) {
			myCircleOverlay = baiduMap.addOverlay(CirclefenceOverlay);
		}

	}
	/***************** 清除地图的围栏痕迹 *******/
	public void clearAllFence() {
		// Removes each tracked overlay one by one and nulls its field, then resets both static
		// circle options.
		if (myCircleOverlay != null) {
			myCircleOverlay.remove();
			myCircleOverlay = null;
		}
		if (fencePolyline != null) {
			fencePolyline.remove();
			fencePolyline = null;
		}
		if (myFenceOverlay != null) {
			myFenceOverlay.remove();
			myFenceOverlay = null;
		}
		if (circleMarker != null) {
			circleMarker.remove();
			circleMarker = null;
		}
		if (tempOverlay != null) {
			tempOverlay.remove();
			tempOverlay = null;
		}
		for (int i = 0; i < fenceOverlays.size(); i++) {
			fenceOverlays.get(i).remove();
		}
		fenceOverlays.clear();
		fencepoints.clear();
		CirclefenceOverlay = null; // 清除临时保存的图层
		CirclefenceOverlayTemp = null; // 清除临时保存的图层
	}
	// 清除圆形围栏
	public void clearCircleFence() {
		// baiduMap.clear() removes every overlay from the map, including markers and any polygon.
		// The following remove call only drops the circle reference.
		baiduMap.clear();
		if (myCircleOverlay != null) {
			myCircleOverlay.remove();
			myCircleOverlay = null;
		}
	}

	// 清除多边形围栏
	public void clearRectRangeFence() {
		// Clears the whole map first, then drops the polygon references and empties the point
		// list.
		baiduMap.clear();
		if (fencePolyline != null) {
			fencePolyline.remove();
			fencePolyline = null;
		}
		if (myFenceOverlay != null) {
			myFenceOverlay.remove();
			myFenceOverlay = null;
		}
		for (int i = 0; i < fenceOverlays.size(); i++) {
			fenceOverlays.get(i).remove();
		}
		fenceOverlays.clear();
		fencepoints.clear();
	}

	// 清除圆形围栏提示弹框
	public void clearCircleDialog(Context context) {
		// Asks before clearing when a circle is drawn or was loaded from the server. Otherwise it
		// just leaves circle mode idle.
		if (myCircleOverlay != null || Servertype == 1) {
			showQingkongDialog(context);
		} else {
			drawable = getResources().getDrawable(R.drawable.weilan1_1);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			drawCircle.setCompoundDrawables(null, drawable, null, null);
			drawCircle.setTextColor(getResources().getColor(R.color.black));
			flagCircle = true;
		}
	}

	// 清除多边形围栏提示弹框
	public void clearRectRangeDialog(Context context) {
		// Asks before clearing when any polygon part or server polygon is present. Otherwise it
		// opens the radius dialog, which is how circle mode normally starts.
		if (myFenceOverlay != null || fencePolyline != null
				|| tempOverlay != null || Servertype == 2) {
			showQingkongDialog(context);
		} else {
			showCircleFenceDialog(context);
		}
	}

	// 删除围栏
	public void showDeleteDialog(Context context) {
		showClearDialog(context);
	}

	// 重画围栏，地图上没有围栏时给出提示
	public void showRedrawDialog(Context context) {
		// Asks only when some fence is drawn. Otherwise it shows a toast.
		if (myFenceOverlay != null || fencePolyline != null
				|| tempOverlay != null || myCircleOverlay != null) {
			showQingkongDialog(context);
		} else {
			MyToast.showTextToast(context, "当前地图上没有围栏痕迹");
		}
	}

	/**
	 * 重画围栏 - 弹框
	 */
	public void showQingkongDialog(final Context context) {
		// Clear confirmation, used by redraw and by switching between modes. OK removes everything
		// from the map and then acts on currentBtn. Cancel keeps the fence and restores the
		// buttons and listeners for its kind.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_clearfence, null);
		View yes = view.findViewById(R.id.confirm_ok);
		View no = view.findViewById(R.id.confirm_cancle);
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllFence();
				dialog.dismiss();
				dialog = null;
				// Resetting Servertype means later mode switches do not ask again for a fence that
				// is already gone.
				Servertype = 0;
				// currentBtn still holds whichever button last set it. The redraw button does not
				// change it; a cancelled delete clears it, so this OK deletes on the server only
				// after a delete the user confirmed.
				if (!TextUtils.isEmpty(currentBtn)) {
					if (currentBtn.equals("deleteFence")) {
						// Sends the same delete request, carrying only deviceId with "&", as
						// showClearDialog.
						mActivity.InitTemp();
						mActivity.ClientSendBcCommData(1107, "36", "",
								deviceId + "&", "", "", "", "", "", "", "", "",
								"", "", "", "", "", "", "");
						drawable = getResources().getDrawable(
								R.drawable.weilan1_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawCircle.setCompoundDrawables(null, drawable, null,
								null);
						drawCircle.setTextColor(getResources().getColor(
								R.color.black));
						flagCircle = true;
						drawable2 = getResources().getDrawable(
								R.drawable.weilan2_1);
						drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
								drawable2.getMinimumHeight());
						drawRectange.setCompoundDrawables(null, drawable2,
								null, null);
						drawRectange.setTextColor(getResources().getColor(
								R.color.black));
						flagRect = true;
					} else if (currentBtn.equals("drawRectange")) {
						// Switching to polygon mode leaves the circle button idle. The polygon tap
						// listener is already attached.
						drawable = getResources().getDrawable(R.drawable.weilan1_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						drawCircle.setCompoundDrawables(null, drawable, null, null);
						drawCircle.setTextColor(getResources().getColor(R.color.black));
						flagCircle = true;
					} else if (currentBtn.equals("drawCircle")) {
						drawable = getResources().getDrawable(R.drawable.weilan2_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
						drawRectange.setCompoundDrawables(null, drawable, null, null);
						drawRectange.setTextColor(getResources().getColor(R.color.black));
						flagRect = true;
						// If circle mode is on, the radius dialog opens so that a new circle can
						// be placed.
						if (!flagCircle) {
							showCircleFenceDialog(context);
						}
					}
				}
			}
		});
		no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				// Nothing is removed. A drawn polygon makes polygon the current mode; if the
				// polygon button is active, the tap listener is attached again.
				if (myFenceOverlay != null || fencePolyline != null
						|| tempOverlay != null) {
					if (flagRect) {
						drawable = getResources().getDrawable(
								R.drawable.weilan2_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawRectange.setCompoundDrawables(null, drawable, null,
								null);
						drawRectange.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						drawable = getResources()
								.getDrawable(R.drawable.weilan2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawRectange.setCompoundDrawables(null, drawable, null,
								null);
						drawRectange.setTextColor(getResources().getColor(
								R.color.lanse));
						baiduMap.setOnMapClickListener(mapClickListener); // 设置多边形监听
					}
					currentBtn = "drawRectange";
					drawable = getResources().getDrawable(R.drawable.weilan1_1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					drawCircle.setCompoundDrawables(null, drawable, null, null);
					drawCircle.setTextColor(getResources().getColor(
							R.color.black));
					flagCircle = true;
				} else if (myCircleOverlay != null || Servertype == 1) {
					LogUtil.d("dfy", "flagCircle = "+flagCircle);
					if (flagCircle) {
						drawable = getResources().getDrawable(
								R.drawable.weilan1_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawCircle.setCompoundDrawables(null, drawable, null,
								null);
						drawCircle.setTextColor(getResources().getColor(
								R.color.black));
						baiduMap.setOnMapClickListener(null); // 取消多边形监听
						baiduMap.setOnMarkerDragListener(null); // 取消标记拖动监听
					} else {
						drawable = getResources()
								.getDrawable(R.drawable.weilan1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawCircle.setCompoundDrawables(null, drawable, null,
								null);
						drawCircle.setTextColor(getResources().getColor(
								R.color.lanse));
						baiduMap.setOnMapClickListener(mapClickListener); // 设置地图监听
						baiduMap.setOnMarkerDragListener(markDragListener); // 设置标记拖动监听
					}
					currentBtn = "drawCircle";
					drawable = getResources().getDrawable(R.drawable.weilan2_1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					drawRectange.setCompoundDrawables(null, drawable, null,
							null);
					drawRectange.setTextColor(getResources().getColor(
							R.color.black));
					flagRect = true;
				}
			}
		});
		dialog = Util.alertDialog(context, view);
	}

	/**
	 * 清除围栏痕迹 - 弹框
	 */
	public void showClearDialog(final Context context) {
		// Delete confirmation, opened only by the delete button after it set currentBtn to
		// "deleteFence". OK removes the fence from the map and sends the delete request when the
		// link is up. Cancel restores the mode of the fence still on the map.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_deletefence, null);
		View yes = view.findViewById(R.id.confirm_ok);
		View no = view.findViewById(R.id.confirm_cancle);
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlays are removed before the link check runs.
				clearAllFence();
				dialog.dismiss();
				dialog = null;
				if (!TextUtils.isEmpty(currentBtn)) {
					if (currentBtn.equals("deleteFence")) {
						// With MainActivity.p_bLinkCenterON false, only a toast is shown and no
						// request is sent.
						if (!MainActivity.p_bLinkCenterON) {
							MyToast.showTextToast(context, "网络异常，无法删除");
						} else {
							mActivity.InitTemp();
							mActivity.ClientSendBcCommData(1107, "36", "",
									deviceId + "&", "", "", "", "", "", "", "",
									"", "", "", "", "", "", "", "");
							// Once the delete is sent, no server fence is considered shown and
							// both buttons return to idle.
							Servertype = 0;
							drawable = getResources().getDrawable(
									R.drawable.weilan1_1);
							drawable.setBounds(0, 0, drawable
									.getMinimumWidth(), drawable
									.getMinimumHeight());
							drawCircle.setCompoundDrawables(null, drawable,
									null, null);
							drawCircle.setTextColor(getResources().getColor(
									R.color.black));
							flagCircle = true;
							drawable2 = getResources().getDrawable(
									R.drawable.weilan2_1);
							drawable2.setBounds(0, 0, drawable2
									.getMinimumWidth(), drawable2
									.getMinimumHeight());
							drawRectange.setCompoundDrawables(null, drawable2,
									null, null);
							drawRectange.setTextColor(getResources().getColor(
									R.color.black));
							flagRect = true;
						}
					} else if (currentBtn.equals("drawRectange")) {
						drawable = getResources().getDrawable(
								R.drawable.weilan1_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawCircle.setCompoundDrawables(null, drawable, null,
								null);
						drawCircle.setTextColor(getResources().getColor(
								R.color.black));
						flagCircle = true;
					} else if (currentBtn.equals("drawCircle")) {
						LogUtil.d("dfy", "处理多边形");
						drawable = getResources().getDrawable(
								R.drawable.weilan2_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawRectange.setCompoundDrawables(null, drawable, null,
								null);
						drawRectange.setTextColor(getResources().getColor(
								R.color.black));
						flagRect = true;
						if (!flagCircle) {
							showCircleFenceDialog(context);
						}
					}
				}
			}
		});
		no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				if (myFenceOverlay != null || fencePolyline != null
						|| tempOverlay != null) {
					if (flagRect) {
						drawable = getResources().getDrawable(
								R.drawable.weilan2_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawRectange.setCompoundDrawables(null, drawable, null,
								null);
						drawRectange.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						drawable = getResources()
								.getDrawable(R.drawable.weilan2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawRectange.setCompoundDrawables(null, drawable, null,
								null);
						drawRectange.setTextColor(getResources().getColor(
								R.color.lanse));
					}
					currentBtn = "drawRectange";
					drawable = getResources().getDrawable(R.drawable.weilan1_1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					drawCircle.setCompoundDrawables(null, drawable, null, null);
					drawCircle.setTextColor(getResources().getColor(
							R.color.black));
					flagCircle = true;
				} else if (myCircleOverlay != null) {
					if (flagCircle) {
						drawable = getResources().getDrawable(
								R.drawable.weilan1_1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawCircle.setCompoundDrawables(null, drawable, null,
								null);
						drawCircle.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						drawable = getResources()
								.getDrawable(R.drawable.weilan1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawCircle.setCompoundDrawables(null, drawable, null,
								null);
						drawCircle.setTextColor(getResources().getColor(
								R.color.lanse));
					}
					currentBtn = "drawCircle";
					drawable = getResources().getDrawable(R.drawable.weilan2_1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					drawRectange.setCompoundDrawables(null, drawable, null,
							null);
					drawRectange.setTextColor(getResources().getColor(
							R.color.black));
					flagRect = true;
				} else {
					currentBtn = "";// 取消了删除, 之后的重画不再删除中心的围栏
				}
			}
		});
		dialog = Util.alertDialog(context, view);
	}

	// 查看围栏状态
	public void searchFormFence() {
		// Registering the manager routes the server's reply to showFence on this screen.
		mActivity.setManager(manager);
		mActivity.InitTemp();
		// The query carries deviceId without the "&" used by the save and delete requests.
		mActivity.ClientSendBcCommData(1107, "37", "", deviceId, "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "");
	}

	// 显示服务端返回的围栏，并记录ServerType
	public void showFormFence(String areaType, String areaData,
			String centerLnZoom) {
		// Dragging works at once. Taps still do nothing until a mode is chosen, because currentBtn
		// is empty.
		baiduMap.setOnMapClickListener(mapClickListener); // 设置地图监听
		baiduMap.setOnMarkerDragListener(markDragListener); // 设置Marker拖拽监听
		// centerLnZoom is "lng,lat,zoom". For example, "120.1,30.2,15.0" gives LatLng(30.2, 120.1)
		// at zoom 15.
		String[] centerParts = centerLnZoom.split(",");
		double centerLong = Double.parseDouble(centerParts[0]);
		double centerLat = Double.parseDouble(centerParts[1]);
		float zoom = Float.parseFloat(centerParts[2]);
		LatLng centerLatLng = new LatLng(centerLat, centerLong);
		if (areaType.equals("1")) {
			// The -1 limit keeps empty trailing parts. For example, "120.0,30.0|150.7" gives a
			// centre of (30.0, 120.0) and a radius of 150 after int truncation.
			String[] areaParts = areaData.split("\\|", -1);
			String[] lngLat = areaParts[0].split(",");
			longitude = Double.parseDouble(lngLat[0]);
			latitude = Double.parseDouble(lngLat[1]);
			double radius = Double.parseDouble(areaParts[1]);
			fenceRadius = (int) radius;
			LatLng newLatLng=new LatLng(latitude, longitude);
			// Set before clearing so a later radius change redraws the circle around this centre.
			tempCircleLatlng=newLatLng;
			clearAllFence();
			// clearAllFence has just set CirclefenceOverlay to null, so the backup receives null
			// here.
			CirclefenceOverlayTemp = CirclefenceOverlay; // 将图层对象备份
			CirclefenceOverlay = new CircleOptions().fillColor(0x9900FFFF)
					.center(newLatLng).stroke(new Stroke(5, Color.rgb(0, 255, 255)))
					.radius(fenceRadius);
			BitmapDescriptor gpsMarkerImg = BitmapDescriptorFactory.fromBitmap(imgmark);
			MarkerOptions options = new MarkerOptions().position(newLatLng).icon(gpsMarkerImg);
			circleMarker = (Marker) baiduMap.addOverlay(options);
			circleMarker.setDraggable(true);
			// Unlike createCircleFence, the saved view centre and zoom are restored, not the
			// circle centre.
			MapStatus mMapStatus = new MapStatus.Builder().target(centerLatLng).zoom(zoom).build();
			msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			if (msUpdate != null) {
				baiduMap.setMapStatus(msUpdate);
			}
			if (CirclefenceOverlay != null) {
				myCircleOverlay = baiduMap.addOverlay(CirclefenceOverlay);
			}
			// Marks the shown fence as a server circle, so switching to polygon mode asks before
			// clearing it.
			Servertype = 1;
		} else if (areaType.equals("2")) {
			clearAllFence(); // 顺便清空表示位置信息
			String[] areaParts = areaData.split("\\|", -1);
			String[] lngLat;
			// Each part is "lng,lat". For example, "121.0,31.0" becomes LatLng(31.0, 121.0).
			for (int i = 0; i < areaParts.length; i++) {
				lngLat = areaParts[i].split(",");
				LatLng tempLng = new LatLng(Double.parseDouble(lngLat[1]),
						Double.parseDouble(lngLat[0]));
				fencepoints.add(tempLng);
			}
			for (int i = 0; i < fencepoints.size(); i++) {
				// Markers are numbered from 1 in stored order, matching the numbers shown while
				// drawing. tempOverlay ends up holding the last one.
				BitmapDescriptor gpsMarkerImg = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) createDrawable(i+1)).getBitmap());
				MarkerOptions options = new MarkerOptions().position(fencepoints.get(i)).icon(gpsMarkerImg);
				tempOverlay = baiduMap.addOverlay(options);
				fenceOverlays.add(tempOverlay);
			}
			// 赋予地图一个新的状态
			msUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centerLatLng).zoom(zoom).build());
			if (msUpdate != null) {
				baiduMap.setMapStatus(msUpdate);
			}
			OverlayOptions ooPolygon = new PolygonOptions().points(fencepoints)
					.stroke(new Stroke(5, Color.rgb(0, 255, 255)))
					.fillColor(0x9900FFFF);
			myFenceOverlay = baiduMap.addOverlay(ooPolygon);
			// Marks the shown fence as a server polygon, so switching to circle mode asks before
			// clearing it.
			Servertype = 2;
		}
	}

	@Override
	public void showFence(String code, String flag, String areaType, String areaData, String centerLnZoom) {
		// Only flag "1" draws the fence; any other flag leaves the map unchanged.
		if (flag.equals("1")) {
			showFormFence(areaType, areaData, centerLnZoom);
		}
	}

	// 控制statuBar是否透明
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent status bit and keeps all other window flags.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {// onCreate 直接关闭本页时没有地图
			mapView.onDestroy();
		}
		// The map view is destroyed before super.onDestroy.
		super.onDestroy();
		// Dropping the drawable callbacks releases their references to the buttons.
		if (drawable != null)
			drawable.setCallback(null);
		if (drawable2 != null)
			drawable2.setCallback(null);
		// The marker bitmaps are recycled last, after the map view that may draw them is
		// destroyed.
		if (imgmark != null) {
			imgmark.recycle();
			imgmark = null;
		}
		if (imgTemp != null) {
			imgTemp.recycle();
			imgTemp = null;
		}
		MainActivity.activityList.remove(this);
	}
	
	@Override
	protected void onResume() {
		 mapView.onResume();
		// Attaches this screen to the manager again each time it returns to the foreground.
		manager.setFenceListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		// Detached only when the screen closes; a screen that is merely covered still takes the
		// fence reply, and onResume attaches it again.
		if (isFinishing()) {
			manager.setFenceListener(null);
		}
		LogUtil.d("dfy", "FenceActivity  onPause");
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		LogUtil.d("dfy", "FenceActivity  onRestart");
		super.onRestart();
	}

	@Override
	public void showCarLoc() {
		LogUtil.d("dfy","enter showCarLoc");
		// Centres the map on the position passed to actionStart, which is (1.0, 1.0) if that extra
		// was missing. The zoom level is not set here.
		MapStatus mMapStatus=new MapStatus.Builder().target(mlatlng).build();
		msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		if (msUpdate != null) {
			baiduMap.setMapStatus(msUpdate);
		}
	}
}
