/*
 * Plays back a device's recorded track on a Baidu map, with MainActivity driving the playback.
 * actionStart keeps the launching MainActivity in a static field and passes the device id.
 * onCreate reads the shared static table MainActivity.p_strTrackMsgList, converts each usable row
 * from GPS coordinates, draws the route and puts a marker on the current playback row. The play,
 * pause, stop and back controls only forward requests to MainActivity, which calls back through
 * the StartHisplayListener methods. startPlayHis and resetMark move the marker to row
 * MainActivity.p_intHisPlayCount, and stopHisplay clears the map and closes the screen.
 */
package com.example.gpstest1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.example.listener.StartHisplayListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;

import java.util.ArrayList;
import java.util.List;

public class StartHisPlayActivity extends Activity implements StartHisplayListener , View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	
	 public MapView mapView = null;
	 public BaiduMap baiduMap = null;
	/**
	 * Rebuilt on every ShowHisInfoWindow call around the same p_InfoView.
	 */
	private InfoWindow p_InfoWindow;
	
	private RadioGroup menuGroup;
	private RadioButton startBtn,pauseBtn;
	private ImageView stopBtn,backImg;
	private TextView topTextView;
	private Polyline mPolyline;
	private View p_InfoView;
	private ViewInfoHolder p_Infoholder;
    private String deviceName;
    
	/**
	 * Set only by actionStart. onCreate and every button handler dereference it, so this screen
	 * must be opened through actionStart; without it (recreated in a new process) onCreate closes
	 * the screen.
	 */
	private static MainActivity mActivity;
	/**
	 * Caches the text view inside the info window layout so that findViews looks it up once and
	 * ShowHisInfoWindow only sets its text.
	 */
	public final class ViewInfoHolder {
		public TextView infoText;
	}
	/**
	 * Dot overlays added by initRoute, one per route point, kept so that stopHisplay can remove
	 * them.
	 */
	private List<Overlay> overlays = new ArrayList<Overlay>();
	
	/**
	 * Route points already converted to map coordinates. They are filled by initHisplay and read
	 * by initRoute.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	
	private String p_strInfoMsgData = "";
	/**
	 * The single playback marker. GpsMapFresh removes it before adding the next one, so at most
	 * one is on the map.
	 */
	private Marker tempMarker;
	/**
	 * While true, every GpsMapFresh reopens the info window at the new position. Tapping the
	 * window sets it false, and tapping a marker sets it true again.
	 */
	private boolean showFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_starthisplay);
	    // Removed again in onDestroy.
	    MainActivity.activityList.add(this);
	    findViews();
	    deviceName = getIntent().getStringExtra("param");
	    // onPause unregisters this listener when the screen closes and onResume registers it again.
	    mActivity.setStartHisplayListener(this);
	    topTextView.setText(getResources().getString(R.string.playHis));
	    initHisplay();
	}
	@SuppressLint("InflateParams")
	public void findViews() {
		
		// Inflated with no parent because the view is shown inside an InfoWindow, not in this
		// layout.
		p_InfoView = LayoutInflater.from(this).inflate(R.layout.infomsg, null);
		p_Infoholder = new ViewInfoHolder();
		p_Infoholder.infoText = (TextView) p_InfoView.findViewById(R.id.InfoText);
		
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();

		menuGroup = (RadioGroup) findViewById(R.id.menu_hisarr);
		startBtn = (RadioButton) findViewById(R.id.playhis);
		pauseBtn = (RadioButton) findViewById(R.id.pausehis);
		stopBtn = (ImageView) findViewById(R.id.stophis);

		startBtn.setOnCheckedChangeListener(this);
		pauseBtn.setOnCheckedChangeListener(this);
		stopBtn.setOnClickListener(this);
		
		p_InfoView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				baiduMap.hideInfoWindow();
				showFlag = false;
			}
		});
		
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// Only reopens the window when the user has hidden it. A tap while it is already shown
			// changes nothing.
			public boolean onMarkerClick(final Marker marker) {
				if (!showFlag) {
					LatLng infoLatLng = marker.getPosition();
					ShowHisInfoWindow(1,infoLatLng);
					showFlag = true;
				}
				return false;
			}
		});

	}
	
	public static void actionStart(Context context, String deviceId) {
		mActivity = (MainActivity)context;
		Intent intent = new Intent(context, StartHisPlayActivity.class);
		intent.putExtra("param", deviceId);
		context.startActivity(intent);
	}

	public void initRoute() {
		LogUtil.d("dfy", "points size = " + points.size());
		// A polyline needs at least two points, so a route of zero or one point draws neither the
		// line nor the dots.
		if (points.size() >= 2) {
			OverlayOptions ooPolyline = new PolylineOptions().width(6)
					.color(0xAA0000FF).points(points);
			mPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
			for (int i = 0; i < points.size(); i++) {
				OverlayOptions ooDot = new DotOptions().center(points.get(i))
						.radius(7).color(0xAAFF0000);
				overlays.add(baiduMap.addOverlay(ooDot));
			}
		}
	}
	
	@Override
	public void startPlayHis() {
		GpsMapFresh();
	}
	public void GpsMapFresh() {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		BitmapDescriptor gpsMarkerImg = BitmapDescriptorFactory
				.fromResource(R.drawable.test);
		// Columns 11 and 12 of the current playback row are read as longitude and latitude.
		String strLong = MainActivity.p_strTrackMsgList[MainActivity.p_intHisPlayCount][11];
		String strLat = MainActivity.p_strTrackMsgList[MainActivity.p_intHisPlayCount][12];
		LogUtil.d("dfy", "strLong = " + strLong);
		LogUtil.d("dfy", "strLat = " + strLat);
		// Sentinel values mean there is no fix. Returning here leaves the previous marker where it
		// was.
		if (strLong == null || strLat == null || strLong.equals("000.000000") || strLat.equals("00.000000")) {
			return;
		}
		if (tempMarker != null) {
			tempMarker.remove();
		}
		// With empty strings the old marker has already been removed and no new one is added.
		if (!strLong.equals("") && !strLat.equals("")) {
			double dLong = Double.parseDouble(strLong);
			double dLat = Double.parseDouble(strLat);
			// Values outside the range are rejected with a toast. For example, longitude 116.4 and
			// latitude 39.9 pass, while latitude 60 does not.
			if (dLong > 70 && dLong < 140 && dLat > 15 && dLat < 55) {
				LatLng srcLatLng = new LatLng(dLat, dLong);
				converter.coord(srcLatLng);
				LatLng  desLatLng  = converter.convert();
				MapStatusUpdate mapCenterUpdate = MapStatusUpdateFactory.newLatLng(desLatLng);
				MarkerOptions gpsMarkerOption = new MarkerOptions().icon(
						gpsMarkerImg).position(desLatLng);
				tempMarker = (Marker) baiduMap.addOverlay(gpsMarkerOption);	
				baiduMap.animateMapStatus(mapCenterUpdate);
				if (showFlag) {
					ShowHisInfoWindow(1,desLatLng);
				}
			} else {
				MyToast.showTextToast(this,"经纬度超出范围,不能定位");	
			}
	 	} 
		
		
	}
	
	public void ShowHisInfoWindow(int intDataType,LatLng desLatLng) {
		// Stores the text for the point and device, then shows the shared view at that point,
		// shifted 40 units vertically by the offset.
		p_strInfoMsgData = Util.getShowInfoText(intDataType,desLatLng,deviceName);
		p_Infoholder.infoText.setText(p_strInfoMsgData);
		p_InfoWindow = new InfoWindow(p_InfoView, desLatLng,-40);
		baiduMap.showInfoWindow(p_InfoWindow);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();	
		mActivity.setStartHisplayListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d("dfy", "StartHisPlayActivity  onPause");
		mapView.onPause();
		// Stops MainActivity from sending playback callbacks to this screen once it closes.
		if (isFinishing()) {
			mActivity.setStartHisplayListener(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {// onCreate 直接关闭本页时没有地图
			mapView.onDestroy();
		}
		if (MainActivity.activityList.contains(StartHisPlayActivity.this)) {
			MainActivity.activityList.remove(this);
		}
	}

	@Override
	public void stopHisplay() {
		// clear() already drops every overlay. The explicit removals that follow also empty the
		// lists, so nothing is left if this screen is reused before it finishes.
		baiduMap.clear();
		if (mPolyline != null) {
			mPolyline.remove();
		}
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).remove();
		}
		overlays.clear();
		points.clear();
		finish();
	}
	public void initHisplay() {
		LatLng desTempLatLng;
		// A single-row track is read only from row 0. For longer tracks, rows holding the sentinel
		// values are skipped, so points can end up shorter than the row count.
		if (MainActivity.p_intTrackMsgCount == 1) {
			String strLong = MainActivity.p_strTrackMsgList[0][11];
			String strLat = MainActivity.p_strTrackMsgList[0][12];
			if (strLong.equals("000.000000") || strLat.equals("00.000000")) {
				;
			} else {
				Double dLong = Double.parseDouble(strLong);
				Double dLat = Double.parseDouble(strLat);
				LatLng srcLatLng = new LatLng(dLat, dLong);
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);
				converter.coord(srcLatLng);
				desTempLatLng = converter.convert();
				points.add(desTempLatLng);
			}
		} else {
			for (int i = 0; i < MainActivity.p_intTrackMsgCount; i++) {
				String strLong = MainActivity.p_strTrackMsgList[i][11];
				String strLat = MainActivity.p_strTrackMsgList[i][12];
				if (strLong.equals("000.000000") || strLat.equals("00.000000")) {
					continue;
				} else {
					Double dLong = Double.parseDouble(strLong);
					Double dLat = Double.parseDouble(strLat);
					LatLng srcLatLng = new LatLng(dLat, dLong);
					CoordinateConverter converter = new CoordinateConverter();
					converter.from(CoordinateConverter.CoordType.GPS);
					converter.coord(srcLatLng);
					desTempLatLng = converter.convert();
					points.add(desTempLatLng);
				}
			}
		}
		// The route is drawn first and the map zoomed to level 16. GpsMapFresh then centres the
		// map on the current playback row.
		initRoute();
		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));
		GpsMapFresh();
	}
	
	@Override
	public void setCanClick(boolean flag) {
		// clearCheck afterwards leaves both radio buttons unchecked, whatever the flag.
		startBtn.setChecked(flag);
		pauseBtn.setChecked(flag);
		menuGroup.clearCheck();	
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			// Only asks MainActivity to stop. This handler does not finish the screen itself.
			mActivity.stopHisPlay();			  
			break;
		case R.id.stophis:
			startBtn.setChecked(false);
			pauseBtn.setChecked(false);
			menuGroup.clearCheck();	
			// The buttons are unchecked here before MainActivity is told to reset.
			mActivity.resetBtn();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// super finishes the activity first, so by the time onPause runs isFinishing is true and
		// the listener gets unregistered.
		super.onBackPressed();
		mActivity.stopHisPlay();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischecked) {
		switch (view.getId()) {
		case R.id.playhis:
			LogUtil.d("dfy", "playhis clicked  " + ischecked);
			// Unchecking fires this handler too, so only a change to checked reaches MainActivity.
			if (ischecked) {
				mActivity.startHisPlay();
			}
			break;
		case R.id.pausehis:
			LogUtil.d("dfy", "pausehis clicked  " + ischecked);
			if (ischecked) {
				mActivity.pauseHisPlay();
			}
			break;
		case R.id.stophis:
			LogUtil.d("dfy", "stophis clicked  " + ischecked);
			break;
		}
	}

	@Override
	public void resetMark() {
		GpsMapFresh();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	protected void onRestart() {
		LogUtil.d("dfy", "StartHisPlayActivity  onRestart");
		super.onRestart();
	}

}
