/*
 * Shows the vehicles in one alarm category, taken from the AlarmCarGrid passed in, and lets the
 * user search them and pick one. actionStart stores the MainActivity that every request and
 * callback goes through, so it must run before onCreate. Requests go out through
 * ClientSendBcCommData from searchNdShowData, doSearch or getMoreData, and replies come back
 * through showCar. showCar turns each reply row into a MyObjectBean, adds it to the full list or
 * the search list as currentDataType says, and refreshes the adapter. Tapping a row closes the
 * screen and hands that vehicle to MainActivity.changeModel.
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

import com.example.adapter.HomeShowCarAlarmAdapter;
import com.example.bean.AlarmCarGrid;
import com.example.bean.MyObjectBean;
import com.example.listener.HomeShowCarListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.view.MyPageListView;

import java.util.ArrayList;

/**
 * Serves as its own click handler, the reply listener that MainActivity calls, and the load-more
 * listener of the paged list view.
 */
public class HomeShowCarAlarmActivity extends Activity implements
		View.OnClickListener, HomeShowCarListener, MyPageListView.OnLoadListener {
	/**
	 * Set only by actionStart, so this screen must be opened through it from a MainActivity
	 * context; otherwise onCreate closes the screen.
	 */
	private static MainActivity mActivity;

	private TextView topTextView;
	private ImageView backImg;

	private InputMethodManager inputManager;

	private AlarmCarGrid mAlarmGrid;

	private ImageView searchCarBtn;
	private EditText searchCarEditText;

	private HomeShowCarAlarmAdapter mAdapter;
	private MyPageListView myPageListview;

	private RelativeLayout rr_loadPro;

	/**
	 * Rows of the unfiltered list, built up page by page in showCar.
	 */
	private ArrayList<MyObjectBean> mList = new ArrayList<MyObjectBean>();
	/**
	 * Rows returned by the current keyword search, kept apart so that clearing the search box can
	 * show mList again without a new request.
	 */
	private ArrayList<MyObjectBean> mSearchList = new ArrayList<MyObjectBean>();
	/**
	 * Holds only the tapped row, because changeModel is given a list.
	 */
	private ArrayList<MyObjectBean> mSendToFindCarList = new ArrayList<MyObjectBean>();

	/**
	 * True while a request is out and no showCar reply has come yet. searchNdShowData, doSearch
	 * and getMoreData do nothing while it is set, so only one request is pending at a time.
	 */
	private boolean isloadShow = false;
	/**
	 * 1 means the unfiltered list is active and 0 means the search list is active, and -1 means no
	 * request has been sent yet. It picks the list that replies fill, the page index that is
	 * advanced, and whether the search value is sent.
	 */
	private int currentDataType = -1;
	/** The currentDataType of the request still waiting for its reply. */
	private int requestDataType = -1;

	private String departCode;
	private String carTypeName;

	private String searchValue;

	private Handler handler = new Handler();

	/**
	 * Page number of the unfiltered list. It is set to 0 for a new query and increased by
	 * getMoreData. It is sent as a decimal string.
	 */
	private int curIndex = 0;
	/**
	 * Page number of the search list, kept apart from curIndex so each list pages on its own.
	 */
	private int searchIndex = 0;

	/**
	 * Rows asked for per page. showCar compares the reply count with the literal 20, so the two
	 * must match.
	 */
	private int pageNum = 20;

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
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);
			// 设置一个颜色给系统栏
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_homeshowcaralarm);
		// Added to the main screen's shared list here and removed in onDestroy.
		MainActivity.activityList.add(this);

		findViews();

		// Registers as the reply listener before the first request below, so that its reply
		// reaches showCar.
		mActivity.setHomeShowCarListener(this);

		searchNdShowData();

	}

	public void findViews() {
		myPageListview = (MyPageListView) findViewById(R.id.homeshowcaralarmList);
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		rr_loadPro = (RelativeLayout) findViewById(R.id.re_loadPro);

		backImg.setOnClickListener(this);

		// Reads the extras under the keys written by actionStart. A launch without them would
		// throw here.
		departCode = getIntent().getExtras().getString("departCode");
		mAlarmGrid = (AlarmCarGrid) getIntent().getExtras().getSerializable(
				"caralarmGrid");

		carTypeName = mAlarmGrid.getTypename();

		topTextView.setText(carTypeName);
		// The grid's number must be a numeric string, since parseInt throws NumberFormatException
		// otherwise.
		myPageListview.setMaxCount(Integer.parseInt(mAlarmGrid.getNumber()));

		searchCarBtn = (ImageView) findViewById(R.id.homesearchCaralarmBtn);
		searchCarEditText = (EditText) findViewById(R.id.homesearch_caralarmText);

		searchCarBtn.setOnClickListener(this);

		myPageListview.setOnLoadListener(this);

		// Taken from the main screen's context and used only to hide the keyboard when the user
		// searches.
		inputManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 设置item的点击事件
		myPageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only acts when the list has rows of type 1, which showCar sets on every row it
				// builds. The position indexes mList or mSearchList, whichever currentDataType
				// says is shown.
				if (mList.size() > 0 && mList.get(0).getType() == 1) {
					mSendToFindCarList.clear();
					if (currentDataType == 1) {
						mList.get(position).getDeviceId();
						mSendToFindCarList.add(mList.get(position));

					} else if (currentDataType == 0) {
						mSearchList.get(position).getDeviceId();
						mSendToFindCarList.add(mSearchList.get(position));
					}
					sendToFindCar(mSendToFindCarList);
				}
			}
		});
		// 我的车型搜索文字的改变事件
		searchCarEditText.addTextChangedListener(new TextWatcher() {
			// 在文本改变之前的事件，s为原始text，start表示改变开始的位置，count表示修改的字数
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 文本发生改变的时候的事件，s为文本内容，start表示改变开始的位置，before：之前的text长度
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// 在文本改变之后的事件，s为文本内容
			@Override
			public void afterTextChanged(Editable s) {
				// 假如搜索框中的文字为空，就重新显示搜索之前的数据列表
				if (s.length() == 0) {
					// Emptying the box switches back to the unfiltered list without a new request.
					// A search reply still pending then fails the requestDataType check in showCar
					// and is dropped.
					currentDataType = 1;
					searchIndex = 0;
					if (mList.size() > 0) {
						// Cancelling and then re-setting the scroll listener turns load-more back
						// on for mList after a search may have turned it off.
						myPageListview.setCancleScrollListener();// 设置第一次不出现上提加载更多
						myPageListview.setMyScrollListener();
					}
					showData(mList);
				}
			}
		});

	}

	/**
	 * 关闭本界面并把选中的车辆交给主界面
	 * 
	 * @param listdata
	 */
	private void sendToFindCar(ArrayList<MyObjectBean> listdata) {
		// The screen is closed first, so the main screen, which then gets the selected vehicle, is
		// what the user sees.
		finish();
		mActivity.changeModel(listdata);
	}

	public static void actionStart(Context context, String departCode,
			AlarmCarGrid mAlarmGrid) {
		// The cast throws ClassCastException if the caller is not a MainActivity.
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context, HomeShowCarAlarmActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("departCode", departCode);
		bundle.putSerializable("caralarmGrid", mAlarmGrid);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homesearchCaralarmBtn:
			// Hides the keyboard before checking the link, so it closes even when the search
			// cannot run.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// Searching needs the main screen's link flag to be set, and otherwise only a toast is
			// shown.
			if (!MainActivity.p_bLinkCenterON) {
				MyToast.showTextToast(HomeShowCarAlarmActivity.this, "网络连接中断,不能搜索数据");
			} else {
				doSearch();
			}
			break;
		case R.id.backImage:
			finish();
			break;
		default:
			break;
		}
	}

	public void searchNdShowData() {
		// mList is cleared even when no request is sent below.
		mList.clear();
		if (!isloadShow) {
			if (!MainActivity.p_bLinkCenterON) {
				MyToast.showTextToast(HomeShowCarAlarmActivity.this, "网络连接中断,不能搜索数据");
			} else {
				rr_loadPro.setVisibility(View.VISIBLE);
				// InitTemp is called on mActivity before every request in this class.
				mActivity.InitTemp();
				currentDataType = 1;
				// Only these five category names send a request. Each names a request code in the
				// second argument and, for some, a further code in the thirteenth.
				if (!TextUtils.isEmpty(carTypeName)) {
					if (carTypeName.equals("断电")) {
						curIndex = 0;
						// Arguments by position: 1107 first, the request code second, the search
						// value fourth (empty here for the whole list), the page index sixth, the
						// page size seventh and departCode twelfth.
						mActivity.ClientSendBcCommData(1107,
								"392", "", "",
								"1", curIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"020307", "", "", "",
								"", "", "");
					} else if (carTypeName.equals("拆除")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107,
								"391", "", "",
								"1", curIndex
										+ "", pageNum + "", "", "", "", "",
								departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("超速")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107,
								"392", "", "",
								"1", curIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"02030B", "", "", "",
								"", "", "");
					} else if (carTypeName.equals("区域")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107,
								"392", "", "",
								"1", curIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"301", "", "", "", "",
								"", "");
					} else if (carTypeName.equals("里程")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107,
								"46", "", "",
								"1", curIndex + "",
								pageNum + "", "", "", "", "", departCode, "",
								"", "", "", "", "", "");
					}
				}
				// Set after sending, so no other request starts until showCar clears it.
				// requestDataType remembers which list this reply belongs to.
				isloadShow = true;
				requestDataType = currentDataType;
			}
		}

	}

	/**
	 * The first call creates the adapter with the list given. Each later call passes the current
	 * list to notifyList, so one adapter serves both mList and mSearchList.
	 */
	public void showData(ArrayList<MyObjectBean> listdata) {

		if (mAdapter == null) {
			mAdapter = new HomeShowCarAlarmAdapter(HomeShowCarAlarmActivity.this,
					listdata);
			myPageListview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyList(listdata);
		}
	}

	public void doSearch() {
		// Kept in a field so that getMoreData sends the same keyword for later pages.
		searchValue = searchCarEditText.getText().toString();
		if (TextUtils.isEmpty(searchValue)) {
			MyToast.showTextToast(HomeShowCarAlarmActivity.this, "请输入要查询的关键字");
		} else {
			if (!isloadShow) {
				// A new search starts from an empty result list at page 0.
				mSearchList.clear();
				rr_loadPro.setVisibility(View.VISIBLE);
				mActivity.InitTemp();
				currentDataType = 0;
				if (!TextUtils.isEmpty(carTypeName)) {
					if (carTypeName.equals("断电")) {
						searchIndex = 0;
						// The same requests as searchNdShowData, except that the keyword goes in
						// the fourth argument and the page index comes from searchIndex.
						mActivity.ClientSendBcCommData(1107,
								"392", "", searchValue,
								"1", searchIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"020307", "", "", "",
								"", "", "");
					} else if (carTypeName.equals("拆除")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107,
								"391", "", searchValue,
								"1", searchIndex
										+ "", pageNum + "", "", "", "", "",
								departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("超速")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107,
								"392", "", searchValue,
								"1", searchIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"02030B", "", "", "",
								"", "", "");
					} else if (carTypeName.equals("区域")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107,
								"392", "", searchValue,
								"1", searchIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"301", "", "", "", "",
								"", "");
					} else if (carTypeName.equals("里程")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107,
								"46", "", searchValue,
								"1", searchIndex + "",
								pageNum + "", "", "", "", "", departCode, "",
								"", "", "", "", "", "");
					}
				}
				isloadShow = true;
				requestDataType = currentDataType;
			}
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

	@Override
	protected void onPause() {

		// This screen is unregistered from mActivity only when it is closing, so a reply that
		// arrives while another screen is on top still clears isloadShow. onResume registers it
		// again.
		if (isFinishing()) {
			mActivity.setHomeShowCarListener(null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		mActivity.setHomeShowCarListener(this);
		super.onResume();
	}

	@Override
	public void showCar(final String[][] carData, final int count,
			final String type) {
		// The list and the adapter are touched here, so the work is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rr_loadPro.setVisibility(View.GONE);
				// The flag is cleared before the stale-reply check, so even a reply that is
				// dropped lets the next request go out.
				isloadShow = false;
				// 搜索框清空后才到的搜索结果不属于现在显示的列表, 不再加入
				if (requestDataType != currentDataType) {
					return;
				}
				// Reads count rows. Each row needs columns up to index 17, and up to 30 when the
				// type is "46", which is the code that the 里程 requests send.
				for (int i = 0; i < count; i++) {
					MyObjectBean objBean = new MyObjectBean();
					objBean.setType(1);
					objBean.setOwnerName(carData[i][6]);
					objBean.setDeviceId(carData[i][2]);
					objBean.setDeviceType(carData[i][5]);
					objBean.setCarNumber(carData[i][3]);
					objBean.setReturnTime(carData[i][9]);

					objBean.setSpeed(carData[i][16]);
					objBean.setLongitude(carData[i][11]);
					objBean.setLatitude(carData[i][12]);
					objBean.setDirection(carData[i][17]);
					objBean.setCarStateType(carData[i][8]);
					objBean.setCarAlarmState(carData[i][10]);
					if (type.equals("46")) {
						objBean.setMeliage(carData[i][30]);// 里程车数据增加这个
					}
					if (currentDataType == 1) {
						mList.add(objBean);
					} else if (currentDataType == 0) {
						mSearchList.add(objBean);
					}
				}
				// A short page means the server has no more rows. For 35 matching rows, page 0
				// returns 20 rows and keeps load-more on, and page 1 returns 15 rows and turns it
				// off.
				if (count < 20) {// 表示只返回count条数据，则对后面的数据就不需要再次获取了
					myPageListview.setCancleScrollListener();
					if (currentDataType == 1) {
						showData(mList);
					} else if (currentDataType == 0) {
						showData(mSearchList);
					}
				} else {
					// A full page keeps load-more on for whichever list is active.
					if (currentDataType == 1) {
						if (mList.size() > 0) {
							myPageListview.setCancleScrollListener();// 设置第一次不出现上提加载更多
							myPageListview.setMyScrollListener();
						}
						showData(mList);
					} else if (currentDataType == 0) {

						if (mSearchList.size() > 0) {
							myPageListview.setCancleScrollListener();// 设置第一次不出现上提加载更多
							myPageListview.setMyScrollListener();
						}
						showData(mSearchList);
					}
				}
			}
		});

	}

	@Override
	public void onLoad() {
		// Waits 1.5 seconds, then requests the next page and ends the list's loading state, even
		// if getMoreData sent nothing.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getMoreData();
				myPageListview.loadComplete();
			}
		}, 1500);

	}

	/**
	 * Without a link, the page index is not advanced, so a later load asks for the same page
	 * again. While another request is pending, no page is requested.
	 */
	private void getMoreData() {
		if (isloadShow) {
			return;
		}
		if (!MainActivity.p_bLinkCenterON) {
			MyToast.showTextToast(HomeShowCarAlarmActivity.this, "网络连接中断,不能搜索数据");
		} else {
			// Only the page index of the active list is increased. With currentDataType at -1
			// neither index changes.
			if (currentDataType == 1) {
				curIndex++;
			} else if (currentDataType == 0) {
				searchIndex++;
			}

			mActivity.InitTemp();
			// The same five categories as the first request. The fourth argument is empty for the
			// full list and holds searchValue for the search list, and the page index matches.
			if (!TextUtils.isEmpty(carTypeName)) {
				if (carTypeName.equals("断电")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107,
								"392", "", "",
								"1", curIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"020307", "", "", "",
								"", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107,
								"392", "", searchValue,
								"1", searchIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"020307", "", "", "",
								"", "", "");
					}
				} else if (carTypeName.equals("拆除")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107,
								"391", "", "",
								"1", curIndex
										+ "", pageNum + "", "", "", "", "",
								departCode, "", "", "", "", "", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107,
								"391", "", searchValue,
								"1", searchIndex
										+ "", pageNum + "", "", "", "", "",
								departCode, "", "", "", "", "", "", "");
					}
				} else if (carTypeName.equals("超速")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107,
								"392", "", "",
								"1", curIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"02030B", "", "", "",
								"", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107,
								"392", "", searchValue,
								"1", searchIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"02030B", "", "", "",
								"", "", "");
					}
				} else if (carTypeName.equals("区域")) {
					if (currentDataType == 1) {
						LogUtil.d("dfy", "传给服务器curIndex = " + curIndex);
						mActivity.ClientSendBcCommData(1107,
								"392", "", "",
								"1", curIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"301", "", "", "", "",
								"", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107,
								"392", "", searchValue,
								"1", searchIndex + "",
								pageNum + "", "", "", "", "", departCode,
								"301", "", "", "", "",
								"", "");
					}
				} else if (carTypeName.equals("里程")) {
					if (currentDataType == 1) {
						LogUtil.d("dfy", "传给服务器curIndex = " + curIndex);
						mActivity.ClientSendBcCommData(1107,
								"46", "", "",
								"1", curIndex + "",
								pageNum + "", "", "", "", "", departCode, "",
								"", "", "", "", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107,
								"46", "", searchValue,
								"1", searchIndex + "",
								pageNum + "", "", "", "", "", departCode, "",
								"", "", "", "", "", "");
					}
				}
			}
			// Marks the new page as pending, like the first request, so that showCar adds its rows
			// to the list named by requestDataType.
			isloadShow = true;
			requestDataType = currentDataType;
		}
	}

}
