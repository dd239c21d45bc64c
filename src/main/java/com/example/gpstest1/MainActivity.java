/*
 * Runs the session: a login panel, four tab fragments after login, and one TCP link to the center.
 * Other screens share that link through static fields and registered listeners. Each login opens a
 * fresh link with its own single-thread writer executor and a daemon reader thread. Every request
 * written adds a Pending entry, and the reader pairs each non-push reply with the oldest entry
 * before posting it to the UI thread. linkLock guards the link objects. linkGen, bumped by every
 * dropLink, lets queued work from an old link discard itself. Losing the link after login
 * schedules relink with the saved credentials.
 */
package com.example.gpstest1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.example.bean.AlarmCarGrid;
import com.example.bean.MyObjectBean;
import com.example.bean.Order;
import com.example.fragment.FindCarFragment;
import com.example.fragment.FixCarFragment;
import com.example.fragment.HomeFragment;
import com.example.fragment.MyFragment;
import com.example.listener.CarInfoListener;
import com.example.listener.ChooseCarListener;
import com.example.listener.ChooseCarSearchListener;
import com.example.listener.FenceListenerManager;
import com.example.listener.GetLocateInfoListener;
import com.example.listener.HisplayTimeListener;
import com.example.listener.HomeShowCarListener;
import com.example.listener.JumpToActivityListener;
import com.example.listener.MeliageInfoTongjiListener;
import com.example.listener.ModifyPawListener;
import com.example.listener.NetCallBack;
import com.example.listener.NetWorkListener;
import com.example.listener.OrderListener;
import com.example.listener.SearchGroupListener;
import com.example.listener.SearchListener;
import com.example.listener.ShowCarListener;
import com.example.listener.SonGroupListener;
import com.example.listener.StartHisplayListener;
import com.example.listener.TongjiListener;
import com.example.listener.TongjiShowCarListener;
import com.example.util.CheckUserUtil;
import com.example.util.Constant;
import com.example.util.MyToast;
import com.example.util.PhoneData;
import com.example.util.Update;
import com.example.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主界面: 登录面板, 四个页签(首页/查车/安装/我的), 以及与中心的连接.
 * 连接: 每个请求一行 JSON (fastjson, UTF-8), 每个应答一行, 按请求顺序返回; "push"/"alarm" 为中心主动推送.
 * 所有监听器和 NetCallBack 都在 UI 线程上调用, 调用的是应答到达时登记的那一个.
 */
public class MainActivity extends FragmentActivity implements JumpToActivityListener, View.OnClickListener {

	/** 车辆行的列数 */
	private static final int CARCOLS = 36;
	/**
	 * Milliseconds allowed for the socket connect before connectAndLogin reports failure.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final long RELINK_INTERVAL = 5000;// 断线后重连的间隔
	/**
	 * Milliseconds between playback steps in playStep, so N track points take about (N-1)/2
	 * seconds after a start; for example, 5 points take 2 seconds.
	 */
	private static final long PLAY_INTERVAL = 500;
	/**
	 * Milliseconds between frames of the loading text in loadStep.
	 */
	private static final long LOAD_INTERVAL = 300;
	/**
	 * Intent extra key. When its value is NOTIFY_MESSAGE, onNewIntent treats the intent as a tap
	 * on the alarm notification.
	 */
	private static final String EXTRA_FROM = "from";
	private static final String NOTIFY_MESSAGE = "NotifyMessage";
	/**
	 * Channel id for alarm notifications on Android 8.0 and later.
	 */
	private static final String ALARM_CHANNEL = "alarm";
	/**
	 * A fixed id, so each alarm notification replaces the previous one instead of stacking.
	 */
	private static final int ALARM_NOTIFY_ID = 1;
	/**
	 * Order matters here. afterSettings turns these keys into a boolean array and passes it to
	 * Util.updateFile by index, and defaultSettings writes them in this order. Adding or moving a
	 * key means changing both places and the twelve positional arguments.
	 */
	private static final String[] SETTING_KEYS = { "TOTALSETTING", "ONLINESETTING", "OFFLINESETTING",
			"OTHERSETTING", "DEMOLITIONALARM", "OVERSPEEDALARM", "ZONEALARM", "POWEROFFALARM",
			"STOCKSETTING", "EXPIREDSETTING", "WARNSETTING", "SLEEPSETTING" };

	// ---------------- 其他界面读取的公共数据 ----------------
	public static boolean p_bLinkCenterON = false;// 与中心的连接是否正常
	/**
	 * This class only ever clears this flag: on a "34" reply, on link loss and on reset.
	 */
	public static boolean p_bLoadDepON = false;// "34" 查询进行中
	public static String p_strWGLoginName = "";
	public static String p_strWGPassword = "";
	public static String authorityStr = "";
	public static String p_strCurrentDepCode = "";
	public static String p_strManagerCode = "";
	public static String[][] p_strDepList = emptyRows(1, 3);// 部门: [1]编码 [2]名称, 第0行为用户所在部门
	/**
	 * p_intDepCount, not the array length, is the number of real departments. With none, the array
	 * still holds one blank row, so p_strDepList[0] reads return "".
	 */
	public static int p_intDepCount = 0;
	public static String[][] p_strCarInfoList = emptyRows(1, CARCOLS);// 车辆行
	/**
	 * Number of valid rows in p_strCarInfoList. With zero, the array keeps one blank CARCOLS-wide
	 * row, and lookups loop only up to this count.
	 */
	public static int p_intCarInfoCount = 0;
	public static String[][] p_strTempList = emptyRows(1, CARCOLS);// "2" 选取终端的应答
	public static int p_intTempCount = 0;
	public static String[][] p_strTrackMsgList = emptyRows(1, CARCOLS);// 轨迹点
	public static int p_intTrackMsgCount = 0;
	public static int p_intTrackMsgProCount = 0;
	public static int p_intHisPlayCount = 0;// 回放的当前行
	/**
	 * resetAppData finishes every screen listed here when the user switches; this class only reads
	 * and clears the list.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Cars handed from the home list to the find-car tab by changeModel; cleared on reset.
	 */
	public static ArrayList<MyObjectBean> chooseList = new ArrayList<MyObjectBean>();
	/**
	 * Login sets 1 before the settings are fetched; showTabs sets 2 after first creating the
	 * fragments.
	 */
	public static int enterType = 0;// 1 = 刚登录
	/**
	 * Set to NOTIFY_MESSAGE when an alarm notification brings the app back; cleared on reset.
	 */
	public static String fromStr = "";
	public static String remoteString = "";// 首页格子的设置 JSON
	/**
	 * Last own position in map coordinates, converted from GPS in locationListener; 0,0 until the
	 * first fix arrives.
	 */
	public static double myLocationLatitude = 0;
	public static double myLocationLongitude = 0;
	/**
	 * Accuracy in meters and bearing in degrees, taken unchanged from the last Location.
	 */
	public static float myRadius = 0;
	public static float myDirection = 0;
	/** 最近一次报警的车辆 */
	private static ArrayList<MyObjectBean> alarmList = new ArrayList<MyObjectBean>();

	/** "33" 应答的去向: 0 查车页, 1 部门车辆页 */
	public int curPageFlag = 0;

	// ---------------- 监听器 (每个只保存一个) ----------------
	private TongjiListener tongjiListener;
	/**
	 * Receives netWorkBad when a send finds no link and when the link drops. listenOnShownTab
	 * replaces it on tab changes only if the shown fragment implements NetWorkListener; otherwise
	 * the previous one stays.
	 */
	private NetWorkListener netWorkListener;
	private SearchListener searchListener;
	private GetLocateInfoListener getLocateInfoListener;
	private CarInfoListener carInfoListener;
	private ChooseCarListener chooseCarListener;
	private ChooseCarSearchListener chooseCarSearchListener;
	private HomeShowCarListener homeShowCarListener;
	private ShowCarListener showCarListener;
	private SearchGroupListener searchGroupListener;
	private SonGroupListener sonGroupListener;
	private TongjiShowCarListener tongjiShowCarListener;
	private MeliageInfoTongjiListener meliageInfoTongjiListener;
	private ModifyPawListener modifyPawListener;
	private OrderListener orderListener;
	private HisplayTimeListener hisplayTimeListener;
	private StartHisplayListener startHisplayListener;
	private FenceListenerManager fenceManager;

	// ---------------- 连接 ----------------
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Guards socket, out, writer and pending, which the UI thread, the writer thread and the
	 * reader thread all touch.
	 */
	private final Object linkLock = new Object();
	/**
	 * One executor per link. Its single thread runs the connect and then every write, so requests
	 * go out and enter pending in submission order.
	 */
	private ExecutorService writer;// 单线程发送
	private Socket socket;
	private BufferedWriter out;
	/**
	 * FIFO queue: writeRequest appends and the reader polls one entry per non-push reply, so the
	 * nth reply is matched with the nth written request.
	 */
	private final LinkedList<Pending> pending = new LinkedList<Pending>();// 已发出未应答的请求
	/** 每次断开加一, 断开前收到的应答不再分发 */
	private volatile int linkGen = 0;

	/** 一个已发出的请求 */
	private static class Pending {
		/**
		 * sub and s2 are args[0] and args[1] of the request. dispatch falls back to sub when the
		 * reply lacks one, and checks s2 for reply "2".
		 */
		String sub;
		String s2;
		/**
		 * curPageFlag at send time, so a later change does not reroute the "33" reply.
		 */
		int pageFlag;
		/**
		 * Callback given to ClientSendBcCommData; only the reply paired with this entry reaches
		 * it.
		 */
		NetCallBack cb;
	}

	// ---------------- 界面 ----------------
	private MyApplication app;
	private View loginPanel;
	private View mainPage;
	private EditText loginNameEd;
	private EditText loginPasswordEd;
	private Button loginBtn;
	private TextView[] tabViews;
	private Fragment[] fragments;
	/**
	 * -1 while the main page is hidden; listenOnShownTab ignores it then.
	 */
	private int curTab = -1;
	/**
	 * True from the login button press until afterSettings finishes or the attempt fails; blocks a
	 * second login meanwhile.
	 */
	private boolean loggingIn = false;
	private boolean relinking = false;// 登录后断线, 自动重连中
	/**
	 * Held until loginReply copies them into the static session fields on a first login.
	 */
	private String loginName = "";
	private String loginPassword = "";

	// 回放与加载动画
	private boolean loading = false;
	private int loadDots = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		app = (MyApplication) getApplication();
		loginPanel = findViewById(R.id.login_panel);
		mainPage = findViewById(R.id.main_page);
		loginNameEd = (EditText) findViewById(R.id.login_name);
		loginPasswordEd = (EditText) findViewById(R.id.login_password);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		tabViews = new TextView[] { (TextView) findViewById(R.id.tab_home),
				(TextView) findViewById(R.id.tab_findcar), (TextView) findViewById(R.id.tab_fixcar),
				(TextView) findViewById(R.id.tab_my) };
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}
		loginPanel.setVisibility(View.VISIBLE);
		mainPage.setVisibility(View.GONE);

		// 定位
		if (app.locationService != null) {
			// Location tracking is skipped when MyApplication has no locationService; the same
			// null check guards onDestroy and onRequestPermissionsResult.
			app.locationService.registerListener(locationListener);
			app.locationService.start();
		}
		// Android 6.0 起定位和扫码的权限要在运行时申请
		ArrayList<String> wanted = new ArrayList<String>();
		for (String perm : new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA }) {
			// Only permissions not yet granted are requested; request code 1 is not checked in
			// onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
				wanted.add(perm);
			}
		}
		if (!wanted.isEmpty()) {
			ActivityCompat.requestPermissions(this, wanted.toArray(new String[wanted.size()]), 1);
		}
		// 检查新版本
		PhoneData.initdata(app);
		new Update(app, this).task();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent instead of the one that started the
		// activity.
		setIntent(intent);
		// 点击报警通知: 转到查车页, 查车页 onResume 时发出报警车辆
		if (NOTIFY_MESSAGE.equals(intent.getStringExtra(EXTRA_FROM)) && fragments != null
				&& mainPage.getVisibility() == View.VISIBLE) {
			// fromStr tells the find-car tab where it was opened from. A tap arriving before
			// login, while the login panel shows, changes nothing.
			fromStr = NOTIFY_MESSAGE;
			showTab(1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 得到定位权限后重新开始定位
		if (app.locationService != null) {
			// Restarted whatever the user answered, so a newly granted location permission takes
			// effect without relaunching.
			app.locationService.stop();
			app.locationService.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 系统设置里保存的本用户设置, 刷新首页时也要用它
		String local = Util.readFile();
		// An empty or missing file keeps the current remoteString, such as the defaults or the
		// server copy from login.
		if (!TextUtils.isEmpty(local)) {
			remoteString = local;
		}
		// Reclaims netWorkListener for the shown tab in case setNetWorkListener was called
		// elsewhere meanwhile.
		listenOnShownTab();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown order: timers first, then the relink is cancelled before dropLink, so nothing
		// posted later reopens a link for a destroyed activity.
		if (app.locationService != null) {
			app.locationService.unregisterListener(locationListener);
			app.locationService.stop();
		}
		stopLoadAnimation();
		uiHandler.removeCallbacks(playStep);
		stopRelink();
		dropLink();
		p_bLinkCenterON = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_btn) {
			doLogin();
		} else if (id == R.id.tab_home) {
			showTab(0);
		} else if (id == R.id.tab_findcar) {
			showTab(1);
		} else if (id == R.id.tab_fixcar) {
			showTab(2);
		} else if (id == R.id.tab_my) {
			showTab(3);
		}
	}

	// ======================= 登录 =======================

	private void doLogin() {
		// Only the name is trimmed; the password is used exactly as typed.
		String name = loginNameEd.getText().toString().trim();
		String paw = loginPasswordEd.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(paw)) {
			MyToast.showTextToast(this, "用户名和密码不能为空");
			return;
		}
		// Checked after validation, so an empty field still shows its toast; a second press while
		// connecting does nothing.
		if (loggingIn) {
			return;
		}
		loggingIn = true;
		loginBtn.setEnabled(false);
		loginName = name;
		loginPassword = paw;
		connectAndLogin(name, paw);
	}

	private String centerIp() {
		String ip = app.getStringPreferences("centerip");
		// A blank preference falls back to Constant.TCPSERVERIP; a set value has surrounding
		// spaces trimmed.
		return TextUtils.isEmpty(ip) ? Constant.TCPSERVERIP : ip.trim();
	}

	private int centerPort() {
		String port = app.getStringPreferences("centerport");
		try {
			// Blank or non-numeric values, such as "80a", fall back to Constant.TCPSERVERPORT.
			return TextUtils.isEmpty(port) ? Constant.TCPSERVERPORT : Integer.parseInt(port.trim());
		} catch (NumberFormatException e) {
			return Constant.TCPSERVERPORT;
		}
	}

	/** 后台连接中心, 连上后发出登录请求 */
	private void connectAndLogin(final String name, final String paw) {
		// Closes any previous link and bumps linkGen, so replies and failures still queued from it
		// are ignored.
		dropLink();
		final String ip = centerIp();
		final int port = centerPort();
		final ExecutorService w = Executors.newSingleThreadExecutor();
		final int gen;
		// The new executor is published and the current generation captured together; the connect
		// task checks both later.
		synchronized (linkLock) {
			writer = w;
			gen = linkGen;
		}
		w.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the writer thread, so the connect, the login write and all later writes
				// share one thread and stay ordered.
				Socket s = new Socket();
				try {
					s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
					synchronized (linkLock) {
						if (writer != w) {// 已被断开
							s.close();
							return;
						}
						socket = s;
						out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
					}
					// The reader starts before the login request is written, so the reply cannot
					// arrive unread.
					startReader(s);
					// Same 18-argument shape as every other request: subcommand "1", name,
					// password and fifteen blanks.
					String[] args = new String[] { "1", name, paw, "", "", "", "", "", "", "", "", "", "", "",
							"", "", "", "" };
					// Called directly because this already is the writer thread. The null callback
					// and page flag 0 leave the reply to the "1" branch of dispatch.
					writeRequest(s, 1107, args, null, 0);
				} catch (IOException e) {
					try {
						s.close();
					} catch (IOException e1) {
					}
					// The outcome is decided on the UI thread, and only if no other drop or
					// connect happened since gen was taken. A first login fails and its link is
					// dropped; a relink tries again after RELINK_INTERVAL.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (gen == linkGen && loggingIn) {
								loginFailed("无法连接服务器");
								dropLink();
							} else if (gen == linkGen && relinking) {
								uiHandler.postDelayed(relink, RELINK_INTERVAL);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Clears loggingIn, which also makes loginReply ignore a later stale reply.
	 */
	private void loginFailed(String text) {
		loggingIn = false;
		loginBtn.setEnabled(true);
		MyToast.showTextToast(this, text);
	}

	/** 登录应答: 填写会话数据, 再取首页格子的设置; 重连时只接回部门和车辆 */
	private void loginReply(boolean ok, String text, JSONObject reply, String[][] rows, int count) {
		// A reply with neither a login nor a relink in progress is stale, for example after
		// resetAppData, and is ignored.
		if (!loggingIn && !relinking) {
			return;
		}
		if (!ok) {
			// A failed relink resets the whole session before the toast, so the user lands on the
			// login panel.
			if (relinking) {
				// 重连被拒 (如密码已在别处修改): 与切换用户一样回到登录面板
				FindCarFragment.initFlag = false;
				FixCarFragment.initFlag = false;
				MyFragment.initFlag = false;
				resetAppData();
			}
			loginFailed(TextUtils.isEmpty(text) ? "登录失败" : text);
			dropLink();
			return;
		}
		// On a relink the saved name and password stay as they are; they are what relink sent.
		if (!relinking) {
			p_strWGLoginName = loginName;
			p_strWGPassword = loginPassword;
		}
		authorityStr = str(reply.getString("authority"));
		p_strCurrentDepCode = str(reply.getString("depCode"));
		p_strManagerCode = str(reply.getString("managerCode"));
		// Departments need at least 3 columns, because index 1 is the code and index 2 the name.
		// An empty list still leaves one blank row.
		String[][] deps = toRows(reply.getJSONArray("deps"), 3);
		p_intDepCount = deps.length;
		p_strDepList = deps.length > 0 ? deps : emptyRows(1, 3);
		p_intCarInfoCount = count;
		// count came from dispatch, so it never exceeds rows.length.
		p_strCarInfoList = count > 0 ? rows : emptyRows(1, CARCOLS);
		p_bLinkCenterON = true;
		// A relink stops here: session data is refreshed, but settings are not fetched again and
		// the tabs stay as they are.
		if (relinking) {
			relinking = false;
			return;
		}
		enterType = 1;
		// A first login continues through CheckUserUtil. loggingIn is cleared and the tabs appear
		// only when handleServerResult or handleError reaches afterSettings.
		new CheckUserUtil(app, this, loginName).task();
	}

	/** 断线后隔一会儿以同一用户重新连接登录 */
	private final Runnable relink = new Runnable() {
		@Override
		public void run() {
			// relinking is rechecked, so a relink cancelled by stopRelink or a successful reply
			// does not connect.
			if (relinking) {
				connectAndLogin(p_strWGLoginName, p_strWGPassword);
			}
		}
	};

	private void stopRelink() {
		relinking = false;
		uiHandler.removeCallbacks(relink);
	}

	/** 服务器上保存的首页设置 */
	public void handleServerResult(String json) {
		boolean valid = false;
		try {
			JSONObject obj = JSONObject.parseObject(json);
			// Accepted only when the text parses to an object containing TOTALSETTING. Malformed
			// text, text that parses to null, or an object without that key all fall back to
			// defaultSettings.
			valid = obj != null && obj.containsKey("TOTALSETTING");
		} catch (RuntimeException e) {
			valid = false;
		}
		remoteString = valid ? json : defaultSettings();
		afterSettings();
	}

	/** 取设置失败: 全部打开 */
	public void handleError() {
		remoteString = defaultSettings();
		afterSettings();
	}

	private String defaultSettings() {
		// The ordered JSONObject keeps USERNAME first, then the keys in SETTING_KEYS order.
		JSONObject obj = new JSONObject(true);
		obj.put("USERNAME", p_strWGLoginName);
		for (String key : SETTING_KEYS) {
			obj.put(key, "1");
		}
		return obj.toJSONString();
	}

	private void afterSettings() {
		// Settings arriving after the login attempt ended, or while the link is down, do nothing.
		if (!loggingIn || !p_bLinkCenterON) {
			return;
		}
		loggingIn = false;
		loginBtn.setEnabled(true);
		loginPasswordEd.setText("");
		// 登录用户的设置写入设置文件, 各处读到的都是本用户的开关
		JSONObject set = JSONObject.parseObject(remoteString);
		boolean[] on = new boolean[SETTING_KEYS.length];
		for (int i = 0; i < on.length; i++) {
			// Any value other than "0", including a missing key, counts as on. For example,
			// {"WARNSETTING":"0"} gives on[10] false and the other eleven true.
			on[i] = !"0".equals(set.getString(SETTING_KEYS[i]));
		}
		// The booleans follow SETTING_KEYS order, from on[0] for TOTALSETTING to on[11] for
		// SLEEPSETTING.
		Util.updateFile(p_strWGLoginName, "1", on[0], on[1], on[2], on[3], on[4], on[5], on[6], on[7], on[8],
				on[9], on[10], on[11]);
		showTabs();
	}

	// ======================= 页签 =======================

	private void showTabs() {
		loginPanel.setVisibility(View.GONE);
		mainPage.setVisibility(View.VISIBLE);
		if (fragments == null) {
			// 只创建一次
			HomeFragment home = new HomeFragment();
			Bundle bundle = new Bundle();
			// HomeFragment gets the settings only in its creation arguments; later logins reuse
			// the same instance through the else branch.
			bundle.putString("settingvalue", remoteString);
			home.setArguments(bundle);
			fragments = new Fragment[] { home, new FindCarFragment(), new FixCarFragment(), new MyFragment() };
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (Fragment f : fragments) {
				ft.add(R.id.main_content, f);
			}
			// Only the home tab stays visible after all four are added.
			ft.hide(fragments[1]).hide(fragments[2]).hide(fragments[3]);
			ft.commitAllowingStateLoss();
			// Runs the add at once instead of on a later main-loop turn, so the four fragments are
			// attached when showTabs returns.
			getSupportFragmentManager().executePendingTransactions();
			curTab = 0;
			markTab(0);
			listenOnShownTab();
			// 首页创建时已自行取数, 再回到首页时按本地设置重建格子
			enterType = 2;
		} else {
			// On a later login the existing fragments are reused and the home tab is shown.
			showTab(0);
		}
	}

	private void showTab(int index) {
		// Tab clicks before the first login have no fragments to show and are ignored.
		if (fragments == null) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index) {
				ft.hide(fragments[i]);
			}
		}
		ft.show(fragments[index]);
		// commitAllowingStateLoss lets the switch happen even after onSaveInstanceState, for
		// example from a notification tap, at the cost of that state not being saved.
		ft.commitAllowingStateLoss();
		curTab = index;
		markTab(index);
		listenOnShownTab();
	}

	/** 显示着的页签 (首页或查车页) 接收断线通知 */
	private void listenOnShownTab() {
		// A fragment not implementing NetWorkListener leaves the previous listener in place.
		if (fragments != null && curTab >= 0 && fragments[curTab] instanceof NetWorkListener) {
			netWorkListener = (NetWorkListener) fragments[curTab];
		}
	}

	private void markTab(int index) {
		for (int i = 0; i < tabViews.length; i++) {
			// The selected tab is blue and the others grey.
			tabViews[i].setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
		}
	}

	// ======================= 发送 =======================

	public void ClientSendBcCommData(int cmd, String s1, String s2, String s3, String s4, String s5, String s6,
			String s7, String s8, String s9, String s10, String s11, String s12, String s13, String s14,
			String s15, String s16, String s17, String s18) {
		// Overload without a callback; dispatch drops replies that are routed only to a callback.
		ClientSendBcCommData(cmd, s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15, s16, s17,
				s18, null);
	}

	public void ClientSendBcCommData(int cmd, String s1, String s2, String s3, String s4, String s5, String s6,
			String s7, String s8, String s9, String s10, String s11, String s12, String s13, String s14,
			String s15, String s16, String s17, String s18, NetCallBack cb) {
		final String[] args = new String[] { s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15,
				s16, s17, s18 };
		// Null arguments become "", so the request JSON never holds nulls, and args[0] and args[1]
		// are always strings.
		for (int i = 0; i < args.length; i++) {
			args[i] = str(args[i]);
		}
		final ExecutorService w;
		final Socket s;
		// Snapshot taken under the lock. The writer task checks the socket again, because the link
		// can be replaced before the task runs.
		synchronized (linkLock) {
			w = writer;
			s = socket;
		}
		// With no link the request is discarded, not queued: no Pending entry is made and the
		// callback never runs; only netWorkBad is posted to the UI thread.
		if (w == null || s == null) {
			// 未连接
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (netWorkListener != null) {
						netWorkListener.netWorkBad();
					}
				}
			});
			return;
		}
		final int command = cmd;
		final NetCallBack callBack = cb;
		// Captured on the calling thread at send time, before any later change of curPageFlag.
		final int pageFlag = curPageFlag;
		w.execute(new Runnable() {
			@Override
			public void run() {
				writeRequest(s, command, args, callBack, pageFlag);
			}
		});
	}

	/** 在发送线程上写出一行请求 */
	private void writeRequest(Socket s, int cmd, String[] args, NetCallBack cb, int pageFlag) {
		// Wire form, one line per request: {"cmd":<int>,"args":[18 strings]}, with keys in this
		// order because the object is ordered.
		JSONObject obj = new JSONObject(true);
		obj.put("cmd", cmd);
		obj.put("args", args);
		Pending p = new Pending();
		p.sub = args[0];
		p.s2 = args[1];
		p.pageFlag = pageFlag;
		p.cb = cb;
		BufferedWriter o;
		// The Pending entry is added under the lock just before the write, on the single writer
		// thread, so pending order equals wire order. If the link was replaced meanwhile, nothing
		// is written or queued.
		synchronized (linkLock) {
			if (socket != s || out == null) {
				return;
			}
			o = out;
			pending.add(p);
		}
		try {
			o.write(obj.toJSONString());
			o.write('\n');
			o.flush();
		} catch (IOException e) {
			// A failed write counts as a lost link; dropLink clears the entry just added along
			// with the rest.
			linkLost(s);
		}
	}

	/** 每次请求前复位接收计数 */
	public void InitTemp() {
		// Only the count is zeroed; p_strTempList keeps its old rows until the next "2" reply with
		// s2 "0" replaces them.
		p_intTempCount = 0;
	}

	/** 断开连接 (不通知) */
	private void dropLink() {
		// Bumped first, inside the lock, so every UI task already posted for this link sees a
		// different generation and returns.
		synchronized (linkLock) {
			linkGen++;
			if (socket != null) {
				try {
					// Closing the socket makes the reader's readLine throw. Its linkLost call then
					// returns early, because socket no longer holds that socket.
					socket.close();
				} catch (IOException e) {
				}
			}
			socket = null;
			out = null;
			if (writer != null) {
				// shutdown still runs tasks already queued, but writeRequest finds the socket
				// changed and writes nothing.
				writer.shutdown();
			}
			writer = null;
			// Unanswered requests are forgotten, and their callbacks will never run.
			pending.clear();
		}
	}

	/** 连接中断: 读出错或对方关闭 */
	private void linkLost(Socket s) {
		// Only the current socket counts; a reader or writer of a link already dropped or replaced
		// returns here without side effects.
		synchronized (linkLock) {
			if (socket != s) {
				return;// 已主动断开
			}
		}
		dropLink();
		// Generation after this drop; a newer connect or drop before the UI task runs makes the
		// task skip.
		final int gen = linkGen;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (gen != linkGen) {
					return;
				}
				p_bLinkCenterON = false;
				p_bLoadDepON = false;
				if (loggingIn) {
					loginFailed("无法连接服务器");
				}
				// A track download in progress ends as no data, since its "32" reply can no longer
				// arrive.
				if (loading) {
					stopLoadAnimation();
					if (hisplayTimeListener != null) {
						hisplayTimeListener.showNodata();
					}
				}
				if (netWorkListener != null) {
					netWorkListener.netWorkBad();
				}
				if (mainPage.getVisibility() == View.VISIBLE) {// 登录后断线: 自动重连
					relinking = true;
					// Any pending relink is replaced, so at most one is scheduled.
					uiHandler.removeCallbacks(relink);
					uiHandler.postDelayed(relink, RELINK_INTERVAL);
				}
			}
		});
	}

	// ======================= 接收 =======================

	private void startReader(final Socket s) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// UTF-8 to match the writer, with one JSON object per line.
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						// Blank lines and lines that do not parse to an object are skipped and
						// take no Pending entry.
						if (line.trim().length() == 0) {
							continue;
						}
						final JSONObject reply;
						try {
							reply = JSONObject.parseObject(line);
						} catch (RuntimeException e) {
							continue;
						}
						if (reply == null) {
							continue;
						}
						final String sub = reply.getString("sub");
						final Pending p;
						final int gen;
						synchronized (linkLock) {
							// This link has been replaced, so the thread stops without calling
							// linkLost.
							if (socket != s) {
								return;
							}
							// poll returns null when nothing is waiting. dispatch then relies on
							// the reply's own sub and has no callback or page flag.
							gen = linkGen;
							// 推送不占用请求队列
							p = ("push".equals(sub) || "alarm".equals(sub)) ? null : pending.poll();
						}
						// Pairing happens here on the reader thread, in arrival order; only the
						// delivery is posted to the UI thread.
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (gen != linkGen) {
									return;
								}
								if ("push".equals(sub) || "alarm".equals(sub)) {
									handlePush(sub, reply);
								} else {
									dispatch(p, sub, reply);
								}
							}
						});
					}
				} catch (IOException e) {
					// 读出错按断开处理
				}
				linkLost(s);
			}
		}, "center-reader");
		// A daemon thread, so a blocked read never keeps the process alive.
		t.setDaemon(true);
		t.start();
	}

	/** 把一个应答交给登记的监听器 (UI 线程) */
	private void dispatch(Pending p, String sub, JSONObject reply) {
		if (sub == null) {
			// A reply without sub takes the subcommand of its paired request.
			sub = p != null ? p.sub : "";
		}
		// A missing ok counts as success.
		boolean ok = !reply.containsKey("ok") || reply.getBooleanValue("ok");
		String text = str(reply.getString("text"));
		// Rows keep their own width here (minCols 0); each branch pads them to the width it
		// indexes.
		String[][] rows = toRows(reply.getJSONArray("rows"), 0);
		int count = rows.length;
		// count is capped by the rows actually sent: count 10 with 3 rows gives 3. Without count,
		// it is the row count.
		if (reply.containsKey("count")) {
			count = Math.min(reply.getIntValue("count"), rows.length);
		}
		NetCallBack cb = p != null ? p.cb : null;

		if (sub.equals("1")) {
			loginReply(ok, text, reply, padRows(rows, CARCOLS), count);
		} else if (sub.equals("0")) {
			mergeDepartments(padRows(rows, 3), count);
			if (sonGroupListener != null) {
				sonGroupListener.getSonGroup();
			}
		} else if (sub.equals("2")) {
			if (p != null && "0".equals(p.s2)) {
				// s2 "0" marks the choose-terminal query, whose rows go to p_strTempList for the
				// chooser. Any other s2, or no paired request, goes to showCarListener.
				p_strTempList = count > 0 ? padRows(rows, CARCOLS) : emptyRows(1, CARCOLS);
				p_intTempCount = count;
				if (chooseCarListener != null) {
					chooseCarListener.getShowCardata();
				}
			} else if (showCarListener != null) {
				showCarListener.showCar(padRows(rows, CARCOLS), count);
			}
		} else if (sub.equals("30")) {
			if (getLocateInfoListener != null) {
				getLocateInfoListener.getLocateInfo(carBeans(rows, count));
			}
		} else if (sub.equals("32")) {
			// Any "32" reply ends the loading text, with or without points.
			stopLoadAnimation();
			if (count > 0) {
				p_strTrackMsgList = padRows(rows, CARCOLS);
				p_intTrackMsgCount = count;
				// Playback restarts from the first point of the new track.
				p_intHisPlayCount = 0;
				if (hisplayTimeListener != null) {
					hisplayTimeListener.initHisplay();
				}
			} else {
				p_intTrackMsgCount = 0;
				if (hisplayTimeListener != null) {
					// The toast shows only while a playback screen is registered.
					MyToast.showTextToast(this, "该时间段内没有轨迹数据");
					hisplayTimeListener.showNodata();
				}
			}
		} else if (sub.equals("33")) {
			// Routed by the page flag taken when the request was sent; without a paired request,
			// the current flag is used.
			int flag = p != null ? p.pageFlag : curPageFlag;
			if (flag == 0) {
				if (searchListener != null) {
					searchListener.searchCarinfo(searchRows(rows, count), count);
				}
			} else if (searchGroupListener != null) {
				// With no rows, the listener receives null rather than an empty list.
				searchGroupListener.getSearchData(count > 0 ? carBeans(rows, count) : null);
			}
		} else if (sub.equals("331")) {
			if (chooseCarSearchListener != null) {
				chooseCarSearchListener.getSearchChooseCarData(padRows(rows, 3), count);
			}
		} else if (sub.equals("34")) {
			// Cleared on every "34" reply, even when no listener is registered.
			p_bLoadDepON = false;
			if (orderListener != null) {
				ArrayList<Order> orders = new ArrayList<Order>();
				HashSet<String> modes = new HashSet<String>();
				// Columns: 0 device code, 1 operator, 2 content, 3 state, 4 time.
				String[][] r = padRows(rows, 5);
				for (int i = 0; i < count; i++) {
					Order order = new Order();
					order.setDeCode(r[i][0]);
					order.setOperator(r[i][1]);
					order.setOrderContent(r[i][2]);
					order.setOrderState(r[i][3]);
					order.setOperatortime(r[i][4]);
					order.setTimeName("执行时间");
					order.setTimeValue(r[i][4]);
					orders.add(order);
					// Collects each distinct mode name found in the contents; two rows with the
					// same mode give one entry.
					String mode = modeOf(r[i][2]);
					if (!TextUtils.isEmpty(mode)) {
						modes.add(mode);
					}
				}
				if (orders.isEmpty()) {
					MyToast.showTextToast(this, "暂无指令记录");
				}
				// The toast shows for any empty result, but hasData is true only when the reply is
				// ok and has orders.
				orderListener.hasData(ok && !orders.isEmpty(), orders, modes);
			}
		} else if (sub.equals("37")) {
			if (fenceManager != null && count > 0) {
				String[] f = padRows(rows, 5)[0];
				try {
					fenceManager.sendNotifyMessage(f[0], f[1], f[2], f[3], f[4]);
					if (!"1".equals(f[1])) {
						fenceManager.locateCarPos();// 没有围栏: 定位到车辆
					}
				} catch (NullPointerException e) {
					// 围栏界面已暂停, 丢弃
				}
			}
		} else if (sub.equals("38")) {
			if (searchGroupListener != null) {
				searchGroupListener.getSearchData(count > 0 ? departBeans(rows, count) : null);
			}
		} else if (sub.equals("39")) {
			if (tongjiListener != null && count > 0) {
				// First row only, padded to 12 columns.
				tongjiListener.getCarnums(padRows(rows, 12)[0]);
			}
		} else if (sub.equals("40") || sub.equals("41") || sub.equals("42") || sub.equals("43")
				|| sub.equals("44") || sub.equals("45") || sub.equals("441") || sub.equals("391")
				|| sub.equals("392")) {
			if (homeShowCarListener != null) {
				// sub is passed on so one listener can tell which of these lists it received.
				homeShowCarListener.showCar(padRows(rows, CARCOLS), count, sub);
			}
		} else if (sub.equals("46") || sub.equals("48")) {
			// "46" goes to the home listener when one is registered, otherwise to the statistics
			// listener; "48" always goes to the statistics listener.
			if (sub.equals("46") && homeShowCarListener != null) {
				homeShowCarListener.showCar(padRows(rows, CARCOLS), count, sub);
			} else if (tongjiShowCarListener != null) {
				tongjiShowCarListener.showCar(padRows(rows, CARCOLS), count);
			}
		} else if (sub.equals("51")) {
			if (chooseCarListener != null) {
				// Checked in order: data wins, then the text "binded", then "nodepart". Anything
				// else, including an ok reply with no rows, counts as no data.
				if (ok && count > 0) {
					chooseCarListener.getCardata(padRows(rows, CARCOLS)[0]);
				} else if (text.equals("binded")) {
					chooseCarListener.hasBinded();
				} else if (text.equals("nodepart")) {
					chooseCarListener.showDepartNodata();
				} else {
					chooseCarListener.showNodata();
				}
			}
		} else if (sub.equals("52")) {
			if (carInfoListener != null && count > 0) {
				carInfoListener.getCarinfos(padRows(rows, CARCOLS)[0]);
			}
		} else if (sub.equals("53")) {
			if (modifyPawListener != null) {
				if (ok) {
					modifyPawListener.onSuccess();
				} else {
					modifyPawListener.onFailure();
				}
			}
		} else if (sub.equals("55") || sub.equals("551") || sub.equals("63") || sub.equals("631")) {
			if (carInfoListener != null) {
				carInfoListener.modifyCarinfo(ok);
			}
		} else if (sub.equals("56")) {
			if (meliageInfoTongjiListener != null) {
				if (count > 0) {
					// Mileage rows are padded to 2 columns; an empty result calls getNoMeliageInfo
					// instead.
					meliageInfoTongjiListener.getMeliageInfo(padRows(rows, 2));
				} else {
					meliageInfoTongjiListener.getNoMeliageInfo();
				}
			}
		} else if (sub.equals("58") || sub.equals("59")) {
			// Rows are padded to 6 columns and passed on regardless of ok.
			if (cb != null) {
				cb.getSocketResult(padRows(rows, 6), count);
			}
		} else if (sub.equals("50") || sub.equals("60") || sub.equals("621")) {
			// On failure the reply text is shown, or a generic message when it is empty, and the
			// callback is not called.
			if (cb != null) {
				if (ok) {
					cb.getSocketResult(rows, count);
				} else {
					MyToast.showTextToast(this, TextUtils.isEmpty(text) ? "操作失败" : text);
				}
			}
		} else if (sub.equals("61")) {
			if (cb != null) {
				if (ok) {
					// Success carries no rows, so the callback gets null and 0.
					cb.getSocketResult(null, 0);
				} else {
					MyToast.showTextToast(this, TextUtils.isEmpty(text) ? "操作失败" : text);
				}
			}
		} else if (sub.equals("62")) {
			if (cb != null) {
				// Only the reply text is passed on, whatever ok says.
				cb.getResult(text);
			}
		}
		// "35","36","47","0005": 无人接收
	}

	/** 中心推送: 新位置或报警 */
	private void handlePush(String sub, JSONObject reply) {
		// Rows are padded to CARCOLS first, so indexes up to 35 are safe.
		String[][] rows = padRows(toRows(reply.getJSONArray("rows"), 0), CARCOLS);
		// Both kinds of push first replace matching rows of the car table.
		updateCarRows(rows);
		if (sub.equals("push")) {
			// 只交出经纬度可用的行
			ArrayList<String[]> valid = new ArrayList<String[]>();
			// A row is kept only if both column 11 and column 12 parse as numbers; "" or "-" in
			// either drops it.
			for (String[] row : rows) {
				try {
					Double.parseDouble(row[11]);
					Double.parseDouble(row[12]);
					valid.add(row);
				} catch (NumberFormatException e) {
				}
			}
			if (searchListener != null && valid.size() > 0) {
				String[][] arr = valid.toArray(new String[valid.size()][]);
				searchListener.refreshCarinfo(searchRows(arr, arr.length), arr.length);
			}
		} else {
			// An alarm without rows leaves the previous alarm list and shows nothing.
			if (rows.length == 0) {
				return;
			}
			// Replaces the list that sendMyBroadcast later hands to the find-car tab.
			alarmList = carBeans(rows, rows.length);
			// A null value (key absent) counts as on; only "0" suppresses the notification.
			if (!"0".equals(warnSetting())) {
				showAlarmNotification(rows);
			}
		}
	}

	/** 报警开关: 登录时写入的本用户设置文件 */
	private String warnSetting() {
		try {
			JSONObject obj = JSONObject.parseObject(Util.readFile());
			// A missing or unparsable file counts as on. A file without WARNSETTING returns null,
			// which the caller also treats as on.
			return obj == null ? "1" : obj.getString("WARNSETTING");
		} catch (RuntimeException e) {
			return "1";
		}
	}

	private void showAlarmNotification(String[][] rows) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		// Channels exist only from Android 8.0; the channel is created again before every alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(ALARM_CHANNEL, "报警通知",
					NotificationManager.IMPORTANCE_HIGH);
			nm.createNotificationChannel(channel);
		}
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			// Falls back to the device id when the plate is empty.
			String plate = TextUtils.isEmpty(row[3]) ? row[2] : row[3];
			// Each car adds its plate and Util.getWarnState of columns 5, 10 and 8, and entries
			// are separated by "; ".
			sb.append(plate).append(" ").append(Util.getWarnState(row[5], row[10], row[8]));
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(EXTRA_FROM, NOTIFY_MESSAGE);
		// With CLEAR_TOP and SINGLE_TOP, a running MainActivity receives the tap through
		// onNewIntent instead of as a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// FLAG_IMMUTABLE exists from API 23; Android 12 and later refuse a PendingIntent with
			// no mutability flag.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, flags);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ALARM_CHANNEL)
				.setSmallIcon(android.R.drawable.stat_notify_error).setContentTitle("车辆报警")
				.setContentText(sb.toString()).setAutoCancel(true).setContentIntent(pi);
		nm.notify(ALARM_NOTIFY_ID, builder.build());
	}

	/** 查车页收到 "alarmnotify" 后显示报警车辆 */
	public static void sendMyBroadcast() {
		Intent intent = new Intent(Constant.ACTION_ALARMNOTIFY);
		// Receivers get a copy, so the static list itself is never handed out.
		intent.putExtra("listdata", new ArrayList<MyObjectBean>(alarmList));
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
	}

	// ======================= 数据转换 =======================

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static String[][] emptyRows(int n, int cols) {
		// Every cell is "" rather than null, so placeholder rows can be indexed and compared with
		// equals.
		String[][] rows = new String[n][cols];
		for (String[] row : rows) {
			for (int j = 0; j < cols; j++) {
				row[j] = "";
			}
		}
		return rows;
	}

	/** JSON 行转成 String[][], 空格子为 "" */
	private static String[][] toRows(JSONArray arr, int minCols) {
		if (arr == null) {
			return new String[0][];
		}
		String[][] rows = new String[arr.size()][];
		for (int i = 0; i < rows.length; i++) {
			JSONArray row = arr.getJSONArray(i);
			// A null row becomes minCols empty cells. For example, [["a",null]] with minCols 3
			// gives {"a","",""}.
			int n = row == null ? 0 : row.size();
			rows[i] = new String[Math.max(n, minCols)];
			for (int j = 0; j < rows[i].length; j++) {
				rows[i][j] = j < n ? str(row.getString(j)) : "";
			}
		}
		return rows;
	}

	/** 每行至少 cols 列 */
	private static String[][] padRows(String[][] rows, int cols) {
		String[][] result = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			// Rows already wide enough are reused, not copied. Only short rows are rebuilt, so
			// {"a","b"} padded to 5 becomes {"a","b","","",""}.
			if (rows[i].length >= cols) {
				result[i] = rows[i];
			} else {
				result[i] = new String[cols];
				for (int j = 0; j < cols; j++) {
					result[i][j] = j < rows[i].length ? rows[i][j] : "";
				}
			}
		}
		return result;
	}

	/** 车辆行转成查车列表的行: id,类型,车牌,时间,速度,经度,纬度,方向,状态,报警 */
	private static String[][] searchRows(String[][] rows, int count) {
		String[][] r = padRows(rows, CARCOLS);
		// count must not exceed rows.length; dispatch and handlePush pass only counts that meet
		// this.
		String[][] result = new String[count][];
		for (int i = 0; i < count; i++) {
			result[i] = new String[] { r[i][2], r[i][5], r[i][3], r[i][9], r[i][16], r[i][11], r[i][12], r[i][17],
					r[i][8], r[i][10] };
		}
		return result;
	}

	private static ArrayList<MyObjectBean> carBeans(String[][] rows, int count) {
		String[][] r = padRows(rows, CARCOLS);
		ArrayList<MyObjectBean> list = new ArrayList<MyObjectBean>();
		for (int i = 0; i < count; i++) {
			MyObjectBean bean = new MyObjectBean();
			// Type 1 marks a vehicle entry; departBeans uses 0 for departments.
			bean.setType(1);
			bean.setDepartCode(r[i][1]);
			bean.setDeviceId(r[i][2]);
			bean.setCarNumber(r[i][3]);
			bean.setDeviceType(r[i][5]);
			bean.setOwnerName(r[i][6]);
			bean.setCarStateType(r[i][8]);
			bean.setReturnTime(r[i][9]);
			bean.setCarAlarmState(r[i][10]);
			bean.setLongitude(r[i][11]);
			bean.setLatitude(r[i][12]);
			bean.setIsLiandong(r[i][13]);
			bean.setSpeed(r[i][16]);
			bean.setDirection(r[i][17]);
			// Mileage is column 30 and the department name is column 34, both within the CARCOLS
			// width.
			bean.setMeliage(r[i][30]);
			bean.setDepartName(r[i][34]);
			list.add(bean);
		}
		return list;
	}

	private static ArrayList<MyObjectBean> departBeans(String[][] rows, int count) {
		String[][] r = padRows(rows, 3);
		ArrayList<MyObjectBean> list = new ArrayList<MyObjectBean>();
		for (int i = 0; i < count; i++) {
			MyObjectBean bean = new MyObjectBean();
			bean.setType(0);
			bean.setDepartCode(r[i][1]);
			bean.setDepartName(r[i][2]);
			list.add(bean);
		}
		return list;
	}

	/** 指令内容中 "模式:" 后面的模式名 */
	private static String modeOf(String content) {
		// Only the ASCII colon matches, and k + 3 skips the three characters of the marker. The
		// name runs to the first comma, semicolon (ASCII or full-width) or space, or to the end;
		// for example, "模式:省电,间隔" gives "省电". content is never null here because it comes from
		// padded rows.
		int k = content.indexOf("模式:");
		if (k < 0) {
			return "";
		}
		String rest = content.substring(k + 3);
		int end = rest.length();
		for (int i = 0; i < rest.length(); i++) {
			if (",，;； ".indexOf(rest.charAt(i)) >= 0) {
				end = i;
				break;
			}
		}
		return rest.substring(0, end);
	}

	/** "0" 应答的子部门并入部门表 */
	private static void mergeDepartments(String[][] rows, int count) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Starts from the current real departments; the blank placeholder row is excluded because
		// p_intDepCount is 0 then.
		for (int i = 0; i < p_intDepCount; i++) {
			list.add(p_strDepList[i]);
		}
		for (int i = 0; i < count; i++) {
			boolean known = false;
			for (String[] dep : list) {
				// A department is identified by its code in column 1. Codes already present,
				// including ones added earlier from this same reply, are skipped.
				if (dep[1].equals(rows[i][1])) {
					known = true;
					break;
				}
			}
			if (!known) {
				list.add(rows[i]);
			}
		}
		// With nothing known and nothing received, the old placeholder array stays and the count
		// becomes 0.
		if (list.size() > 0) {
			p_strDepList = list.toArray(new String[list.size()][]);
		}
		p_intDepCount = list.size();
	}

	/** 推送的车辆行替换车辆表中同一终端的行 */
	private static void updateCarRows(String[][] rows) {
		for (String[] row : rows) {
			// Matched by device id in column 2, and only the first match is replaced. Rows for
			// devices not in the table are not added.
			for (int i = 0; i < p_intCarInfoCount; i++) {
				if (p_strCarInfoList[i][2].equals(row[2])) {
					p_strCarInfoList[i] = row;
					break;
				}
			}
		}
	}

	/** 车辆表中终端号或车牌等于 deviceId 的行 */
	private static String[] findCarRow(String deviceId) {
		for (int i = 0; i < p_intCarInfoCount; i++) {
			// The argument may be a device id or a plate; only the first p_intCarInfoCount rows
			// are searched.
			if (p_strCarInfoList[i][2].equals(deviceId) || p_strCarInfoList[i][3].equals(deviceId)) {
				return p_strCarInfoList[i];
			}
		}
		return null;
	}

	// ======================= 监听器登记 =======================

	public void setTongjiListener(TongjiListener listener) {
		// Each setter keeps one listener and replaces the previous one; passing null stops
		// delivery of that reply type.
		tongjiListener = listener;
	}

	public void setNetWorkListener(NetWorkListener listener) {
		netWorkListener = listener;
	}

	public void setSearchListener(SearchListener listener) {
		searchListener = listener;
	}

	public void setGetLocateInfoListener(GetLocateInfoListener listener) {
		getLocateInfoListener = listener;
	}

	public void setCarinfoListener(CarInfoListener listener) {
		carInfoListener = listener;
	}

	public void setChooseCarListener(ChooseCarListener listener) {
		chooseCarListener = listener;
	}

	public void setChooseCarSearchListener(ChooseCarSearchListener listener) {
		chooseCarSearchListener = listener;
	}

	public void setHomeShowCarListener(HomeShowCarListener listener) {
		homeShowCarListener = listener;
	}

	public void setShowCarListener(ShowCarListener listener) {
		showCarListener = listener;
	}

	public void setSearchGroupListener(SearchGroupListener listener) {
		searchGroupListener = listener;
	}

	public void setSonGroupListener(SonGroupListener listener) {
		sonGroupListener = listener;
	}

	public void setTongjiShowCarListener(TongjiShowCarListener listener) {
		tongjiShowCarListener = listener;
	}

	public void setMeliageInfoTongjiListener(MeliageInfoTongjiListener listener) {
		meliageInfoTongjiListener = listener;
	}

	public void setModifyPawListener(ModifyPawListener listener) {
		modifyPawListener = listener;
	}

	public void setOrderListener(OrderListener listener) {
		orderListener = listener;
	}

	public void setHisplayListener(HisplayTimeListener listener) {
		hisplayTimeListener = listener;
	}

	public void setStartHisplayListener(StartHisplayListener listener) {
		startHisplayListener = listener;
	}

	public void setManager(FenceListenerManager manager) {
		fenceManager = manager;
	}

	// ======================= 轨迹下载与回放 =======================

	private final Runnable loadStep = new Runnable() {
		@Override
		public void run() {
			if (!loading) {
				return;
			}
			// loadDots cycles 1, 2, 3, 1, and so on, so the text grows from one to three dots, one
			// step every LOAD_INTERVAL.
			loadDots = loadDots % 3 + 1;
			if (hisplayTimeListener != null) {
				hisplayTimeListener.loadAnimation("正在加载" + "...".substring(0, loadDots));
			}
			// Reposts itself until stopLoadAnimation clears loading.
			uiHandler.postDelayed(this, LOAD_INTERVAL);
		}
	};

	/** 轨迹下载中, 按钮上显示进度文字, 直到 "32" 应答 */
	public void startLoadAnimation() {
		loading = true;
		loadDots = 0;
		// Removing first keeps a repeated start from running two chains at twice the speed.
		uiHandler.removeCallbacks(loadStep);
		loadStep.run();// 立即显示, 应答可能先于下一轮到达
	}

	private void stopLoadAnimation() {
		loading = false;
		uiHandler.removeCallbacks(loadStep);
	}

	private final Runnable playStep = new Runnable() {
		@Override
		public void run() {
			// Advances only while a next point exists. With 5 points the index goes 1, 2, 3, 4,
			// and the fifth run stops.
			if (p_intHisPlayCount + 1 < p_intTrackMsgCount) {
				p_intHisPlayCount++;
				if (startHisplayListener != null) {
					startHisplayListener.startPlayHis();
				}
				uiHandler.postDelayed(this, PLAY_INTERVAL);
			} else if (startHisplayListener != null) {
				// 播放完毕, 按钮复原
				startHisplayListener.setCanClick(false);
			}
		}
	};

	public void startHisPlay() {
		if (p_intTrackMsgCount <= 0) {
			return;
		}
		uiHandler.removeCallbacks(playStep);
		// At the last point, playback restarts from index 0 and the marker is reset; otherwise it
		// resumes where pauseHisPlay left it.
		if (p_intHisPlayCount + 1 >= p_intTrackMsgCount) {
			// 已到终点, 从头播放
			p_intHisPlayCount = 0;
			if (startHisplayListener != null) {
				startHisplayListener.resetMark();
			}
		}
		// The first step comes after PLAY_INTERVAL and moves to the next point, so index 0 itself
		// is never announced through startPlayHis.
		uiHandler.postDelayed(playStep, PLAY_INTERVAL);
	}

	public void pauseHisPlay() {
		// Keeps p_intHisPlayCount, so startHisPlay continues from here.
		uiHandler.removeCallbacks(playStep);
	}

	public void resetBtn() {
		// Same as stopHisPlay, except the listener gets resetMark instead of stopHisplay.
		uiHandler.removeCallbacks(playStep);
		p_intHisPlayCount = 0;
		if (startHisplayListener != null) {
			startHisplayListener.resetMark();
		}
	}

	public void stopHisPlay() {
		uiHandler.removeCallbacks(playStep);
		p_intHisPlayCount = 0;
		if (startHisplayListener != null) {
			startHisplayListener.stopHisplay();
		}
	}

	// ======================= 跳转 =======================

	/** 首页列表中选中的车辆交给查车页 */
	public void changeModel(ArrayList<MyObjectBean> list) {
		// chooseList is shared and emptied first, so a null list leaves it empty before switching
		// to the find-car tab.
		chooseList.clear();
		if (list != null) {
			chooseList.addAll(list);
		}
		showTab(1);
	}

	public void jumpToHomeShowCarActivity(AlarmCarGrid grid) {
		HomeShowCarActivity.actionStart(this, p_strManagerCode, grid);
	}

	public void jumpToHomeShowCarAlarmActivity(AlarmCarGrid grid) {
		HomeShowCarAlarmActivity.actionStart(this, p_strManagerCode, grid);
	}

	private boolean checkSelected(String deviceId) {
		if (TextUtils.isEmpty(deviceId)) {
			MyToast.showTextToast(this, "请选定车辆");
			return false;
		}
		return true;
	}

	@Override
	public void jumpToCarInfoActivity(String deviceId) {
		if (!checkSelected(deviceId)) {
			return;
		}
		String[] row = findCarRow(deviceId);
		// A car with a non-empty alarm column 10 opens the alarm info screen. Unknown devices and
		// cars without an alarm open the plain one.
		if (row != null && !TextUtils.isEmpty(row[10])) {
			AlarmCarinfoActivity.actionStart(this, deviceId);
		} else {
			CarinfoActivity.actionStart(this, deviceId);
		}
	}

	@Override
	public void jumpToOrderSetActivity(String deviceId) {
		if (!checkSelected(deviceId)) {
			return;
		}
		String[] row = findCarRow(deviceId);
		// Column 5 is the device type; an unknown device gives "" and ends in the unsupported
		// toast.
		String type = row == null ? "" : row[5];
		if (type.equals(Constant.YXTYPE) || type.equals(Constant.YXTYPE_BSJ)) {
			// Only this screen also receives the password.
			OrderYouxianSetActivity.actionStart(this, deviceId, p_strWGLoginName, p_strWGPassword, type);
		} else if (type.equals(Constant.WXTYPE_TWO) || type.equals(Constant.WXTYPE_ONE)) {
			OrderWuxianSetActivity.actionStart(this, deviceId, p_strWGLoginName, type);
		} else if (type.equals(Constant.WXTYPE_BSJ)) {
			OrderBSJWuxianSetActivity.actionStart(this, deviceId, p_strWGLoginName, type);
		} else {
			MyToast.showTextToast(this, "该终端不支持指令设置");
		}
	}

	@Override
	public void jumpToTrackPlayActivity(String deviceId) {
		if (!checkSelected(deviceId)) {
			return;
		}
		HisPlayTimeActivity.actionStart(this, deviceId);
	}

	@Override
	public void jumpToFenceActivity(String deviceId, LatLng carPos) {
		if (!checkSelected(deviceId)) {
			return;
		}
		if (carPos == null) {
			MyToast.showTextToast(this, "未返回数据,不能定位");
			return;
		}
		FenceActivity.actionStart(this, p_strCurrentDepCode, deviceId, p_strWGLoginName, carPos);
	}

	/** 用地图应用导航到车辆位置 */
	@Override
	public void jumpToRoutNaviActivity(String deviceId) {
		if (!checkSelected(deviceId)) {
			return;
		}
		String[] row = findCarRow(deviceId);
		double lng;
		double lat;
		try {
			// An unknown device leaves row null; the NullPointerException is caught together with
			// the parse errors as a RuntimeException.
			lng = Double.parseDouble(row[11]);
			lat = Double.parseDouble(row[12]);
		} catch (RuntimeException e) {
			MyToast.showTextToast(this, "未返回数据,不能定位");
			return;
		}
		String plate = TextUtils.isEmpty(row[3]) ? row[2] : row[3];
		// geo URI with latitude first, such as geo:39.9,116.4?q=39.9,116.4(plate); the plate is
		// URI-encoded.
		Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(plate) + ")");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Without this check, startActivity would throw ActivityNotFoundException when no app
		// handles geo URIs.
		if (intent.resolveActivity(getPackageManager()) == null) {
			MyToast.showTextToast(this, "未找到可用的导航应用");
			return;
		}
		startActivity(intent);
	}

	@Override
	public void jumpToSystemSetActivity() {
		SystemSetActivity.actionStart(this, p_strWGLoginName);
	}

	@Override
	public void jumpToTongjiActivity() {
		// Row 0 is the user's own department; with none, it is the blank placeholder and both
		// values are "".
		TongjiActivity.actionStart(this, p_strDepList[0][1], p_strDepList[0][2]);
	}

	@Override
	public void jumpToModifyPawActivity() {
		ModifyPawActivity.actionStart(this);
	}

	@Override
	public void jumpToReturnAdvActivity() {
		ReturnAdvActivity.actionStart(this);
	}

	@Override
	public void jumpToAboutActivity() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		new AlertDialog.Builder(this).setTitle("关于")
				.setMessage(getString(R.string.app_name) + "\n版本: " + versionName)
				.setPositiveButton("确定", null).show();
	}

	/** 切换用户: 关闭其他界面, 断开连接, 清除会话, 回到登录面板 */
	@Override
	public void resetAppData() {
		// Iterates over a copy, so changes to activityList while finishing cannot break the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		// The relink is stopped before the link is dropped, so no scheduled relink logs the old
		// user back in.
		stopRelink();
		dropLink();
		stopLoadAnimation();
		uiHandler.removeCallbacks(playStep);
		p_bLinkCenterON = false;
		p_bLoadDepON = false;
		p_strWGLoginName = "";
		p_strWGPassword = "";
		authorityStr = "";
		p_strCurrentDepCode = "";
		p_strManagerCode = "";
		p_strDepList = emptyRows(1, 3);
		p_intDepCount = 0;
		p_strCarInfoList = emptyRows(1, CARCOLS);
		p_intCarInfoCount = 0;
		p_intTempCount = 0;
		p_intTrackMsgCount = 0;
		p_intHisPlayCount = 0;
		chooseList.clear();
		alarmList = new ArrayList<MyObjectBean>();
		fromStr = "";
		loggingIn = false;
		// 页签全部隐藏, 下次登录显示首页时各页签自行复位
		if (fragments != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (Fragment f : fragments) {
				ft.hide(f);
			}
			ft.commitAllowingStateLoss();
		}
		// curTab -1 makes listenOnShownTab do nothing until a tab is shown again; netWorkListener
		// is not cleared.
		curTab = -1;
		mainPage.setVisibility(View.GONE);
		loginPanel.setVisibility(View.VISIBLE);
		loginBtn.setEnabled(true);
		loginPasswordEd.setText("");
	}

	// ======================= 版本更新 =======================

	public void update(final String apkUrl) {
		// No dialog is shown on a finishing activity, where it could not be attached to a window.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("发现新版本").setMessage("是否下载新版本?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the download address in whatever app handles it.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivity(intent);
						} else {
							MyToast.showTextToast(MainActivity.this, "无法打开下载地址");
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	// ======================= 定位 =======================

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// GPS 坐标转成地图坐标
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
			LatLng ll = converter.convert();
			myLocationLatitude = ll.latitude;
			myLocationLongitude = ll.longitude;
			// Accuracy and bearing are stored as reported; only the position goes through the
			// converter.
			myRadius = location.getAccuracy();
			myDirection = location.getBearing();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
}
