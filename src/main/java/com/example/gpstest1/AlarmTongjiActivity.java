/*
 * Shows alarm statistics for one department as a four-slice pie chart, with a count and a
 * percentage for each category. On creation it reads the four counts held in HomeFragment, sums
 * them into totlenumCount and draws them. Choosing another department, through onActivityResult or
 * onNewIntent, sends a query through the static MainActivity stored by actionStart. The reply
 * arrives in getCarnums, which replaces the counts and the total, then redraws on the UI thread
 * through initData, getPieData, showChart and showLegend. isloadShow blocks a second query until a
 * reply has been handled.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
 * Implements TongjiListener so the MainActivity can push query replies into getCarnums once this
 * screen is registered with setTongjiListener.
 */
public class AlarmTongjiActivity extends Activity implements
	 View.OnClickListener, TongjiListener {
	private  MyObjectBean departBean;
	  private  PieChart mChart;
      private  ArrayList<String> mList=new ArrayList<String>();
      private  String departName;
      private  String departCode;
	  /**
	   * Static, so it is shared by every instance and outlives them. It is written only in
	   * actionStart, and every query and listener registration goes through it.
	   */
	  private static MainActivity mActivity;
	  private static Context mContext;
	  private ImageView backImg;
	  private TextView topTextView;
	  private EditText alarmEdtext;
	  private RelativeLayout selectGroup;
	  private TextView duandianNum;
	  private TextView chaosuNum;
	  private TextView chaichuNum;
	  private TextView quyuNum;
	  private TextView duandianScale;
	  private TextView chaosuScale;
	  private TextView chaichuScale;
	  private TextView quyuScale;
	  private String duandianNumCount;
	  private String chaichuNumCount;
	  private String chaosuNumCount;
	  private String quyuNumCount;
	  /**
	   * Sum of the four category counts. showLegend divides by it, so it must be updated before
	   * showLegend runs, and a value of zero selects the all-zero display.
	   */
	  private int totlenumCount;
	  /**
	   * The percent pattern multiplies by 100 and keeps two decimals, so 0.25 becomes "25.00%".
	   */
	  private DecimalFormat numberFormat;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}

        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
		/** 设置状态栏背景颜色*/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);// 通知栏所需颜色
		}
		setContentView(R.layout.activity_alarmtongji);
		MainActivity.activityList.add(this);
		/** 设置百分比格式*/
		numberFormat = new DecimalFormat("0.00%");

		// mActivity is static and is set only by actionStart; without it the screen closed above.
		// Registering here covers the first start; onResume registers again on every return.
		mActivity.setTongjiListener(this);

		// Integer.parseInt throws NumberFormatException if any HomeFragment count is null or not
		// an integer. The total is computed before initData because showLegend reads this field.
		totlenumCount=Integer.parseInt(HomeFragment.power_off_alarmnum)+Integer.parseInt(HomeFragment.demolition_alarmnum)
				+Integer.parseInt(HomeFragment.overspeed_alarmnum)+Integer.parseInt(HomeFragment.zone_alarmnum);
		findViews();
		// power_off fills the duandian slot, demolition fills chaichu, overspeed fills chaosu and
		// zone fills quyu. This order must match the entry indexes and colors in getPieData.
		initData(HomeFragment.power_off_alarmnum,HomeFragment.demolition_alarmnum, HomeFragment.overspeed_alarmnum, HomeFragment.zone_alarmnum);
	}
	/**重新覆盖onNewIntent方法*/
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d("dfy", "enter onNewIntent");
		   // The new extras replace the current department, so a reused instance queries the newly
		   // chosen department and not the one from its first intent.
		   departCode=intent.getStringExtra("departCode");
		   departName=intent.getStringExtra("departName");
		alarmEdtext.setText(departName);
		searchTongjiNum(departCode);
		super.onNewIntent(intent);
	}

	
	public void findViews() {
		mChart = (PieChart) findViewById(R.id.alarmchart);
		topTextView=(TextView) findViewById(R.id.TitleText);
		backImg=(ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.alarmTongji));
		alarmEdtext=(EditText) findViewById(R.id.alarmtongji_Text);
		  selectGroup=(RelativeLayout) findViewById(R.id.alarmselectGroup);
          selectGroup.setOnClickListener(this);
          
		  // The department comes from the launching intent. The views must be bound here before
		  // initData writes to them.
		  departCode=getIntent().getStringExtra("departCode");
		  departName=getIntent().getStringExtra("departName");
		alarmEdtext.setText(departName);
		duandianNum=(TextView) findViewById(R.id.duandainnum);
		duandianScale=(TextView) findViewById(R.id.duandianscale);
		chaichuNum=(TextView) findViewById(R.id.chaichunum);
		chaichuScale=(TextView) findViewById(R.id.chaichuscale);
		chaosuNum=(TextView) findViewById(R.id.chaosunum);
		chaosuScale=(TextView) findViewById(R.id.chaosuscale);
		quyuNum=(TextView) findViewById(R.id.quyunum);
		quyuScale=(TextView) findViewById(R.id.quyuscale);
	}
	
	
	/** 初始化数据*/
	public void initData(String duandiannum ,String chaichunum ,String chaosunum ,String quyunum) {
		// Builds the chart data from the four counts first, then applies it to the chart, then
		// fills the count and percentage texts.
		PieData mPieData = getPieData(Constant.ALARMCOUNT, 100, duandiannum, chaichunum, chaosunum, quyunum);
		showChart(mChart, mPieData);
		showLegend(duandiannum, chaichunum, chaosunum, quyunum);
	}
	/**展现图例*/
	public void showLegend(String duandiannum, String chaichunum, String chaosunum, String quyunum){
		// Guards against dividing by a zero total. Example: counts 1, 1, 2 and 0 give a total of
		// 4, so duandian shows 1/4 as "25.00%" and chaosu shows 2/4 as "50.00%". The scales divide
		// the passed strings by the field, so both must describe the same counts.
		if(totlenumCount!=0){
			double  doubleTotlecount=totlenumCount;
			String duandianscale=numberFormat.format(Double.parseDouble(duandiannum)/doubleTotlecount);
			String chaichuscale=numberFormat.format(Double.parseDouble(chaichunum)/doubleTotlecount);
			String chaosuscale=numberFormat.format(Double.parseDouble(chaosunum)/doubleTotlecount);
			String quyuscale=numberFormat.format(Double.parseDouble(quyunum)/doubleTotlecount);
			duandianNum.setText(duandiannum);
			duandianScale.setText(duandianscale);
			chaichuNum.setText(chaichunum);
			chaichuScale.setText(chaichuscale);
			chaosuNum.setText(chaosunum);
			chaosuScale.setText(chaosuscale);
			quyuNum.setText(quyunum);
			quyuScale.setText(quyuscale);
		}else{
			duandianNum.setText("0");
			duandianScale.setText("0.00%");
			chaichuNum.setText("0");
			chaichuScale.setText("0.00%");
			chaosuNum.setText("0");
			chaosuScale.setText("0.00%");
			quyuNum.setText("0");
			quyuScale.setText("0.00%");
		}
		
	}

	/** 加载提示栏是否处于显示状态*/
	private  boolean   isloadShow=false;
	/**
	 * Without the center link it only shows a toast. Otherwise it sends one query unless a reply
	 * is still pending.
	 */
	private  void searchTongjiNum(String departcode ) {
		if (!MainActivity.p_bLinkCenterON) {
			MyToast.showTextToast(this, "网络连接中断,不能搜索数据");
			return;
		} else {
			//判断是否在加载提示栏处于显示状态
			if(!isloadShow){
				//搜索结果
				CustomProgress.show(this, "正在下载数据", true, null);
				// InitTemp is called before the command is sent. The department code is passed
				// among the command's positional arguments, and the answer is expected back
				// through getCarnums.
				mActivity.InitTemp();
				mActivity.ClientSendBcCommData(1107, "39", "", "", "", "", "", "", "", "", "", departcode, "", "", "", "", "", "", "");
				// Stays true until the runnable in getCarnums clears it, so searches in the
				// meantime are ignored.
				isloadShow=true;
			}
		} 
	}

	/** 启动报警统计界面*/
	public static void actionStart(Context context,MainActivity myActivity,String deCode,String departName) {
		// The statics are stored before startActivity so that onCreate of the new instance finds
		// mActivity set.
		mContext = context;
		mActivity = myActivity;
		Intent intent = new Intent(context, AlarmTongjiActivity.class);
	    intent.putExtra("departCode", deCode);
	    intent.putExtra("departName", departName);

		context.startActivity(intent);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarmselectGroup:
			departBean=new MyObjectBean();
			departBean.setType(0);
			// Starts the group picker at the first row of MainActivity.p_strDepList, using column
			// 1 as the code and column 2 as the name. The list needs at least one row.
			departBean.setDepartCode(MainActivity.p_strDepList[0][1]);
			departBean.setDepartName(MainActivity.p_strDepList[0][2]);
			
			TongjiGroupActivity.actionStartFromAlarm(this, mActivity, departBean);
			break;
		case R.id.backImage:
			finish();
			break;
		default:
			break;
		}
	}

	/** 绘制图表*/
	private void showChart(PieChart pieChart, PieData pieData) {
		// Draws a transparent-holed ring with no slice text, values or description. The rotation
		// is fixed at 270 degrees and cannot be changed by the user.
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(40f);
		pieChart.setTransparentCircleRadius(100f);
		pieChart.setTransparentCircleColor(getResources().getColor(R.color.white));
		pieChart.setDescription("");
		pieChart.setDrawSliceText(false);
		pieChart.setDrawCenterText(false);
		pieChart.setDrawHoleEnabled(true);
		pieData.setDrawValues(false);
		pieChart.setRotationAngle(270);
		pieChart.setRotationEnabled(false);
		pieChart.setOnChartValueSelectedListener(null);
		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend();
		// The built-in legend is off, and the counts and percentages appear in the TextViews
		// filled by showLegend.
		mLegend.setEnabled(false);
		pieChart.animateXY(1000, 1000);
	}

	 /**
     * 饼状图数据
     */
    private PieData getPieData(int count ,float  range ,String duandiannum ,String chaichunum ,String chaosunum ,String quyunum) {
        ArrayList<String> xValues = new ArrayList<String>();
        // Adds one x label per count, numbered from 1.
        for (int i = 0; i < count; i++) {
            xValues.add("Quarterly" + (i + 1));
        }
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        float duandianValue = Float.parseFloat(duandiannum);
        float chaichuValue = Float.parseFloat(chaichunum);
        float chaosuValue = Float.parseFloat(chaosunum);
        float quyuValue = Float.parseFloat(quyunum);
        // The x indexes 0 to 3 line up with the color list below, so each category keeps its own
        // slice color.
        yValues.add(new Entry(duandianValue, 0));
        yValues.add(new Entry(chaichuValue, 1));
        yValues.add(new Entry(chaosuValue, 2));
        yValues.add(new Entry(quyuValue, 3));

        //y轴的集合
        PieDataSet pieDataSet = new PieDataSet(yValues,"");
        pieDataSet.setSliceSpace(0);
      //设置饼状Item之间的间隙  
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getResources().getColor(R.color.duandiancircle));
        colors.add(getResources().getColor(R.color.chaichucircle));
        colors.add(getResources().getColor(R.color.chaosucircle));
        colors.add(getResources().getColor(R.color.quyucircle));

        pieDataSet.setColors(colors);
        // A zero selection shift, together with the null value listener, means tapping a slice
        // neither moves it nor triggers anything.
        pieDataSet.setSelectionShift(0f);
        PieData pieData = new PieData(xValues, pieDataSet);
        return pieData;
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate. When onCreate returned early and never added
		// this screen, the remove changes nothing.
		MainActivity.activityList.remove(this);
	}

	 /** 设置透明化状态栏*/
	 @TargetApi(Build.VERSION_CODES.KITKAT)
	  private void setTranslucentStatus(boolean on) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				// Sets the translucent-status bit when on is true, and clears only that bit
				// otherwise, leaving other window flags unchanged.
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}

	@Override
	protected void onPause() {
		// Detached only when the screen is closing, so a reply that arrives while another screen
		// is on top still reaches it and clears isloadShow.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 接收请求
		 * @param requestCode = 1  
		* @param resultCode =  2
		 *     
		*/
		   
		   if(requestCode==1&&resultCode==2&&data!=null){
			   // The chosen department's code and name come from the deCode and deCodeName extras
			   // of the returned data.
			   String deCode ="";
			   String depName="";
			    deCode=data.getStringExtra("deCode");
			    depName=data.getStringExtra("deCodeName");
				alarmEdtext.setText(depName);
				searchTongjiNum(deCode);
		   }
	}
	@Override
	public void getCarnums(String[] arr) {
		// Reply indexes 4 to 7 map to chaichu, quyu, duandian and chaosu in that order, so arr
		// must hold at least eight numeric strings.
		chaichuNumCount=arr[4];
		quyuNumCount=arr[5];
		duandianNumCount=arr[6];
		chaosuNumCount=arr[7];
		// The total is set on the calling thread before the runnable is posted, so showLegend
		// divides by the new sum.
		totlenumCount= Integer.parseInt(arr[4])+  Integer.parseInt(arr[5])+Integer.parseInt(arr[6])+Integer.parseInt(arr[7]);
		// All view work is handed to the UI thread through mActivity, because the reply may arrive
		// on another thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clears the pending flag and closes the progress dialog before redrawing, which
				// allows the next search to be sent.
				isloadShow=false;
				CustomProgress.dismissDialog();
				initData(duandianNumCount, chaichuNumCount, chaosuNumCount, quyuNumCount);
			}
		});

	}


}
