/*
 * Shows the home screen's grid of vehicle counts, split into two sticky-header sections, and keeps
 * it current. Data enters from the fragment argument in onCreate, from MainActivity.remoteString
 * when the activity reports counts through getCarnums, or from the local file read when the
 * fragment is shown again. Each of these paths parses into mListdata and ends in showUI.
 * Pull-to-refresh and showing the fragment send request 1107 through MainActivity, and a
 * ten-second Timer closes the refresh spinner if no reply arrives.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.adapter.StickyGridAdapter;
import com.example.bean.AlarmCarGrid;
import com.example.gpstest1.MainActivity;
import com.example.gpstest1.R;
import com.example.listener.JumpToActivityListener;
import com.example.listener.NetWorkListener;
import com.example.listener.TongjiListener;
import com.example.parser.CarGridParser;
import com.example.util.CheckUserUtil;
import com.example.util.LogUtil;
import com.example.util.Util;
import com.example.view.PullToRefreshView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements TongjiListener,
		PullToRefreshView.OnHeaderRefreshListener, NetWorkListener {

	/**
	 * Parsed cells in parser order; showUI rebuilds the displayed list from this on every call.
	 */
	private ArrayList<AlarmCarGrid> mListdata = new ArrayList<AlarmCarGrid>();
	/**
	 * What the adapter shows and what click positions index: section 1 cells, then section 2
	 * cells, each section padded to an even count.
	 */
	private ArrayList<AlarmCarGrid> mShownList = new ArrayList<AlarmCarGrid>();
	private Context context;
	private View mView;
	private CarGridParser mParser;
	private StickyGridHeadersGridView myGridView;
	private StickyGridAdapter mAdapter;
	private String jsonStr;

	private ArrayList<AlarmCarGrid> section1List = new ArrayList<AlarmCarGrid>();
	private ArrayList<AlarmCarGrid> section2List = new ArrayList<AlarmCarGrid>();

	private MainActivity mActivity;
	private PullToRefreshView mPullToRefreshView;
	private JumpToActivityListener mListener;
	private CheckUserUtil checkUserUtil;

	/**
	 * True while a pull-to-refresh spinner is open; whichever comes first of the reply, the
	 * timeout or netWorkBad closes the spinner and clears the flag.
	 */
	private boolean freshFlag = false;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * Last counts delivered by getCarnums, static so a new instance and the local-file branch of
	 * onHiddenChanged can rebuild the parser with them; all are null before the first reply.
	 */
	public static String totalnum;
	public static String onlinenum;
	public static String offlinenum;
	public static String othernum;
	public static String demolition_alarmnum;
	public static String zone_alarmnum;
	public static String power_off_alarmnum;
	public static String overspeed_alarmnum;
	public static String kucunnum;
	public static String guoqinum;
	public static String lichengNum;
	public static String sleepnum;

	private String localStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity must be MainActivity, or this cast throws ClassCastException.
		context = getActivity();
		mActivity = (MainActivity) context;
		mView = inflater.inflate(R.layout.home_fragment, container, false);
		findView();
		// Registering lets getCarnums and netWorkBad reach this fragment; onHiddenChanged repeats
		// the tongji registration each time the fragment is shown.
		mActivity.setTongjiListener(this);
		mActivity.setNetWorkListener(this);

		// The grid is drawn at once, and a fresh request sent, only when the argument produced
		// cells; otherwise it stays empty until a later path fills mListdata.
		if (mListdata.size() > 0) {
			showUI();
			mActivity.InitTemp();
			mActivity.ClientSendBcCommData(1107, "39", "", "",
					"", "", "", "", "", "", "", MainActivity.p_strManagerCode,
					"", "", "", "", "", "", "");
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing or empty value leaves mListdata as the empty list, so onCreateView skips
			// the first draw.
			jsonStr = bundle.getString("settingvalue");
			mParser = new CarGridParser();
			if (!TextUtils.isEmpty(jsonStr)) {
				mListdata = mParser.parseJSON(jsonStr);
			}
		}
	}

	public void findView() {
		mPullToRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.main_pull_refresh_view);
		myGridView = (StickyGridHeadersGridView) mView.findViewById(R.id.sgv);
		setListeners();
	}

	public void setListeners() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.hideFooterView();

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes mShownList because the adapter was built from that list, so
				// placeholder cells can be tapped too.
				AlarmCarGrid mCarGrid = mShownList.get(position);

				// Placeholders carry type 8 in section 1 and type 9 in section 2, so these checks
				// keep a tap on padding, or on a cell with no number, from opening a screen.
				if (mCarGrid.getSection() == 1) {
					if (!TextUtils.isEmpty(mCarGrid.getNumber())
							&& mCarGrid.getType() != 8) {
						mActivity.jumpToHomeShowCarActivity(mCarGrid);
					}
				} else if (mCarGrid.getSection() == 2) {
					if (!TextUtils.isEmpty(mCarGrid.getNumber())
							&& mCarGrid.getType() != 9) {
						mActivity.jumpToHomeShowCarAlarmActivity(mCarGrid);
					}
				}
			}
		});
	}

	public void showUI() {
		int size = mListdata.size();
		mShownList.clear();
		section1List.clear();
		section2List.clear();
		// Cells whose section is neither 1 nor 2 are dropped from the display.
		for (int i = 0; i < size; i++) {
			if (mListdata.get(i).getSection() == 1) {
				section1List.add(mListdata.get(i));
			} else if (mListdata.get(i).getSection() == 2) {
				section2List.add(mListdata.get(i));
			}

		}
		// Pad each section with a placeholder cell so it has an even count
		if (section1List.size() % 2 != 0) {
			AlarmCarGrid placeholder = new AlarmCarGrid();
			placeholder.setType(8);
			placeholder.setNumber("0");
			placeholder.setSection(1);
			section1List.add(placeholder);
		}
		if (section2List.size() % 2 != 0) {
			AlarmCarGrid placeholder = new AlarmCarGrid();
			placeholder.setType(9);

			placeholder.setNumber("0");
			placeholder.setSection(2);
			section2List.add(placeholder);
		}

		mShownList.addAll(section1List);
		mShownList.addAll(section2List);

		// The adapter is built once and later handed the same list object; onHiddenChanged nulls
		// it to force a new one.
		if (mAdapter == null) {
			mAdapter = new StickyGridAdapter(context, mShownList, myGridView);
			myGridView.setAdapter(mAdapter);
		} else {
			mAdapter.updateData(mShownList);
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mActivity.setTongjiListener(this);
			// 隐藏时取消的刷新超时重新开始
			if (freshFlag) {
				startTimer();
			}

			// With enterType 1 a live request is sent and enterType becomes 2, so each later
			// showing takes the local-file branch until enterType is set back to 1.
			if (MainActivity.enterType == 1) {
				mActivity.InitTemp();
				mActivity.ClientSendBcCommData(1107, "39", "", "",
						"", "", "", "", "", "", "",
						MainActivity.p_strManagerCode, "", "", "", "", "", "",
						"");
				MainActivity.enterType = 2;
			} else {
				localStr = Util.readFile();
				// Rebuilds the parser from the static counts of the last getCarnums call.
				mParser = new CarGridParser(totalnum, onlinenum, offlinenum,
						othernum, demolition_alarmnum, overspeed_alarmnum,
						power_off_alarmnum, zone_alarmnum, kucunnum, guoqinum,
						sleepnum);
				if (!TextUtils.isEmpty(localStr)) {
					mListdata = mParser.parseJSON(localStr);
					// The old adapter is cleared and dropped so showUI builds a new one over the
					// fresh cells.
					if (mAdapter != null) {
						mAdapter.removeAll();
						mAdapter = null;
					}
					showUI();
				}

			}
		} else {
			// Hiding cancels the refresh timeout but leaves freshFlag set; showing again restarts it.
			stopTimer();
		}
	}

	@Override
	public void getCarnums(String[] arr) {
		LogUtil.d("dfy", "enter getCarnums");
		// The reply has arrived, so the ten-second timeout is cancelled before it can fire.
		stopTimer();
		totalnum = arr[0];
		onlinenum = arr[1];
		offlinenum = arr[2];
		othernum = arr[3];
		demolition_alarmnum = arr[4];
		zone_alarmnum = arr[5];
		power_off_alarmnum = arr[6];
		overspeed_alarmnum = arr[7];
		kucunnum = arr[8];
		guoqinum = arr[9];
		lichengNum = arr[10];
		sleepnum = arr[11];
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LogUtil.d("dfy", "freshFlag = " + freshFlag);
				if (freshFlag) {
					mPullToRefreshView.onHeaderRefreshComplete();
					freshFlag = false;
				}
				if (mAdapter != null) {
					mAdapter.removeItem();
				}

				mParser = new CarGridParser(totalnum, onlinenum, offlinenum,
						othernum, demolition_alarmnum, overspeed_alarmnum,
						power_off_alarmnum, zone_alarmnum, kucunnum, guoqinum,
						sleepnum);

				// The counts are stored even without remote JSON; in that case the grid keeps its
				// previous cells.
				if (!TextUtils.isEmpty(MainActivity.remoteString)) {
					mListdata = mParser.parseJSON(MainActivity.remoteString);
					showUI();

				}
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement JumpToActivityListener, or this cast throws
		// ClassCastException.
		mListener = (JumpToActivityListener) activity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Set before sending, so the reply, the timeout or netWorkBad knows a spinner is open.
		freshFlag = true;
		startTimer();
		mActivity.InitTemp();
		mActivity.ClientSendBcCommData(1107, "39", "", "", "", "",
				"", "", "", "", "", MainActivity.p_strManagerCode, "", "", "",
				"", "", "", "");
	}

	/**
	 * Schedules one run 10000 ms out; the task posts to the UI thread because Timer runs it on its
	 * own background thread.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (freshFlag) {
								mPullToRefreshView.onHeaderRefreshComplete();
								freshFlag = false;
							}
							// Cancels and nulls the Timer, so the next startTimer creates a new
							// one.
							stopTimer();
						}
					});
				}
			};
		}

		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 10000);
	}

	/**
	 * Both are nulled because a cancelled java.util.Timer or TimerTask cannot be scheduled again.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public void netWorkBad() {
		if (freshFlag) {
			mPullToRefreshView.onHeaderRefreshComplete();
			freshFlag = false;
		}

	}

}
