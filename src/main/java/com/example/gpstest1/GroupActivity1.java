/*
 * Shows the cars of one department in a paged list and lets the user search them, tick cars to
 * locate, or open the next level of sub-departments. Every server request goes through the static
 * MainActivity reference as `InitTemp` followed by `ClientSendBcCommData(1107, …)`, and its reply
 * comes back through one of this class's listener methods (`showCar`, `getSearchData`,
 * `getLocateInfo`, `getSonGroup`, `netWorkBad`). `isloadShow` allows only one pending request at a
 * time. `currentDataType` chooses between the department list `mList` and the search list
 * `mSearchList`. Both lists share one adapter and keep their own page counters. Located or
 * selected cars are sent back as a local broadcast, and the screen then closes.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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

import com.example.adapter.ShowCarAdapter;
import com.example.bean.MyObjectBean;
import com.example.listener.GetLocateInfoListener;
import com.example.listener.NetWorkListener;
import com.example.listener.SearchGroupListener;
import com.example.listener.ShowCarListener;
import com.example.listener.SonGroupListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.view.MyPageListView;

import java.util.ArrayList;

/**
 * 说明：部门下车辆查询类，负责显示本部门下所有车辆。
 */
public class GroupActivity1 extends Activity implements View.OnClickListener,SonGroupListener,ShowCarListener,
		NetWorkListener,SearchGroupListener,GetLocateInfoListener,MyPageListView.OnLoadListener {
	/**声明显示车辆的列表控件*/
	private MyPageListView  mListView;
	/**声明显示车辆数据的列表适配器*/
	private ShowCarAdapter mAdapter;
	/**声明存放车辆数据的列表*/
	private ArrayList<MyObjectBean> mList=new ArrayList<MyObjectBean>();
	/**声明定位所得车辆数据的列表*/
	private ArrayList<MyObjectBean> mLocateList=new ArrayList<MyObjectBean>();
	/**声明搜索所得车辆数据的列表*/
	private ArrayList<MyObjectBean> mSearchList=new ArrayList<MyObjectBean>();
	/**声明存放子部门数据的列表*/
	private ArrayList<MyObjectBean> mSonGroupList = new ArrayList<MyObjectBean>();
	/**声明显示加载进度条的镶嵌布局控件*/
	private RelativeLayout rr_loadPro;		
	/**声明定位按钮控件*/
	private TextView  locateBtn;
	/**声明组名标题控件*/
	private TextView topTextView;
	/**声明返回按钮的图片控件*/
	private ImageView backImg;
	/**声明搜索按钮的图片控件*/
	private ImageView searchBtn;
	/**声明搜索输入框的文本输入控件*/
	private EditText searchEditText;
	/**声明选择子组图片控件*/
	private ImageView selectGroupImg;	
	/**声明车辆实体类对象*/
	private MyObjectBean mBean;
	/**声明当前的父部门代码*/
	private String currentDepCode;
	/**声明当前的父部门名称*/		
	private String currentDepName;
	/**声明activity实例*/
	private static MainActivity mActivity=null;
	/**声明软键盘管理器*/
	private InputMethodManager inputManager;
	/**声明部门代码的判断字符串长度*/
	int intFirstDepIdLen = 0;
	/**声明部门代码的判断字符串长度*/
	int intNextDepIdLen = 0;		
	/** 声明数据类型（0为搜索所得数据，1为部门下直接数据） */
	private int currentDataType=-1;
	/** 声明mList列表数据下一次请求所需要传入的起始值 */
	private int curIndex=0;
	/** 声明mSearchList列表数据下一次请求所需要传入的起始值 */
	private int searchIndex=0;
	/** 声明加载进度布局是否显示标记  */
	private boolean isloadShow=false;
	/** 声明部门下直接数据的页面显示控制最大条目数 */
	private int pageNum=20;
	/** 声明拼接所选车辆设备号的字符串构建对象  */
	private StringBuilder strBuilder=new StringBuilder();
	/** 声明本地消息广播管理者类的实例对象  */
	private static LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Holds the last keyword read by `doSearch`, so that `getMoreData` asks for further pages of
	 * the same search.
	 */
	private String searchValue;
	/**
	 * Created with the activity on the main thread; `onLoad` uses it to post the delayed page
	 * request.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `mActivity` is set only by `actionStart`. Returning here matters because
		// `searchNdShowData` calls `mActivity` without a null check.
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// Must come before `setContentView`, otherwise Android throws when the feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat and later the status bar is made translucent and then tinted with the top bar
		// colour.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager=new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_group1);
		// Registered in MainActivity's shared activity list; `onDestroy` removes it again.
		MainActivity.activityList.add(this);
		findViews();
		mLocalBroadcastManager=LocalBroadcastManager.getInstance(this);
		// Hooks this screen up as the receiver of MainActivity's replies; `onResume` repeats this
		// each time the screen returns.
		if(mActivity!=null){
			mActivity.setShowCarListener(this);
			mActivity.setNetWorkListener(this);
			mActivity.setGetLocateInfoListener(this);
			mActivity.setSearchGroupListener(this);
		}
		// Requests the first page (index 0) of the department's cars; the reply arrives in
		// `showCar`.
		searchNdShowData();  //在activity创建时，加载数据并显示
	}

	/**
	 * 初始化本页面控件，并添加监听，获取从上一页面传递过来的车辆数据
	 * @see 1. 组名标题栏
	 * 		2. 部门名称
	 * 		3. 定位按钮
	 * 		4. 加载进度布局
	 * 		5. 显示列表
	 * 		6. 获取传递过来的部门实体类对象
	 * @return 无
	 */
	public void findViews() {
		locateBtn = (TextView) this.findViewById(R.id.locateBtn);
		mListView = (MyPageListView) this.findViewById(R.id.orderList);
		rr_loadPro=(RelativeLayout)findViewById(R.id.re_loadPro);
		topTextView=(TextView)findViewById(R.id.groupTitleText);
		backImg=(ImageView)findViewById(R.id.backImage);
		searchBtn=(ImageView)findViewById(R.id.searchCarBtn);
		searchEditText=(EditText)findViewById(R.id.search_carText);
		selectGroupImg = (ImageView) findViewById(R.id.selectGroup);
		selectGroupImg.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		locateBtn.setOnClickListener(this);
		// The "data" extra must be a `MyObjectBean`, which `actionStart` always supplies; its code
		// and name define the department this screen lists.
		mBean=(MyObjectBean)getIntent().getSerializableExtra("data");
		currentDepCode=mBean.getDepartCode();
		currentDepName=mBean.getDepartName();
		topTextView.setText(currentDepName);
		mListView.setOnLoadListener(this);
		if(mActivity!=null){
			inputManager=(InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row type is taken from the first element of the list shown (search results
				// or department cars). Only car rows (type 1) toggle a checkbox.
				ArrayList<MyObjectBean> shownList = currentDataType==0 ? mSearchList : mList;
				// Only the first element's type is checked, so every row is treated as the same
				// kind.
				if(shownList.size()>0){
					if(shownList.get(0).getType()==1){
						// The row's tag is the adapter's view holder. The new checkbox state is
						// stored in the adapter's static map keyed by list position, and the
						// locate button later reads that map.
						ShowCarAdapter.ShowCarViewHolder holder=(ShowCarAdapter.ShowCarViewHolder) view.getTag();
						holder.mCheck.toggle();
						ShowCarAdapter.getIsSelected().put(position, holder.mCheck.isChecked());
					}
				}
			}
			
		});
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
				// Emptying the search box leaves search mode: it switches to the department list,
				// resets the search page counter and re-enables scroll paging if department cars
				// exist. `mSearchList` itself is kept until the next `doSearch`.
				if(s.length()==0){  
					currentDataType=1; 
					searchIndex=0;
					if(mList.size()>0){
						// Cancels and then sets the scroll listener, the same pairing `showCar`
						// uses when a full page arrives.
						mListView.setCancleScrollListener();
						mListView.setMyScrollListener();
					}
					showData(mList);
				}
			}
			
		});
	}
	
	/**
	 * action启动的路由方法（注：mActivity为MainActivity的实例化对象）
	 * @param fragment 传递Fragment的实例对象
	 * @param context  上下文对象
	 * @param bean 	   上一个页面传递过来的实体类
	 */
	public static void actionStart(Fragment fragment,
								   Context context, MyObjectBean bean) {
		// Keeps the caller's context in a static field, so the context passed here must be the
		// MainActivity; any other Activity fails the cast. onCreate closes the screen if this has
		// not run.
		mActivity=(MainActivity) context;
		// The bean travels as a serializable extra and is read back in `findViews` under the same
		// "data" key.
		Intent intent = new Intent(context, GroupActivity1.class);
		intent.putExtra("data", bean);
		fragment.startActivity(intent);
	}

	/**
	 * 显示部门下数据的方法
	 * 注：部门下的直接数据与搜索的数据共用同一个适配器。
	 * @param listdata
	 */
	public void showData(ArrayList<MyObjectBean> listdata) {
		// One adapter serves both lists. The first call creates and attaches it; later calls only
		// hand it the list to show, which is how the search and department views swap.
		if (mAdapter == null) {
			mAdapter = new ShowCarAdapter(this, listdata);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyList(listdata);
		}
	}

	/**
	 * 监听点击事件的方法
	 * @param v 点击的按钮控件
	 * @return 无
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			GroupActivity1.this.finish();
			break;
		case R.id.searchCarBtn:
			// Hides the keyboard before any check, so it also closes when the search is refused.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);
			if(!MainActivity.p_bLinkCenterON){
				MyToast.showTextToast(this, "网络连接中断,不能搜索数据");
				break;
			}
			doSearch();
			break;
		case R.id.locateBtn:
			// The emptiness check uses `mList` in both modes, so with no department cars the
			// locate button stops here even while search results are shown.
			if(mList.size()==0){
				MyToast.showTextToast(this, "此部门下无车辆数据，无法定位");
				break;
			}
			if(currentDataType==1){
				// While a request is pending the tap is ignored without a message.
				if(!isloadShow){  //不管是直接请求的数据或是搜索请求数据，都要判断进度条是否显示
					int selectNum=0;
					int size=mList.size();
					strBuilder.delete(0, strBuilder.length());  //清空上一次的数据
					for(int i=0;i<size;i++){
						if(ShowCarAdapter.getIsSelected().get(i)){
							selectNum++;
							// Each selected device id is followed by "&"; for example, ids A and B
							// give "A&B&".
							strBuilder.append(mList.get(i).getDeviceId()+"&");
						}
					}
					if(selectNum==0){
						MyToast.showTextToast(this, "请选择车辆");
						break;
					}
					rr_loadPro.setVisibility(View.VISIBLE);
					if(mActivity!=null){
						mActivity.InitTemp();
						// The reply to this request arrives in `getLocateInfo`, which broadcasts
						// the result and closes the screen.
						mActivity.ClientSendBcCommData(1107, "30", "", strBuilder.toString(), "", "", "", "", "", "", "", 
														  "", "", "", "", "", "", "","");
					}
					isloadShow=true;
				}
			}
			else if(currentDataType==0){
				// In search mode no request is made: the selected search beans are broadcast as
				// they are, and `sendReturnBroad` closes the screen.
				int selectNum=0;
				int size=mSearchList.size();
				mLocateList.clear();
				for(int i=0;i<size;i++){
					if(ShowCarAdapter.getIsSelected().get(i)){
						selectNum++;
						mLocateList.add(mSearchList.get(i));
					}
				}
				if(selectNum==0){
					MyToast.showTextToast(this, "请选择车辆");
					break;
				}
				sendReturnBroad(mLocateList);
			}

			break;
		case R.id.selectGroup:
			// Cleared before the pending-request check, so a blocked tap still empties the
			// previous child list.
			mSonGroupList.clear();
			if (isloadShow) {
				break;
			}
			boolean bDepListON = false;// 判断显部门是否显示标志
			// The children of the department shown here, the same one getSonGroup lists.
			String curDepCode = currentDepCode;// 当前部门ID
			String curDepName = currentDepName;// 当前部门名称
			// A child department's code is exactly four characters longer than the current code
			// and starts with it. For current code "0001", "00010002" matches, while
			// "000100020003" (a deeper level) and "00020001" (a different prefix) do not.
			intFirstDepIdLen = curDepCode.length();// 根部门ID的串长度
			// First pass: it only finds out whether the cached department table holds at least one
			// child, stopping at the first hit.
			for (int l = 0; l < MainActivity.p_intDepCount; l++) {// 判断是否有下一层部门数据
				intNextDepIdLen = MainActivity.p_strDepList[l][1].length();// 子部门ID的串长度
				if (intNextDepIdLen == intFirstDepIdLen + 4) {// 判断当前的子部归属的根部门ID是不是与根部门真正相匹配
					String depIDfront = MainActivity.p_strDepList[l][1].substring(0, intFirstDepIdLen);// 取子部门ID前面串与根部门ID后面串相比
					if (depIDfront.equals(curDepCode)) {
						bDepListON = true;
						break;
					}
				}
			}
			if (bDepListON) {// 判断显部门是否显示
				intFirstDepIdLen = curDepCode.length();// 根部门ID的串长度
				// Second pass: builds a type-0 bean from column 1 (code) and column 2 (name) of
				// each matching row.
				for (int l = 0; l < MainActivity.p_intDepCount; l++) {// 判断是否有下一层部门数据
					intNextDepIdLen = MainActivity.p_strDepList[l][1].length();// 子部门ID的串长度
					if (intNextDepIdLen == intFirstDepIdLen + 4) {// 判断当前的子部归属的根部门ID是不是与根部门真正相匹配
						String depIDfront = MainActivity.p_strDepList[l][1]
								.substring(0, intFirstDepIdLen);// 取子部门ID前面串与根部门ID后面串相比
						if (depIDfront.equals(curDepCode)) {											
							MyObjectBean objBean = new MyObjectBean();
							objBean.setType(0);
							objBean.setDepartCode(MainActivity.p_strDepList[l][1]);
							objBean.setDepartName(MainActivity.p_strDepList[l][2]);
							mSonGroupList.add(objBean);
						}
					}
				}
				// The children were found in the cached table, so the sub-department screen opens
				// at once, without a server request.
				TongjiSonGroupActivity.actionStart(this, mActivity,mSonGroupList,curDepCode, curDepName,"Group");// 下一层部门显示
			} else// 如果不能显示，向服务器请求部门数据
			{
				// No cached children, so they are requested from the server; the reply arrives in
				// `getSonGroup`.
				if (!MainActivity.p_bLinkCenterON) {// 联网判断
					MyToast.showTextToast(this, "网络连接中断,不能搜索数据");
					break;
				}
				/**进度框处理*/
				mActivity.setSonGroupListener(this);
				// Only the sub-department listener handles this request; the car listener stays
				// unhooked until `onResume` registers it again.
				mActivity.setShowCarListener(null);
				rr_loadPro.setVisibility(View.VISIBLE);
				mActivity.InitTemp();
				mActivity.ClientSendBcCommData(1107, "0", "1", "2", "", "", "", "", "", "", "", 
						curDepCode, curDepName,"", "", "",  "", "", "");
				isloadShow = true;
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 执行车牌号查询指令
	 * @return 无
	 */
	public void doSearch() {
		// The keyword is stored before it is validated; an empty value is rejected just below.
		searchValue=searchEditText.getText().toString();
		if(TextUtils.isEmpty(searchValue)){
			MyToast.showTextToast(this, "请输入要查询的关键字");
			return;
		}
		if(isloadShow){  //不管是直接请求的数据或是搜索请求数据，都要判断进度条是否显示
			return;
		}
		// A new search drops all earlier results and restarts at page index 0.
		mSearchList.clear();
		searchIndex=0;
		rr_loadPro.setVisibility(View.VISIBLE);
		// `curPageFlag` is set to 1 before every search request here and in `getMoreData`.
		mActivity.curPageFlag=1;
		currentDataType=0;
		mActivity.InitTemp();
		// The keyword, page index and page size are passed as strings; results arrive in
		// `getSearchData`.
		mActivity.ClientSendBcCommData(1107, "33", "",searchValue, "1", searchIndex+"", pageNum+"","", "","", 
									  "", currentDepCode, "", "", "", "","", "", "");
		isloadShow=true;
	}
	
	/**  
	 * 进入组查询页面直接显示部门下的所有数据  
	 * 也用于重启页面后，再次请求数据
	 * @return  无
	 */  
	public void searchNdShowData() {
		// The department list is emptied before the guards, so it is cleared even when the call
		// then returns early because a request is pending or the link is down.
		mList.clear();
		if(isloadShow){  //不管是直接请求的数据或是搜索请求数据，都要判断进度条是否显示
			return;
		}
		if(!MainActivity.p_bLinkCenterON){
			MyToast.showTextToast(this, "网络连接中断,请检查网络");
			return;
		}
		rr_loadPro.setVisibility(View.VISIBLE);
		currentDataType=1;
		curIndex=0;
		mActivity.InitTemp();
		// Replies arrive in `showCar`, which appends them to `mList`.
		mActivity.ClientSendBcCommData(1107,"2", "1","1",curIndex+"",pageNum+"","","","","",
								  	  "",currentDepCode,currentDepName,"","","","","","");
		isloadShow=true;
	}
	
	/**
	 * 接口方法，显示从服务器中请求得到的部门数据
	 * @return 无
	 */
	@Override
	public void showCar(String[][] carData, int count) {
		LogUtil.d("dfy", "enter showCar~~");
		rr_loadPro.setVisibility(View.GONE);  //隐藏进度条布局
		isloadShow=false;
		// Only the first `count` rows of `carData` are read, and each row must have at least 17
		// columns, since index 16 is read.
		if(count>0){
			for(int i=0;i<count;i++){
				MyObjectBean objBean =new MyObjectBean();
				objBean.setType(1);
				objBean.setOwnerName(carData[i][6]);
				objBean.setDeviceId(carData[i][2]);
				objBean.setDeviceType(carData[i][5]);
				objBean.setCarNumber(carData[i][3]);
				objBean.setReturnTime(carData[i][9]);
				objBean.setSpeed(carData[i][16]);
				objBean.setLongitude(carData[i][11]);
				objBean.setLatitude(carData[i][12]);
				// Pages are appended, so `mList` grows with each page until `searchNdShowData`
				// clears it.
				mList.add(objBean);
			}
			if(mList.size()>0){
				// A page of fewer than 20 rows is taken as the last one and scroll paging is
				// switched off. A page of 20 keeps paging on, because more may follow.
				if(count<20){
					mListView.setCancleScrollListener();  //如果没达到20，则取消监听
				}else{
					mListView.setCancleScrollListener();
					mListView.setMyScrollListener();
				}
			}
			showData(mList);
		}
		else{
			// An empty reply turns paging off but still refreshes the adapter, so the list matches
			// `mList`.
			mListView.setCancleScrollListener();
			MyToast.showTextToast(this, "当前部门下无更多车辆");
			showData(mList);
		}
	}
	
	/**
	 * 接口方法，显示从服务器中请求得到的部门下搜索数据
	 * @return 无
	 */
	@Override
	public void getSearchData(ArrayList<MyObjectBean> objlist) {
		rr_loadPro.setVisibility(View.GONE);
		isloadShow=false;
		// A null list means nothing was found. Results already in `mSearchList` from earlier pages
		// stay on screen.
		if(objlist==null){
			mListView.setCancleScrollListener();
			MyToast.showTextToast(this, "无此查询数据");
			showData(mSearchList);
		}
		else{
			currentDataType=0;
			int size=objlist.size();
			// Results are appended, so later search pages extend the list that `doSearch` cleared.
			for(int i=0;i<size;i++){
				mSearchList.add(objlist.get(i));
			}
			if(mSearchList.size()>0){
				// The same rule of 20 as in `showCar`, applied to this reply's size.
				if(size<20){
					mListView.setCancleScrollListener();
				}else{
					mListView.setCancleScrollListener();
					mListView.setMyScrollListener();
				}
			}
			showData(mSearchList);
		}
	}
	
	/**
	 * 接口方法，回调地图界面显示车辆的所在位置
	 * @return 无
	 */
	@Override
	public void getLocateInfo(ArrayList<MyObjectBean> objlist) {
		LogUtil.d("dfy", "enter getLocateInfo");
		rr_loadPro.setVisibility(View.GONE);
		isloadShow=false;
		LogUtil.d("dfy", "size -->" + objlist.size());
		// Forwards the located cars and closes this screen.
		sendReturnBroad(objlist);
	}

	@Override
	public void onLoad() {
		// Waits 1500 ms before requesting the next page. `loadComplete` is called right after the
		// request is sent, not when its reply arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMoreData();
				mListView.loadComplete();
			}
		}, 1500);
	}

	private void getMoreData(){
		// When offline the page counters are left unchanged, so a later load asks for the same
		// page.
		if(!MainActivity.p_bLinkCenterON){
			MyToast.showTextToast(this, "网络连接中断,不能搜索数据");
			return;
		}
		// The counter moves by one per page, not by `pageNum`; the first page is 0, the next
		// request sends 1.
		if(currentDataType==1){
			curIndex++;
		}
		else if(currentDataType==0){
			searchIndex++;
		}
		mActivity.InitTemp();
		// With `currentDataType` still at -1, `InitTemp` runs but no request is sent.
		if(currentDataType==1){
			LogUtil.d("dfy", "curIndex = "+ curIndex);
			mActivity.ClientSendBcCommData(1107, "2", "1", "1", curIndex + "", pageNum + "", "", "", "", "", "",
					currentDepCode, currentDepName, "", "", "", "", "", "");
		}else if(currentDataType==0){
			mActivity.curPageFlag=1;
			mActivity.ClientSendBcCommData(1107, "33", "", searchValue, "1", searchIndex + "", pageNum+"", "", "", "", "",
					currentDepCode, "", "", "", "", "", "", "");
		}
	}
	
	/**
	 * 在页面退出时，将本页面所引用的类对象置空
	 * @return 无
	 */
	@Override
	protected void onPause() {
		// All callbacks are unhooked only when the screen is closing, so a reply that arrives
		// while another screen is on top still reaches it and clears isloadShow.
		LogUtil.d("dfy", "GroupActivity1  onPause");
		if (isFinishing()) {
			mActivity.setShowCarListener(null);
			mActivity.setNetWorkListener(null);
			mActivity.setSearchGroupListener(null);
			mActivity.setGetLocateInfoListener(null);
			mActivity.setSonGroupListener(null);
		}
		super.onPause();
	}
	
	/**
	 * 在页面恢复时，将本页面所引用的接口对象进行重新实例化
	 * @return 无
	 */
	@Override
	protected void onResume() {
		LogUtil.d("dfy", "GroupActivity1  onResume");
		// Restores the four listeners cleared when a sub-department request was sent or another
		// screen took over. The sub-department listener is set only when such a request goes out.
		mActivity.setShowCarListener(this);
		mActivity.setNetWorkListener(this);
		mActivity.setSearchGroupListener(this);
		mActivity.setGetLocateInfoListener(this);
		super.onResume();
	}

	/**
	 * 网络连接监听方法
	 * @return 无
	 */
	@Override
	public void netWorkBad() {
		// Clears the pending flag so that the user can send a new request after a failed
		// connection.
		rr_loadPro.setVisibility(View.GONE);
		isloadShow=false;
		MyToast.showTextToast(this, "无法连接服务器");
	}

	/**
	 * 在页面销毁时，将本页面已创建的activity引用删除
	 * @return 无
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.activityList.remove(this);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent status bit and keeps the other window flags; here it
		// is only called with true.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 接口方法，获取部门数据后显示子部门数据
	 * @return 无
	 */
	@Override
	public void getSonGroup() {
		// Handles the server's reply to a sub-department request by scanning MainActivity's
		// department table with the same two-pass, four-character rule used in `onClick`.
		boolean bDepListON = false;
		rr_loadPro.setVisibility(View.GONE); // 隐藏进度条布局
		isloadShow = false;
		mSonGroupList.clear();
		intFirstDepIdLen = currentDepCode.length();// 根部门ID的串长度
		for (int l = 0; l < MainActivity.p_intDepCount; l++) {// 判断是否有下一层部门数据
			intNextDepIdLen = MainActivity.p_strDepList[l][1].length();// 子部门ID的串长度
			if (intNextDepIdLen == intFirstDepIdLen + 4) {// 判断当前的子部归属的根部门ID是不是与根部门真正相匹配
				String depIDfront = MainActivity.p_strDepList[l][1].substring(0,
						intFirstDepIdLen);// 取子部门ID前面串与根部门ID后面串相比
				if (depIDfront.equals(currentDepCode)) {
					bDepListON = true;
					break;
				}
			}
		}
		if (bDepListON) {// 判断显部门是否显示
			intFirstDepIdLen = currentDepCode.length();// 根部门ID的串长度
			for (int l = 0; l < MainActivity.p_intDepCount; l++) {// 判断是否有下一层部门数据
				intNextDepIdLen = MainActivity.p_strDepList[l][1].length();// 子部门ID的串长度
				if (intNextDepIdLen == intFirstDepIdLen + 4) {// 判断当前的子部归属的根部门ID是不是与根部门真正相匹配
					String depIDfront = MainActivity.p_strDepList[l][1].substring(0, intFirstDepIdLen);// 取子部门ID前面串与根部门ID后面串相比
					if (depIDfront.equals(currentDepCode)) {
						MyObjectBean objBean = new MyObjectBean();
						objBean.setType(0);
						objBean.setDepartCode(MainActivity.p_strDepList[l][1]);
						objBean.setDepartName(MainActivity.p_strDepList[l][2]);
						mSonGroupList.add(objBean);
					}
				}
			}
		} else {
			// With no children a toast is shown, yet the sub-department screen still opens with an
			// empty list.
			MyToast.showTextToast(this, "无子部门数据");
		}
		TongjiSonGroupActivity.actionStart(this, mActivity, mSonGroupList,
				currentDepCode, currentDepName,"Group");
	}
	
	private void sendReturnBroad(ArrayList<MyObjectBean> listdata){
		// A local broadcast with action "returndata" carries the list under "listdata"; `finish`
		// then returns to the previous screen.
		Intent locateIntent=new Intent("returndata");
		locateIntent.putExtra("listdata", listdata);
		mLocalBroadcastManager.sendBroadcast(locateIntent);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Here the department arrives as separate "departCode" and "departName" extras, not as the
		// "data" bean used by `findViews`; `mBean` is left unchanged.
		currentDepCode=intent.getStringExtra("departCode");
		currentDepName=intent.getStringExtra("departName");
		topTextView.setText(currentDepName);
		// Clearing the box fires `afterTextChanged`, which switches back to department mode before
		// the reload.
		searchEditText.setText("");
		// Reloads the first page for the new department; if a request is still pending, this only
		// clears `mList`.
		searchNdShowData();
		super.onNewIntent(intent);
	}
}
