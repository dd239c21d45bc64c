/*
 * Lets the user pick a vehicle terminal from a paged list for one department, or from a paged
 * keyword search in that department, and hands the chosen terminal's data back to the calling
 * fragment. Each request goes out through the static MainActivity with InitTemp and then
 * ClientSendBcCommData. Replies come back through the ChooseCarListener and
 * ChooseCarSearchListener callbacks that this screen registers on that activity. currentDataType
 * decides which list (mList for the department, mSearchList for search) is shown, paged and
 * clicked, while curIndex and searchIndex count pages for each. Picking a row sends a query with
 * code "51" for that terminal, and getCardata returns the reply as the activity result.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.ChooseCarAdapter;
import com.example.bean.ChooseCarBean;
import com.example.listener.ChooseCarListener;
import com.example.listener.ChooseCarSearchListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.view.CustomProgress;
import com.example.view.MyPageListView;

import java.util.ArrayList;

public class ChooseCarActivity extends Activity implements
		View.OnClickListener, ChooseCarListener, MyPageListView.OnLoadListener,
		ChooseCarSearchListener {
	private MyPageListView mListView;
	private ChooseCarAdapter mAdapter;
	private ArrayList<ChooseCarBean> mList = new ArrayList<ChooseCarBean>();
	private ArrayList<ChooseCarBean> mSearchList = new ArrayList<ChooseCarBean>();
	private RelativeLayout rr_loadPro;
	private TextView topTextView;
	private ChooseCarBean mBean;
	/**
	 * Static, set only by actionStart. Every request and listener registration goes through it, so
	 * without it (the screen recreated in a new process) onCreate closes the screen.
	 */
	private static MainActivity mActivity;
	private EditText searchEditText;
	private ImageView searchBtn, backImg;
	private String searchValue;
	private TextView okTextView;
	/**
	 * Starts at -1 before any load. 1 means the department list and 0 means search results.
	 * onItemClick, getMoreData and getSearchChooseCarData all branch on it.
	 */
	private int currentDataType = -1;
	/**
	 * Page index of the department list. getServerData resets it to 0 and each load-more adds one.
	 */
	private int curIndex = 0;
	/**
	 * Page index of the search results. doSearch and clearing the search box reset it to 0.
	 */
	private int searchIndex = 0;
	/**
	 * Page size sent with every list and search request. A reply holding fewer records than this
	 * turns off the load-more scroll listener.
	 */
	private int pageNum = 20;
	/**
	 * True while a list or search request (first or next page) is outstanding. It blocks a second
	 * getServerData or doSearch until a reply clears it.
	 */
	private boolean isloadShow = false;
	/**
	 * Created on the main thread, so onLoad's delayed runnable runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * departCode is sent with every request, and only records whose column 1 equals it are added
	 * to either list.
	 */
	private String departCode, departName;
	private InputMethodManager inputManager;
	/**
	 * Terminal id from the last clicked row. The OK button refuses to send while it is empty.
	 */
	private String strdeviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// Must run before setContentView, which comes later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat and later the status bar is made translucent and tinted with top_bg_color to
		// match the title bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_choosecar);
		MainActivity.activityList.add(this);
		findViews();
		// Listeners are registered before getServerData sends the first request. onResume
		// registers them again.
		if (mActivity != null) {
			mActivity.setChooseCarListener(this);
			mActivity.setChooseCarSearchListener(this);
		}
		getServerData();
	}

	public void findViews() {
		mListView = (MyPageListView) findViewById(R.id.carList);
		this.topTextView = (TextView) findViewById(R.id.TitleText);
		this.rr_loadPro = (RelativeLayout) findViewById(R.id.re_loadPro);
		this.backImg = (ImageView) findViewById(R.id.backImage);
		this.backImg.setOnClickListener(this);
		this.topTextView.setText(getResources().getString(R.string.chooseCar));
		this.searchBtn = (ImageView) findViewById(R.id.choosecarBtn);
		this.searchEditText = (EditText) findViewById(R.id.choosecarEd);
		this.okTextView = (TextView) findViewById(R.id.ok_click);
		this.okTextView.setOnClickListener(this);
		this.searchBtn.setOnClickListener(this);
		this.mListView.setOnLoadListener(this);
		// The keyboard service is taken from mActivity and used by the search button to hide the
		// keyboard.
		if (mActivity != null)
			inputManager = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		departCode = this.getIntent().getStringExtra("departCode");
		departName = this.getIntent().getStringExtra("departName");
		this.mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list that matches currentDataType. If currentDataType is
				// still -1, strdeviceId keeps its earlier value. The progress dialog shown here is
				// closed by showNodata, hasBinded, showDepartNodata or onPause.
				if (!MainActivity.p_bLinkCenterON) {
					MyToast.showTextToast(ChooseCarActivity.this, "网络连接中断,不能选取数据");
				} else {
					CustomProgress.show(ChooseCarActivity.this, "正在查询终端信息",
							true, null);
					if (currentDataType == 1) {
						strdeviceId = mList.get(position).getDeviceId();
						mAdapter.setSelectPos(position);
					} else if (currentDataType == 0) {
						strdeviceId = mSearchList.get(position).getDeviceId();
						mAdapter.setSelectPos(position);
					}
					LogUtil.d("dfy", "选取的终端id===" + strdeviceId);
					mActivity.InitTemp();
					mActivity.ClientSendBcCommData(1107, "51", "", strdeviceId,
							"", "", "", "", "", "", "", departCode, "", "", "",
							"", "", "", "");
				}
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Emptying the search box switches back to the department list. Paging is re-armed
				// only if that list has rows. mSearchList is kept until the next doSearch clears
				// it.
				if (editable.length() == 0) {
					currentDataType = 1;
					searchIndex = 0;
					if (mList.size() > 0) {
						mListView.setCancleScrollListener();
						mListView.setMyScrollListener();
					}
					showUI(mList);
				}
			}
		});
	}

	// 获取服务器上面的车辆数据
	public void showData() {
		// Runs on the UI thread because getShowCardata is the reply callback. It reads the shared
		// MainActivity.p_strTempList table that the reply filled in: column 1 holds the department
		// code and column 2 the device id. size counts every record received, before the
		// department filter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rr_loadPro.setVisibility(View.GONE);
				isloadShow = false;
				int size = MainActivity.p_intTempCount;
				if (size == 0) {
					mListView.setCancleScrollListener();
					MyToast.showTextToast(ChooseCarActivity.this, "此部门无更多数据");
					showUI(mList);
				} else {
					for (int i = 0; i < MainActivity.p_intTempCount; i++) {
						if (MainActivity.p_strTempList[i][1]
								.equals(departCode)) {
							mBean = new ChooseCarBean();
							mBean.setDeviceId(MainActivity.p_strTempList[i][2]);
							mList.add(mBean);
						}
					}
					if (mList.size() > 0) {
						// With pageNum 20, a reply of 20 records keeps load-more active and a
						// reply of 12 ends it. The listener is cancelled first so it is set only
						// once.
						if (size < pageNum) {
							mListView.setCancleScrollListener();
						} else {
							mListView.setCancleScrollListener();
							mListView.setMyScrollListener();
						}
					}
					showUI(mList);
				}
			}
		});
	}

	// 显示列表
	public void showUI(ArrayList<ChooseCarBean> listdata) {
		// The adapter is built once. Later calls swap in whichever list is passed, so one adapter
		// shows either mList or mSearchList.
		if (mAdapter == null) {
			mAdapter = new ChooseCarAdapter(this, listdata);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyList(listdata);
		}
	}

	// 启动车辆选择的页面
	public static void actionStart(Fragment fragment, Context context,
			String departCode, String departName) {
		// context is cast to MainActivity and kept statically for this screen. The fragment starts
		// it with request code 1 and gets result code 2 from getCardata.
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context, ChooseCarActivity.class);
		intent.putExtra("departCode", departCode);
		intent.putExtra("departName", departName);
		fragment.startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			this.finish();
			break;
		case R.id.choosecarBtn:
			// Hides the keyboard before searching.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (!MainActivity.p_bLinkCenterON) {
				MyToast.showTextToast(ChooseCarActivity.this, "网络连接中断,不能搜索数据");
			} else {
				doSearch();
			}
			break;
		// 确认选取车辆信息
		case R.id.ok_click:
			if (!MainActivity.p_bLinkCenterON) {
				MyToast.showTextToast(ChooseCarActivity.this, "网络连接中断,不能选取数据");
			} else if (TextUtils.isEmpty(strdeviceId)) {
				MyToast.showTextToast(ChooseCarActivity.this, "请先选取终端");
			} else {
				LogUtil.d("dfy", "选取的终端id===" + strdeviceId);
				mActivity.InitTemp();
				// Sends the same terminal query as a row click, for the id picked last.
				mActivity.ClientSendBcCommData(1107, "51", "", strdeviceId, "",
						"", "", "", "", "", "", departCode, "", "", "", "",
						"", "", "");
			}
			break;
		default:
			break;
		}
	}

	// 获取车辆终端信息后，再次把数据显示在上一个界面上
	@Override
	public void getCardata(String[] data) {
		// The reply array is returned under "strArr" with result code 2, and then the screen
		// closes.
		Intent intent = new Intent();
		intent.putExtra("strArr", data);
		setResult(2, intent);
		finish();
	}

	// 获取服务器上的车辆数据
	public void getServerData() {
		// Starts the department list at page 0. The request uses code "2" with the page index,
		// pageNum, departCode and departName. isloadShow keeps a second load from starting until
		// showData clears it.
		if (!MainActivity.p_bLinkCenterON) {
			MyToast.showTextToast(ChooseCarActivity.this, "网络连接中断,不能搜索数据");
		} else {
			mList.clear();
			if (!isloadShow) {
				rr_loadPro.setVisibility(View.VISIBLE);
				currentDataType = 1;
				curIndex = 0;
				// InitTemp is called before every request, both here and in the paging and search
				// paths.
				mActivity.InitTemp();
				mActivity.ClientSendBcCommData(1107, "2", "0", "1", curIndex
						+ "", pageNum + "", "", "", "", "", "", departCode,
						departName, "", "", "", "", "", "");
				isloadShow = true;
			}
		}
	}

	// 显示在界面上
	@Override
	public void getShowCardata() {
		// Defers to showData, which reads the shared temp table instead of taking arguments.
		showData();
	}

	@Override
	public void showNodata() {
		// This callback and the next two end a terminal query: each closes its progress dialog and
		// shows why no terminal was returned.
		CustomProgress.dismissDialog();
		MyToast.showTextToast(this, "无此终端数据");
	}

	@Override
	public void hasBinded() {
		CustomProgress.dismissDialog();
		MyToast.showTextToast(this, "该终端已装车");
	}

	@Override
	public void showDepartNodata() {
		CustomProgress.dismissDialog();
		MyToast.showTextToast(this, "该终端不属于当前部门");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d("dfy", "ChooseCarActivity  onDestroy");
		// Matches the add in onCreate.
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

	@Override
	protected void onPause() {
		// Listeners are detached only when the screen closes; a screen that is merely covered
		// still takes its replies, and onResume attaches them again after another screen took them.
		if (isFinishing()) {
			mActivity.setChooseCarListener(null);
			mActivity.setChooseCarSearchListener(null);
		}
		LogUtil.d("dfy", "ChooseCarActivity  onPause");
		// Closes any terminal-query progress dialog so it does not outlive the visible screen.
		CustomProgress.dismissDialog();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registers this screen again so replies reach it once it is back in front.
		mActivity.setChooseCarListener(this);
		mActivity.setChooseCarSearchListener(this);
		LogUtil.d("dfy", "ChooseCarActivity  onResume");
		super.onResume();
	}

	// 搜索车辆信息
	public void doSearch() {
		// A keyword is required. If a list or search request is already outstanding, the click
		// does nothing.
		searchValue = searchEditText.getText().toString();
		if (TextUtils.isEmpty(searchValue)) {
			MyToast.showTextToast(ChooseCarActivity.this, "请输入要查询的关键字");
		} else {
			if (!isloadShow) {
				mSearchList.clear();
				searchIndex = 0;
				rr_loadPro.setVisibility(View.VISIBLE);
				currentDataType = 0;
				showUI(mSearchList);// 列表与 currentDataType 一致, 点击的行取自显示的列表
				mActivity.InitTemp();
				// Search uses code "331" with the keyword, "1", the page index and pageNum,
				// limited to departCode.
				mActivity.ClientSendBcCommData(1107, "331", "", searchValue, "1",
						searchIndex + "", pageNum + "", "", "", "", "",
						departCode, "", "", "", "", "", "", "");
				isloadShow = true;
			}
		}
	}

	// 加载更多数据
	@Override
	public void onLoad() {
		// After 1500 ms the next page is requested, and the list is told at once that loading
		// finished, without waiting for the reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMoreData();
				mListView.loadComplete();
			}
		}, 1500);
	}

	// 获取更多的车辆数据
	private void getMoreData() {
		if (!MainActivity.p_bLinkCenterON) {
			MyToast.showTextToast(ChooseCarActivity.this, "网络连接中断,不能搜索数据");
		} else {
			// Only the page counter of the active mode advances. With currentDataType at -1,
			// neither counter moves and no request is sent.
			if (currentDataType == 1) {
				curIndex++;
			} else if (currentDataType == 0) {
				searchIndex++;
			}
			mActivity.InitTemp();
			if (currentDataType == 1) {
				mActivity.ClientSendBcCommData(1107, "2", "0", "1", curIndex
						+ "", pageNum + "", "", "", "", "", "", departCode,
						departName, "", "", "", "", "", "");
			} else if (currentDataType == 0) {
				mActivity.ClientSendBcCommData(1107, "331", "", searchValue, "1",
						searchIndex + "", pageNum + "", "", "", "", "",
						departCode, "", "", "", "", "", "", "");
			}
			isloadShow = true;// 下一页未到时不再开始搜索, 免得两种应答混在一个列表里
		}
	}

	// 实现接口里面的数据(获取搜索车辆数据后并显示)
	@Override
	public void getSearchChooseCarData(final String[][] searchData,
			final int count) {
		// Works like showData but reads the rows and count passed in rather than the shared table.
		// It runs on the UI thread and clears isloadShow before checking the mode.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rr_loadPro.setVisibility(View.GONE);
				isloadShow = false;
				if (currentDataType != 0) {
					return;// 搜索框已清空, 已回到部门列表
				}
				if (count == 0) {
					mListView.setCancleScrollListener();
					MyToast.showTextToast(ChooseCarActivity.this, "此部门无数据");
					showUI(mSearchList);
				} else {
					currentDataType = 0;
					// Only rows for this department are added, so a reply of 20 may add fewer
					// rows. Paging still depends on count: 20 keeps load-more active and 7 ends
					// it.
					for (int i = 0; i < count; i++) {
						if (searchData[i][1].equals(departCode)) {
							mBean = new ChooseCarBean();
							mBean.setDeviceId(searchData[i][2]);
							mSearchList.add(mBean);
						}
					}
					if (mSearchList.size() > 0) {
						if (count < pageNum) {
							mListView.setCancleScrollListener();
						} else {
							mListView.setCancleScrollListener();
							mListView.setMyScrollListener();
						}
					}
					showUI(mSearchList);
				}
			}
		});
	}
}
