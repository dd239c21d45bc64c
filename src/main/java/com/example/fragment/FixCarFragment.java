/*
 * Binds tracking devices to a vehicle: it collects owner, plate, colour and VIN in filtered text
 * fields, takes device IDs back from a picker or scanner activity in onActivityResult, lists them
 * in a swipe-to-delete list and submits them through MainActivity.ClientSendBcCommData with
 * dataCallBack as the reply handler. fixType picks the path: a normal install sends one device at
 * once, while a linked install first sends a query, shows the reply as tickable categories in
 * showSelectDialog and then sends the chosen wired and wireless IDs. datalist holds the device
 * list, and the wired and wireless lists and sets are rebuilt from it by the "M" and "L" ID
 * prefixes. Views are looked up in onActivityCreated, so the other methods assume it has run.
 */
package com.example.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.adapter.CategoryAdapter;
import com.example.adapter.DeviceAdapter;
import com.example.bean.FixCarDevice;
import com.example.bean.MyObjectBean;
import com.example.gpstest1.ChooseCarActivity;
import com.example.gpstest1.MainActivity;
import com.example.gpstest1.R;
import com.example.listener.NetCallBack;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.Util;
import com.example.view.ActionSheetDialog;
import com.example.view.CustomInfoDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import zxing.CaptureActivity;

public class FixCarFragment extends Fragment implements View.OnClickListener{
	
	private EditText ownername;//车主姓名
	
	private EditText carnumber;//车牌号
	
	private EditText carcolor;//车身颜色
	
	private EditText carVIN;//车架号
	
	private EditText departname;//机构名称

	private TextView submit;//提交
	
	private SwipeMenuListView dataListView;
	
	private DeviceAdapter adapter;
	
	/**
	 * ID of the single device for a normal install, set from the last picker or scanner result. It
	 * is nulled on swipe-delete, clear and a socket result so that a removed device is not
	 * submitted.
	 */
	private String devicecodeStr;
	
	private TextView liandongScanTv,putongScanTv,clearbtn;
	
	private ActionSheetDialog actionSheetDialog;
	
	private CustomInfoDialog infoDialog;//提示对话框
	
	/**
	 * Points at this fragment so that anonymous listeners, where this would mean the listener, can
	 * pass the fragment to activity launchers.
	 */
	private FixCarFragment instance;
	
	/**
	 * Colour field sent with both normal and linked installs: a pipe, the colour text, then a run
	 * of empty pipe-separated fields, rebuilt before each send.
	 */
	private StringBuilder sbuilder = new StringBuilder();
	
	/**
	 * Comma-joined wired device IDs for the linked install send, with the trailing comma removed.
	 */
	private StringBuilder sbuilderYX = new StringBuilder();
	
	/**
	 * Comma-joined wireless device IDs for the linked install send, built the same way as
	 * sbuilderYX.
	 */
	private StringBuilder sbuilderWX = new StringBuilder();
	
	private String loginName;
	
	private String strdepartCode;//部门代码
	
	private LinearLayout ll_fixlayout;//绑定的设备是否显示
	
	private MainActivity mActivity;//主Acivity
	
	private Context mContext;//上下文
	
	private View mView;
	
	//记录装车类型 normalFix表示普通装车   liandongFix表示联动装车
	private String fixType;
	
	/** 提交的设备数据列表 */
	private ArrayList<MyObjectBean> datalist = new ArrayList<MyObjectBean>();
	/** 有线设备数据列表 */
	private ArrayList<String> yxdatalist = new ArrayList<String>();
	/** 无线设备数据列表 */
	private ArrayList<String> wxdatalist = new ArrayList<String>();
	
	/**
	 * Deduplicated wired IDs ticked in the selection dialog, so an ID listed under both categories
	 * counts once.
	 */
	private Set<String> yxdataSet = new HashSet<>();
	
	/**
	 * Deduplicated wireless IDs ticked in the selection dialog, checked against the 1 to 5 limit.
	 */
	private Set<String> wxdataSet = new HashSet<>();
	
	private AlertDialog dialog;
	
	private CategoryAdapter mCategoryAdapter;
	
	/**
	 * Categories shown in the selection dialog: "提交设备" holds the submitted IDs and "已装车设备", when
	 * the reply has data, holds the IDs it returned.
	 */
	private ArrayList<FixCarDevice> totalList = new ArrayList<>();
	/** 本地广播 */
	private LocalBroadcastManager mLocalBroadcastManager;
	
	/**
	 * Static, so it outlives this instance. onHiddenChanged resets the form only while it is false
	 * and then sets it to true.
	 */
	public static boolean initFlag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fixcar_fragment, container,false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a MainActivity; the cast throws otherwise.
		mContext = getActivity();
		mActivity = (MainActivity)mContext;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		instance=this;
		// findViews must run first, because createMenuItem and setListener use the view fields it
		// fills.
		findViews();
		createMenuItem();
		setListener();
		setInitData();
	}
	
	// step 1. create a MenuCreator
		private void createMenuItem() {
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// create "open" item
					SwipeMenuItem openItem = new SwipeMenuItem(mContext);
					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
							37)));
					// set item width
					openItem.setWidth(Util.dip2px(mContext, 90));
					// set item title
					openItem.setTitle("删除");
					// set item title fontsize
					openItem.setTitleSize(18);
					// set item title font color
					openItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(openItem);
				}
			};
			/**设置创建器*/
			dataListView.setMenuCreator(creator);
		}
	
	private void findViews(){
		ownername=(EditText) mView.findViewById(R.id.ownername);
		carnumber=(EditText) mView.findViewById(R.id.carnumber);
		carcolor=(EditText) mView.findViewById(R.id.carcolor);
		carVIN=(EditText) mView.findViewById(R.id.carVIN);
		departname=(EditText) mView.findViewById(R.id.fix_departname);
		submit=(TextView)mView.findViewById(R.id.submit);
		dataListView=(SwipeMenuListView)mView.findViewById(R.id.liandongDevList);
		liandongScanTv=(TextView)mView.findViewById(R.id.liandongscantv);
		putongScanTv = (TextView)mView.findViewById(R.id.putongscantv);
		clearbtn = (TextView)mView.findViewById(R.id.cleatdata);
		ll_fixlayout=(LinearLayout)mView.findViewById(R.id.ll_fixlayout);
	}
	
	private void setListener(){
		submit.setOnClickListener(this);
		putongScanTv.setOnClickListener(this);
		liandongScanTv.setOnClickListener(this);
		clearbtn.setOnClickListener(this);
		// Each watcher filters its field on every change. Calling setText inside onTextChanged
		// fires the watcher again, but on that pass the text already equals the filtered string,
		// so the loop stops after one rewrite. The cursor is moved to the end because setText
		// would otherwise reset it.
		ownername.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String editable = ownername.getText().toString();
			      String str = Util.stringFilterForLetterNdText(editable.toString());//过滤出字母和文字
			      if(!editable.equals(str))
			      {
			    	  ownername.setText(str);
			    	  //设置新的光标所在位置
			    	  ownername.setSelection(str.length());
			      }
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		// Same rewrite loop as for the owner name, with Util.stringFilter as the filter.
		carnumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String editable = carnumber.getText().toString();
			      String str = Util.stringFilter(editable.toString());
			      if(!editable.equals(str))
			      {
			    	  carnumber.setText(str);
			    	  //设置新的光标所在位置
			    	  carnumber.setSelection(str.length());
			      }
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		carcolor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String editable = carcolor.getText().toString();
			      String str = Util.stringFilterForText(editable.toString());//过滤出文字
			      if(!editable.equals(str))
			      {
			    	  carcolor.setText(str);
			    	  //设置新的光标所在位置
			    	  carcolor.setSelection(str.length());
			      }
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		// VIN keeps only letters and digits, and the cursor is placed at the end after each
		// rewrite.
		carVIN.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String editable = carVIN.getText().toString();
			      String str = Util.stringFilterForLetterNdNumber(editable.toString());//过滤出字母和数字
			      if(!editable.equals(str))
			      {
			    	  carVIN.setText(str);
			    	  //设置新的光标所在位置
			    	  carVIN.setSelection(str.length());
			      }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		dataListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				// The only swipe item is delete. It removes the row from datalist, refreshes the
				// adapter and rebuilds the wired and wireless lists, so a later isValid check sees
				// the new counts.
				case 0:
					// delete
					datalist.remove(position);
					adapter.notifyList(datalist); 
					devicecodeStr = null;//删除的设备不再提交
					initYxNdWxList();
					// Hides the device panel once the last row is gone.
					if(datalist.size()==0 && ll_fixlayout.getVisibility() == View.VISIBLE){
						ll_fixlayout.setVisibility(View.INVISIBLE);
					}
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Rebuilds both lists from the IDs in datalist: "L" IDs go to the wireless list and "M" IDs to
	 * the wired list, and any other ID goes to neither. For example L01, M02, X03 gives wireless
	 * [L01] and wired [M02].
	 */
	private void initYxNdWxList(){
		wxdatalist.clear();
		yxdatalist.clear();
		ArrayList<String> devicelist = getDeviceList();
		for(String data : devicelist){
			if(data.startsWith("L")){
				wxdatalist.add(data);
			}else if(data.startsWith("M")){
				yxdatalist.add(data);
			}
		}
	}
	
	/**
	 * 设置各种数据加载
	 */
	private void setInitData() {
		// Reads row 0 of MainActivity.p_strDepList, column 1 as the department code and column 2
		// as its shown name, so that array must already be filled when the fragment starts.
		loginName = MainActivity.p_strWGLoginName;
		strdepartCode = MainActivity.p_strDepList[0][1];
		String departmentName = MainActivity.p_strDepList[0][2];
		departname.setText(departmentName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liandongscantv:
			fixType = "liandongFix";//表示联动装车
			// The linked install goes straight to the scanner, tagged "liandongFix"; its list of
			// IDs comes back in onActivityResult.
			CaptureActivity.actionStart(this, mContext,strdepartCode,"liandongFix");
			break;
			
		case R.id.putongscantv:
			showSheetDialog();
			break;
			
		case R.id.cleatdata:
			// The confirm button clears the adapter and the pending single device and hides the
			// panel. Cancel only closes the dialog.
			infoDialog = new CustomInfoDialog(mContext);
			infoDialog.setEvent(new CustomInfoDialog.ClickEvent() {
				
				@Override
				public void clickButton(int id) {
					if(id == R.id.confirm_ok){
						if(adapter != null){
							adapter.removeData();
						}
						devicecodeStr = null;//清除的设备不再提交
						if(ll_fixlayout.getVisibility() == View.VISIBLE){
							ll_fixlayout.setVisibility(View.INVISIBLE);
						}
						infoDialog.dismiss();
						infoDialog = null;
					}else if(id == R.id.confirm_cancle){
						infoDialog.dismiss();
						infoDialog = null;
					}
				}
			});
			infoDialog.show();
			infoDialog.setTitleMessage("清除列表?");
			break;
			
		case R.id.submit:
			// Stops before validation when MainActivity reports the link as down.
			if(MainActivity.p_bLinkCenterON == false){
				MyToast.showTextToast(mContext, "网络连接中断,不能装车");
				return;
			}
			boolean isCorrect = checkValid();
			if(isCorrect == false){
				return;
			}
			infoDialog = new CustomInfoDialog(mContext);
			infoDialog.setEvent(new CustomInfoDialog.ClickEvent() {
				
				@Override
				public void clickButton(int id) {
					if(id == R.id.confirm_ok){
						infoDialog.dismiss();
						infoDialog = null;
						// If no pick or scan has set fixType yet, confirming does nothing.
						if(!TextUtils.isEmpty(fixType)){
							//普通装车
							if("normalFix".equals(fixType)){
								sbuilder.delete(0, sbuilder.length());
								sbuilder.append("|").append(carcolor.getText().toString()).append("|||||||||||||||||||||||||||||");
								mActivity.InitTemp();
								// Normal install sends "50" with the single device from the last
								// activity result, or none once it was deleted or cleared.
								mActivity.ClientSendBcCommData(1107,"50","",devicecodeStr,"","","","","","","",strdepartCode,carnumber.getText().toString(),sbuilder.toString(),ownername.getText().toString(),carVIN.getText().toString(),"","",loginName,dataCallBack);
							}else if("liandongFix".equals(fixType)){//表示联动装车
								// Linked install enforces at most one wired and at most five
								// wireless devices before sending "62" with only the department,
								// plate and login name. The reply arrives in
								// dataCallBack.getResult, which opens the selection dialog.
								boolean isValid = isValid();
								if(isValid == true){
									mActivity.InitTemp();
									mActivity.ClientSendBcCommData(1107,"62","","","","","","","","","",strdepartCode,carnumber.getText().toString(),"","","","","",loginName,dataCallBack);
								}
							}
						}
					}else if(id == R.id.confirm_cancle){
						infoDialog.dismiss();
						infoDialog = null;
					}
				}
			});
			infoDialog.show();
			infoDialog.setTitleMessage("确定绑车?");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 判断提交的数据是否符合要求
	 * @return
	 */
	private boolean checkValid(){
		boolean isValid = false;
		String ownerNames = ownername.getText().toString();
		String carnumbers = carnumber.getText().toString();
		String carcolors = carcolor.getText().toString();
		if(TextUtils.isEmpty(ownerNames)){
			MyToast.showTextToast(mContext, "车主姓名不能为空");
		}else if(TextUtils.isEmpty(carnumbers)){
			MyToast.showTextToast(mContext, "车牌号不能为空");
		}else if(TextUtils.isEmpty(carcolors)){
			MyToast.showTextToast(mContext, "车身颜色不能为空");
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * 显示选择装车方式的菜单
	 */
	private void showSheetDialog(){
		LogUtil.d("dfy", "actionSheetDialog = " + actionSheetDialog);
		actionSheetDialog = new ActionSheetDialog(mContext).builder(0.4F).setCancelable(false).setCanceledOnTouchOutside(false)
		.addSheetItem("选取终端", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				fixType = "normalFix";//表示普通装车
				actionSheetDialog = null;
				ChooseCarActivity.actionStart(instance,mContext,strdepartCode,departname.getText().toString());
			}
		}).addSheetItem("扫描装车", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				actionSheetDialog = null;
				fixType = "normalFix";//表示普通装车
				CaptureActivity.actionStart(instance,mContext,strdepartCode,"normalFix");
			}
		});
		
		actionSheetDialog.show();
		actionSheetDialog.setListener(new ActionSheetDialog.ClickListener() {
			
			@Override
			public void onClickEvent() {
				actionSheetDialog = null;
			}
		});
	}
	
	/**
	 * 判断装车的设备是否符合要求 有线设备不能超过1 无线设备不能超过5个
	 * @return
	 */
	private boolean isValid(){
		boolean isValid = false;
		if(yxdatalist.size() > 0 && yxdatalist.size() > 1){
			MyToast.showTextToast(mContext,"有线设备只能有一个");
		}else if(wxdatalist.size() > 0 && wxdatalist.size() > 5){
			MyToast.showTextToast(mContext,"无线设备不能超过5个");
		}else{
			isValid = true;
		}
		return isValid;
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	MyObjectBean bean;
    	String devicetype;
    	// Single-device result from the request 1 path: strArr index 2 is the device ID and index
    	// 5 a type code, so the array must hold at least six entries. datalist is replaced, not
    	// appended to.
    	if (requestCode == 1
				&& resultCode == 2) {
    		if(data != null){
    			String[] strArr = data.getStringArrayExtra("strArr");
        		if(strArr == null || strArr.length == 0){
        			return;
        		}
        		datalist.clear();
        		bean = new MyObjectBean();
        		bean.setDeviceId(strArr[2]);
        		devicetype = strArr[5];
        		// Three codes give the wireless label and two give the wired label. Any other
        		// code, or an empty one, leaves the type unset.
        		if(!TextUtils.isEmpty(devicetype)){
            		if(devicetype.equals("102") || devicetype.equals("104") || devicetype.equals("112")){
            			bean.setDeviceType("无线设备");
            		}else if(devicetype.equals("101") || devicetype.equals("111")){
            			bean.setDeviceType("有线设备");
            		}
            	}
        		datalist.add(bean);
        		showData(datalist);
        		initYxNdWxList();
        		// Remembered as the device for a normal install submit.
        		devicecodeStr = strArr[2];
        		if(ll_fixlayout.getVisibility() == View.INVISIBLE){
        			ll_fixlayout.setVisibility(View.VISIBLE);
        		}
    		}
		}
		// Request 11 has two result shapes: 12 carries one device in strArr, parsed as above, and
		// 22 carries a list of IDs.
		if(requestCode == 11){
			if(resultCode == 12 && data != null){
				String[] strArr = data.getStringArrayExtra("strArr");
        		if(strArr == null || strArr.length == 0){
        			return;
        		}
        		datalist.clear();
        		bean = new MyObjectBean();
        		bean.setDeviceId(strArr[2]);
        		devicetype = strArr[5];
        		if(!TextUtils.isEmpty(devicetype)){
            		if(devicetype.equals("102") || devicetype.equals("104") || devicetype.equals("112")){
            			bean.setDeviceType("无线设备");
            		}else if(devicetype.equals("101") || devicetype.equals("111")){
            			bean.setDeviceType("有线设备");
            		}
            	}
        		datalist.add(bean);
        		showData(datalist);
        		initYxNdWxList();
        		devicecodeStr = strArr[2];
        		if(ll_fixlayout.getVisibility() == View.INVISIBLE){
        			ll_fixlayout.setVisibility(View.VISIBLE);
        		}
			}else if(resultCode ==22 && data != null){
				// The list is typed by ID prefix instead of by code: "L" is wireless and "M" is
				// wired. The list is cleared even when the result holds no IDs, but the adapter is
				// refreshed only when some were added.
				datalist.clear();
				ArrayList<String> devicelist = data.getStringArrayListExtra("resultlist");
				if(devicelist != null && devicelist.size() > 0){
					int size = devicelist.size();
					for(int i = 0; i < size; i++){
						MyObjectBean objectBean = new MyObjectBean();
						objectBean.setDeviceId(devicelist.get(i));
						if(!TextUtils.isEmpty(devicelist.get(i))){
							if(devicelist.get(i).startsWith("L")){
								objectBean.setDeviceType("无线设备");
							}else if(devicelist.get(i).startsWith("M")){
								objectBean.setDeviceType("有线设备");
							}
						}
						datalist.add(objectBean);
					}
				}
				if(datalist != null && datalist.size() > 0){
					showData(datalist);
					initYxNdWxList();
					if(ll_fixlayout.getVisibility() == View.INVISIBLE){
						ll_fixlayout.setVisibility(View.VISIBLE);
	        		}
				}
			}
		}
	}
    
    /**
     * 显示扫描的设备数据
     * @param listdata
     */
    private void showData(ArrayList<MyObjectBean> listdata){
    	// Builds the adapter on the first call with the given list and only notifies it after
    	// that.
    	if(adapter == null){
			adapter = new DeviceAdapter(mContext, listdata);
			dataListView.setAdapter(adapter);
		}else{
			adapter.notifyList(listdata);
		}
    }
    
    /**
     * 初始化各种字段
     */
    public void initEditText(){
    	ownername.setText("");
    	carnumber.setText("");
    	carcolor.setText("");
    	carVIN.setText("");
    }
    
    /**
     * 数据回调
     */
    private NetCallBack dataCallBack = new NetCallBack() {
		
		@Override
		public void getResult(final String strvalue) {
			// Posted to the UI thread because it touches totalList's dialog and views.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ArrayList<String> submittedList = getDeviceList();
					// An empty reply shows only the submitted IDs.
					if(TextUtils.isEmpty(strvalue)){
						totalList.clear();
						FixCarDevice nowDevice = new FixCarDevice("提交设备");
						nowDevice.addItemList(submittedList);
						totalList.add(nowDevice);
					}else{
						/**表示strvalue 存在数据 */
						totalList.clear();
						// Drops the reply's last character before splitting, and the -1 limit
						// keeps empty fields. For example "A,B," becomes "A,B" and gives [A, B],
						// while "," becomes "" and gives [""].
						String[] strings = strvalue.substring(0, strvalue.length() -1).split(",",-1);
						ArrayList<String> installedList = new ArrayList<String>();
						for(String value : strings){
							installedList.add(value);
						}
						FixCarDevice nowDevice = new FixCarDevice("提交设备");
						nowDevice.addItemList(submittedList);
						FixCarDevice hasDevice = new FixCarDevice("已装车设备");
						hasDevice.addItemList(installedList);
						
						totalList.add(nowDevice);
						totalList.add(hasDevice);
					}
					showSelectDialog();
				}
			});
		}

		@Override
		public void getSocketResult(String[][] stateArr, int number) {
			/* 初始化所有字段 */
			initEditText();
			// Picks the IDs to broadcast: datalist's IDs for a normal install, or every item of
			// every category for a linked install.
			ArrayList<String> transDatalist = new ArrayList<String>();
			if("normalFix".equals(fixType)){
				transDatalist.addAll(getDeviceList());
			}else if("liandongFix".equals(fixType)){
				for(FixCarDevice category : totalList){
					transDatalist.addAll(category.getCategoryItem());
				}
			} 
			// Sends a local "refresh" broadcast with the ID list under "id" to any receiver
			// registered in this process.
			Intent intent = new Intent("refresh");
			intent.putExtra("id", transDatalist);
			mLocalBroadcastManager.sendBroadcast(intent);
			if(adapter != null){
				adapter.removeData();
			}
			devicecodeStr = null;
			/** 隐藏装车 */
			if(ll_fixlayout.getVisibility() == View.VISIBLE){
				ll_fixlayout.setVisibility(View.INVISIBLE);
			}
		}
	}; 
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.d("dfy", "fixFragment hidden = " + hidden);
		if(!hidden){
			/** 只有enterType为1或2时才会重置界面 */
			if((MainActivity.enterType == 1 || MainActivity.enterType == 2)){
				if(initFlag == false){
					initEditText();
					strdepartCode = MainActivity.p_strDepList[0][1];
					String departmentName = MainActivity.p_strDepList[0][2];
					departname.setText(departmentName);
					if(adapter != null){
						adapter.removeData();
					}
					devicecodeStr = null;
					ll_fixlayout.setVisibility(View.INVISIBLE);
					initFlag = true;
				}
			}
		}
	}
	
	/**
	 * Lists totalList in a checkable dialog. Row clicks toggle the checkbox and store the state by
	 * flat position in CategoryAdapter's shared map, which confirm reads back.
	 */
	private void showSelectDialog(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fixcar, null);
    	ListView listView = (ListView)view.findViewById(R.id.fixcarlist);
    	mCategoryAdapter = new CategoryAdapter(mContext,totalList);
    	listView.setAdapter(mCategoryAdapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CategoryAdapter.FixViewHolder carViewHolder = (CategoryAdapter.FixViewHolder) view.getTag();  
                carViewHolder.checkBox.toggle();// 改变checkbox内的状态 
                CategoryAdapter.getIsSelected().put(position, carViewHolder.checkBox.isChecked());  
			}
		});
    	
    	/* 按钮监听 */
		view.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialog = null;
				yxdatalist.clear();
				wxdatalist.clear();
				wxdataSet.clear();
				yxdataSet.clear();
				// Maps each flat position back to its category. Each category covers getItemCount
				// positions, and its first position is the header, which is skipped. For example
				// with sizes 3 and 2, position 2 is item 2 of the first category, and position 3
				// gives 3 - 0 = 3, which is not below 3, so the offset becomes 3 and 3 - 3 = 0 is
				// the second header.
				int totalItemCount = mCategoryAdapter.getCount();
				for (int i = 0; i < totalItemCount; i++) {
					int categoryFirstIndex = 0;
					for (FixCarDevice category : totalList) {
						int size = category.getItemCount();
						// Is this the header for the category?
						int categoryIndex = i - categoryFirstIndex;
						if (categoryIndex < size) {
							if (categoryIndex != 0) {// Not the category name
								if (CategoryAdapter.getIsSelected().get(i)) {// 判断是否被选中
									String deviceId = (String) mCategoryAdapter.getItem(i);
									if(deviceId.startsWith("L")){
										wxdataSet.add(deviceId);
									}else if(deviceId.startsWith("M")){
										yxdataSet.add(deviceId);
									}
								}
							}
							break;
						} else {
							categoryFirstIndex += size;
						}
					}
				}
				
				// The ticked set must hold exactly one wired device and one to five wireless
				// devices. On failure a toast is shown, and the dialog is already dismissed.
				if (yxdataSet.size() != 1) {
					MyToast.showTextToast(mContext, "必须只有1台有线设备");
				} else if (wxdataSet.size() > 5) {
					MyToast.showTextToast(mContext, "无线设备不能大于5台");
				}else if(wxdataSet.size() < 1){
					MyToast.showTextToast(mContext, "至少包含1台无线设备");
				}else {
					// The lists are rebuilt from the sets, so their order follows HashSet order,
					// not the order in the dialog.
					yxdatalist.addAll(yxdataSet);
					wxdatalist.addAll(wxdataSet);
					sbuilder.delete(0, sbuilder.length());
					sbuilder.append("|").append(carcolor.getText().toString())
							.append("|||||||||||||||||||||||||||||");
					sbuilderYX.delete(0,sbuilderYX.length());
					for(String data : yxdatalist){
						sbuilderYX.append(data).append(",");
					}
					if(sbuilderYX.length() > 0){
						sbuilderYX.deleteCharAt(sbuilderYX.length() - 1);
					}
					LogUtil.d("dfy", "sbuilderYX = " + sbuilderYX.toString());
					sbuilderWX.delete(0,sbuilderWX.length());
					for(String data : wxdatalist){
						sbuilderWX.append(data).append(",");
					}
					if(sbuilderWX.length() > 0){
						sbuilderWX.deleteCharAt(sbuilderWX.length() - 1);
					}
					LogUtil.d("dfy", "sbuilderWX = " + sbuilderWX.toString());
					mActivity.InitTemp();
					// Sends "621" with the wired and wireless strings, and its reply comes back
					// through the same dataCallBack.
					mActivity.ClientSendBcCommData(1107,"621","",sbuilderYX.toString(),sbuilderWX.toString(),"","","","","","",strdepartCode,carnumber.getText().toString(),sbuilder.toString(),ownername.getText().toString(),carVIN.getText().toString(),"","",loginName,dataCallBack);
				}
			}
		});
		view.findViewById(R.id.confirm_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialog = null;
				
			}
		});
    	// The dialog is created last, after every listener is wired, and kept in the field that
    	// the buttons dismiss.
    	dialog = Util.alertDialog(mContext, view);
	}
	
	/**
	 * Returns a new list of datalist's device IDs in row order, so callers can keep or change it
	 * without touching datalist.
	 */
	private ArrayList<String> getDeviceList(){
		ArrayList<String> templist = new ArrayList<String>();
		int size = datalist.size();
		for(int i =0; i < size ; i++){
			MyObjectBean objectBean = datalist.get(i);
			templist.add(objectBean.getDeviceId());
		}
		return templist;
	}
}
