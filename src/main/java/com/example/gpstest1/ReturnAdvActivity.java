/*
 * Shows a paged list of Question entries fetched from a server through the MainActivity given to
 * actionStart, with keyword search, pull-to-refresh and load-on-scroll. Every request is function
 * 1107, sub-code "58", and every reply goes to listCallBack. The callback uses currentDataType to
 * decide whether rows go into mList (all entries) or mSearchList (search results). isloadShow
 * keeps most loaders from overlapping. freshFlag and a 10 s Timer close the pull header. A local
 * "refreshList" broadcast empties the list and search box and reloads from page 0.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.AdviseAdapter;
import com.example.bean.Question;
import com.example.listener.NetCallBack;
import com.example.listener.NetWorkListener;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.view.MyPageListView;
import com.example.view.PullToRefreshView;
import com.example.view.SearchEditText;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ReturnAdvActivity extends Activity implements View.OnClickListener,NetWorkListener,MyPageListView.OnLoadListener,PullToRefreshView.OnHeaderRefreshListener {
	//listView对象
	private MyPageListView mListView;
	
	//返回键
	private ImageView backImg;
	
	//数据Adapter
	private AdviseAdapter mAdapter;
	
	//加载进度
	private RelativeLayout rr_loadPro;
	/**
	 * True while a request from getDataFromServer, doSearch, getMoreData or BackTofreshList awaits
	 * its reply; listCallBack and netWorkBad clear it. The first, second and fourth of these send
	 * nothing while it is true.
	 */
	private boolean isloadShow = false;
	
	//存放查询数据的list
	private ArrayList<Question> mList = new ArrayList<Question>();
	
	//存放搜索数据的list
	private ArrayList<Question> mSearchList = new ArrayList<Question>();
	
	//当前页码，每页数量
	private int curIndex = 0;
	/**
	 * Page index for search results, kept apart from curIndex so getMoreData pages whichever list
	 * currentDataType selects.
	 */
	private int searchIndex = 0;
	/**
	 * Rows asked for per page; a reply with fewer rows than this is taken as the last page and
	 * turns off load-on-scroll.
	 */
	private int pageNum = 20;
	
	
	
	//登录人不是bcadmin时为0，是bcadmin时为1
	private int searchFlag = 0;
	
	private TextView topTextView;
	/**
	 * Shown only to users other than bcadmin; tapping it opens SubmitActivity.
	 */
	private TextView hiddenTextView;
	
	/**
	 * Both static fields are set only in actionStart. findViews and every request use them, so
	 * this activity must be started through actionStart with a MainActivity; without them
	 * (recreated in a new process) onCreate closes the screen.
	 */
	private static Context mContext;
	private static MainActivity mActivity;

	private SearchEditText searchEditText;
	/**
	 * The last submitted search text; getMoreData sends it again for later pages, so editing the
	 * box without submitting does not change the paged results.
	 */
	private String searchValue;
	private InputMethodManager inputManager;
	
	
	//数据的类型，0为搜索，1为查询所有
	private int currentDataType = -1;
	
	//下拉刷新组件
	private PullToRefreshView mPullToRefreshView;
	
	/**
	 * Created as the activity is built on the main thread, so the Runnable posted by onLoad also
	 * runs there.
	 */
	private Handler handler = new Handler();
	
	//下拉刷新标志，成功获取数据后置false
	private boolean freshFlag = false;
	
	/**
	 * Created by startTimer, then cancelled and set to null by stopTimer; a cancelled Timer cannot
	 * schedule again, so a new one is made each time.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	
	//广播接收对象
	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			// Returning here leaves localBroadcastManager null, which is why onDestroy checks it
			// before unregistering.
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The translucent status bar flag exists from KitKat on; setTranslucentStatus carries
		// @TargetApi for this guard.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager=new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_returnadv);
		
		// Removed again in onDestroy.
		MainActivity.activityList.add(this);
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		filter = new IntentFilter("refreshList");
		
		localBroadcastManager.registerReceiver(mReceiver, filter);
		
		findViews();
		
		// Must follow findViews, since the load shows rr_loadPro.
		getDataFromServer();
	}

	public void findViews() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.question_pull_refresh);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.hideFooterView();
		
		mListView = (MyPageListView) findViewById(R.id.questionList);
		mListView.setOnLoadListener(this);
		
		rr_loadPro = (RelativeLayout)findViewById(R.id.re_loadPro);
		
		topTextView = (TextView)findViewById(R.id.TitleText);
		hiddenTextView = (TextView)findViewById(R.id.hiddentext);
		
		//如果当前的登录人不是bcadmin，就可以看到提交按钮,并且状态为0
		if(!MainActivity.p_strWGLoginName.equals("bcadmin")){
			hiddenTextView.setVisibility(View.VISIBLE);
			searchFlag = 0;
		}else{
			// searchFlag is sent as the third field of every request.
			searchFlag = 1;
		}
		
		backImg = (ImageView) findViewById(R.id.backImage);
		
		searchEditText = (SearchEditText)findViewById(R.id.searchedittext);
		
		backImg.setOnClickListener(this);
		hiddenTextView.setOnClickListener(this);
		
		topTextView.setText(getResources().getString(R.string.returnAdv));
		
		//获取系统键盘服务
		inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts the IME send or done action, or a hardware Enter key-down. Returning
				// false lets the editor's default handling go on as well.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
					//隐藏软键盘
					inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);
					
					//发送搜索请求
					if (!MainActivity.p_bLinkCenterON) {
						MyToast.showTextToast(ReturnAdvActivity.this, "网络连接中断,不能搜索数据");
					}else{
						doSearch();
					}
				}
				
				return false;
			}
			
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Question bean = (Question)parent.getItemAtPosition(position);
				ReplyActivity.actionStart(ReturnAdvActivity.this,mActivity,bean);
			}
			
		});
		
		searchEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box returns to the full list without a request. curIndex is kept,
				// so paging goes on after the last loaded page. Scroll loading is re-armed only if
				// mList already has rows.
				if (s.length() == 0) {
					currentDataType = 1;
					searchIndex = 0;
					if (mList.size() > 0) {
						mListView.setCancleScrollListener();
						mListView.setMyScrollListener();
					}
					showData(mList);
				}
			}});
	}
	
	private void getDataFromServer() {
		// mList is cleared before the guards, so it is emptied even when no request follows.
		mList.clear();
		
		if (!isloadShow) {
			if (!MainActivity.p_bLinkCenterON) {
				MyToast.showTextToast(ReturnAdvActivity.this, "网络连接中断,请检查网络");
			}else{
				//查询所有的标识
				currentDataType = 1;
				
				//从零开始
				curIndex = 0;
				rr_loadPro.setVisibility(View.VISIBLE);
				
				// Every request in this class calls InitTemp right before ClientSendBcCommData.
				// The fields sent are searchFlag, search text (empty here), "1", page index,
				// pageNum and the login name.
				mActivity.InitTemp();
				//1107 功能的子功能号为58
				mActivity.ClientSendBcCommData(1107, "58",searchFlag + "", "", "1", curIndex + "", pageNum + "", "", "", "", "", MainActivity.p_strWGLoginName, "", "", "", "", "", "", "", listCallBack);
				
				isloadShow = true;
			}
		}
		
	}
	
	/**
	 * iSuccessFlag is the row count of the reply. Columns 1, 2, 3 and 5 of each row become id,
	 * title, content and publish time. Rows are appended, so pages add up, and the loaders clear
	 * the list to start again from page 0.
	 */
	private NetCallBack listCallBack = new NetCallBack(){

		@Override
		public void getSocketResult(String[][] strToUse, int iSuccessFlag) {
			//隐藏加载进度条
			rr_loadPro.setVisibility(View.GONE);
			// Cleared for every reply, including one for a pull refresh, which never set it.
			isloadShow = false;
			
			//如果刷新通知布局隐藏
			if (freshFlag) {
				mPullToRefreshView.onHeaderRefreshComplete();
				freshFlag = false;
			}
			
			//停止刷新任务
			stopTimer();
			
			//更新数据
			if (currentDataType == 1) {
				// An empty reply toasts "no more data", stops scroll loading and redraws the list
				// with the rows it already has.
				if (iSuccessFlag == 0) {
					mListView.setCancleScrollListener();		
					MyToast.showTextToast(ReturnAdvActivity.this, "无更多数据");
					showData(mList);
				}else{
					for (int i = 0; i < iSuccessFlag; i++) {
						Question objBean = new Question();
						objBean.setQuestionId(strToUse[i][1]);
						objBean.setTitle(strToUse[i][2]);
						objBean.setContent(strToUse[i][3]);
						objBean.setPublishTime(strToUse[i][5]);
						
						mList.add(objBean);
					}
					
					//设置正常加载
					if (mList.size() > 0) {
						// With pageNum 20, a reply of 20 rows re-arms the scroll listener for the
						// next page; 7 rows cancel it, as that was the last page.
						if (iSuccessFlag < pageNum) {
							mListView.setCancleScrollListener();
						}else{
							mListView.setCancleScrollListener();
							mListView.setMyScrollListener();
						}
					}
					
					showData(mList);
				}
			}else if (currentDataType == 0) {
				// Same handling as above, but for mSearchList.
				if (iSuccessFlag == 0) {
					mListView.setCancleScrollListener();		
					MyToast.showTextToast(ReturnAdvActivity.this, "无更多数据");
					showData(mSearchList);
				}else{
					for (int i = 0; i < iSuccessFlag; i++) {
						Question objBean = new Question();
						objBean.setQuestionId(strToUse[i][1]);
						objBean.setTitle(strToUse[i][2]);
						objBean.setContent(strToUse[i][3]);
						objBean.setPublishTime(strToUse[i][5]);
						
						mSearchList.add(objBean);
					}
					
					//设置正常加载
					if (mSearchList.size() > 0) {
						if (iSuccessFlag < pageNum) {
							mListView.setCancleScrollListener();
						}else{
							mListView.setCancleScrollListener();
							mListView.setMyScrollListener();
						}
					}
					
					showData(mSearchList);
				}
			}
			
		}

		@Override
		public void getResult(String strvalue) {
			
		}	
	};
	
	/**
	 * The first call binds a new adapter to the given list; later calls pass the list to
	 * updateData, so mList and mSearchList share one adapter.
	 */
	public void showData(ArrayList<Question> listdata){
		if (mAdapter == null) {
			mAdapter = new AdviseAdapter(this,listdata);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.updateData(listdata);
		}
	}
	
	/**
	 * The context must be a MainActivity, or the cast throws before anything starts; both static
	 * fields are set from it.
	 */
	public static void actionStart(Context context) {
		mContext = context;
		mActivity = (MainActivity)context;
		Intent intent = new Intent(context,ReturnAdvActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			finish();
			break;
		case R.id.hiddentext:
			//进入提交页面
			SubmitActivity.actionStart(ReturnAdvActivity.this,mActivity);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Empty text only shows a toast. Otherwise, if no load is pending, it clears mSearchList,
	 * restarts at search page 0 and sends the text as the fourth field. While a load is pending,
	 * the search is dropped without notice.
	 */
	public void doSearch(){
		searchValue = searchEditText.getText().toString();
		if (TextUtils.isEmpty(searchValue)) {

			MyToast.showTextToast(ReturnAdvActivity.this, "请输入要查询的关键字");
		} else {
			//是否无其他数据在加载
			if (!isloadShow) {
				
				mSearchList.clear();
				rr_loadPro.setVisibility(View.VISIBLE);
				
				//当前的数据类型是搜搜
				currentDataType = 0;
				
				//从第0页开始加载
				searchIndex = 0;
				mActivity.InitTemp();
				//1107 功能的子功能号为58
				mActivity.ClientSendBcCommData(1107, "58",searchFlag + "", searchValue, "1", searchIndex + "", pageNum + "", "", "", "", "", MainActivity.p_strWGLoginName, "", "", "", "", "", "", "", listCallBack);
				
				isloadShow = true;
			}	
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Only hides the spinner and clears isloadShow; an open pull header is left to the 10 s timer
	 * started by freshList.
	 */
	@Override
	public void netWorkBad() {
		rr_loadPro.setVisibility(View.GONE);
		isloadShow = false;
		
		MyToast.showTextToast(ReturnAdvActivity.this, "无法连接服务器");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MainActivity.activityList.remove(this);
		
		//注销广播接收
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		
		//停止刷新任务
		stopTimer();
		
	}
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS; the changed attributes take effect only once passed
	 * back through setAttributes.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on){
		Window win=getWindow();
		WindowManager.LayoutParams winParams=win.getAttributes();
		final int bits=WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if(on){
			winParams.flags |=bits;
		}else{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onLoad() {
		// After 1.5 s it asks for the next page and calls loadComplete at once, without waiting
		// for the reply.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getMoreData();
				mListView.loadComplete();

			}
		}, 1500);
		
	}

	/**
	 * Moves the index of the current list forward one page, for example curIndex 0 to 1 after the
	 * first page. While offline only a toast is shown and the index stays.
	 */
	private void getMoreData() {
		if (!MainActivity.p_bLinkCenterON) {
			MyToast.showTextToast(ReturnAdvActivity.this, "网络连接中断,不能加载数据");
		}else{
			if (currentDataType == 1) {
				curIndex ++;
			}else if (currentDataType == 0) {
				searchIndex ++;
			}
			
			mActivity.InitTemp();
			//1107 功能的子功能号为58
			if (currentDataType == 1) {
				mActivity.ClientSendBcCommData(1107, "58",searchFlag + "", "", "1", curIndex + "", pageNum + "", "", "", "", "", MainActivity.p_strWGLoginName, "", "", "", "", "", "", "", listCallBack);
			}else if (currentDataType == 0) {
				mActivity.ClientSendBcCommData(1107, "58",searchFlag + "", searchValue, "1", searchIndex + "", pageNum + "", "", "", "", "", MainActivity.p_strWGLoginName, "", "", "", "", "", "", "", listCallBack);
			}
			
			isloadShow = true;
		}
		
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		//刷新当前页面
		freshList();
	}
	
	/**
	 * Unlike the other loaders, this does not set isloadShow; while another load is pending it
	 * only closes the pull header, as both replies would go into the cleared list. The timer
	 * closes the pull header after 10 s if no reply comes.
	 */
	private void freshList() {
		if (isloadShow) {
			mPullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		// Makes listCallBack, or the timer if no reply comes, close the pull header.
		freshFlag = true;
		
		//查询所有的标识
		currentDataType = 1;
		
		//从零开始
		curIndex = 0;
		
		//开启定时器
		startTimer();
		
		//清空
		mList.clear();
		
		//列表从新显示
		mActivity.InitTemp();
		//1107 功能的子功能号为58
		mActivity.ClientSendBcCommData(1107, "58",searchFlag + "", "", "1", curIndex + "", pageNum + "", "", "", "", "", MainActivity.p_strWGLoginName, "", "", "", "", "", "", "", listCallBack);
	
	}
	
	private void BackTofreshList() {
		//是否无其他数据在加载
		if (!isloadShow) {
			if (mAdapter != null) {
				// Empties the adapter's data first, so the view clears before the new page
				// arrives.
				mAdapter.removeAll();
			}
			
			mList.clear();
			rr_loadPro.setVisibility(View.VISIBLE);
			
			//查询所有的标识
			currentDataType = 1;
			
			//从零开始
			curIndex = 0;
			
			//设置空，不获取焦点，隐藏键盘
			searchEditText.setText("");
			searchEditText.onFocusChange(null, false);
			
			//列表从新显示
			mActivity.InitTemp();
			//1107 功能的子功能号为58
			mActivity.ClientSendBcCommData(1107, "58",searchFlag + "", "", "1", curIndex + "", pageNum + "", "", "", "", "", MainActivity.p_strWGLoginName, "", "", "", "", "", "", "", listCallBack);
		
			isloadShow = true;
		}	
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only "refreshList", so this check always passes for registered
			// deliveries.
			if (intent.getAction().equals("refreshList")) {
				BackTofreshList();
			}
		}
	};
	
	/**
	 * Reuses an existing Timer or task if one is still set, and schedules the task once, 10 000 ms
	 * ahead.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		
		if (mTimerTask == null) {
			mTimerTask = new TimerTask(){

				@Override
				public void run() {

					// TimerTask runs on the Timer's own thread, so the header and timer are
					// handled on the UI thread.
					mActivity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							if (freshFlag) {
								mPullToRefreshView.onHeaderRefreshComplete();
								freshFlag = false;
							}
							
							//停止刷新任务
							stopTimer();
						}});
				}
			};
		}
		
		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, 10000);
		}
	}
	
	/**
	 * Does nothing when no timer is set, so listCallBack and onDestroy call it whether or not a
	 * refresh started one.
	 */
	private void stopTimer(){
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
}
