/*
 * Tests for the home tab's count grid and its pull to refresh. Each test points
 * Constant.DATAPATHROOT at a fresh temporary folder, starts the app through AppTestSupport and
 * logs in. It then reads the grid as a list of strings, each being a cell's name plus its visible
 * badge text, and polls until that list matches. The first test checks the empty filler cell and a
 * real cell's tap. It then changes the center's data over a second socket connection and pulls to
 * refresh. The second flips the offline switch in SystemSetActivity and checks that the value is
 * kept in the local settings file and on the settings server, and that each logged-in user gets
 * their own setting.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.util.Constant;
import com.example.util.Util;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home count grid and pull to refresh; system settings hide a grid cell. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeGridTest {

	/**
	 * A new folder for every test, so a settings file written in one test is never read by the
	 * next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AppTestSupport app;
	/**
	 * Constant.DATAPATHROOT is a static shared by every test in the JVM, so its value is kept here
	 * and put back in tearDown.
	 */
	private String savedRoot;

	@Before
	public void setUp() throws Exception {
		// The old root must be saved before it is overwritten on the next line, or tearDown would
		// restore the temporary path.
		savedRoot = Constant.DATAPATHROOT;
		Constant.DATAPATHROOT = tmp.getRoot().getAbsolutePath();
		// The app is started only after the root is redirected.
		app = AppTestSupport.start();
	}

	@After
	public void tearDown() {
		// The app is stopped before the root is restored, so nothing it still does afterwards
		// writes under the real root.
		app.stop();
		Constant.DATAPATHROOT = savedRoot;
	}

	/**
	 * The second group's four cells (name plus badge), the same in both tests, appended after the
	 * first group's cells.
	 */
	private static final List<String> SECTION2 = Arrays.asList("断电2", "拆除2", "超速3", "区域2");

	@Test
	public void countsInTwoSectionsPlaceholderDoesNothingPullRefreshes() throws Exception {
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
		// 总公司及其下级的车辆: 7 格加 1 个补位, 第二段 4 格
		List<String> expected = new ArrayList<String>(Arrays.asList("总数40", "在线23", "离线6", "库存4",
				"到期2", "其他2", "休眠3", ""));
		expected.addAll(SECTION2);
		assertTrue(waitForCells(expected));

		// 补位格点了没反应, 数字格打开车辆列表
		AbsListView grid = grid();
		// tapCell counts only cells that have a car_name view, so index 7 is the eighth such cell:
		// the filler whose expected text is "".
		tapCell(grid, 7);
		// No activity was started by the filler; getNextStartedActivity also removes what it
		// returns, so the next check sees only the next start.
		assertNull(shadowOf(app.activity).getNextStartedActivity());
		tapCell(grid, 0);
		assertEquals(HomeShowCarActivity.class.getName(),
				shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());

		// 另一客户端解绑 M1001 (在线 -> 库存), 下拉后数字更新, 头部收起
		centerCommand(app.center.getPort(), "631", "", "M1001");
		View pull = app.activity.findViewById(R.id.main_pull_refresh_view);
		// pullDown does not idle the main thread, so the center's reply is still unprocessed and
		// the header must still show the refreshing text.
		pullDown(pull);
		assertEquals("正在刷新...", headerText(pull));
		// The other cells keep their earlier values; only the two counts touched by the command
		// change.
		expected.set(1, "在线22");
		expected.set(3, "库存5");
		assertTrue(waitForCells(expected));
		// Once the new counts are shown the refresh has ended, so the header is back to its idle
		// text.
		assertEquals("下拉刷新", headerText(pull));
	}

	@Test
	public void switchedOffCellIsStoredAndGoneFromTheGrid() throws Exception {
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
		// Null means waiting only until the grid has any cells at all, so the counts are loaded
		// before the settings screen is opened.
		assertTrue(waitForCells(null));
		app.tap(R.id.tab_my);
		app.tap(R.id.systemset);
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		// The main activity is paused by hand while SystemSetActivity is built from the captured
		// intent, then resumed after the back tap, as the real lifecycle would do.
		app.controller.pause();
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class, intent).setup().get();
		set.findViewById(R.id.offline_switch).performClick();
		set.findViewById(R.id.backImage).performClick();
		assertTrue(set.isFinishing());
		app.controller.resume();
		// The local settings file is JSON; after one click on the switch its OFFLINESETTING is
		// "0".
		assertEquals("0", JSON.parseObject(Util.readFile()).getString("OFFLINESETTING"));
		final URL url = new URL("http://127.0.0.1:" + app.settings.getPort()
				+ "/AppSetting/GetAppSetting?username=admin");
		// The server copy is polled, because the upload to the settings server can finish after
		// the screen closes.
		assertTrue("stored by the stand-in", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// get returns "{}" on any failure, so getString yields null and the condition
				// keeps polling instead of throwing.
				return "0".equals(JSON.parseObject(get(url)).getString("OFFLINESETTING"));
			}
		}));

		app.tap(R.id.tab_home);
		// With 离线 switched off the first group has six cells and no empty filler cell at its end.
		List<String> expected = new ArrayList<String>(
				Arrays.asList("总数40", "在线23", "库存4", "到期2", "其他2", "休眠3"));
		expected.addAll(SECTION2);
		assertTrue(waitForCells(expected));
		// 下拉刷新后仍按保存的设置显示
		final View pull = app.activity.findViewById(R.id.main_pull_refresh_view);
		pullDown(pull);
		assertEquals("正在刷新...", headerText(pull));
		// Waiting for the header to reset ensures the refreshed reply has been drawn before the
		// exact comparison on the next step.
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return "下拉刷新".equals(headerText(pull));
			}
		}));
		assertEquals(expected, cells());

		// 换成 user1: 网格和系统设置都按 user1 自己的设置 (离线开着), 回到首页也一样
		changeUser("user1", "111111");
		// user1's own setting has 离线 on, so the wait ends when a cell whose text starts with 离线
		// appears.
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return hasCell("离线");
			}
		}));
		// Leaving the home tab and coming back must not reapply the previous user's setting.
		app.tap(R.id.tab_my);
		app.tap(R.id.tab_home);
		assertTrue(hasCell("离线"));
		app.tap(R.id.tab_my);
		app.tap(R.id.systemset);
		SystemSetActivity set1 = Robolectric
				.buildActivity(SystemSetActivity.class, shadowOf(app.activity).getNextStartedActivity()).setup().get();
		assertTrue(((CompoundButton) set1.findViewById(R.id.offline_switch)).isChecked());

		// admin 再登录: 设置服务器上的离线关着
		changeUser("admin", "123456");
		// The grid for admin again matches the stored setting, without 离线.
		assertTrue(waitForCells(expected));
	}

	// ---------------- 步骤 ----------------

	private void changeUser(String name, String password) {
		// Logs out through the my tab's change-user entry, calls CarRecordTest.confirm(), then
		// logs in with the new account and waits for the tabs.
		app.tap(R.id.tab_my);
		app.tap(R.id.changeuser);
		CarRecordTest.confirm();
		assertTrue(app.loginAndWaitForTabs(name, password));
	}

	/**
	 * Matches by prefix, because each cell's text is its name followed by its badge number, e.g.
	 * "离线6".
	 */
	private boolean hasCell(String name) {
		for (String c : cells()) {
			if (c.startsWith(name)) {
				return true;
			}
		}
		return false;
	}

	private AbsListView grid() {
		return (AbsListView) app.activity.findViewById(R.id.sgv);
	}

	/** 网格里可见的格子: 名称加显示着的角标数字; 组头不算 */
	private List<String> cells() {
		List<String> l = new ArrayList<String>();
		AbsListView grid = grid();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Children without a car_name view, such as group headers, are skipped.
			TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.car_name);
			if (name != null) {
				l.add(name.getText() + badge(grid.getChildAt(i)));
			}
		}
		return l;
	}

	/**
	 * Walks the view tree depth first and joins the texts of every BadgeView in it; a hidden badge
	 * adds "", so a cell with no shown badge reads as its bare name.
	 */
	private static String badge(View v) {
		if (v instanceof BadgeView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		}
		String s = "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s += badge(((ViewGroup) v).getChildAt(i));
			}
		}
		return s;
	}

	/** 等到格子与 expected 相同 (null: 等到有格子) */
	private boolean waitForCells(final List<String> expected) {
		boolean ok = AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				List<String> c = cells();
				return expected == null ? c.size() > 0 : c.equals(expected);
			}
		});
		// On timeout the same comparison is made once more as an assertion, so the failure shows
		// the expected and the actual lists; with null expected it fails showing the actual list.
		if (!ok) {
			assertEquals(expected, cells());
		}
		return ok;
	}

	/** 点第 n 个格子 (不算组头和空白) */
	private void tapCell(AbsListView grid, int n) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View child = grid.getChildAt(i);
			// n-- compares before decrementing, so n counts down only over cells with a car_name;
			// n=0 taps the first such cell, n=7 the eighth. An n past the last cell taps nothing.
			if (child.findViewById(R.id.car_name) != null && n-- == 0) {
				grid.performItemClick(child, grid.getPositionForView(child), 0);
				// Idling lets the click handler run so its startActivity is recorded before the
				// caller checks.
				AppTestSupport.idle();
				return;
			}
		}
	}

	/** 手指在下拉刷新控件上向下拉再松开 (不空转主线程, 应答还未处理) */
	public static void pullDown(View v) {
		// Four events 50 ms apart at x=100: down at y=50, a small move to 80, a long move to 500
		// (420 px below the start) and the up at 500, all sharing downTime t.
		long t = SystemClock.uptimeMillis();
		int[] ys = { 50, 80, 500, 500 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
		}
	}

	/** 下拉头部的文字 */
	public static String headerText(View pull) {
		// Relies on the pull view's first child being the header and that header's second child
		// being its label.
		ViewGroup header = (ViewGroup) ((ViewGroup) pull).getChildAt(0);
		return ((TextView) header.getChildAt(1)).getText().toString();
	}

	/** 作为另一个客户端向中心发一条命令 (s1, s2, ...), 读回应答 */
	static String centerCommand(int port, String... s) throws Exception {
		// Every unused slot stays "", so ("631", "", "M1001") gives args[0]="631", args[2]="M1001"
		// and fifteen empty strings after it; more than eighteen arguments make arraycopy throw.
		String[] args = new String[18];
		Arrays.fill(args, "");
		System.arraycopy(s, 0, args, 0, s.length);
		Socket socket = new Socket("127.0.0.1", port);
		try {
			OutputStream out = socket.getOutputStream();
			// One JSON object per line, ended by "\n", sent as UTF-8.
			out.write(("{\"cmd\":1107,\"args\":" + JSON.toJSONString(args) + "}\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			// Only the first reply line is read; the socket is closed in finally even if reading
			// fails.
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))
					.readLine();
		} finally {
			socket.close();
		}
	}

	/**
	 * Reads just the first line of the response body and turns any error into "{}", so a poll
	 * through it never throws.
	 */
	private static String get(URL url) {
		try {
			return new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)).readLine();
		} catch (Exception e) {
			return "{}";
		}
	}
}
