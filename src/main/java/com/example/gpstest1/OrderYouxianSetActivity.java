/*
 * Lets the user pick a device setting from a menu, enter and check its value, confirm it, and send
 * it through the MainActivity kept in a static field, or ask the device for its current settings.
 * actionStart stores the launching MainActivity and passes the device id, login name, password and
 * type as extras. onCreate reads them, builds the menu from a string array chosen by type, and
 * registers this screen as the order listener. Tapping a menu row shows one input row and records
 * currentPos. The setting button runs logicHandler, which checks the value for that type and
 * position and opens showconfirmDialog, whose OK button sends the command. The query button sends
 * a 1107 request, and hasData opens OrderCheckActivity when results arrive.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.Order;
import com.example.listener.OrderListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;

import java.util.ArrayList;
import java.util.Set;

/**
 * 指令--发送和查询发送
 * 
 */
public class OrderYouxianSetActivity extends Activity implements
		View.OnClickListener, OrderListener {

	/**
	 * Set only by actionStart from the launching context, which must be a MainActivity. onCreate,
	 * onResume, onPause and every send call go through it, so this screen has to be opened
	 * through actionStart; without it (recreated in a new process) onCreate closes the screen.
	 */
	private static MainActivity mActivity;
	private EditText time_call_ed, distance_call_ed, speed_call_ed, password_ed;
	private EditText lichen_ed;
	private TextView settingBtn, checkBtn, carCodeTextView;
	private ImageView backImg;
	private TextView topTextView;
	/**
	 * Copied from the intent extras in onCreate; deviceId is shown in the header and sent in every
	 * command, and loginName goes into each 1160 command.
	 */
	private String deviceId, loginName;
	/**
	 * Either "101" or "111" selects the menu array, the row-to-layout mapping and the
	 * row-to-command mapping; with any other value getData uses strOrderArr and logicHandler sends
	 * nothing.
	 */
	private String type;
	/**
	 * Index of the menu row last tapped; it starts at 0 to match the adapter's initial highlight,
	 * and logicHandler reads it when the setting button is pressed.
	 */
	private int currentPos = 0;
	@SuppressWarnings("unused")
	private boolean isCanSend = false;
	private int btnId;
	private ListView listview;
	private MyAdapter mAdapter;
	private LinearLayout ll_timelayout, ll_distancelayout, ll_passlayout,
			ll_speedlayout, ll_lichenlayout;
	/**
	 * The confirm dialog now on screen; showconfirmDialog assigns it, and both of its buttons
	 * dismiss it and set it back to null.
	 */
	private AlertDialog dialog;
	private TextView nameText;
	/**
	 * Typed passwords are compared with this exact string before the password-guarded commands are
	 * offered; String.equals is case sensitive, and a null extra never matches.
	 */
	private String loginPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat and later the status bar is made translucent and tinted with the title bar
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_tab_youxian);
		// Kept in MainActivity's shared list until onDestroy removes it.
		MainActivity.activityList.add(this);

		// type is later used with equals without a null check in getData and the click handlers,
		// so the launcher must pass a non-null type.
		deviceId = getIntent().getStringExtra("param");
		loginName = getIntent().getStringExtra("loginName");
		loginPassword = getIntent().getStringExtra("loginPassword");
		type = getIntent().getStringExtra("type");

		// Must run after the extras are read, because the header text uses deviceId and getData
		// uses type.
		findViews();
		// Registered here and in onResume and cleared in onPause when the screen closes, so query
		// results reach hasData while it is open.
		mActivity.setOrderListener(this);
	}

	/**
	 * 初始化控件
	 */
	public void findViews() {
		topTextView = (TextView) findViewById(R.id.TitleText);
		carCodeTextView = (TextView) findViewById(R.id.carcode);
		carCodeTextView.setVisibility(View.VISIBLE);
		// Header shows the terminal number next to the title.
		carCodeTextView.setText("(终端编号 : " + deviceId + ")");
		backImg = (ImageView) findViewById(R.id.backImage);

		time_call_ed = (EditText) findViewById(R.id.time_call_ed);
		distance_call_ed = (EditText) findViewById(R.id.distance_call_ed);
		speed_call_ed = (EditText) findViewById(R.id.speed_call_ed);
		password_ed = (EditText) findViewById(R.id.password_ed);
		lichen_ed = (EditText) findViewById(R.id.lichen_ed);

		settingBtn = (TextView) findViewById(R.id.setting);
		checkBtn = (TextView) findViewById(R.id.checkorder);
		settingBtn.setOnClickListener(this);
		checkBtn.setOnClickListener(this);

		// All input fields start empty, so a press of the setting button before any input hits the
		// empty-value branches in logicHandler.
		time_call_ed.setText("");
		distance_call_ed.setText("");
		speed_call_ed.setText("");
		password_ed.setText("");

		ll_timelayout = (LinearLayout) findViewById(R.id.ll_timelayout);
		ll_distancelayout = (LinearLayout) findViewById(R.id.ll_distancelayout);
		ll_speedlayout = (LinearLayout) findViewById(R.id.ll_speedlayout);
		ll_passlayout = (LinearLayout) findViewById(R.id.ll_passlayout);
		ll_lichenlayout = (LinearLayout) findViewById(R.id.ll_lichenlayout);

		listview = (ListView) findViewById(R.id.menlist);
		// Row 0 is also the adapter's default selectPos and currentPos, so the first row starts
		// highlighted and active.
		listview.setSelection(0);
		mAdapter = new MyAdapter(this, getData());
		listview.setAdapter(mAdapter);
		backImg.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.setOrder));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each branch shows one input row, hides the others and clears that row's field.
				// For "101", rows 0–5 map to time, distance, speed, password, password, mileage;
				// for "111", rows 0–4 map to time, speed, password, password, mileage. Case 4
				// first shows the password row and then switches to the mileage row when type is
				// "111". For other types, cases 1–3 change nothing.
				switch (position) {
				case 0:
					ll_timelayout.setVisibility(View.VISIBLE);
					ll_distancelayout.setVisibility(View.GONE);
					ll_speedlayout.setVisibility(View.GONE);
					ll_passlayout.setVisibility(View.GONE);
					ll_lichenlayout.setVisibility(View.GONE);
					time_call_ed.setText("");
					break;
				case 1:
					if (type.equals("101")) {
						ll_timelayout.setVisibility(View.GONE);
						ll_distancelayout.setVisibility(View.VISIBLE);
						ll_speedlayout.setVisibility(View.GONE);
						ll_passlayout.setVisibility(View.GONE);
						ll_lichenlayout.setVisibility(View.GONE);
						distance_call_ed.setText("");
					} else if (type.equals("111")) {
						ll_timelayout.setVisibility(View.GONE);
						ll_distancelayout.setVisibility(View.GONE);
						ll_speedlayout.setVisibility(View.VISIBLE);
						ll_passlayout.setVisibility(View.GONE);
						ll_lichenlayout.setVisibility(View.GONE);
						speed_call_ed.setText("");
					}
					break;
				case 2:
					if (type.equals("101")) {
						ll_timelayout.setVisibility(View.GONE);
						ll_distancelayout.setVisibility(View.GONE);
						ll_speedlayout.setVisibility(View.VISIBLE);
						ll_passlayout.setVisibility(View.GONE);
						ll_lichenlayout.setVisibility(View.GONE);
						speed_call_ed.setText("");
					} else if (type.equals("111")) {
						ll_timelayout.setVisibility(View.GONE);
						ll_distancelayout.setVisibility(View.GONE);
						ll_speedlayout.setVisibility(View.GONE);
						ll_passlayout.setVisibility(View.VISIBLE);
						ll_lichenlayout.setVisibility(View.GONE);
						password_ed.setText("");
					}
					break;
				case 3:
					if (type.equals("101")) {
						ll_timelayout.setVisibility(View.GONE);
						ll_distancelayout.setVisibility(View.GONE);
						ll_speedlayout.setVisibility(View.GONE);
						ll_passlayout.setVisibility(View.VISIBLE);
						ll_lichenlayout.setVisibility(View.GONE);
						password_ed.setText("");
					} else if (type.equals("111")) {
						ll_timelayout.setVisibility(View.GONE);
						ll_distancelayout.setVisibility(View.GONE);
						ll_speedlayout.setVisibility(View.GONE);
						ll_passlayout.setVisibility(View.VISIBLE);
						ll_lichenlayout.setVisibility(View.GONE);
						password_ed.setText("");
					}
					break;
				case 4:
					ll_timelayout.setVisibility(View.GONE);
					ll_distancelayout.setVisibility(View.GONE);
					ll_speedlayout.setVisibility(View.GONE);
					ll_passlayout.setVisibility(View.VISIBLE);
					ll_lichenlayout.setVisibility(View.GONE);
					password_ed.setText("");
					if (type.equals("101")) {
						ll_timelayout.setVisibility(View.GONE);
						ll_distancelayout.setVisibility(View.GONE);
						ll_speedlayout.setVisibility(View.GONE);
						ll_passlayout.setVisibility(View.VISIBLE);
						ll_lichenlayout.setVisibility(View.GONE);
						password_ed.setText("");
					} else if (type.equals("111")) {
						ll_timelayout.setVisibility(View.GONE);
						ll_distancelayout.setVisibility(View.GONE);
						ll_speedlayout.setVisibility(View.GONE);
						ll_passlayout.setVisibility(View.GONE);
						ll_lichenlayout.setVisibility(View.VISIBLE);
						lichen_ed.setText("");
					}
					break;
				case 5:
					ll_timelayout.setVisibility(View.GONE);
					ll_distancelayout.setVisibility(View.GONE);
					ll_speedlayout.setVisibility(View.GONE);
					ll_passlayout.setVisibility(View.GONE);
					ll_lichenlayout.setVisibility(View.VISIBLE);
					lichen_ed.setText("");
					break;
				default:
					break;
				}
				// currentPos and the highlight are updated for every row, even when no branch
				// above matched.
				currentPos = position;
				mAdapter.setSelectPos(position);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 
	 * @param context
	 * @param param
	 * @param name
	 * @param pass
	 * @param type
	 */
	public static void actionStart(Context context, String param,
			String name, String pass, String type) {
		// The cast throws ClassCastException unless context is a MainActivity. The reference is
		// stored before startActivity so that onCreate finds it.
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context, OrderYouxianSetActivity.class);
		intent.putExtra("param", param);
		intent.putExtra("loginName", name);
		intent.putExtra("loginPassword", pass);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Both buttons check the shared link flag first, so nothing is sent while
		// MainActivity.p_bLinkCenterON is false.
		switch (v.getId()) {
		case R.id.setting:
			if (!MainActivity.p_bLinkCenterON) {
				MyToast.showTextToast(OrderYouxianSetActivity.this,
						"网络连接中断,不能发送指令");
				return;
			} else {
				logicHandler(currentPos);
			}
			break;
		case R.id.checkorder:
			if (!MainActivity.p_bLinkCenterON) {
				MyToast.showTextToast(OrderYouxianSetActivity.this,
						"网络连接中断,不能查询指令");
				return;
			}
			// Sends the query only when MainActivity.p_bLoadDepON is false, then sets it to true.
			if (!MainActivity.p_bLoadDepON) {
				// InitTemp is called on the main screen before the query is sent.
				mActivity.InitTemp();
				// Scans the first p_intCarInfoCount rows of the shared car table for a row whose
				// column 2 or column 3 equals deviceId. Only the first match sends a request, and
				// it sends that row's column 2 value, so an id found in column 3 is replaced by
				// column 2. With no match, nothing is sent and the flag stays false.
				for (int i = 0; i < MainActivity.p_intCarInfoCount; i++) {
					if (MainActivity.p_strCarInfoList[i][2]
							.equals(deviceId)
							|| MainActivity.p_strCarInfoList[i][3]
									.equals(deviceId)) {
						mActivity.ClientSendBcCommData(1107, "34", "",
								MainActivity.p_strCarInfoList[i][2], "", "", "",
								"", "", "", "", "", "", "", "", "", "", "", "");
						MainActivity.p_bLoadDepON = true;
						break;
					}
				}
			}

			break;
		case R.id.backImage:
			finish();
			break;
		}
	}

	/**
	 * Caches a row's menu text view so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		TextView textView;
	}

	/**
	 * Shows the menu strings and colours the selectPos row differently from the rest; the activity
	 * sets selectPos and calls notifyDataSetChanged after each tap.
	 */
	class MyAdapter extends BaseAdapter {

		// 记录要显示的数据
		private ArrayList<String> mlist;
		// 界面上下文,用来创建视图
		private Context context;
		// listview视图布局打气筒
		private LayoutInflater mInflater = null;
		// 设置选中存储位置
		private int selectPos = 0;

		public MyAdapter(Context context, ArrayList<String> mlist) {
			// 保存数据
			this.mlist = mlist;
			// 保存界面信息
			this.context = context;
			// 通过打气筒获取listview布局
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * 设置选中的位置
		 * 
		 * @param pos
		 */
		public void setSelectPos(int pos) {
			this.selectPos = pos;
		}

		@Override
		public int getCount() {
			// 获取条目个数
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			// 获取指定位置的内容
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// 获取条目的id
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates against parent without attaching, then tags the view with its holder;
			// recycled views reuse the holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_menu, parent,
						false);
				holder.textView = (TextView) convertView
						.findViewById(R.id.menuName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(mlist.get(position));
			// Both colours are set on every call because a recycled view keeps whatever colours
			// its last position had.
			if (position == selectPos) {
				holder.textView.setTextColor(getResources().getColor(
						R.color.lanse));
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
			} else {
				holder.textView.setTextColor(getResources().getColor(
						R.color.content_text));
				convertView.setBackgroundColor(getResources().getColor(
						R.color.gray));
			}

			return convertView;
		}
	}

	/**
	 * Picks strBSJOrderArr for type "111" and strOrderArr for any other type, then copies the
	 * array into a new list. The row order must match the position cases in findViews and
	 * logicHandler.
	 */
	private ArrayList<String> getData() {
		ArrayList<String> menulist = new ArrayList<String>();
		String[] arr;
		if (type.equals("111")) {
			arr = getResources().getStringArray(R.array.strBSJOrderArr);
		} else {
			arr = getResources().getStringArray(R.array.strOrderArr);
		}
		int size = arr.length;
		for (int i = 0; i < size; i++) {
			menulist.add(arr[i]);
		}
		return menulist;
	}

	@Override
	public void hasData(boolean hasData, ArrayList<Order> orderList,
			Set<String> modeSet) {
		// Reached through the listener registered with MainActivity; when hasData is false nothing
		// happens, and modeSet is not passed on (null is sent in its place).
		if (hasData) {
			OrderCheckActivity.actionStart(OrderYouxianSetActivity.this,
					orderList, null, type);
		}
	}

	/**
	 * 点击事件处理
	 * 
	 * @param pos
	 */
	private void logicHandler(int pos) {
		// Maps the current row to a command index 0–5 for showconfirmDialog. For "101" the index
		// equals the row. For "111" rows 1–4 become 2–5; for example, the speed row 1 sends index
		// 2, which is command "306". Numeric inputs go through Integer.parseInt, which throws
		// NumberFormatException on text that is not an int, such as a value past 2147483647.
		if (!MainActivity.p_bLinkCenterON) {
			MyToast.showTextToast(OrderYouxianSetActivity.this, "网络连接中断,不能发送指令");
		} else {
			if (type.equals("101")) {
				switch (pos) {
				case 0:
					String timestr = time_call_ed.getText().toString();
					if (!TextUtils.isEmpty(timestr)) {
						int value = Integer.parseInt(timestr);
						// The range is 15–3600 inclusive: 10 shows a message and clears the field,
						// 3600 reaches the dialog. break leaves the switch, so no dialog opens.
						if (value < 15) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"定时设置不能低于15秒，请重新输入！");
							time_call_ed.setText("");
							break;
						} else if (value > 3600) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"定时设置不能大于3600秒，请重新输入！");
							time_call_ed.setText("");
							break;
						}
						showconfirmDialog(OrderYouxianSetActivity.this, 0,
								timestr, type);
					} else {
						MyToast.showTextToast(OrderYouxianSetActivity.this,
								"定时设置不能为空，请输入！");
					}
					break;
				case 1:
					String disstr = distance_call_ed.getText().toString();
					if (!TextUtils.isEmpty(disstr)) {
						int value = Integer.parseInt(disstr);
						// Distance must be 100–1000 inclusive; 99 or 1001 clears the field and
						// stops.
						if (value < 100) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"定距设置不能小于100米，请重新输入！");
							distance_call_ed.setText("");
							break;
						} else if (value > 1000) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"定距设置不能大于1000米，请重新输入！");
							distance_call_ed.setText("");
							break;
						}
						showconfirmDialog(OrderYouxianSetActivity.this, 1,
								disstr, type);
					} else {
						MyToast.showTextToast(OrderYouxianSetActivity.this,
								"定距设置为空，请输入！");
					}
					break;
				case 2:
					String speedstr = speed_call_ed.getText().toString();
					if (!TextUtils.isEmpty(speedstr)) {
						int value = Integer.parseInt(speedstr);
						// Speed must be 30–180 inclusive; out-of-range input clears the field and
						// stops.
						if (value < 30) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"车机限速不能小于30迈，请重新输入！");
							speed_call_ed.setText("");
							break;
						} else if (value > 180) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"车机限速不能大于180迈，请重新输入！");
							speed_call_ed.setText("");
							break;
						}
						showconfirmDialog(OrderYouxianSetActivity.this, 2,
								speedstr, type);
					} else {
						MyToast.showTextToast(OrderYouxianSetActivity.this,
								"车机限速为空，请输入！");
					}
					break;
				case 3:
					// Rows 3 and 4 send no value; they only require the typed password to match
					// loginPassword before the confirm dialog opens.
					if (!TextUtils.isEmpty(password_ed.getText().toString())) {
						if (password_ed.getText().toString()
								.equals(loginPassword)) {
							showconfirmDialog(OrderYouxianSetActivity.this, 3,
									"", type);
						} else {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"指令密码不正确，不能发送指令！");
						}
					} else {
						MyToast.showTextToast(OrderYouxianSetActivity.this,
								"指令密码为空，不能发送指令！");
					}
					break;
				case 4:
					if (!TextUtils.isEmpty(password_ed.getText().toString())) {
						if (password_ed.getText().toString()
								.equals(loginPassword)) {
							showconfirmDialog(OrderYouxianSetActivity.this, 4,
									"", type);
						} else {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"指令密码不正确，不能发送指令！");
						}
					} else {
						MyToast.showTextToast(OrderYouxianSetActivity.this,
								"指令密码为空，不能发送指令！");
					}
					break;
				case 5:
					String lichenStr = lichen_ed.getText().toString();
					// Mileage outside 2000–500000 shows a message but keeps the text, unlike the
					// other fields. An empty field skips the range check and opens the dialog with
					// an empty value.
					if (!TextUtils.isEmpty(lichenStr)) {
						if (Integer.parseInt(lichenStr) < 2000) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"超里程设置不能小于2000公里，请重新设置");
						} else if (Integer.parseInt(lichenStr) > 500000) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"超里程设置不能大于500000公里，请重新设置");
						} else {
							showconfirmDialog(OrderYouxianSetActivity.this, 5,
									lichenStr, type);
						}
					} else {
						showconfirmDialog(OrderYouxianSetActivity.this, 5,
								lichenStr, type);
					}
					break;
				default:
					break;
				}
			} else if (type.equals("111")) {
				switch (pos) {
				case 0:
					// Same 15–3600 second check as the "101" branch.
					String timestr = time_call_ed.getText().toString();
					if (!TextUtils.isEmpty(timestr)) {
						int value = Integer.parseInt(timestr);
						if (value < 15) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"定时设置不能低于15秒，请重新输入！");
							time_call_ed.setText("");
							break;
						} else if (value > 3600) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"定时设置不能大于3600秒，请重新输入！");
							time_call_ed.setText("");
							break;
						}
						showconfirmDialog(OrderYouxianSetActivity.this, 0,
								timestr, type);
					} else {
						MyToast.showTextToast(OrderYouxianSetActivity.this,
								"定时设置不能为空，请输入！");
					}
					break;
				case 1:
					// The "111" menu has no distance row, so the speed row here sends index 2 to
					// keep the same command code as "101".
					String speedstr = speed_call_ed.getText().toString();
					if (!TextUtils.isEmpty(speedstr)) {
						int value = Integer.parseInt(speedstr);
						if (value < 30) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"车机限速不能小于30迈，请重新输入！");
							speed_call_ed.setText("");
							break;
						} else if (value > 180) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"车机限速不能大于180迈，请重新输入！");
							speed_call_ed.setText("");
							break;
						}
						showconfirmDialog(OrderYouxianSetActivity.this, 2,
								speedstr, type);
					} else {
						MyToast.showTextToast(OrderYouxianSetActivity.this,
								"车机限速为空，请输入！");
					}
					break;
				case 2:
					// Rows 2 and 3 of the "111" menu map to password commands 3 and 4.
					if (!TextUtils.isEmpty(password_ed.getText().toString())) {
						if (password_ed.getText().toString()
								.equals(loginPassword)) {
							showconfirmDialog(OrderYouxianSetActivity.this, 3,
									"", type);
						} else {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"指令密码不正确，不能发送指令！");
						}
					} else {
						MyToast.showTextToast(OrderYouxianSetActivity.this,
								"指令密码为空，不能发送指令！");
					}
					break;
				case 3:
					if (!TextUtils.isEmpty(password_ed.getText().toString())) {
						if (password_ed.getText().toString()
								.equals(loginPassword)) {
							showconfirmDialog(OrderYouxianSetActivity.this, 4,
									"", type);
						} else {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"指令密码不正确，不能发送指令！");
						}
					} else {
						MyToast.showTextToast(OrderYouxianSetActivity.this,
								"指令密码为空，不能发送指令！");
					}
					break;
				case 4:
					// Same mileage rules as the "101" branch, mapped to index 5.
					String lichenStr = lichen_ed.getText().toString();
					if (!TextUtils.isEmpty(lichenStr)) {
						if (Integer.parseInt(lichenStr) < 2000) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"超里程设置不能小于2000公里，请重新设置");
						} else if (Integer.parseInt(lichenStr) > 500000) {
							MyToast.showTextToast(OrderYouxianSetActivity.this,
									"超里程设置不能大于500000公里，请重新设置");
						} else {
							showconfirmDialog(OrderYouxianSetActivity.this, 5,
									lichenStr, type);
						}
					} else {
						showconfirmDialog(OrderYouxianSetActivity.this, 5,
								lichenStr, type);
					}
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * 指令设置的确定对话框
	 * 
	 * @param mContext
	 * @param pos
	 * @param value
	 * @param type
	 */
	public void showconfirmDialog(final Context mContext, final int pos,
			final String value, final String type) {
		// Builds the confirm dialog. OK sends the command for pos: indexes 0–4 go as code 1160
		// with "0005", the type, deviceId trimmed with "&" appended and a sub-code of "201",
		// "206", "306", "101" or "102"; the value goes in the thirteenth argument (none for 3 and
		// 4) and loginName in the seventeenth. Index 5 goes as code 1107 with "47" and the value
		// in the twelfth argument.
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_ordersetconfirm, null);
		layout.findViewById(R.id.confirm_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed and cleared before sending, so a second tap
						// cannot reach a dialog that is already gone.
						dialog.dismiss();
						dialog = null;
						switch (pos) {
						case 0:
							mActivity.ClientSendBcCommData(1160, "0005", type,
									deviceId.trim() + "&", "", "201", "", "",
									"", "", "", "", value, "", "", "",
									loginName, "", "");
							break;
						case 1:
							mActivity.ClientSendBcCommData(1160, "0005", type,
									deviceId.trim() + "&", "", "206", "", "",
									"", "", "", "", value, "", "", "",
									loginName, "", "");
							break;
						case 2:
							mActivity.ClientSendBcCommData(1160, "0005", type,
									deviceId.trim() + "&", "", "306", "", "",
									"", "", "", "", value, "", "", "",
									loginName, "", "");
							break;
						case 3:
							mActivity.ClientSendBcCommData(1160, "0005", type,
									deviceId.trim() + "&", "", "101", "", "",
									"", "", "", "", "", "", "", "", loginName,
									"", "");
							break;
						case 4:
							mActivity.ClientSendBcCommData(1160, "0005", type,
									deviceId.trim() + "&", "", "102", "", "",
									"", "", "", "", "", "", "", "", loginName,
									"", "");
							break;
						case 5:
							mActivity.ClientSendBcCommData(1107, "47", "",
									deviceId.trim() + "&", "", "", "", "", "",
									"", "", value, "", "", "", "", "", "", "");
							break;
						default:
							break;
						}
					}
				});
		layout.findViewById(R.id.confirm_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
					}
				});
		// Both button listeners read the dialog field, so it must be assigned here before either
		// button can be tapped.
		dialog = Util.alertDialog(mContext, layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate so MainActivity's list drops this closed screen.
		MainActivity.activityList.remove(this);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent status bit in the window flags, leaving the other
		// flags unchanged, then applies the changed attributes.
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
	protected void onResume() {
		// Restores the listener whenever the screen comes to the front, in case another screen
		// took it.
		mActivity.setOrderListener(this);
		// Debug trace of the resume step under the "dfy" tag.
		LogUtil.d("dfy", "OrderYouxianSetActivity  onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cleared when the screen closes; a covered screen still takes its results.
		if (isFinishing()) {
			// Only a closing screen gives up the listener slot; a screen that is only covered
			// keeps receiving query results.
			mActivity.setOrderListener(null);
		}
		LogUtil.d("dfy", "OrderYouxianSetActivity  onPause");
		super.onPause();
	}

}
