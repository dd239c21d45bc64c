/*
 * Checks that the route navigation item of the map menu hands the car's position and plate to
 * another app through a geo: VIEW intent, with a fake navigation activity registered so the intent
 * has a target.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Route navigation hands the car's position to a navigation app. */
@RunWith(RobolectricTestRunner.class)
public class RouteNaviTest {

	private AppTestSupport app;

	@Before
	public void setUp() throws Exception {
		// 车辆不移动: 位置为数据中最后一个轨迹点
		System.setProperty("standin.pushMillis", "600000");
		app = AppTestSupport.start();
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
	}

	@After
	public void tearDown() {
		app.stop();
		System.clearProperty("standin.pushMillis");
	}

	@Test
	public void carPositionGoesToTheNavigationApp() {
		// 装有一个导航应用 (接收 geo: 链接)
		ShadowPackageManager pm = shadowOf(app.activity.getPackageManager());
		ComponentName navi = new ComponentName("org.example.navi", "org.example.navi.NaviActivity");
		pm.addActivityIfNotPresent(navi);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("geo");
		// With an activity that accepts geo: VIEW intents, the intent resolves and the app has a
		// target to start.
		pm.addIntentFilterForActivity(navi, filter);

		Intent intent = TrackPlayTest.openFromMapMenu(app, "M1001", R.id.text_RoutNavi);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("geo", intent.getData().getScheme());
		// M1001 stands at its last track point 113.232868, 23.153147
		assertTrue(intent.getDataString(), intent.getDataString().startsWith("geo:23.153147,113.232868?q="));
		// The label sits URL-encoded in the query, so it is decoded before the plate is checked.
		assertTrue(android.net.Uri.decode(intent.getDataString()).endsWith("(粤AB6305)"));
	}
}
