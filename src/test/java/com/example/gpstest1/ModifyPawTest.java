/*
 * Changes user1's password from the My tab and checks the result end to end. Two invalid
 * submissions only toast. A valid one must pass the confirm dialog, and the screen closes once the
 * center answers. After switching user, only the new password logs in. ModifyPawActivity is built
 * from the intent that the tap started, so it runs alongside the main activity.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Change the password from the My tab; the next login needs the new one. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPawTest {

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
	public void newPasswordIsNeededAtTheNextLogin() {
		assertTrue(app.loginAndWaitForTabs("user1", "111111"));
		app.tap(R.id.tab_my);
		app.tap(R.id.modifypaw);
		final Activity paw = Robolectric
				.buildActivity(ModifyPawActivity.class, shadowOf(app.activity).getNextStartedActivity()).setup()
				.get();

		// 原密码不对, 两次新密码不同: 只提示, 不弹确认框
		submit(paw, "111112", "abc123", "abc123");
		assertEquals("原始密码错误", AppTestSupport.latestToast());
		submit(paw, "111111", "abc123", "abc124");
		assertEquals("新密码和重复密码不一致,请重新设置", AppTestSupport.latestToast());
		// No dialog has appeared yet in this test, so null shows that the invalid inputs never
		// reached the confirm step.
		assertEquals(null, ShadowDialog.getLatestDialog());

		submit(paw, "111111", "abc123", "abc123");
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirm_ok).performClick();
		assertTrue("closes after the center's answer", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return paw.isFinishing();
			}
		}));
		// The stored password is MainActivity's static field, and it holds the new value once the
		// screen has closed.
		assertEquals("abc123", MainActivity.p_strWGPassword);

		// 切换用户后, 旧密码被拒, 新密码可登录
		app.tap(R.id.changeuser);
		// Switching user asks for confirmation first; idle lets the return to the login panel
		// complete.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
		AppTestSupport.idle();
		app.login("user1", "111111");
		// The refusal is polled because it arrives with the center's reply.
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return "用户名或密码错误".equals(AppTestSupport.latestToast());
			}
		}));
		assertFalse(app.tabsShown());
		assertTrue(app.loginAndWaitForTabs("user1", "abc123"));
	}

	/**
	 * Fills all three fields, clicks submit and runs posted work, so any toast or dialog is ready
	 * to be read.
	 */
	private static void submit(Activity paw, String old, String neu, String repeat) {
		((EditText) paw.findViewById(R.id.old_paw_ed)).setText(old);
		((EditText) paw.findViewById(R.id.new_paw_ed)).setText(neu);
		((EditText) paw.findViewById(R.id.repeat_newpaw)).setText(repeat);
		paw.findViewById(R.id.submit_tv).performClick();
		AppTestSupport.idle();
	}
}
