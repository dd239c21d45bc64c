/*
 * Tests the device command screens opened from the map tab's action menu. It checks each screen's
 * input limits and the exact content the test center records for every send, then the command
 * history screen and its filters. setUp logs in as admin. Each test selects a car on the map and
 * opens the command screen through CarRecordTest's helpers. The same menu entry opens the wired,
 * wireless or BSJ screen, depending on the car selected. Counting the device's records before
 * sending lets lastCommand wait for one more record per send.
 */
package com.example.gpstest1;

import static com.example.gpstest1.CarRecordTest.clickText;
import static com.example.gpstest1.CarRecordTest.confirm;
import static com.example.gpstest1.CarRecordTest.openFromMenu;
import static com.example.gpstest1.CarRecordTest.selectOnMap;
import static com.example.gpstest1.CarRecordTest.text;
import static com.example.gpstest1.CarRecordTest.type;
import static com.example.gpstest1.CarRecordTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.bean.Order;
import com.example.time.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Device commands from the map tab's action menu, and the command history. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandTest {

	private AppTestSupport app;

	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.start();
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** The newest command the center recorded for the device: [id, operator, content, state, time]. */
	private String[] lastCommand(final String id, final int count) {
		// Polls until the center holds at least count records, so callers pass the earlier size
		// plus the sends so far. The last record is taken as the newest.
		assertTrue("command recorded", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return app.center.commandsOf(id).size() >= count;
			}
		}));
		List<String[]> l = app.center.commandsOf(id);
		return l.get(l.size() - 1);
	}

	private void tapRow(ListView list, int pos) {
		// Builds the row from the adapter and passes pos as both position and id, then idles so
		// the item listener's follow-up work runs.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		AppTestSupport.idle();
	}

	private void choose(Spinner spinner, int pos) {
		// The spinner delivers its selection callback through the main looper, hence the idle.
		spinner.setSelection(pos);
		AppTestSupport.idle();
	}

	@Test
	public void wiredDeviceSettingsAreSentAndRecorded() {
		selectOnMap(app, "M1001");
		assertEquals(View.VISIBLE, CarRecordTest.mapView(app).findViewById(R.id.text_OrderSet).getVisibility());
		OrderYouxianSetActivity a = openFromMenu(app, R.id.text_OrderSet, OrderYouxianSetActivity.class).get();
		int before = app.center.commandsOf("M1001").size();
		ListView menu = (ListView) a.findViewById(R.id.menlist);
		assertEquals("定时设置", menu.getAdapter().getItem(0));

		// The first row is the timer setting. 14 is refused with a toast and the field is emptied;
		// 30 passes and, after the confirm, is recorded for admin as successful.
		tapRow(menu, 0);
		type(a, R.id.time_call_ed, "14");
		a.findViewById(R.id.setting).performClick();
		assertTrue(waitForToast("定时设置不能低于15秒，请重新输入！"));
		assertEquals("", text(a, R.id.time_call_ed));
		type(a, R.id.time_call_ed, "30");
		a.findViewById(R.id.setting).performClick();
		confirm();
		String[] c = lastCommand("M1001", before + 1);
		assertEquals("定时回传:30秒", c[2]);
		assertEquals("admin", c[1]);
		assertEquals("成功", c[3]);

		// 断油断电要求登录密码
		tapRow(menu, 3);
		// 000000 is not admin's login password and is refused before any confirm dialog; 123456
		// passes.
		type(a, R.id.password_ed, "000000");
		a.findViewById(R.id.setting).performClick();
		assertTrue(waitForToast("指令密码不正确，不能发送指令！"));
		type(a, R.id.password_ed, "123456");
		a.findViewById(R.id.setting).performClick();
		confirm();
		assertEquals("指令101", lastCommand("M1001", before + 2)[2]);

		// 超里程 ("47")
		tapRow(menu, 5);
		// Row 5 takes a mileage limit, and the recorded text carries the value in kilometres.
		type(a, R.id.lichen_ed, "6000");
		a.findViewById(R.id.setting).performClick();
		confirm();
		assertEquals("超里程设置:6000公里", lastCommand("M1001", before + 3)[2]);
	}

	@Test
	public void wirelessWorkModeIsSentWithTheCodesOfItsSpinners() {
		selectOnMap(app, "L1004");
		OrderWuxianSetActivity a = openFromMenu(app, R.id.text_OrderSet, OrderWuxianSetActivity.class).get();
		int before = app.center.commandsOf("L1004").size();
		// Standard mode with the second machine state enables the locate-times field. 25 exceeds
		// the 24-per-day limit, 6 passes.
		choose((Spinner) a.findViewById(R.id.workmodeSpin), 1);// 标准模式
		choose((Spinner) a.findViewById(R.id.mechineState), 1);// 布防
		assertTrue(a.findViewById(R.id.locateTimes).isEnabled());
		type(a, R.id.locateTimes, "25");
		a.findViewById(R.id.setting).performClick();
		assertTrue(waitForToast("定位次数不能超过24/天，请重新输入！"));
		type(a, R.id.locateTimes, "6");
		a.findViewById(R.id.setting).performClick();
		confirm();
		assertEquals("工作模式:标准模式,每天定位6次", lastCommand("L1004", before + 1)[2]);

		choose((Spinner) a.findViewById(R.id.workmodeSpin), 2);// 追车模式
		// Chase mode takes the interval in minutes and records seconds: 5 becomes 300.
		type(a, R.id.intervalTime, "5");
		a.findViewById(R.id.setting).performClick();
		confirm();
		assertEquals("工作模式:追车模式,间隔300秒", lastCommand("L1004", before + 2)[2]);
	}

	@Test
	public void bsjReportScheduleByIntervalAndByWeekdays() {
		selectOnMap(app, "L1010");
		OrderBSJWuxianSetActivity a = openFromMenu(app, R.id.text_OrderSet, OrderBSJWuxianSetActivity.class).get();
		int before = app.center.commandsOf("L1010").size();
		a.findViewById(R.id.timemodetv).performClick();
		// In interval mode 7 is recorded padded to three digits, as D:007.
		type(a, R.id.jiangetimeed, "7");
		a.findViewById(R.id.setting).performClick();
		confirm();
		assertEquals("回传设置:<SPBSJ*P:BSJGPS*D:007>", lastCommand("L1010", before + 1)[2]);

		a.findViewById(R.id.weekmodetv).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));// 重新布局
		View days = a.findViewById(R.id.recycler_view);
		// The eight children include the select-all entry. Clicking it here clears every day, so
		// saving with none ticked is refused.
		assertEquals(8, ((android.view.ViewGroup) days).getChildCount());
		assertTrue(clickText(days, "全选"));// 全部取消
		a.findViewById(R.id.setting).performClick();
		assertTrue(waitForToast("请选择回传时间"));
		assertTrue(clickText(days, "周一"));
		assertTrue(clickText(days, "周三"));
		((WheelView) a.findViewById(R.id.hour)).setCurrentItem(8);
		((WheelView) a.findViewById(R.id.min)).setCurrentItem(30);
		// With Monday and Wednesday ticked and the wheels at positions 8 and 30, the recorded
		// schedule ends in 0830.
		a.findViewById(R.id.setting).performClick();
		confirm();
		assertEquals("回传设置:<SPBSJ*P:BSJGPS*W:1,13,0830>", lastCommand("L1010", before + 2)[2]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)// 文字按真实字体量宽
	public void commandHistoryListsTheCentersRecordsAndFiltersByOperator() {
		selectOnMap(app, "L1002");
		Activity set = openFromMenu(app, R.id.text_OrderSet, OrderWuxianSetActivity.class).get();
		// The history intent is started asynchronously, so the loop idles and polls until WAIT_MS
		// runs out.
		set.findViewById(R.id.checkorder).performClick();
		Intent intent = null;
		long end = System.currentTimeMillis() + AppTestSupport.WAIT_MS;
		while (intent == null && System.currentTimeMillis() < end) {
			AppTestSupport.idle();
			intent = shadowOf(set).getNextStartedActivity();
		}
		assertNotNull("history opened", intent);
		OrderCheckActivity h = Robolectric.buildActivity(OrderCheckActivity.class, intent).setup().get();
		ListView list = (ListView) h.findViewById(R.id.orderList);
		assertEquals(3, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("工作模式:精准模式,每天定位24次", cell(first, R.id.orderContent));
		assertEquals("admin", cell(first, R.id.operator));
		assertEquals("成功", cell(first, R.id.cmdstate));
		// Only the time of day is fixed; any eight-digit date is accepted.
		assertTrue(cell(first, R.id.operatortime).matches("\\d{8} 08:45:20"));// 昨天

		Spinner operators = (Spinner) h.findViewById(R.id.workmodeSpin2);
		assertEquals(View.VISIBLE, operators.getVisibility());
		// Filtering by user1 leaves that operator's one record.
		choose(operators, indexOf(operators, "user1"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("工作模式:追车模式,间隔300秒", cell(list.getAdapter().getView(0, null, list), R.id.orderContent));

		Spinner modes = (Spinner) h.findViewById(R.id.workmodeSpin1);
		// Operator position 0 is chosen again before the mode filter, so standard mode alone
		// leaves admin's single record.
		choose(operators, 0);
		choose(modes, indexOf(modes, "标准模式"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("admin", cell(list.getAdapter().getView(0, null, list), R.id.operator));
		// 收起的下拉框显示整个选项
		assertShownWhole(modes, "追车模式");
		assertShownWhole(operators, "admin");
	}

	@Test
	public void emptyHistoryOpensWithNothingToFilter() {
		// An empty list with a null argument opens the history with nothing to show; choosing an
		// operator then only toasts.
		OrderCheckActivity.actionStart(app.activity, new ArrayList<Order>(), null, "102");
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		OrderCheckActivity h = Robolectric.buildActivity(OrderCheckActivity.class, intent).setup().get();
		assertEquals(0, ((ListView) h.findViewById(R.id.orderList)).getCount());
		choose((Spinner) h.findViewById(R.id.workmodeSpin2), 0);
		assertEquals("当前无数据可筛选", AppTestSupport.latestToast());
	}

	private void assertShownWhole(Spinner s, String value) {
		choose(s, indexOf(s, value));
		TextView shown = (TextView) s.getSelectedView();
		assertEquals(value, shown.getText().toString());
		assertEquals(0, shown.getLayout().getEllipsisCount(0));
	}

	private static String cell(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Matches items with equals, so the items must be the strings themselves; the test fails when
	 * value is absent.
	 */
	private static int indexOf(Spinner s, String value) {
		for (int i = 0; i < s.getCount(); i++) {
			if (value.equals(s.getItemAtPosition(i))) {
				return i;
			}
		}
		throw new AssertionError("no " + value);
	}
}
