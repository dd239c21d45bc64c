/*
 * Map tests built on MapSteps: they open the map as a user, find cars, and check the markers,
 * overlays, rows and info text. The first argument to openMap and start is the one setting these
 * tests change between cases. The alarm tests first write a settings file with the alarm switch on
 * or off, upload it to the settings server, set the system property standin.alarmMillis, and check
 * the notifications after login. tearDown stops the app, clears that property and restores
 * Constant.DATAPATHROOT, because both are shared by the whole JVM.
 */
package com.example.gpstest1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.example.util.Constant;
import com.example.util.Util;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

/** Live positions and the trail, the personal user's own cars, an alarm notification. */
@RunWith(RobolectricTestRunner.class)
public class LiveMapTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AppTestSupport app;
	/**
	 * Read when the test instance is created, before any test changes the static.
	 */
	private final String savedRoot = Constant.DATAPATHROOT;

	@After
	public void tearDown() {
		// The app is stopped first, then the shared property and data root are put back.
		app.stop();
		System.clearProperty("standin.alarmMillis");
		Constant.DATAPATHROOT = savedRoot;
	}

	private static boolean waitCount(MapView mv, Class<?> type, int n) {
		// At least n overlays of this type, so a count that has already passed n still passes.
		return AppTestSupport.waitFor(() -> MapSteps.count(mv, type) >= n);
	}

	@Test
	public void pushedPositionsMoveTheSelectedCarAndGrowItsTrail() throws Exception {
		app = MapSteps.openMap(300, "admin", "123456");
		assertTrue(MapSteps.search(app, "L1010", 1));
		MapView mv = MapSteps.map(app);
		LatLng before = MapSteps.marker(mv, "L1010").getPosition();
		// The polyline count before any new push, used as the base for the waits that follow.
		int lines = MapSteps.count(mv, Polyline.class);

		// 每次推送: 旧点和新点各一个蓝点, 之间一段红线
		assertTrue(waitCount(mv, Polyline.class, lines + 1));
		lines = MapSteps.count(mv, Polyline.class);
		// The overlay count must be exactly twice the polyline count.
		assertEquals(2 * lines, MapSteps.count(mv, Overlay.class));
		// The marker's longitude must differ from its starting value by more than 1e-7.
		assertNotEquals(before.longitude, MapSteps.marker(mv, "L1010").getPosition().longitude, 1e-7);
		assertTrue(MapSteps.infoText(mv).startsWith("设备号:L1010"));
		// A second push keeps the same two-to-one ratio.
		assertTrue(waitCount(mv, Polyline.class, lines + 1));
		assertEquals(2 * MapSteps.count(mv, Polyline.class), MapSteps.count(mv, Overlay.class));
	}

	@Test
	public void personalUserSeesOwnCarsWithoutTyping() throws Exception {
		app = MapSteps.openMap(600000, "personal", "666666");
		assertEquals(View.INVISIBLE, app.activity.findViewById(R.id.searchlayout).getVisibility());
		// For this user both the search bar and the group button are hidden.
		assertEquals(View.INVISIBLE, app.activity.findViewById(R.id.rl_groupImg).getVisibility());
		// Three rows but only two markers, because the third car has no position yet.
		assertTrue(MapSteps.waitRows(MapSteps.list(app), 3));
		MapView mv = MapSteps.map(app);
		assertEquals(Arrays.asList("M1041"), MapSteps.withIcon(mv, R.drawable.greencar));
		assertEquals(Arrays.asList("L1042"), MapSteps.withIcon(mv, R.drawable.redcar));
		assertEquals(2, MapSteps.markers(mv).size());
		assertTrue(MapSteps.infoText(mv).startsWith("设备号:M1041"));

		// 还没有位置的车
		assertEquals("粤AV3052  L1043", MapSteps.rowText(MapSteps.list(app), 2, R.id.carinfo));
		MapSteps.tapRow(MapSteps.list(app), 2);
		assertEquals("未返回数据,不能定位", AppTestSupport.latestToast());
	}

	private ShadowNotificationManager alarmsAfterLogin(boolean warn) throws Exception {
		// The root is redirected before the settings file is written, so the file lands in the
		// temporary folder.
		Constant.DATAPATHROOT = tmp.getRoot().getAbsolutePath();
		// Every switch is on except the one passed as warn, which decides whether alarm
		// notifications appear.
		Util.updateFile("admin", "1", true, true, true, true, true, true, true, true, true, true, warn, true);
		// Set before the app starts and cleared in tearDown.
		System.setProperty("standin.alarmMillis", "300");
		app = MapSteps.start(600000);
		// admin 的开关存在设置服务器上, 登录时写入设置文件
		new URL("http://127.0.0.1:" + app.settings.getPort() + "/AppSetting/AddEditAppSetting?uploadString="
				+ URLEncoder.encode(Util.readFile(), "UTF-8")).openStream().close();
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
		return shadowOf((NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void alarmNotificationOpensTheMapOnThatCar() throws Exception {
		ShadowNotificationManager nm = alarmsAfterLogin(true);
		// Exactly one notification.
		assertTrue(AppTestSupport.waitFor(() -> nm.size() == 1));
		Notification n = nm.getAllNotifications().get(0);
		assertEquals("车辆报警", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("粤AC2271 超速报警", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// 点通知: 界面先暂停, 收到新的 Intent, 再回到前台
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// Pause, new intent, resume: the order in which a tap on the notification reaches a
		// running activity.
		app.controller.pause().newIntent(open).resume();
		assertTrue(MapSteps.waitRows(MapSteps.list(app), 1));
		MapView mv = MapSteps.map(app);
		assertTrue(mv.isShown());
		assertEquals("粤AC2271  L1002", MapSteps.rowText(MapSteps.list(app), 0, R.id.carinfo));
		assertEquals(Arrays.asList("L1002"), MapSteps.withIcon(mv, R.drawable.redcar));
		assertTrue(MapSteps.infoText(mv).startsWith("设备号:L1002"));
	}

	@Test
	public void noNotificationWhenTheAlarmSwitchIsOff() throws Exception {
		ShadowNotificationManager nm = alarmsAfterLogin(false);
		// With nothing to wait for, the main thread is idled for 1.5 s of real time, five times
		// the 300 ms in standin.alarmMillis. Only then is it asserted that no notification came.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			AppTestSupport.idle();
			Thread.sleep(20);
		}
		assertEquals(0, nm.size());
	}
}
