/*
 * Shows one device's daily mileage over a chosen date range as a line chart, with a total.
 * actionStart stores the calling MainActivity in a static field and passes the device id. onCreate
 * registers this screen as that activity's mileage listener and requests the default
 * last-seven-days range. The request goes out through MainActivity.ClientSendBcCommData, and the
 * reply comes back through getMeliageInfo or getNoMeliageInfo, which rebuild the points, the total
 * and the chart. A wheel-picker popup edits the start and end views, and the query button checks
 * the range, rebuilds starttime/endtime and requests again.
 */
package com.example.gpstest1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.listener.MeliageInfoTongjiListener;
import com.example.time.WheelMain;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;
import com.example.view.CustomDialog;
import com.example.view.CustomProgress;
import com.example.view.MyPopupWin;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * 里程统计界面
 * 
 */
@SuppressLint("SimpleDateFormat")
public class MeliageInfoActivity extends Activity implements OnClickListener,
		MeliageInfoTongjiListener {

	private LineChart mLineChart;
	private TextView topTextView, showTimeTv, queryTv, startTv, endTv, titleNameTv;
	/**
	 * Static so actionStart can hand it over before the instance exists; every request and
	 * listener registration goes through it, which is why onCreate closes the screen when it is
	 * null.
	 */
	private static MainActivity mActivity;
	private static Context mContext;
	private ImageView backImg;
	/**
	 * starttime and endtime are the request bounds, built as the chosen day plus " 00:00:00" and "
	 * 23:59:59" so the whole end day is included.
	 */
	private String deviceId, starttime, endtime;
	private TextView deviceTv, meliageTv;
	private String meliageValue;
	private XAxis xAxis;
	private YAxis yAxisRight;
	private SimpleDateFormat sdf;
	/**
	 * Which view the picker's OK button writes: 0 the start view, 1 the end view; -1 until a
	 * picker has been opened.
	 */
	private int type = -1;
	private PopupWindow popupWindow;
	private WheelMain wheelMain;
	/**
	 * True while a request is out; searchMeliageData sends nothing while it is set, and each reply
	 * callback clears it, so repeated queries do not stack requests.
	 */
	private boolean isloadShow = false;
	/**
	 * Reused builder; each use clears it first so the previous time string is not carried over.
	 */
	private StringBuilder sb = new StringBuilder();
	private Float totleMeliage = 0f;
	private DecimalFormat numberFormat;

	private ArrayList<Entry> yValues = new ArrayList<Entry>();
	private ArrayList<String> xValues = new ArrayList<String>();
	/**
	 * Keyed by x index; the TreeMap returns entries in ascending index order, so yValues ends up
	 * in the same order as xValues.
	 */
	private Map<Integer, Entry> map = new TreeMap<Integer, Entry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// 去除标题，需要放在setContentView()前面
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_meliageinfo);
		MainActivity.activityList.add(this);
		findViews();
		numberFormat = new DecimalFormat("0.00");
		// Registered before the first request is sent, so the reply has a listener to reach.
		mActivity.setMeliageInfoTongjiListener(this);
		searchMeliageData();
	}

	/**
	 * Besides binding views, sets the default range: the end is today and the start comes from
	 * Util.getBefore7Day, then starttime/endtime and the day-count label are derived. The label
	 * adds 1 to Util.differentDays so both end days count, e.g. a difference of 6 shows 7 days; a
	 * parse failure only leaves the label unset.
	 */
	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	public void findViews() {
		mLineChart = (LineChart) findViewById(R.id.lineChart);

		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		deviceId = getIntent().getStringExtra("deviceId");
		meliageValue = getIntent().getStringExtra("meliagevalue");
		topTextView.setText(getResources().getString(R.string.MeliageInfo));
		deviceTv = (TextView) findViewById(R.id.meliagedevice_id);
		meliageTv = (TextView) findViewById(R.id.meliagevalue);
		startTv = (TextView) findViewById(R.id.starttime);
		endTv = (TextView) findViewById(R.id.endtime);
		startTv.setOnClickListener(this);
		endTv.setOnClickListener(this);
		queryTv = (TextView) findViewById(R.id.queryBtn);
		showTimeTv = (TextView) findViewById(R.id.texttitle);
		titleNameTv = (TextView) findViewById(R.id.titleName);
		queryTv.setOnClickListener(this);
		deviceTv.setText(deviceId);
		Date d = new Date();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateNowStr = sdf.format(d);
		endTv.setText(dateNowStr);
		startTv.setText(Util.getBefore7Day(d));
		sb.delete(0, sb.length());
		starttime = sb.append(startTv.getText().toString()).append(" ")
				.append("00:00:00").toString();
		sb.delete(0, sb.length());
		endtime = sb.append(endTv.getText().toString()).append(" ")
				.append("23:59:59").toString();
		try {
			int distanceDays = Util.differentDays(
					sdf.parse(startTv.getText().toString()),
					sdf.parse(endTv.getText().toString())) + 1;
			showTimeTv.setText("最近" + distanceDays +"天车辆里程统计");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the chart from yValues and xValues as getMeliageInfo left them; xValues is
	 * reformatted here by Util.getFormatXValues, after the date matching, so matching runs against
	 * the unformatted labels. Zoom is off on both axes, and when there are points at most 5 x
	 * positions are visible at once.
	 */
	@SuppressWarnings("deprecation")
	private void initChart() {

		xAxis = mLineChart.getXAxis();
		yAxisRight = mLineChart.getAxisRight();

		// x轴样式
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(true);

		yAxisRight.setEnabled(false);
		mLineChart.setDescription("");
		mLineChart.getLegend().setEnabled(false);

		// 设置不能放大缩小
		mLineChart.setScaleYEnabled(false);
		mLineChart.setScaleXEnabled(false);

		LineDataSet lineDataSet;
		xValues = Util.getFormatXValues(xValues);

		lineDataSet = new LineDataSet(yValues, "");

		// 设置折线的颜色
		lineDataSet.setColor(getResources().getColor(R.color.lanse));
		// 设置数值的显示格式
		lineDataSet.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Labels each point with the raw float, e.g. 3.5 shows as "3.5", while the total
				// uses two decimals.
				return value + "";
			}
		});

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(lineDataSet);
		LineData lineData = new LineData(xValues, dataSets);
		mLineChart.setData(lineData);

		if (yValues.size() > 0) {
			mLineChart.setVisibleXRangeMaximum(5);
		}
		mLineChart.invalidate();

	}
	
	
	/**
	 * Sends command 1107 with sub-code "56", the device id and the starttime/endtime pair; with
	 * the link down it only shows a toast and leaves isloadShow unchanged.
	 */
	@SuppressWarnings("deprecation")
	private void searchMeliageData() {
		if (MainActivity.p_bLinkCenterON == false) {
			MyToast.showTextToast(this, "网络连接中断,不能搜索数据");
		} else {
			if (isloadShow == false) {
				CustomProgress.show(this, "正在下载数据", true, null);
				// InitTemp is called before every send, here and in ModifyPawActivity.
				mActivity.InitTemp();
				mActivity.ClientSendBcCommData(1107, "56", "",
						deviceId, "", "", "", "", "", "", "",
						starttime, endtime, "", "", "", "",
						"", "");
				isloadShow = true;
			}
		}
	}

	/**
	 * The meliageValue argument travels as the "meliagevalue" extra.
	 */
	public static void actionStart(Context context, MainActivity myActivity,
			String deviceId, String meliageValue) {
		// Both statics are set before the intent starts, because onCreate of the new instance
		// reads mActivity.
		mContext = context;
		mActivity = myActivity;
		Intent intent = new Intent(context, MeliageInfoActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("meliagevalue", meliageValue);
		context.startActivity(intent);
	}

	/**
	 * Also receives the picker's tOk and tNo buttons, since initMyTimer wires them to this
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 判断开始时间还是结束时间
		case R.id.starttime: {
			initMyTimer(0, v);
			break;
		}
		case R.id.endtime: {
			initMyTimer(1, v);
			break;
		}

		case R.id.queryBtn:
			doSearch();
			break;
		case R.id.backImage:
			finish();
			break;
		case R.id.tOk:
			if (type == 0) {
				// The picked date only updates the text; nothing is requested until the query
				// button is pressed.
				startTv.setText(wheelMain.getTime());
			} else if (type == 1) {
				endTv.setText(wheelMain.getTime());
			}

			popupWindow.dismiss();
			break;

		case R.id.tNo:
			popupWindow.dismiss();
			break;

		default:
			break;

		}
	}

	
	/**
	 * 传递参数type 0为start 1为endtime
	 * 
	 * @param timeType
	 * @param mview
	 */
	@SuppressLint("InflateParams")
	private void initMyTimer(int timeType, View mview) {

		// Remembered for the tOk branch of onClick.
		type = timeType;
		View view = this.getLayoutInflater().inflate(R.layout.timepicker, null);

		view.findViewById(R.id.tOk).setOnClickListener(this);
		view.findViewById(R.id.tNo).setOnClickListener(this);
		MyPopupWin win = new MyPopupWin();
		switch (mview.getId()) {
		case R.id.starttime: {
			// The popup opens at the date currently shown in the tapped view.
			popupWindow = win.getPopup(this, view, true, 0, startTv.getText()
					.toString());
			break;
		}
		case R.id.endtime: {
			popupWindow = win.getPopup(this, view, true, 0, endTv.getText()
					.toString());
			break;
		}

		}

		popupWindow.showAtLocation(mview, Gravity.BOTTOM, 0, 0);
		// Taken from the same MyPopupWin after getPopup, so OK reads the wheel of the popup just
		// shown.
		wheelMain = win.getWheelMain();
	}

	/**
	 * 判断时间是否有效
	 */
	private void doSearch() {
		// A negative difference (start after end) shows a dialog that closes itself after 1500 ms
		// and empties the chart. Otherwise the label and the request bounds are rebuilt from the
		// two views and a request is attempted. The bounds are updated even when searchMeliageData
		// then sends nothing.
		int disDays;
		try {
			disDays = Util.differentDays(
					sdf.parse(startTv.getText().toString()),
					sdf.parse(endTv.getText().toString()));
			if (disDays < 0) {
				CustomDialog.show(this, "请选择正确的时间范围", true, null,
						R.layout.text_dialog);
				CustomDialog.setAutoDismiss(true, 1500);
				getNoMeliageInfo();
			} else {
				int distanceDays = disDays + 1;
				showTimeTv.setText("最近" + distanceDays +"天车辆里程统计");
				sb.delete(0, sb.length());
				starttime = sb.append(startTv.getText().toString()).append(" ")
						.append("00:00:00").toString();
				sb.delete(0, sb.length());
				endtime = sb.append(endTv.getText().toString()).append(" ")
						.append("23:59:59").toString();
				searchMeliageData();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.activityList.remove(this);
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes; onCreate calls it only with
	 * true and only on KitKat or later.
	 */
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
	protected void onPause() {
		// Stop receiving replies only when closing, so a reply that arrives while another screen
		// is on top still clears isloadShow. onResume registers again.
		if (isFinishing()) {
			mActivity.setMeliageInfoTongjiListener(null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mActivity.setMeliageInfoTongjiListener(this);
		super.onResume();
	}

	/**
	 * Rows are [date label, mileage]: column 0 must equal a label from Util.getXValues exactly,
	 * and column 1 must parse as a float. The work is posted to the UI thread because it touches
	 * views.
	 */
	@Override
	public void getMeliageInfo(final String[][] strArr) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CustomProgress.dismissDialog();
				isloadShow = false;
				yValues.clear();
				xValues.clear();
				showTimeTv.setVisibility(View.VISIBLE);
				titleNameTv.setVisibility(View.VISIBLE);
				meliageTv.setVisibility(View.VISIBLE);
				totleMeliage = 0f;
				map.clear();
				xValues = Util.getXValues(startTv.getText().toString(),endTv.getText().toString());
				int size = strArr.length;
				int length = xValues.size();
				// For each x position the rows are scanned: a match stores its value and stops,
				// and a non-match stores 0, which a later match overwrites. E.g. labels a, b, c
				// with one row (b, 3.5) give 0, 3.5, 0 and a total of "3.50km". With no rows the
				// inner loop never runs, so no points are added and the total reads 0.00km.
				for (int m = 0; m < length; m++) {
					for (int i = 0; i < size; i++) {
						if (xValues.get(m).equals(strArr[i][0])) {
							Entry entry = new Entry(Float.parseFloat(strArr[i][1]), m);
							map.put(m, entry);
							break;
						}else {
							Entry entry = new Entry(0f, m);
							map.put(m, entry);
						}
					}
				}
				for (Entry entry : map.values()) {
					yValues.add(entry);		
				}
				
				for (int j = 0; j < yValues.size(); j++) {
					Float value = yValues.get(j).getVal();
					totleMeliage += value;
				}
				meliageTv.setText(numberFormat.format(totleMeliage)+"km");
				initChart();
			}
		});
	}

	/**
	 * Clears the lists, the total text and the chart, and hides the labels; doSearch calls it
	 * directly for an invalid range.
	 */
	@Override
	public void getNoMeliageInfo() {
		CustomProgress.dismissDialog();
		isloadShow = false;
		yValues.clear();
		xValues.clear();
		map.clear();
		meliageTv.setText("");
		showTimeTv.setVisibility(View.INVISIBLE);
		titleNameTv.setVisibility(View.INVISIBLE);
		meliageTv.setVisibility(View.INVISIBLE);
		mLineChart.clear();
	}
}
