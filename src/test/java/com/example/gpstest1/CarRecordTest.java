/*
 * Drives the vehicle record screens end to end against CenterServer. Each test logs in, finds a
 * device on the map tab, opens CarinfoActivity or AlarmCarinfoActivity from the action menu, and
 * checks the fields shown and the rows stored, read back with app.center.carRow. The static
 * helpers run the shared steps in order: selectOnMap, then openFromMenu, then waitFor-based checks
 * on text, toasts, message dialogs and confirmations. Some tests leave the record afterwards and
 * recheck the map list to see that it refreshed.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.SearchCarAdapter;
import com.example.fragment.FindCarFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The vehicle record from the map tab's action menu, its edit and unbind. */
@RunWith(RobolectricTestRunner.class)
public class CarRecordTest {

	private AppTestSupport app;

	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.start();
		// Every test starts logged in with the tab bar shown; a failed login fails setUp.
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
	}

	@After
	public void tearDown() {
		app.stop();
	}

	// ---------------- 共用步骤 (DeviceCommandTest 也用) ----------------

	static View mapView(AppTestSupport app) {
		// Looks through the added fragments; when no FindCarFragment is among them this throws
		// AssertionError.
		for (Fragment f : app.activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof FindCarFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no map tab");
	}

	/** Map tab: search the device id, tap its row, open the action menu (the arrow). */
	static void selectOnMap(AppTestSupport app, final String id) {
		app.tap(R.id.tab_findcar);
		View map = mapView(app);
		((EditText) map.findViewById(R.id.searchEd)).setText(id);
		map.findViewById(R.id.searchImg).performClick();
		final ListView list = (ListView) map.findViewById(R.id.mylistview);
		assertTrue("search result", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// ReData is static, so the check also requires its first row to be the searched id
				// rather than a leftover from an earlier search.
				return list.getCount() > 0 && id.equals(SearchCarAdapter.ReData.get(0).get("resetname"));
			}
		}));
		// Clicks position 0 with a freshly built row view, as a tap on the first result would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		map.findViewById(R.id.jiantouLeft).performClick();
		AppTestSupport.idle();
	}

	/** Taps a menu entry and starts the screen MainActivity asked for. */
	static <T extends Activity> ActivityController<T> openFromMenu(AppTestSupport app, int menuId, Class<T> cls) {
		mapView(app).findViewById(menuId).performClick();
		AppTestSupport.idle();
		// Robolectric records started activities instead of launching them, so the intent is taken
		// from the shadow and the screen is built and set up here.
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertNotNull("screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	static boolean waitForText(final Activity a, final int id, final String value) {
		return AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return value.equals(text(a, id));
			}
		});
	}

	static boolean waitForToast(final String value) {
		return AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return value.equals(AppTestSupport.latestToast());
			}
		});
	}

	/** The short message dialog (text_dialog) that CustomDialog shows. */
	static boolean waitForMessage(final String value) {
		return AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				View t = d == null ? null : d.findViewById(R.id.dialog_text);
				// Matches only dialogs whose layout has dialog_text, so a spinner or confirm
				// dialog shown later keeps it waiting.
				return t != null && value.equals(((TextView) t).getText().toString());
			}
		});
	}

	/** Taps OK in the latest dialog (confirm_ok). */
	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog is still open when OK is tapped.
		assertTrue(d.isShowing());
		d.findViewById(R.id.confirm_ok).performClick();
		AppTestSupport.idle();
	}

	/**
	 * Searches depth-first from v and clicks the first TextView whose text matches exactly;
	 * returns false when none does.
	 */
	static boolean clickText(View v, String value) {
		if (v instanceof TextView && value.equals(((TextView) v).getText().toString())) {
			v.performClick();
			AppTestSupport.idle();
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), value)) {
					return true;
				}
			}
		}
		return false;
	}

	static void stopCenter(AppTestSupport app) {
		// Waits until the app itself notices the dropped link, so later submits see
		// p_bLinkCenterON as false.
		app.center.stop();
		assertTrue("link down", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return !MainActivity.p_bLinkCenterON;
			}
		}));
	}

	private boolean waitForListRow(final String value) {
		final ListView list = (ListView) mapView(app).findViewById(R.id.mylistview);
		return AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Reads the first row's "redate" value, which callers compare with the value
				// expected after the refresh.
				return list.getCount() > 0 && value.equals(SearchCarAdapter.ReData.get(0).get("redate"));
			}
		});
	}

	@Test
	public void recordShowsTheDecodedFieldsOfTheCenter() {
		selectOnMap(app, "L1004");
		CarinfoActivity a = openFromMenu(app, R.id.text_Carinfo, CarinfoActivity.class).get();
		assertTrue(waitForText(a, R.id.devicecode, "L1004"));
		assertEquals("陈军", text(a, R.id.ownername));
		assertEquals("粤AE8907", text(a, R.id.carnumber));
		assertEquals("银", text(a, R.id.carcolor));
		assertEquals("LSVA7ZFH1N7M4YF26", text(a, R.id.carVIN));
		assertEquals("总公司", text(a, R.id.fix_departname));
		assertEquals("无线设备", text(a, R.id.cartype));
		assertEquals("精准模式", text(a, R.id.workmode));
		assertEquals("基站定位", text(a, R.id.locatemode));
		assertEquals("在线", text(a, R.id.curstate));
		assertEquals("无报警", text(a, R.id.warnstate));
		assertEquals("V3.1.2", text(a, R.id.version));
		// The edit button is offered and the linked-device row stays hidden for this device.
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_tv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_liandongId).getVisibility());
	}

	@Test
	public void editedRecordIsStoredAndTheMapRefreshesOnLeaving() {
		selectOnMap(app, "M1001");
		CarinfoActivity a = openFromMenu(app, R.id.text_Carinfo, CarinfoActivity.class).get();
		assertTrue(waitForText(a, R.id.carnumber, "粤AB6305"));
		// Edit unlocks the fields; a successful submit locks them again.
		a.findViewById(R.id.edit_tv).performClick();
		assertTrue(a.findViewById(R.id.ownername).isEnabled());
		type(a, R.id.ownername, "张三");
		type(a, R.id.carnumber, "粤AB6306");
		type(a, R.id.carcolor, "白");
		a.findViewById(R.id.submitchange).performClick();
		// Submit first asks for confirmation, and the change is sent only after OK.
		confirm();
		assertTrue(waitForMessage("修改成功"));
		assertFalse("fields locked again", a.findViewById(R.id.ownername).isEnabled());
		// The server's stored row shows that the change was sent, not only displayed.
		String[] row = app.center.carRow("M1001");
		assertEquals("张三", row[6]);
		assertEquals("粤AB6306", row[3]);
		assertTrue(row[7].startsWith("|白|"));

		// 返回后查车页重新请求 ("refresh" → "30"), 列表显示新车牌
		a.onBackPressed();
		assertTrue(waitForListRow("粤AB6306"));
	}

	@Test
	public void unbindingOneDeviceOfALinkedCar() {
		selectOnMap(app, "L1006");
		CarinfoActivity a = openFromMenu(app, R.id.text_Carinfo, CarinfoActivity.class).get();
		assertTrue(waitForText(a, R.id.liandongId, "M1005"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_liandongId).getVisibility());
		a.findViewById(R.id.edit_tv).performClick();
		a.findViewById(R.id.unbindtv).performClick();
		AppTestSupport.idle();
		// Here unbind offers a list of choices in a dialog, and the entry is found by its label.
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解绑此设备"));
		assertTrue(waitForMessage("解绑成功"));
		// After the unbind the record hides the linked row and shows an empty plate.
		assertEquals(View.GONE, a.findViewById(R.id.ll_liandongId).getVisibility());
		assertEquals("", text(a, R.id.carnumber));
		assertEquals("", app.center.carRow("L1006")[3]);
		assertEquals("粤AF6340", app.center.carRow("M1005")[3]);
		assertEquals("", app.center.carRow("M1005")[13]);

		a.onBackPressed();
		assertTrue(waitForListRow(""));

		// "M" 设备: 确认后整车解绑 ("63"), 同车牌的两台设备都回到库存
		selectOnMap(app, "M1023");
		CarinfoActivity m = openFromMenu(app, R.id.text_Carinfo, CarinfoActivity.class).get();
		assertTrue(waitForText(m, R.id.liandongId, "L1024"));
		m.findViewById(R.id.edit_tv).performClick();
		m.findViewById(R.id.unbindtv).performClick();
		// For this device unbind goes straight to a confirm dialog instead of a choice list.
		assertEquals("确定解绑?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.cus_title));
		confirm();
		assertTrue(waitForMessage("解绑成功"));
		assertEquals("", app.center.carRow("M1023")[3]);
		assertEquals("", app.center.carRow("L1024")[3]);
		assertEquals("400", app.center.carRow("L1024")[22]);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void linkedCarNeedsAPlateAndTheLinkToSubmit() {
		selectOnMap(app, "L1006");
		CarinfoActivity a = openFromMenu(app, R.id.text_Carinfo, CarinfoActivity.class).get();
		assertTrue(waitForText(a, R.id.carnumber, "粤AF6340"));
		a.findViewById(R.id.edit_tv).performClick();
		type(a, R.id.carnumber, "");
		a.findViewById(R.id.submitchange).performClick();
		// An empty plate is refused with a toast before anything is sent.
		assertTrue(waitForToast("车牌号不允许为空"));

		// 联动车辆改车牌 ("551"): 两台设备都换到新车牌
		type(a, R.id.carnumber, "粤AF6341");
		a.findViewById(R.id.submitchange).performClick();
		confirm();
		assertTrue(waitForMessage("修改成功"));
		assertEquals("粤AF6341", app.center.carRow("M1005")[3]);
		assertEquals("粤AF6341", app.center.carRow("L1006")[3]);

		// With the link down, the next submit is refused with a toast instead of a confirmation.
		stopCenter(app);
		a.findViewById(R.id.edit_tv).performClick();
		a.findViewById(R.id.submitchange).performClick();
		assertTrue(waitForToast("网络连接中断,不能提交信息"));
	}

	@Test
	public void refusedChangeClosesTheWaitAndSaysSo() throws Exception {
		selectOnMap(app, "L1006");
		CarinfoActivity a = openFromMenu(app, R.id.text_Carinfo, CarinfoActivity.class).get();
		assertTrue(waitForText(a, R.id.carnumber, "粤AF6340"));
		// 另一客户端先把这辆联动车解绑: 按旧车牌的 "551" 被中心拒绝
		HomeGridTest.centerCommand(app.center.getPort(), "63", "", "", "", "", "", "", "", "", "", "粤AF6340");
		a.findViewById(R.id.edit_tv).performClick();
		type(a, R.id.ownername, "张三");
		a.findViewById(R.id.submitchange).performClick();
		confirm();
		// The refusal must close the wait dialog as well as show the toast.
		assertTrue(waitForToast("修改失败"));
		assertFalse("wait dialog closed", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void recordRecreatedWithoutTheMainScreenClosesItself() throws Exception {
		// 进程被回收后系统直接重建本页: 静态的主界面引用为空
		Field main = CarinfoActivity.class.getDeclaredField("mActivity");
		main.setAccessible(true);
		main.set(null, null);
		ActivityController<CarinfoActivity> c = Robolectric.buildActivity(CarinfoActivity.class,
				new Intent(app.activity, CarinfoActivity.class).putExtra("deviceId", "M1001")).create();
		assertTrue(c.get().isFinishing());
		c.destroy();
	}

	@Test
	public void alarmedCarOpensItsOwnRecordAndSavesTheColour() {
		selectOnMap(app, "L1002");
		AlarmCarinfoActivity a = openFromMenu(app, R.id.text_Carinfo, AlarmCarinfoActivity.class).get();
		assertTrue(waitForText(a, R.id.devicecode, "L1002"));
		assertEquals("超速报警", text(a, R.id.warnstate));
		assertEquals("V3.5.0", text(a, R.id.version));
		// Only the shape of the alarm time is checked: a four-digit year through seconds.
		assertTrue(text(a, R.id.alarmtime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The label is the first child of the alarm time's parent row.
		assertEquals("报警时间", ((TextView) ((ViewGroup) a.findViewById(R.id.alarmtime).getParent()).getChildAt(0))
				.getText().toString());
		assertEquals("张涛", text(a, R.id.ownername));
		a.findViewById(R.id.edit_tv).performClick();
		type(a, R.id.carcolor, "绿");
		a.findViewById(R.id.submitchange).performClick();
		confirm();
		assertTrue(waitForMessage("修改成功"));
		assertTrue(app.center.carRow("L1002")[7].startsWith("|绿|"));
		// Fields not edited on this screen must keep their stored values.
		assertEquals("VIN kept", "LSVXYZ86EFU7EDW5V", app.center.carRow("L1002")[35]);
		assertEquals("owner kept", "张涛", app.center.carRow("L1002")[6]);
	}
}
