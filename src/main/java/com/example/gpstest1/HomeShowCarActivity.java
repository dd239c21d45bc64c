/*
 * Shows one vehicle category for a department as a paged list, fetched through the static
 * MainActivity, and hands a tapped vehicle back to it. actionStart stores the MainActivity and
 * passes the department code and grid. onCreate registers this screen as the reply listener and
 * asks for page 0. Requests go out through ClientSendBcCommData and replies come back on showCar,
 * which builds beans into mList when browsing or mSearchList when searching, chosen by
 * currentDataType. isloadShow marks a pending request and blocks new ones until showCar runs, and
 * requestDataType lets showCar drop a reply whose mode has changed since it was sent.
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

import com.example.adapter.HomeShowCarAdapter;
import com.example.bean.AlarmCarGrid;
import com.example.bean.MyObjectBean;
import com.example.listener.HomeShowCarListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.view.MyPageListView;

import java.util.ArrayList;

public class HomeShowCarActivity extends Activity implements View.OnClickListener, HomeShowCarListener, MyPageListView.OnLoadListener {
	private MyPageListView myPageListview;
	private HomeShowCarAdapter mAdapter;
	/**
	 * Browse results, appended page by page by showCar while currentDataType is 1; emptied when
	 * searchNdShowData starts.
	 */
	private ArrayList<MyObjectBean> mList = new ArrayList<MyObjectBean>();
	/**
	 * Search results, emptied at each new search in doSearch and appended by showCar while
	 * currentDataType is 0.
	 */
	private ArrayList<MyObjectBean> mSearchList = new ArrayList<MyObjectBean>();
	/**
	 * Reused one-element list passed to MainActivity.changeModel; it is cleared on each item tap.
	 */
	private ArrayList<MyObjectBean> mSendToFindCarList = new ArrayList<MyObjectBean>();

	private TextView topTextView;
	private ImageView searchCarBtn;
	private EditText searchCarEditText;
	private RelativeLayout rr_loadPro;

	private String departCode;
	private AlarmCarGrid mCarGrid;
	private String carTypeName;
	/**
	 * True from the moment a request is sent until showCar handles its reply; while true,
	 * searchNdShowData, doSearch and getMoreData send nothing.
	 */
	private boolean isloadShow = false;
	private String searchValue;
	private int currentDataType = -1;// 0：搜索数据 1：初始化数据
	private int requestDataType = -1;// 未回复的请求所属的数据类型
	private InputMethodManager inputManager;

	/**
	 * Set only by actionStart and static, so it outlives this screen; when it is null the screen
	 * has nothing to send requests through, which is why onCreate closes at once.
	 */
	private static MainActivity mActivity;

	/**
	 * Created on the main thread along with the activity, so the delayed runnable posted by onLoad
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Page indexes for browse and search, reset to 0 when that mode starts over and advanced by
	 * getMoreData. pageNum is the page size sent with every request; showCar compares reply counts
	 * with the literal 20, so the two must change together.
	 */
	private int curIndex = 0;
	private int searchIndex = 0;
	private int pageNum = 20;
	private ImageView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat and later the status bar is made translucent and tinted with the title bar
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_homeshowcar);
		// Paired with the removal in onDestroy.
		MainActivity.activityList.add(this);
		findViews();
		// Registering before searchNdShowData sends its request ensures the first page's reply
		// reaches showCar.
		mActivity.setHomeShowCarListener(this);
		searchNdShowData();
	}

	public void findViews() {
		myPageListview = (MyPageListView) findViewById(R.id.homeshowcarList);
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		rr_loadPro = (RelativeLayout) findViewById(R.id.re_loadPro);
		backImg.setOnClickListener(this);

		// Both extras are put by actionStart; an Intent without extras makes getExtras return null
		// and this line throws.
		departCode = getIntent().getExtras().getString("departCode");
		mCarGrid = (AlarmCarGrid) getIntent().getExtras().getSerializable("carGrid");
		carTypeName = mCarGrid.getTypename();
		topTextView.setText(carTypeName);
		// The grid's number must be a decimal integer string, or parseInt throws
		// NumberFormatException; the list receives it as its maximum count.
		myPageListview.setMaxCount(Integer.parseInt(mCarGrid.getNumber()));

		searchCarBtn = (ImageView) findViewById(R.id.homesearchCarBtn);
		searchCarEditText = (EditText) findViewById(R.id.homesearch_carText);
		searchCarBtn.setOnClickListener(this);
		myPageListview.setOnLoadListener(this);
		inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		myPageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every bean built in showCar has type 1, so this holds whenever browse data has
				// loaded. The check reads mList in both modes, so in search mode a tap is handled
				// only if mList is also non-empty; position indexes the list of the current mode.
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

		searchCarEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing the search box returns to browse mode without a new request. A search
				// reply still in flight is then dropped by showCar, because its requestDataType is
				// 0 while currentDataType is now 1.
				if (editable.length() == 0) {
					currentDataType = 1;// 初始化数据
					searchIndex = 0;
					if (mList.size() > 0) {
						// Cancelling then setting re-arms paging, which a short last page may have
						// switched off.
						myPageListview.setCancleScrollListener();
						myPageListview.setMyScrollListener();
					}
					showData(mList);
				}
			}
		});
	}

	// 关闭当前页面，把选中的车辆交给主界面处理
	private void sendToFindCar(ArrayList<MyObjectBean> listdata) {
		// The screen closes before the selection is handed over; changeModel still runs, since
		// finish does not stop this method.
		finish();
		mActivity.changeModel(listdata);
	}

	/**
	 * 很重要，必须使用的start
	 */
	public static void actionStart(Context context, String departCode, AlarmCarGrid mCarGrid) {
		// context must be a MainActivity or the cast throws ClassCastException; it is kept
		// statically for the new screen and for every request it sends.
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context, HomeShowCarActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("departCode", departCode);
		bundle.putSerializable("carGrid", mCarGrid);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			finish();
			break;
		case R.id.homesearchCarBtn:
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏软键盘
			// p_bLinkCenterON is MainActivity's link flag; while it is false the search is refused
			// with a toast.
			if (MainActivity.p_bLinkCenterON) {
				doSearch();// 搜索框中的内容
			} else {
				MyToast.showTextToast(HomeShowCarActivity.this, "网络连接中断,不能搜索数据");
				return;
			}
			break;
		}
	}

	public void searchNdShowData() {
		// mList is cleared before the pending check, so it is emptied even when no request goes
		// out.
		mList.clear();
		if (!isloadShow) {
			if (MainActivity.p_bLinkCenterON) {
				rr_loadPro.setVisibility(View.VISIBLE);
				mActivity.InitTemp();
				currentDataType = 1;// 初始化数据
				if (!TextUtils.isEmpty(carTypeName)) {
					// Each of the seven category labels maps to a fixed code sent as the second
					// argument. The same mapping is repeated in doSearch and getMoreData, so a new
					// category must be added in all three places. This request asks for page
					// curIndex of pageNum rows for departCode, with an empty search term.
					if (carTypeName.equals("总数")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107, "43", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("在线")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107, "41", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("离线")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107, "42", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("其他")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107, "40", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("库存")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107, "44", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("到期")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107, "45", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("休眠")) {
						curIndex = 0;
						mActivity.ClientSendBcCommData(1107, "441", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					}
				}
				isloadShow = true;
				// Records that the pending request belongs to browse mode, so showCar can tell
				// whether its reply is still wanted.
				requestDataType = currentDataType;
			} else {
				MyToast.showTextToast(HomeShowCarActivity.this, "网络连接中断,不能搜索数据");
				return;
			}
		} else {
			return;
		}
	}

	// 显示全部数据
	public void showData(ArrayList<MyObjectBean> listdata) {
		// The adapter is built once, around whichever list is shown first; later calls pass it the
		// current mode's list through notifyList.
		if (mAdapter == null) {
			mAdapter = new HomeShowCarAdapter(this, listdata);
			myPageListview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyList(listdata);
		}
	}

	public void doSearch() {
		searchValue = searchCarEditText.getText().toString();
		// An empty box shows a toast and sends nothing; a non-empty one starts the search from
		// page 0.
		if (TextUtils.isEmpty(searchValue)) {
			MyToast.showTextToast(this, "请输入要查询的关键字");
			return;
		} else {
			if (!isloadShow) {
				// Earlier results are dropped only when no request is pending, so a new search
				// starts from an empty list.
				mSearchList.clear();
				rr_loadPro.setVisibility(View.VISIBLE);
				mActivity.InitTemp();
				currentDataType = 0;// 搜索数据
				if (!TextUtils.isEmpty(carTypeName)) {
					// Same category codes as searchNdShowData, with searchValue as the fourth
					// argument and searchIndex as the page.
					if (carTypeName.equals("总数")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107, "43", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("在线")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107, "41", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("离线")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107, "42", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("其他")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107, "40", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("库存")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107, "44", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("到期")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107, "45", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (carTypeName.equals("休眠")) {
						searchIndex = 0;
						mActivity.ClientSendBcCommData(1107, "441", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					}
				}
				isloadShow = true;
				requestDataType = currentDataType;
			} else {
				return;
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
			// Sets or clears only the translucent-status bit, leaving other window flags as they
			// were, and setAttributes then applies the change.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onPause() {
		// Detaches this screen as the reply listener only when it is closing, so a reply that
		// arrives while another screen is on top still clears isloadShow. onResume attaches it
		// again, and onCreate attaches it on first start.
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
	public void showCar(final String[][] carData, final int count, final String type) {
		LogUtil.d("dfy", "enter homeshowCar~~");
		LogUtil.d("dfy", "count = " + count);
		// showCar may be called off the UI thread; every view and list change happens inside this
		// runnable on the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The spinner and pending flag are cleared before the stale check, so even a
				// dropped reply lets the next request go out.
				rr_loadPro.setVisibility(View.GONE);
				isloadShow = false;
				// 搜索框清空后才到的搜索结果不属于现在显示的列表, 不再加入
				if (requestDataType != currentDataType) {
					return;
				}
				// Type 40 replies fill only the ID, device type, plate, direction, state, alarm
				// and linkage fields and leave the rest empty. Rows are read up to count, so
				// carData must hold at least count rows of at least 18 columns.
				if (type.equals("40")) {
					for (int i = 0; i < count; i++) {
						MyObjectBean objBean = new MyObjectBean();
						objBean.setType(1);// 标记为车辆数据
						objBean.setOwnerName("");// 车队名称
						objBean.setDeviceId(carData[i][2]);
						objBean.setDeviceType(carData[i][5]);
						objBean.setCarNumber(carData[i][3]);
						objBean.setReturnTime("");
						objBean.setSpeed("");
						objBean.setLongitude("");
						objBean.setLatitude("");
						objBean.setDirection(carData[i][17]);
						objBean.setCarStateType(carData[i][8]);
						objBean.setCarAlarmState(carData[i][10]);
						objBean.setIsLiandong(carData[i][13]);
						// Rows go to the list of the mode that sent the request; the stale check
						// above guarantees the two modes match.
						if (currentDataType == 1) {
							mList.add(objBean);// 初始化加载数据
						} else if (currentDataType == 0) {
							mSearchList.add(objBean);// 搜索数据
						}
					}
				} else {
					// Other replies use the full row, such as column 6 for the owner, 9 for return
					// time, 16 for speed and 11 and 12 for longitude and latitude. For type 46
					// column 30 also fills the mileage, so those rows need at least 31 columns.
					for (int i = 0; i < count; i++) {
						MyObjectBean objBean = new MyObjectBean();
						objBean.setType(1);// 标记为车辆数据
						objBean.setOwnerName(carData[i][6]);// 车队名称
						objBean.setDeviceId(carData[i][2]);
						objBean.setDeviceType(carData[i][5]);
						objBean.setCarNumber(carData[i][3]);
						objBean.setReturnTime(carData[i][9]);
						objBean.setSpeed(carData[i][16]);
						objBean.setLongitude(carData[i][11]);
						objBean.setLatitude(carData[i][12]);
						objBean.setDirection(carData[i][17]);
						objBean.setCarStateType(carData[i][8]);// 在线等状态
						objBean.setCarAlarmState(carData[i][10]);// 报警状态
						
						objBean.setIsLiandong(carData[i][13]);//热点 燃油 电源 断电 油路
						if (type.equals("46")) {
							objBean.setMeliage(carData[i][30]);
						}
						if (currentDataType == 1) {
							mList.add(objBean);// 初始化加载数据
						} else if (currentDataType == 0) {
							mSearchList.add(objBean);// 搜索数据
						}
					}
				}

				// A reply shorter than a page is taken as the last page and paging stops. With 45
				// matching cars, pages 0 and 1 return 20 rows each and keep paging on, and page 2
				// returns 5 and cancels it.
				if (count < 20) {// 不加载
					myPageListview.setCancleScrollListener();
					if (currentDataType == 1) {// 初始化数据
						showData(mList);
					} else if (currentDataType == 0) { // 搜索数据
						showData(mSearchList);
					}
				} else {
					if (currentDataType == 1) {// 初始化数据
						// The scroll listener is re-armed only when there is data, so an empty
						// list never asks for more.
						if (mList.size() > 0) {
							myPageListview.setCancleScrollListener();
							myPageListview.setMyScrollListener();
						}
						showData(mList);
					} else if (currentDataType == 0) { // 搜索数据
						if (mSearchList.size() > 0) {
							myPageListview.setCancleScrollListener();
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
		// Waits 1.5 seconds on the UI thread, then asks for the next page and ends the list's
		// loading state; loadComplete runs even when getMoreData sends nothing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMoreData();
				myPageListview.loadComplete();
			}
		}, 1500);
	}
	/**
	 * The page index is advanced before the request is sent, so pages go 0, 1, 2 and so on. For
	 * example, the third load sends index "2" with page size "20". When the link is down, the
	 * index is not advanced. While another request is pending, no page is requested.
	 */
	private void getMoreData() {
		if (isloadShow) {
			return;
		}
		if (MainActivity.p_bLinkCenterON) {
			// Only the index of the current mode moves, so browse and search keep separate
			// positions.
			if (currentDataType == 1) {
				curIndex++;
			} else if (currentDataType == 0) {
				searchIndex++;
			}
			mActivity.InitTemp();
			if (!TextUtils.isEmpty(carTypeName)) {
				if (carTypeName.equals("总数")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107, "43", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107, "43", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					}
				} else if (carTypeName.equals("在线")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107, "41", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107, "41", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					}
				} else if (carTypeName.equals("离线")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107, "42", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107, "42", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					}
				} else if (carTypeName.equals("其他")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107, "40", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107, "40", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					}
				} else if (carTypeName.equals("库存")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107, "44", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107, "44", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					}
				} else if (carTypeName.equals("到期")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107, "45", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107, "45", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					}
				} else if (carTypeName.equals("休眠")) {
					if (currentDataType == 1) {
						mActivity.ClientSendBcCommData(1107, "441", "", "", "1", "" + curIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					} else if (currentDataType == 0) {
						mActivity.ClientSendBcCommData(1107, "441", "", searchValue, "1", "" + searchIndex +"", "" + pageNum +"","","", "", "", departCode, "", "", "", "", "", "", "");
					}
				}
			}
			// As with the first page, the pending flag and mode are recorded so showCar can match
			// the reply.
			isloadShow = true;
			requestDataType = currentDataType;
		} else {
			MyToast.showTextToast(HomeShowCarActivity.this, "网络连接中断,不能搜索数据");
			return;
		}
	
	}
	
}
