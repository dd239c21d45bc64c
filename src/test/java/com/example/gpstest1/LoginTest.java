/*
 * Drives the login screen of a freshly started app under Robolectric. setUp starts the app and
 * tearDown stops it, so no login state carries from one test to the next. One test checks that
 * correct credentials hide the login panel, set the center-link flag and fill the My tab. The
 * other checks that a refused password leaves the panel up and the flag down.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in and connect to the center. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
	public void goodPasswordShowsTheTabsAndMyTabShowsTheName() {
		assertTrue(app.loginPanelShown());
		assertFalse(app.tabsShown());
		assertTrue("tabs after login", app.loginAndWaitForTabs("admin", "123456"));
		assertFalse(app.loginPanelShown());
		assertTrue(MainActivity.p_bLinkCenterON);

		app.tap(R.id.tab_my);
		assertEquals("admin", app.text(R.id.my_name));
		assertEquals("总公司", app.text(R.id.my_departname));
	}

	@Test
	public void wrongPasswordShowsTheMessageAndThePanelStays() {
		app.login("admin", "wrong");
		// The refusal arrives asynchronously, so the toast is polled with waitFor rather than read
		// once.
		assertTrue("refusal shown", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return "用户名或密码错误".equals(AppTestSupport.latestToast());
			}
		}));
		assertTrue(app.loginPanelShown());
		assertFalse(app.tabsShown());
		assertFalse(MainActivity.p_bLinkCenterON);
	}
}
