/*
 * Lets the user choose a start and end date and time for replaying one device's track history,
 * then asks MainActivity to fetch that track and waits for its callbacks. actionStart must launch
 * this screen from a MainActivity, because it stores that activity statically and onCreate
 * registers this screen as its HisplayTimeListener. Tapping a date or time view opens a wheel
 * popup through initMyTimer, and the field type records which view gets the wheel's value when OK
 * is pressed. LoadHisClick checks the fields, builds begin and end time strings, resets
 * MainActivity's shared track state and sends the request. showNodata, initHisplay and
 * loadAnimation then restore the button, close the progress dialog or open playback.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.listener.HisplayTimeListener;
import com.example.time.WheelMain;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;
import com.example.view.CustomProgress;
import com.example.view.MyPopupWin;

import java.util.Date;

/**
 * 历史回放时间设置
 */

public class HisPlayTimeActivity extends Activity implements View.OnClickListener, HisplayTimeListener{
	private ImageView backImg;  //返回
	private TextView topTextView;
	
	/**
	 * Hidden when the matched device row has "101" or "111" in column 5; the end time is then
	 * paired with the start date.
	 */
	private LinearLayout ll_endData; //历史回放的截止日期

	private TextView startDataTV; // 开始日期
	private TextView endDataTV; // 结束日期
	private TextView startTimeTV; // 开始时间
	private TextView endTimeTV; // 结束时间
	private TextView loadBtn;
	private WheelMain wheelMain; // 时间控件
	private PopupWindow popupWindow; // 时间选择弹窗
	/**
	 * 0 start date, 1 end date, 2 start time, 3 end time; initMyTimer sets it and the tOk branch
	 * of onClick reads it.
	 */
	private int type = -1;			// 用于记录选中的是那一项

	private String deviceName;

	/**
	 * Row of MainActivity.p_strCarInfoList that matched deviceName; it stays 0 when no row
	 * matches, so LoadHisClick then uses row 0.
	 */
	private int p_intCurrentHisCount = 0;
	
	/**
	 * Set only by actionStart, and onCreate calls through it, so the activity must be started
	 * through actionStart.
	 */
	private static MainActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);// 创建状态栏的管理实例
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);// 设置系统栏设置颜色
		}
		setContentView(R.layout.activity_hisplay);
		// Kept in MainActivity's shared list until onDestroy removes it.
		MainActivity.activityList.add(this);
		findViews();
		deviceName = getIntent().getStringExtra("param");
		showNdHideLayout();
		mActivity.setHisplayListener(this);	
		topTextView.setText(getResources().getString(R.string.histimeset));
	}
	
	public void findViews(){
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		
		startDataTV = (TextView) findViewById(R.id.starData);
		endDataTV = (TextView) findViewById(R.id.endData);

		startTimeTV = (TextView) findViewById(R.id.startTime);
		endTimeTV = (TextView) findViewById(R.id.endTime);
		
		ll_endData = (LinearLayout) findViewById(R.id.ll_endData);
		loadBtn = (TextView) findViewById(R.id.LoadHisB);
		
		startDataTV.setOnClickListener(this);
		endDataTV.setOnClickListener(this);
		startTimeTV.setOnClickListener(this);
		endTimeTV.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	/**
	 * The cast requires context to be a MainActivity, otherwise it throws ClassCastException
	 * before any launch.
	 */
	public static void actionStart(Context context,String deviceName){
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context, HisPlayTimeActivity.class);
		intent.putExtra("param", deviceName);
		context.startActivity(intent);
	}
	
	public void showNdHideLayout() {
		// 获取当前的历史单位
		if (!TextUtils.isEmpty(deviceName)){
			// Compares deviceName with column 2 or column 3 of each row, and the first match wins
			// because of the break.
			for (int i = 0; i < MainActivity.p_intCarInfoCount; i++)
				if (MainActivity.p_strCarInfoList[i][2].equals(deviceName)
						|| MainActivity.p_strCarInfoList[i][3].equals(deviceName)) {
					if (MainActivity.p_strCarInfoList[i][5].equals("101")
							|| MainActivity.p_strCarInfoList[i][5].equals("111")) {
						ll_endData.setVisibility(View.GONE);
					} else {
						ll_endData.setVisibility(View.VISIBLE);
						endDataTV.setText(Util.getTime(new Date()));
					}
					p_intCurrentHisCount = i;
					break;
				}
			// Defaults are today, 00:00 and 23:59, set even if no row matched; with an empty
			// deviceName the fields stay blank and checkNotNull blocks loading.
			startDataTV.setText(Util.getTime(new Date()));
			startTimeTV.setText("00:00");
			endTimeTV.setText("23:59");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starData:
			initMyTimer(0,v);
			break;
		case R.id.startTime:// 开始时间
			initMyTimer(2,v);
			break;
		case R.id.endData:// 截止日期
			initMyTimer(1,v);
			break;
		case R.id.endTime:// 截止时间
			initMyTimer(3,v);
			break;
		case R.id.backImage:// 返回
			finish();
			break;
		// OK button inside the popup layout; initMyTimer registers this activity as its listener.
		case R.id.tOk:
			if (type == 0)
				startDataTV.setText(wheelMain.getTime());
			else if (type == 1)
				endDataTV.setText(wheelMain.getTime());
			else if (type == 2)
				startTimeTV.setText(wheelMain.getTime());
			else if (type == 3)
				endTimeTV.setText(wheelMain.getTime());
			popupWindow.dismiss();
			break;
		case R.id.tNo:
			popupWindow.dismiss();
		default:
			break;
		}

	}

	// 弹出时间选择框
	public void initMyTimer(int pickerType,View myview) {
		type = pickerType;
		// A new popup is inflated on every tap, and its OK and cancel buttons route back to
		// onClick.
		View view = (View) getLayoutInflater().inflate(R.layout.timepicker, null);
		view.findViewById(R.id.tOk).setOnClickListener(this);
		view.findViewById(R.id.tNo).setOnClickListener(this);
		MyPopupWin win = new MyPopupWin();
		// Both date views share one getPopup call with true and 0, while each time view passes
		// false and its own id.
		switch (myview.getId()) {
		case R.id.starData:
		case R.id.endData:
			 popupWindow = win
					.getPopup(this, view, true, 0);
			break;
		case R.id.startTime:
			 popupWindow = win
					.getPopup(this, view, false, R.id.startTime);
			break;
		case R.id.endTime:
			 popupWindow = win
					.getPopup(this, view, false, R.id.endTime);
			break;
		default:
			break;
		}
		
		popupWindow.showAtLocation(myview, Gravity.BOTTOM, 0, 0);
		// Taken from the same MyPopupWin after the popup is built, so OK always reads the wheel of
		// the latest popup.
		wheelMain = win.getWheelMain();

	}
	
	public void LoadHisClick(View v){
		// Stops early with a toast while MainActivity reports no center link.
		if (!MainActivity.p_bLinkCenterON){
			MyToast.showTextToast(this, "网络连接中断,不能选取数据");
			return;
		}
		
		// 发送获取
		if (checkNotNull()) {
			String strBeginTime = "";
			String strEndTime = "";
			StringBuffer tempsb = new StringBuffer();
			// Appending ":01" turns start time 08:30 into "<start date> 08:30:01"; the end side
			// appends ":59", so 23:59 becomes "23:59:59".
			tempsb.append(startDataTV.getText().toString()).append(" ").append(startTimeTV.getText().toString()).append(":01");
			strBeginTime = tempsb.toString();
			// Same column-5 codes as showNdHideLayout: with the end-date row hidden, the end time
			// is joined to the start date.
			if (MainActivity.p_strCarInfoList[p_intCurrentHisCount][5].equals("101") || MainActivity.p_strCarInfoList[p_intCurrentHisCount][5].equals("111")) {
				tempsb.delete(0, tempsb.length());
				tempsb.append(startDataTV.getText().toString()).append(" ").append(endTimeTV.getText().toString()).append(":59");
				strEndTime = tempsb.toString();
			} else {
				tempsb.delete(0, tempsb.length());
				tempsb.append(endDataTV.getText().toString()).append(" ").append(endTimeTV.getText().toString()).append(":59");
				strEndTime = tempsb.toString();
			}
			// Counters and the first track row are reset before sending, so the reply fills a
			// fresh track list.
			MainActivity.p_intTrackMsgCount = 0; // 收到的轨迹条数
			MainActivity.p_intTrackMsgProCount = 0;
			// deviceName is replaced by the column-2 value, and initHisplay later passes it on to
			// playback.
			deviceName = MainActivity.p_strCarInfoList[p_intCurrentHisCount][2];
			MainActivity.p_strTrackMsgList[0][1] = ""; // 创建时间
			MainActivity.p_strTrackMsgList[0][2] = MainActivity.p_strCarInfoList[p_intCurrentHisCount][2]; // 单位ID
			MainActivity.p_strTrackMsgList[0][3] = MainActivity.p_strCarInfoList[p_intCurrentHisCount][3]; // 车牌号
			MainActivity.p_strTrackMsgList[0][5] = MainActivity.p_strCarInfoList[p_intCurrentHisCount][5]; // 使用地图类型
			// InitTemp runs before the send, so MainActivity's temporary state is ready when the
			// reply arrives.
			mActivity.InitTemp();
			mActivity.ClientSendBcCommData(1107, "32", MainActivity.p_strCarInfoList[p_intCurrentHisCount][5],
					MainActivity.p_strCarInfoList[p_intCurrentHisCount][2], "", "", "", "", "", "", "", strBeginTime, strEndTime, "", "", "", "", "", "");
			mActivity.startLoadAnimation();
			CustomProgress.show(this, "正在下载", true, null);
			// Stays disabled until showNodata, initHisplay or onResume enables it again, which
			// blocks duplicate requests.
			loadBtn.setEnabled(false);
		}
	}
	
	// 历史轨迹选取数据时候的判断是非为空
	private boolean checkNotNull() {
		if (TextUtils.isEmpty(startDataTV.getText().toString())) {
			MyToast.showTextToast(this, "请选择起始日期");
			return false;
		}else if (ll_endData.getVisibility()==View.VISIBLE && TextUtils.isEmpty(endDataTV.getText().toString())) {
			MyToast.showTextToast(this, "请选择截止日期");
			return false;
		}else if (TextUtils.isEmpty(startTimeTV.getText().toString())) {
			MyToast.showTextToast(this, "请选择开始时间");
			return false;
		} else if (TextUtils.isEmpty(endTimeTV.getText().toString())) {
			MyToast.showTextToast(this, "请选择截止时间");
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loadAnimation replaces the label during a download, so the label is restored here.
		loadBtn.setText(R.string.strLoadHis);
		loadBtn.setEnabled(true);
	}
	
	@Override
	public void showNodata() {
		loadBtn.setText(R.string.strLoadHis);
		loadBtn.setEnabled(true);
		CustomProgress.dismissDialog();
	}

	@Override
	public void initHisplay() {
		loadBtn.setText(R.string.strLoadHis);
		loadBtn.setEnabled(true);
		CustomProgress.dismissDialog();
		StartHisPlayActivity.actionStart(mActivity,deviceName);
	}

	@Override
	public void loadAnimation(String value) {
		loadBtn.setText(value);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.activityList.remove(this);
	}
	
	public final class ViewInfoHolder {
		public TextView infoText; // 车牌号
	}
	
	
	/**
	 * 设置状态栏透明(19以上)
	 * 
	 * @param on 是否打开设置透明
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears FLAG_TRANSLUCENT_STATUS on the window attributes and writes them back;
		// onCreate calls it with true only on API 19 and above.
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
	protected void onPause() {
		// Only logs the lifecycle step before calling the superclass.
		LogUtil.d("dfy", "HisPlayTimeActivity  onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		LogUtil.d("dfy", "HisPlayTimeActivity  onRestart");
		super.onRestart();
	}
}
