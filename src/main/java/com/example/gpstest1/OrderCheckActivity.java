/*
 * Shows the orders that the query returned for a device and lets the user narrow them by work mode
 * and by operator through two spinners. The orders, the optional mode set and the type all arrive
 * as intent extras from actionStart. initData fills both spinners, each led by an "all" entry, and
 * onItemSelected rebuilds the shown list from the full list every time either choice changes. For
 * types 101, 111 and 112, both filters are hidden.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adapter.OrderAdapter;
import com.example.bean.Order;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class OrderCheckActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	/**
	 * These entries are added first to userSet and modeSet, so they lead the spinners, and
	 * choosing one means "no filter" on that field.
	 */
	public static final String OPERATORTITLE="全部用户";
	public static final String MODELTITLE="全部模式";
	private ListView mListView;
	private OrderAdapter mAdapter;
	private ArrayList<Order> mList = new ArrayList<Order>();
	private ArrayList<Order> tempList = new ArrayList<Order>();
	private TextView topTextView,carCodeTextView;
	private ImageView backImg;
	private Spinner  WorkModeSpin,UserSpin;
	private ArrayList<String> userArr,modeArr;
	private String type;
	private Set<String> extraModeSet=new HashSet<String>();
	/**
	 * Linked sets keep the "all" entry first and the rest in insertion order, and they drop
	 * repeated operators or modes.
	 */
	private Set<String> userSet=new LinkedHashSet<String>();
	private Set<String> modeSet=new LinkedHashSet<String>();
	private LinearLayout selectLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏应用程序的标题栏
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);   //控制状态栏
			tintManager.setStatusBarTintResource(R.color.top_bg_color);                 //状态栏背景
		}
		setContentView(R.layout.activity_tab_ordershow); 
		MainActivity.activityList.add(this);
		mListView = (ListView) findViewById(R.id.orderList);
		topTextView = (TextView)findViewById(R.id.TitleText);
		carCodeTextView = (TextView)findViewById(R.id.carcode);
		selectLayout = (LinearLayout)findViewById(R.id.selectlayout);
		backImg = (ImageView) findViewById(R.id.backImage);
		WorkModeSpin=(Spinner) findViewById(R.id.workmodeSpin1);
		UserSpin=(Spinner) findViewById(R.id.workmodeSpin2);
		backImg.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.queryOrder));
		mList= (ArrayList<Order>) getIntent().getSerializableExtra("listdata");
		// The key must match the one written in actionStart. The set is absent when the caller
		// passed null, which initData checks for.
		extraModeSet=(Set<String>) getIntent().getSerializableExtra("modetSet");
		type=getIntent().getStringExtra("type");
		userSet.add(OPERATORTITLE);
		modeSet.add(MODELTITLE);
		carCodeTextView.setVisibility(View.VISIBLE);
		// The device code comes from the first order; an empty list leaves it out.
		if (mList.size() > 0) {
			carCodeTextView.setText("(终端编号 : "+mList.get(0).getDeCode()+")");
		}
		if (type.equals("101") || type.equals("112") || type.equals("111")) {
			selectLayout.setVisibility(View.GONE);
			WorkModeSpin.setVisibility(View.INVISIBLE);
			UserSpin.setVisibility(View.INVISIBLE);
		}else {
			selectLayout.setVisibility(View.VISIBLE);
			WorkModeSpin.setVisibility(View.VISIBLE);
			UserSpin.setVisibility(View.VISIBLE);
		}
		initData();
		showData();
	}
    /**
     * Operators are collected from the orders themselves, while modes come only from the passed
     * set. With no mode set, the mode spinner offers only the "all" entry.
     */
    private void initData(){
    	for(Order bean:mList){
    		userSet.add(bean.getOperator());
    	}
    	if (extraModeSet!=null) {
    		modeSet.addAll(extraModeSet);
		}
    	userArr=new ArrayList<String>(userSet);
		modeArr=new ArrayList<String>(modeSet);
    	ArrayAdapter<String> modeSelectadapter =new ArrayAdapter<String>(this,R.layout.item_spinner_order,modeArr);
    	modeSelectadapter.setDropDownViewResource(R.layout.item_spinner_orderdropdown);
    	WorkModeSpin.setAdapter(modeSelectadapter);
    	WorkModeSpin.setOnItemSelectedListener(this);
    	
    	ArrayAdapter<String> userSelectadapter =new ArrayAdapter<String>(this,R.layout.item_spinner_order,userArr);
    	userSelectadapter.setDropDownViewResource(R.layout.item_spinner_orderdropdown);
    	UserSpin.setAdapter(userSelectadapter);
    	UserSpin.setOnItemSelectedListener(this);
    }
	/**
	 * The first call creates the adapter over the full list, and later calls hand the full list
	 * back to the existing adapter.
	 */
	public void showData() {
		if (mAdapter == null) {
			mAdapter = new OrderAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyList(mList);
		}
	}

	/**
	 * Does nothing until showData has created the adapter.
	 */
	public  void refreshListView(ArrayList<Order> listdata) {
		if (this.mAdapter != null) {
			mAdapter.notifyList(listdata);
		}
	}


	/**
	 * The mode set is cast to Serializable so it can travel in the intent, and it is put only when
	 * non-null.
	 */
	public static void actionStart(Context context, ArrayList<Order> listdata,Set<String> modeSet,String type) {
		Intent intent = new Intent(context, OrderCheckActivity.class);
		intent.putExtra("listdata", listdata);
		if (modeSet!=null) {
			   intent.putExtra("modetSet", (Serializable)modeSet);
		}
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.backImage:
			OrderCheckActivity.this.finish();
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
	    if(on) {  
	        winParams.flags |= bits;  
	    } else {  
	        winParams.flags &= ~bits;  
	    }  
	    win.setAttributes(winParams);  
	}

	/**
	 * Reads both spinners whenever either one changes, so the filters combine. For example, mode
	 * "A" with the all-users entry keeps every order whose content contains "模式:A", and picking
	 * operator "x" as well also requires getOperator to equal "x".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		String modeValue=WorkModeSpin.getSelectedItem().toString();
		String operator=UserSpin.getSelectedItem().toString();
		if(mList.size()>0)
		{
			// Both filters off shows the full list again through showData.
			if (modeValue.equals(MODELTITLE) && operator.equals(OPERATORTITLE)) {
				showData();
			}else if(modeValue.equals(MODELTITLE)){
				tempList.clear();
				for(Order order:mList){
					if(order.getOperator().equals(operator)){
						tempList.add(order);
						
					}
					refreshListView(tempList);
				}
			}else if(operator.equals(OPERATORTITLE)){
				tempList.clear();
				for(Order order:mList){
					if(order.getOrderContent().contains("模式:"+modeValue)){
						tempList.add(order);	
					}
					refreshListView(tempList);
				}
			}else{
				tempList.clear();
			for(Order order:mList){
				  if(order.getOrderContent().contains("模式:"+modeValue) && order.getOperator().equals(operator))
				      tempList.add(order);
					refreshListView(tempList);		
				}
			}
		}else{
			// With no orders, the selection changes but the shown list does not.
			MyToast.showTextToast(this, "当前无数据可筛选");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
