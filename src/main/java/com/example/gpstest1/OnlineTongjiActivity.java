/*
 * Shows one department's counts in six categories (online, offline, other, kucun, guoqi, sleep) as
 * a pie chart and as a table of counts with percentages of a total. The first values come from the
 * static count strings in HomeFragment. Picking another department, either through
 * onActivityResult or a new intent, sends a 1107 request through the MainActivity passed to
 * actionStart. The reply reaches getCarnums, which redraws on the UI thread. The static mActivity
 * and the isloadShow flag tie the request to its reply, so only one request is outstanding at a
 * time.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bean.MyObjectBean;
import com.example.fragment.HomeFragment;
import com.example.listener.TongjiListener;
import com.example.util.Constant;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.view.CustomProgress;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements TongjiListener so that MainActivity can push reply arrays to getCarnums once it is
 * registered through setTongjiListener.
 */
public class OnlineTongjiActivity extends Activity implements
		View.OnClickListener, TongjiListener {
	
	private ImageView backImg;
	private TextView topTextView;
	private RelativeLayout selectGroup;
	private EditText onlineEdText;
	/**饼状图**/
    private PieChart mChart;
    /**设置百分比格式**/
	private DecimalFormat numberFormat;
	private String departName;
	private String departCode;
	
	
	private TextView onlineNum,onlineScale;
	private TextView offlineNum,offlineScale;
	private TextView otherNum,otherScale;
	private TextView kucunNum,kucunScale;
	private TextView guoqiNum,guoqiScale;
	private TextView sleepNum,sleepScale;
	
	/**
	 * Copies of the latest reply, written in getCarnums on the calling thread and read later
	 * inside its UI-thread runnable.
	 */
	private String onlineNumCount,offlineNumCount,otherNumCount;
	private String kucunNumCount,guoqiNumCount,sleepNumCount;
	
	/**
	 * Denominator for every percentage; starts as HomeFragment.totalnum and is replaced by arr[0]
	 * of each reply.
	 */
	private String totlenum;
	/**
	 * Static and set only by actionStart, so launching this screen any other way leaves it null
	 * and onCreate closes the screen.
	 */
	private static MainActivity mActivity;
	private static Context mContext;
	/**
	 * True from the moment a request is sent until getCarnums handles the reply; while true,
	 * searchTongjiNum sends nothing.
	 */
	private boolean isloadShow = false;
	private MyObjectBean departBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_onlinetongji);
		// Registered in MainActivity's shared list here and removed again in onDestroy.
		MainActivity.activityList.add(this);
		// The pattern multiplies by 100, so 0.256 is shown as "25.60%".
		this.numberFormat=new DecimalFormat("0.00%");
		// Registered before any request is sent so that the reply has a receiver.
		mActivity.setTongjiListener(this);
		totlenum=HomeFragment.totalnum;
		findViews();
		// All six strings are parsed as numbers in getPieData, so each must be numeric; null or
		// empty input throws there.
		initData(HomeFragment.onlinenum,HomeFragment.offlinenum,HomeFragment.othernum,HomeFragment.kucunnum,HomeFragment.guoqinum,HomeFragment.sleepnum);
	}
	
	public void findViews() {
		mChart = (PieChart) findViewById(R.id.chart);
		
		
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		selectGroup = (RelativeLayout) findViewById(R.id.onlineselectGroup);
		selectGroup.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.onlineTongji));
		onlineEdText = (EditText) findViewById(R.id.onlinetongji_Text);
		// Extras written by actionStart; onNewIntent replaces them later.
		departCode=getIntent().getStringExtra("departCode");
		departName=getIntent().getStringExtra("departName");
		onlineEdText.setText(departName);
		
		onlineNum=(TextView)findViewById(R.id.onlinenum);
		onlineScale=(TextView)findViewById(R.id.onlinescale);
		
		offlineNum=(TextView)findViewById(R.id.offlinenum);
		offlineScale=(TextView)findViewById(R.id.offlinescale);
		
		otherNum=(TextView)findViewById(R.id.othernum);
		otherScale=(TextView)findViewById(R.id.otherscale);
		
		kucunNum=(TextView)findViewById(R.id.kucunnum);
		kucunScale=(TextView)findViewById(R.id.kucunscale);
		
		guoqiNum=(TextView)findViewById(R.id.guoqinum);
		guoqiScale=(TextView)findViewById(R.id.guoqiscale);
		
		sleepNum=(TextView)findViewById(R.id.sleepnum);
		sleepScale=(TextView)findViewById(R.id.sleepscale);
	}
	
	public void initData(String onlinenum,String offlinenum,String othernum,String kucunnum,String guoqinum,String sleepnum) {
			// Constant.ONLINECOUNT sets how many x labels are made, and the six entries take x
			// indexes 0 to 5.
			PieData mPieData=getPieData(Constant.ONLINECOUNT,100F,onlinenum,offlinenum,othernum,kucunnum,guoqinum,sleepnum);
			showChart(mChart, mPieData);
			showLegend(onlinenum,offlinenum,othernum,kucunnum,guoqinum,sleepnum);
	}
	
	public void showLegend(String onlinenum,String offlinenum,String othernum,String kucunnum,String guoqinum,String sleepnum){
		// An empty total leaves the table as it was, and a total of zero blanks every cell. The
		// total must parse as an int. Example: total "200" and online "50" give 50/200 = 0.25,
		// which is shown as "25.00%".
		if(!TextUtils.isEmpty(this.totlenum)){
			if(Integer.parseInt(this.totlenum)!=0){
				String onlinescale=numberFormat.format(Double.parseDouble(onlinenum)/Double.parseDouble(this.totlenum));
				String offlinescale=numberFormat.format(Double.parseDouble(offlinenum)/Double.parseDouble(this.totlenum));
				String otherscale=numberFormat.format(Double.parseDouble(othernum)/Double.parseDouble(this.totlenum));
				String kucunscale=numberFormat.format(Double.parseDouble(kucunnum)/Double.parseDouble(this.totlenum));
				String guoqiscale=numberFormat.format(Double.parseDouble(guoqinum)/Double.parseDouble(this.totlenum));
				String sleepscale=numberFormat.format(Double.parseDouble(sleepnum)/Double.parseDouble(this.totlenum));
				onlineNum.setText(onlinenum);
				onlineScale.setText(onlinescale);
				
				offlineNum.setText(offlinenum);
				offlineScale.setText(offlinescale);
				
				otherNum.setText(othernum);
				otherScale.setText(otherscale);
				
				kucunNum.setText(kucunnum);
				kucunScale.setText(kucunscale);
				
				guoqiNum.setText(guoqinum);
				guoqiScale.setText(guoqiscale);
				
				sleepNum.setText(sleepnum);
				sleepScale.setText(sleepscale);
				
			}else{
				onlineNum.setText("");
				onlineScale.setText("");
				
				offlineNum.setText("");
				offlineScale.setText("");
				
				otherNum.setText("");
				otherScale.setText("");
				
				kucunNum.setText("");
				kucunScale.setText("");
				
				guoqiNum.setText("");
				guoqiScale.setText("");
				
				sleepNum.setText("");
				sleepScale.setText("");
			}
		}
		
	}
	
	/**
	 * The intended way to open this screen: it stores the caller statics before the activity
	 * starts, because onCreate needs mActivity.
	 */
	public static void actionStart(Context context,MainActivity myActivity,String deCode,String departName) {
		mContext=context;
		mActivity=myActivity;
		Intent intent = new Intent(context, OnlineTongjiActivity.class);
		intent.putExtra("departCode", deCode);
		intent.putExtra("departName", departName);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onlineselectGroup:
			departBean = new MyObjectBean();
			departBean.setType(0);
			//部门信息默认
			departBean.setDepartCode(MainActivity.p_strDepList[0][1]);
			departBean.setDepartName(MainActivity.p_strDepList[0][2]);
			// A chosen department can come back through onActivityResult (request 1, result 2) or
			// through onNewIntent.
			TongjiGroupActivity.actionStartFromOnline(this, mActivity, departBean);
			break;
		case R.id.backImage:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when an existing instance is reused; it updates the department fields and label,
		// then requests fresh counts.
		departCode=intent.getStringExtra("departCode");
		departName=intent.getStringExtra("departName");
		onlineEdText.setText(departName);
		searchTongjiNum(departCode);
		super.onNewIntent(intent);
	}
	
	private void searchTongjiNum(String departcode){
		// With no link nothing is sent and a toast is shown; if a request is already pending, the
		// call is ignored without any message.
		if (!MainActivity.p_bLinkCenterON) {
			MyToast.showTextToast(this,"网络连接中断,不能搜索数据");
			return;
		}else if (!isloadShow) {
			CustomProgress.show(this, "正在下载数据", true, null);
			// Called before every send of the 1107 request.
			mActivity.InitTemp();
			// The department code is the only argument that changes between searches.
			mActivity.ClientSendBcCommData(1107,"39","","","","","","","","","",departcode,"","","","","","","");
			// Set only after the send; the runnable in getCarnums clears it.
			isloadShow = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only resultCode 2 with non-null data triggers a search; anything else is ignored.
			if (resultCode == 2) {
				if (data != null) {
					/**查询车辆数据**/
					String deCode = data.getStringExtra("deCode");
					String depName = data.getStringExtra("deCodeName");
					onlineEdText.setText(depName);
					searchTongjiNum(deCode);
				}
			}
			break;
	
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.activityList.remove(this);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and keeps the other window flags.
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
		// Unregistered only when this screen is closing, so results that arrive while another
		// screen is on top still clear isloadShow. Registration is restored in onResume.
		if (isFinishing()) {
			mActivity.setTongjiListener(null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mActivity.setTongjiListener(this);
		super.onResume();
	}
	
	
	/**
	 * 设置饼状图样式并显示数据
	 * @param pieChart
	 * @param pieData
	 */
	 private void showChart(PieChart pieChart, PieData pieData) {
		 	pieChart.setHoleColorTransparent(true);
		 	// MPAndroidChart takes this as a percent of the chart radius, so the hole fills 40% of
		 	// it.
		 	pieChart.setHoleRadius(40f); //半径
		 	pieChart.setTransparentCircleRadius(100f); // 半透明圈
		 	pieChart.setTransparentCircleColor(getResources().getColor(R.color.white));
		 	pieChart.setDescription("");// 饼状图说明
		 	pieChart.setDrawSliceText(false);
		 	pieChart.setDrawCenterText(false);// 饼状图中间不显示文字
		 	pieChart.setDrawHoleEnabled(true);
		 	// 饼状图上面的文字
		 	pieData.setDrawValues(false);
		 	pieChart.setRotationAngle(270); // 初始旋转角度
		 	// 禁止手动旋转
		 	pieChart.setRotationEnabled(false);
		 	
		 	// Slice taps are not handled, and setSelectionShift(0) keeps a tapped slice from
		 	// moving.
		 	pieChart.setOnChartValueSelectedListener(null);
		 	pieChart.setData(pieData);
		 	// 控制饼状图旁边的说明
		 	Legend mLegend = pieChart.getLegend();
		 	mLegend.setEnabled(false);
		 	// Replays a 1000 ms animation on both axes each time new counts arrive.
		 	pieChart.animateXY(1000, 1000);
	 }
	
	 private PieData getPieData(int count, float range,String onlinenum,String offlinenum,String othernum,String kucunnum,String guoqinum,String sleepnum) {
		 ArrayList<String> xValues = new ArrayList<String>();
		 // Placeholder labels that never show, because slice text and the legend are both turned
		 // off.
		 for (int i = 0; i < count; i++) {
			 	xValues.add("Quarterly" + (i + 1));
		 }
		 ArrayList<Entry> yValues = new ArrayList<Entry>();
		 float onlineValue = Float.parseFloat(onlinenum);
		 float offlineValue = Float.parseFloat(offlinenum);
		 float otherValue = Float.parseFloat(othernum);
		 float kucunValue = Float.parseFloat(kucunnum);
		 float guoqiValue = Float.parseFloat(guoqinum);
	     float sleepValue = Float.parseFloat(sleepnum);
		
	     // The x index pairs each value with the color at the same position in colors, so the two
	     // lists must stay in the same category order.
	     yValues.add(new Entry(onlineValue, 0));
	     yValues.add(new Entry(offlineValue, 1)); 
	     yValues.add(new Entry(otherValue, 2)); 
	     yValues.add(new Entry(kucunValue, 3)); 
	     yValues.add(new Entry(guoqiValue, 4));
	     yValues.add(new Entry(sleepValue, 5));
		 
		// y轴的集合
		 PieDataSet pieDataSet = new PieDataSet(yValues, "");
		 // Zero spacing draws the slices edge to edge.
		 pieDataSet.setSliceSpace(0f); // 设置个饼状图之间的距离
		 ArrayList<Integer> colors = new ArrayList<Integer>();
		 
		 colors.add(getResources().getColor(R.color.zaixiancircle));
		 colors.add(getResources().getColor(R.color.lixiancircle));
		 colors.add(getResources().getColor(R.color.qitacircle));
		 colors.add(getResources().getColor(R.color.kucuncircle));
		 colors.add(getResources().getColor(R.color.guoqicircle));
		 colors.add(getResources().getColor(R.color.sleepcircle));
		
		 pieDataSet.setColors(colors);
		 pieDataSet.setSelectionShift(0f);
		 PieData pieData = new PieData(xValues, pieDataSet);
		 return pieData;
		}

	@Override
	public void getCarnums(String[] arr) {
		// Reads indexes 0, 1, 2, 3, 8, 9 and 11, so the array needs at least 12 elements; the
		// other indexes are ignored.
		this.totlenum=arr[0];
		this.onlineNumCount=arr[1];
		this.offlineNumCount=arr[2];
		this.otherNumCount=arr[3];
		this.kucunNumCount=arr[8];
		this.guoqiNumCount=arr[9];
		this.sleepNumCount=arr[11];
		// View updates have to run on the UI thread, so the redraw is posted through mActivity
		// instead of running on the calling thread.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LogUtil.d("dfy","totlenum = "+totlenum);
				// Cleared before the redraw so that the next department choice can send a new
				// request.
				isloadShow = false;
				CustomProgress.dismissDialog();
				initData(onlineNumCount,offlineNumCount,otherNumCount,kucunNumCount,guoqiNumCount,sleepNumCount);
			}
		});
	}
	

}
