/*
 * Runs a change-user round trip: log in as admin, confirm the change-user dialog from the My tab,
 * check that the login panel is back, the tabs are gone and MainActivity.p_bLinkCenterON is off,
 * then log in as user1 and read that user's name and department. Each test starts a fresh
 * AppTestSupport and stops it afterwards.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Change user from the My tab and log in as another user. */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserTest {

	private AppTestSupport app;

	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void changeUserLeadsToTheLoginPanelAndTheNewUsersName() {
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
		app.tap(R.id.tab_my);
		assertEquals("admin", app.text(R.id.my_name));

		// 切换用户 → 确认
		app.tap(R.id.changeuser);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.confirm_ok).performClick();
		// Runs what the confirm click queued on the main looper, so the checks below see the
		// screen after the dialog's action.
		AppTestSupport.idle();
		assertTrue(app.loginPanelShown());
		assertFalse(app.tabsShown());
		assertFalse(MainActivity.p_bLinkCenterON);

		assertTrue(app.loginAndWaitForTabs("user1", "111111"));
		app.tap(R.id.tab_my);
		assertEquals("user1", app.text(R.id.my_name));
		assertEquals("一分公司", app.text(R.id.my_departname));
	}
}
