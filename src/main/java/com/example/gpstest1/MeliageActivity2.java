/*
 * Shows a department's vehicles, 20 per page, with each one's mileage, either as the full list or
 * as the results of a keyword search, and lets the user drill into child departments or open one
 * vehicle. Queries go out through MainActivity.ClientSendBcCommData, and the replies come back
 * through the showCar and getSonGroup callbacks, which this page registers on the static
 * mActivity. isloadShow allows only one pending request at a time. currentDataType picks which
 * list (mList or mSearchList) is shown and extended, and requestDataType records which list the
 * pending request belongs to. actionStart must run first, because it sets the static mActivity,
 * mContext and desType that every request depends on.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.MeliageAdapter;
import com.example.bean.MyObjectBean;
import com.example.listener.SonGroupListener;
import com.example.listener.TongjiShowCarListener;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.view.MyPageListView;

import java.util.ArrayList;

/**
 * 里程统计查询
 */
public class MeliageActivity2 extends Activity implements View.OnClickListener,TongjiShowCarListener,MyPageListView.OnLoadListener,SonGroupListener {
	private MyPageListView mListView;	
	private ArrayList<MyObjectBean> mList = new ArrayList<MyObjectBean>();// 当前部门的车辆数据
	private ArrayList<MyObjectBean> mSearchList = new ArrayList<MyObjectBean>();// 搜索车辆（车牌号或车主姓名）后得到的数据
	private ArrayList<MyObjectBean> mSonGroupList = new ArrayList<MyObjectBean>();//子部门数据
	private MeliageAdapter mAdapter;
	private ImageView backImg;
	private ImageView selectGroupBtn;
	private ImageView searchBtn;//搜索按钮
	private RelativeLayout rr_loadPro;//读取提示框
	private TextView topTextView;//部门名称
	private EditText searchEditText;//搜索框
	/**
	 * Static, so it is shared by every instance of this page and set only by actionStart; onCreate
	 * closes the page when it is still null.
	 */
	private static MainActivity mActivity;
	private String currentDepCode;//当前统计部门
	private String currentDepName;//当前统计部门名称
	private String searchValue;//搜索关键字，车牌号或车主姓名

	private static Context mContext;
	/**
	 * Set to true when a request is sent and back to false when showCar or getSonGroup runs; new
	 * list, search, paging and child-department requests are skipped while it is true.
	 */
	private  boolean isloadShow = false;// 判断读取框现在是否被显示，true是显示中
	private InputMethodManager inputManager;//输入面板管理器  
	/**
	 * Also decides which list an item click reads from and which page counter getMoreData
	 * advances; -1 until the first request is sent.
	 */
	private int currentDataType = -1;//1,fatherdata 0,searchdata
	/**
	 * Compared with currentDataType in showCar so that a reply for a list no longer on screen is
	 * dropped.
	 */
	private int requestDataType = -1;//未回复的请求所属的数据类型
	/**
	 * Zero-based page number of the department list; reset to 0 by searchNdShowData and raised by
	 * one for each further page.
	 */
	private int curIndex = 0;
	private int searchIndex = 0;//搜索数据页码
	/**
	 * Also the short-page test in showCar: a reply with fewer rows than this means there are no
	 * more pages.
	 */
	private int pageNum = 20;//每页车辆数
	
	private static String desType;//区分超里程统计或里程统计
    private Handler handler = new Handler();	
	/**
	 * Scratch lengths for the child-department scans; intFirstDepIdLen is the parent code's length
	 * and intNextDepIdLen the length of the candidate being tested.
	 */
	int intFirstDepIdLen = 0;
	int intNextDepIdLen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
        // Android only accepts window features requested before content is set, so this must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
       
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){//4.4以上系统
        	//透明状态栏
        	setTranslucentStatus(true);
        	SystemBarTintManager tintManager = new SystemBarTintManager(this);
        	tintManager.setStatusBarTintEnabled(true);
    		tintManager.setStatusBarTintResource(R.color.top_bg_color);
        }
        setContentView(R.layout.activity_meliage2);
        // Registers the page in MainActivity's shared list; onDestroy removes it again.
        MainActivity.activityList.add(this);
        findViews();
        if(mActivity!=null){
        	mActivity.setTongjiShowCarListener(this);//监听
        }
      //搜索数据显示
		searchNdShowData(); 
	}

	public void findViews() {
		mListView=(MyPageListView) findViewById(R.id.orderList);
		mListView.setOnLoadListener(this);//监听滑动到底部事件，以加载更多数据
		rr_loadPro=(RelativeLayout)findViewById(R.id.re_loadPro);
		topTextView=(TextView)findViewById(R.id.groupTitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		selectGroupBtn=(ImageView)findViewById(R.id.selectGroup);
		selectGroupBtn.setOnClickListener(this);
		// Read again in onNewIntent, so a relaunch with new extras switches department without
		// creating a new page.
		currentDepCode = getIntent().getStringExtra("departCode");//部门代码
		currentDepName = getIntent().getStringExtra("departName");//部门名称
		topTextView.setText(currentDepName);

		searchBtn=(ImageView)findViewById(R.id.searchCarBtn);
		searchBtn.setOnClickListener(this);
		searchEditText=(EditText)findViewById(R.id.search_carText);
		//软件盘控制
		if(mActivity!=null){
			// Taken from the main activity's context; the search button uses it to hide the
			// keyboard before searching.
			inputManager= (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		//设置列表的item监听事件 
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String deviceId=""; 
				String meliageStr="";
				// position indexes whichever list is on screen; if no request has been sent yet
				// (type -1), deviceId and meliageStr stay empty strings.
				if(currentDataType==1){
					deviceId = mList.get(position).getDeviceId();
					meliageStr = mList.get(position).getMeliage();
				}else if(currentDataType==0){
					deviceId = mSearchList.get(position).getDeviceId();
					meliageStr = mSearchList.get(position).getMeliage();
				}
				//跳转到下级页面
				MeliageInfoActivity.actionStart(mContext, mActivity, deviceId, meliageStr);
			}
		});
		//搜索框添加监听器
		searchEditText.addTextChangedListener(new TextWatcher(){   
            @Override  
            public void beforeTextChanged(CharSequence s, int start,  
                    int count, int after) {  
            }    
              
			@Override   
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
            }    
              
			@Override   
            public void afterTextChanged(Editable s) {  
                //s是改变后的字符串 
				if(s.length()==0){
					//如果输入框为空，自动加载第一页数据 
					currentDataType = 1;
					searchIndex=0;
					// Cancelling and then re-setting re-arms bottom-of-list loading, which showCar
					// may have cancelled after a short page.
					if(mList.size()>0){
						mListView.setCancleScrollListener();//取消底部加载监听事件
						mListView.setMyScrollListener();//开启底部加载监听事件
					}
					showData(mList);//显示第一页数据
				}
            }    
        });  
	}
	/**
	 * 启动的方法
	 * @param context
	 * @param myActivity 主界面
	 * @param departCode 部门代码
	 * @param departName 部门名称
	 * @param type 超里程统计或里程统计区分数据
	 */
	public static void actionStart(Context context,MainActivity myActivity,String departCode, String departName,String type) {
		// All three are kept in static fields rather than intent extras, so they stay in effect
		// for every later use of the page, including onNewIntent relaunches.
		desType = type;
		mContext = context;
		mActivity = myActivity;
		Intent intent = new Intent(context, MeliageActivity2.class);
		intent.putExtra("departCode", departCode);
		intent.putExtra("departName", departName);
		context.startActivity(intent);
	}
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit; the AND with the inverted mask clears only
            // that bit and leaves the other window flags as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	@Override
	protected void onPause() {
		// Both listeners are detached only when the page is closing, so a reply that arrives
		// while another screen is on top still clears isloadShow. onResume re-attaches only the
		// car listener.
		if (isFinishing()) {
			mActivity.setTongjiShowCarListener(null);
			mActivity.setSonGroupListener(null);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the car listener is back after the child-department lookup in
		// onClick has detached it.
		mActivity.setTongjiShowCarListener(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.activityList.remove(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			finish();
			break;	
		case R.id.selectGroup://跳转选择子部门页面
			boolean bDepListON = false;
			// The list is emptied even when a request is pending and nothing else happens.
			mSonGroupList.clear();
			if(isloadShow==false){
			// Child departments are looked up under the department shown, as getSonGroup does.
			String parentDepCode =currentDepCode;
			String parentDepName =currentDepName;
			intFirstDepIdLen=parentDepCode.length();
			for(int i=0;i<MainActivity.p_intDepCount;i++) {
				intNextDepIdLen=MainActivity.p_strDepList[i][1].length();
				// A direct child has a code exactly 4 characters longer that starts with the
				// parent code. For example, with parent "0001", "00010003" (length 8) matches,
				// while "000100030001" (length 12, a grandchild) and "0002xxxx" do not.
				if(intNextDepIdLen==intFirstDepIdLen+4&&MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(parentDepCode)) {
					bDepListON = true;
					break;
				}
			}
				// If the cached department table already has children, the list is built locally
				// and the child page opens at once; otherwise the server is asked, and the page is
				// opened later from getSonGroup.
				if(bDepListON) {
					intFirstDepIdLen=parentDepCode.length();
					for(int i=0;i<MainActivity.p_intDepCount;i++) {
						intNextDepIdLen=MainActivity.p_strDepList[i][1].length();
						if(intNextDepIdLen==intFirstDepIdLen+4&&MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(parentDepCode)) {
							MyObjectBean objBean = new MyObjectBean();
							objBean.setType(0);//第一项固定为0
							objBean.setDepartCode(MainActivity.p_strDepList[i][1]);
							objBean.setDepartName(MainActivity.p_strDepList[i][2]);
							mSonGroupList.add(objBean);
						}
					}
				}else {
					if(!MainActivity.p_bLinkCenterON){
						MyToast.showTextToast(this, "网络连接中断,不能搜索数据");
						// This break leaves the whole switch, so the child page is not opened
						// while offline.
						break;
					}
					// Swaps the listeners while the lookup is pending: this page takes the
					// child-department reply, and the car listener stays detached until onResume.
					mActivity.setSonGroupListener(this);
					mActivity.setTongjiShowCarListener(null);
					rr_loadPro.setVisibility(View.VISIBLE);
					mActivity.InitTemp();
					//查询子部门
					mActivity.ClientSendBcCommData(1107,"0", "1","2","" ,"", "", "", "", "","", parentDepCode,parentDepName,"", "", "", "", "", "");
					isloadShow = true;
					// Leaves the switch before actionStart, so the child page is opened only from
					// getSonGroup, once the reply has arrived.
					break;
				}
				TongjiSonGroupActivity.actionStart(this,mActivity, mSonGroupList, parentDepCode, parentDepName,"GroupTongji");
			}
			break;
		case R.id.searchCarBtn://执行搜索操作
			// Runs before the offline check, so the keyboard is hidden even when the search is
			// refused.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);  //强制隐藏键盘
			if(!MainActivity.p_bLinkCenterON){
				MyToast.showTextToast(this, "网络连接中断,不能搜索数据");
				break;
			}
			doSearch();
			break;
		default:
			break;
		}
	}
/**
 * 执行搜索操作
 */
	public void doSearch(){
		searchValue = searchEditText.getText().toString();
		if(TextUtils.isEmpty(searchValue)){
			MyToast.showTextToast(this, "请输入要查询的关键字");
		}else{
			if(isloadShow==false){
				//需要进行清理搜索到数据缓存，避免显示太多不需要的数据
				mSearchList.clear();
				rr_loadPro.setVisibility(View.VISIBLE);
				mActivity.InitTemp();
				currentDataType = 0;
				if(!TextUtils.isEmpty(desType)){
	              	// desType picks the sub-code sent ("46" or "48"); the keyword goes in the
	              	// fourth argument and the page number and page size follow.
	              	if(desType.equals("OverMeliageTongji")){
						searchIndex=0;
						mActivity.ClientSendBcCommData(1107,"46", "",searchValue,"1" ,""+searchIndex, ""+pageNum, "", "", "","", currentDepCode,"", "", "", "", "", "", "");
	              	}else if(desType.equals("MeliageTongji")){
	              		searchIndex=0;
	              		mActivity.ClientSendBcCommData(1107,"48", "",searchValue,"1" ,""+searchIndex, ""+pageNum, "", "", "","", currentDepCode,"", "", "", "", "", "", "");
	              	}
				}
				isloadShow = true;
				requestDataType = currentDataType;
			}
		}
	}
/**
 * 搜索数据显示
 */
	public void searchNdShowData(){
		// mList is emptied before the isloadShow check, so if a request is still pending the list
		// is cleared but no new first page is requested.
		mList.clear();
		if(isloadShow==false){
			if(!MainActivity.p_bLinkCenterON){
				MyToast.showTextToast(this,"网络连接中断,请检查网络");
			}else {
			rr_loadPro.setVisibility(View.VISIBLE);
				currentDataType = 1;
              	if(!TextUtils.isEmpty(desType)){
				    if(desType.equals("OverMeliageTongji")){
		                curIndex=0;
		                mActivity.InitTemp();
		                mActivity.ClientSendBcCommData(1107,"46", "","" ,"1",""+curIndex , ""+pageNum, "", "", "","", currentDepCode,"", "", "", "", "", "", "");
					}else if(desType.equals("MeliageTongji")){
						curIndex=0;
                      	mActivity.InitTemp();
                      	mActivity.ClientSendBcCommData(1107,"48", "","" ,"1",""+curIndex, ""+pageNum, "", "", "","", currentDepCode,"", "", "", "", "", "", "");
					}
				}
				isloadShow = true;
				requestDataType = currentDataType;
			}
		}
	}
	
	@Override
	public void showCar(final String[][] dataList, final int carCount) {
		//刷新数据操作
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The loading state is cleared before the stale-reply check, so even a reply that
				// is dropped frees the page for the next request.
				rr_loadPro.setVisibility(View.GONE);
				isloadShow = false;
				//搜索框清空后才到的搜索结果不属于现在显示的列表, 不再加入
				if(requestDataType != currentDataType){
					return;
				}
				// Rows are appended, not replaced, so successive pages build up in the same list;
				// each row is a column array read at fixed indices.
				for(int i=0;i<carCount;i++){
					MyObjectBean carBean = new MyObjectBean();
					carBean.setType(1);//第一项固定为1
					carBean.setOwnerName(dataList[i][6]);//车主姓名
					carBean.setDeviceId(dataList[i][2]);//设备id
					carBean.setDeviceType(dataList[i][5]);//设备类型
					carBean.setCarNumber(dataList[i][3]);//车牌号
					carBean.setReturnTime(dataList[i][9]);//回传时间
					carBean.setSpeed(dataList[i][16]);//行车速度
					carBean.setLongitude(dataList[i][11]);//经度
					carBean.setLatitude(dataList[i][12]);//纬度
					carBean.setMeliage(dataList[i][30]);//里程
					//判断数据缓存到哪边
					if(currentDataType == 1){
						mList.add(carBean);
					}else if(currentDataType == 0){
						mSearchList.add(carBean);
					}
				}
				//如果返回的数据小于该页的数据，就取消底部加载监听事件
				if(carCount<pageNum){
					mListView.setCancleScrollListener();
					if(currentDataType == 1){
						showData(mList);
					}else if(currentDataType == 0){
						showData(mSearchList);
					}
				}else{
					if(currentDataType == 1){
						if(mList.size()>0){
							mListView.setCancleScrollListener();//取消底部加载监听事件
							mListView.setMyScrollListener();//开启底部加载监听事件
						}
						showData(mList);
					}else if(currentDataType == 0){
						if(mSearchList.size()>0){
							mListView.setCancleScrollListener();
							mListView.setMyScrollListener();
						}
						showData(mSearchList);
					}
				}
			}
		});
	}

	@Override
	public void getSonGroup() {
		boolean bDepListON = false;
		// Runs when the child-department reply arrives; it rescans MainActivity's department table
		// with the same 4-character rule that onClick uses.
		rr_loadPro.setVisibility(View.GONE);
		isloadShow = false;
		mSonGroupList.clear();
		intFirstDepIdLen=currentDepCode.length();
		for(int i=0;i<MainActivity.p_intDepCount;i++) {
			intNextDepIdLen=MainActivity.p_strDepList[i][1].length();
			if(intNextDepIdLen==intFirstDepIdLen+4&&MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(currentDepCode)) {
				bDepListON = true;
				break;
			}
		}
			if(bDepListON) {
				intFirstDepIdLen=currentDepCode.length();
				for(int i=0;i<MainActivity.p_intDepCount;i++) {
					intNextDepIdLen=MainActivity.p_strDepList[i][1].length();
					if(intNextDepIdLen==intFirstDepIdLen+4&&MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(currentDepCode)) {
						MyObjectBean objBean = new MyObjectBean();
						objBean.setType(0);//第一项固定为0
						objBean.setDepartCode(MainActivity.p_strDepList[i][1]);
						objBean.setDepartName(MainActivity.p_strDepList[i][2]);
						mSonGroupList.add(objBean);
					}
				}
			}else {
				MyToast.showTextToast(this, "无子部门数据");
			}
			// The child page opens even when nothing was found, in which case it gets an empty
			// list after the toast.
			TongjiSonGroupActivity.actionStart(this,mActivity, mSonGroupList, currentDepCode, currentDepName,"GroupTongji");
	}
/**
 * 数据显示
 * @param listdata
 */
	public void showData(ArrayList<MyObjectBean> listdata){
		// The adapter is created once, with the first list shown; later calls only hand it a list
		// through notifyList, which is how the view switches between mList and mSearchList.
		if(mAdapter==null){
			mAdapter = new MeliageAdapter(this, listdata);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyList(listdata);
		}	
	}

	@Override
	public void onLoad() {
		    //底部加载更多数据
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getMoreData();
					mListView.loadComplete();
				}
			}, 1500);		
	}
	private void getMoreData() {
		//还有请求未回复时不取下一页
		if(isloadShow){
			return;
		}
		if(!MainActivity.p_bLinkCenterON){
			MyToast.showTextToast(this, "网络连接中断,不能搜索数据");
		}else{
			if(currentDataType == 1){
				// The page counter of the list on screen is raised only when a request is actually
				// sent, so an early return leaves it unchanged.
				curIndex++;
			}else if(currentDataType == 0){
				searchIndex++;
			}
			mActivity.InitTemp();
			if(!TextUtils.isEmpty(desType)){
				if(desType.equals("OverMeliageTongji")){
					if(currentDataType == 1){
                      	mActivity.ClientSendBcCommData(1107,"46", "","" ,"1",""+curIndex, ""+pageNum, "", "", "","", currentDepCode,"", "", "", "", "", "", "");
					}else if(currentDataType == 0){
                      	mActivity.ClientSendBcCommData(1107,"46", "",searchValue,"1" ,""+searchIndex, ""+pageNum, "", "", "","", currentDepCode,"", "", "", "", "", "", "");
					}
	           }else if(desType.equals("MeliageTongji")){
					if(currentDataType == 1){
						mActivity.ClientSendBcCommData(1107,"48", "","" ,"1",""+curIndex, ""+pageNum, "", "", "","", currentDepCode,"", "", "", "", "", "", "");
					}else if(currentDataType == 0){
						mActivity.ClientSendBcCommData(1107,"48", "",searchValue,"1" ,""+searchIndex, ""+pageNum, "", "", "","", currentDepCode,"", "", "", "", "", "", "");
					}
               }
			}
			isloadShow = true;
			requestDataType = currentDataType;
		}
	}	

	@Override
	protected void onNewIntent(Intent intent) {
		//重新打开时切换到新部门并重新加载数据
		currentDepCode = intent.getStringExtra("departCode");
		currentDepName = intent.getStringExtra("departName");
		topTextView.setText(currentDepName);
		// The box is emptied before searchNdShowData, so the new department starts from its own
		// list, not from a previous search.
		searchEditText.setText("");
		searchNdShowData();
		super.onNewIntent(intent);
	}
}
