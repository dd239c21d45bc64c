/*
 * Shows a fixed list of four statistics categories and opens the matching statistics screen when
 * one is tapped. actionStart stores the launching MainActivity and context in static fields and
 * passes the department code and name as extras. onCreate closes at once if the static activity is
 * missing; otherwise it builds the UI. initData fills mList with items typed 1 to 4 and showUI
 * binds them to a TongjiAdapter. The item listener dispatches on the tapped item's type and
 * forwards the stored MainActivity and department values.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.TongjiAdapter;
import com.example.bean.ChooseCarBean;
import com.example.bean.TongjiItem;
import com.example.util.SystemBarTintManager;

import java.util.ArrayList;

public class TongjiActivity extends Activity implements View.OnClickListener{

	private static MainActivity mActivity;
	/**
	 * Static context stored by actionStart; showUI uses it, rather than this activity, as the
	 * adapter's context.
	 */
	private static Context mContext;
	private TextView topTextView;
	private ImageView backImg;
	private ListView mListView;
	private ArrayList<TongjiItem> mList = new ArrayList<TongjiItem>();
	private TongjiAdapter mAdapter;
	private String departCode;
	private String departName;
	private String strdeviceId;
	private ChooseCarBean mBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// Has to precede setContentView. The tint block needs API 19 for FLAG_TRANSLUCENT_STATUS.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        setTranslucentStatus(true);
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_tongji);
		MainActivity.activityList.add(this);
		findViews();
		initData();
	}
	public void findViews(){
		mListView = (ListView) findViewById(R.id.typeList);
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.Tongjifenxi));
		// Read here so the click listener below can forward them; they are null if the intent
		// lacks them.
		departCode = getIntent().getStringExtra("departCode");
		departName = getIntent().getStringExtra("departName");
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// Types 3 and 4 both open MeliageActivity2 and differ only in the mode string
				// passed last. A type outside 1 to 4 does nothing.
				int type = mList.get(position).getType();
				if (type == 1) {
					OnlineTongjiActivity.actionStart(TongjiActivity.this, mActivity, departCode, departName);
				}else if (type == 2) {
					AlarmTongjiActivity.actionStart(TongjiActivity.this, mActivity, departCode, departName);
				}else if (type == 3) {
					MeliageActivity2.actionStart(TongjiActivity.this, mActivity, departCode, departName, "MeliageTongji");
				}else if (type == 4) {
					MeliageActivity2.actionStart(TongjiActivity.this, mActivity, departCode, departName, "OverMeliageTongji");
				}
				
			}
		});
	}
	public void initData(){
		// Clearing first lets initData run again without duplicating the four entries.
		mList.clear();
		TongjiItem onlineItem = new TongjiItem();
		onlineItem.setTypename("在线离线统计");
		onlineItem.setType(1);
		mList.add(onlineItem);
		TongjiItem alarmItem = new TongjiItem();
		alarmItem.setTypename("报警统计");
		alarmItem.setType(2);
		mList.add(alarmItem);
		TongjiItem meliageItem = new TongjiItem();
		meliageItem.setTypename("里程统计");
		meliageItem.setType(3);
		mList.add(meliageItem);
		TongjiItem overMeliageItem = new TongjiItem();
		overMeliageItem.setTypename("超里程统计");
		overMeliageItem.setType(4);
		mList.add(overMeliageItem);
		
		showUI();
	}
	public void showUI(){
		// The adapter is created once. Later calls hand it the refilled list through notifyList
		// instead of setting a new adapter.
		if (mAdapter == null) {
			mAdapter = new TongjiAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		}else {
			mAdapter.notifyList(mList);
		}
	}
	/**
	 * context must be a MainActivity or the cast throws. Both static fields are overwritten on
	 * every launch.
	 */
	public static void actionStart(Context context, String deptCode, String deptName){
		mContext = context;
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context,TongjiActivity.class);
		intent.putExtra("departCode", deptCode);
		intent.putExtra("departName", deptName);
		context.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:{
			finish();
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
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	/**
	 * These overrides only call the superclass and add no behavior.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
