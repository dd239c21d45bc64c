/*
 * Checks how the app survives a dropped link to the center: CarRecordTest.stopCenter drops it
 * mid-use, and CenterServer.start reopens a center on the same port, stored back in app.center so
 * tearDown stops the new one. Advancing the looper clock 5 s lets the reconnect attempt run. One
 * test expects the link and tabs back with search working; the other changes admin's password on
 * the new center first, so the automatic re-login is refused and the login panel returns.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.CenterServer;

/** The link to the center comes back by itself after it drops; the shown tab hears the drop. */
@RunWith(RobolectricTestRunner.class)
public class RelinkTest {

	/**
	 * Set inside each test, since the two start the app differently.
	 */
	private AppTestSupport app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void mapTabHearsTheDropAndTheLinkComesBack() throws Exception {
		app = MapSteps.openMap(600000, "admin", "123456");
		// 搜索中中心停了: 查车页提示, 转圈停止
		((EditText) app.activity.findViewById(R.id.searchEd)).setText("101");
		app.activity.findViewById(R.id.searchImg).performClick();
		// The port is read before stopping so the new center listens where the app reconnects.
		int port = app.center.getPort();
		CarRecordTest.stopCenter(app);
		assertEquals("无法连接服务器", AppTestSupport.latestToast());
		assertEquals(View.GONE, app.activity.findViewById(R.id.searchloadPro).getVisibility());

		// 中心在同一端口重新开: 重连间隔之后连接自动恢复, 不回登录面板
		app.center = CenterServer.start(port, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue("link back", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// The link state is read from MainActivity's static flag.
				return MainActivity.p_bLinkCenterON;
			}
		}));
		assertTrue(app.tabsShown());
		assertTrue(MapSteps.search(app, "101", 10));
		app.tap(R.id.tab_my);
		app.tap(R.id.changeuser);
		// The My tab still reacts after reconnecting: the tap opens a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refusedReloginLeadsToTheLoginPanel() throws Exception {
		app = AppTestSupport.start();
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
		int port = app.center.getPort();
		CarRecordTest.stopCenter(app);
		// 中心重新开时 admin 的密码已在别处修改
		app.center = CenterServer.start(port, null);
		// The password is changed before the clock advances, so it already differs when the app
		// logs in again.
		HomeGridTest.centerCommand(port, "53", "", "", "", "", "", "", "", "", "", "admin", "654321");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return app.loginPanelShown();
			}
		}));
		assertEquals("用户名或密码错误", AppTestSupport.latestToast());
		assertFalse(app.tabsShown());
	}
}
