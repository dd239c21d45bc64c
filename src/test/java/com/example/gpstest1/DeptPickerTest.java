/*
 * Tests the department vehicle picker reached from the map tab's group icon and the sub-department
 * tree it opens. The picker lists the shown department's cars and locates ticked or searched cars
 * on the map, and the tree can send a chosen department back to it. Each screen runs in an
 * ActivityController that MapSteps.follow builds from the intent the previous screen started.
 * Going back uses MapSteps.back, or restarts the picker's controller with the intent a tree screen
 * started. Each test sets app itself through MapSteps.openMap.
 */
package com.example.gpstest1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The vehicle picker of a department (GroupActivity1) and its sub-department screens. */
@RunWith(RobolectricTestRunner.class)
public class DeptPickerTest {

	private AppTestSupport app;

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Casts without checking, so the id must name a TextView in that activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the group icon, follows the started intent into a picker controller and waits for 20
	 * car rows. The controller is returned so callers can later go back to it or restart it.
	 */
	private ActivityController<GroupActivity1> openPicker() {
		app.tap(R.id.groupImg);
		ActivityController<GroupActivity1> group = MapSteps.follow(app.controller, GroupActivity1.class);
		assertTrue(MapSteps.waitRows((ListView) group.get().findViewById(R.id.orderList), 20));
		return group;
	}

	@Test
	public void tickedCarsOfTheDepartmentOrOfASearchAreLocatedOnTheMap() throws Exception {
		app = MapSteps.openMap(600000, "admin", "123456");
		ActivityController<GroupActivity1> group = openPicker();
		GroupActivity1 g = group.get();
		ListView cars = (ListView) g.findViewById(R.id.orderList);
		assertEquals("总公司", text(g, R.id.groupTitleText));
		assertEquals("M1001", MapSteps.rowText(cars, 0, R.id.deviceIdName));

		// With no car ticked, the locate button only answers with a toast.
		g.findViewById(R.id.locateBtn).performClick();
		assertEquals("请选择车辆", AppTestSupport.latestToast());

		// 部门内搜索 ("33", 应答回到本页)
		((EditText) g.findViewById(R.id.search_carText)).setText("M100");
		g.findViewById(R.id.searchCarBtn).performClick();
		// The "M100" search replaces the list with four matches, M1003 second.
		assertTrue(MapSteps.waitRows(cars, 4));
		assertEquals("M1003", MapSteps.rowText(cars, 1, R.id.deviceIdName));
		MapSteps.tapRow(cars, 1);
		g.findViewById(R.id.locateBtn).performClick();
		// Locating a searched car finishes the picker. Back on the map tab, the list holds only
		// that car, shown as plate and id.
		assertTrue(g.isFinishing());
		MapSteps.back(group, app.controller);
		assertTrue(MapSteps.waitRows(MapSteps.list(app), 1));
		assertEquals("粤AD6571  M1003", MapSteps.rowText(MapSteps.list(app), 0, R.id.carinfo));

		// 勾选部门车辆, 定位 ("30")
		group = openPicker();
		g = group.get();
		cars = (ListView) g.findViewById(R.id.orderList);
		// Rows 0 and 1 of the reopened list are M1001 and L1002, and the map list waits for both.
		MapSteps.tapRow(cars, 0);
		MapSteps.tapRow(cars, 1);
		g.findViewById(R.id.locateBtn).performClick();
		assertTrue(MapSteps.waitRows(MapSteps.list(app), 2));
		MapSteps.back(group, app.controller);
		MapView mv = MapSteps.map(app);
		// withIcon groups drawn markers by drawable: one ticked car is green, the other red. The
		// info text starting with M1001's device id shows the popup belongs to the first row.
		assertEquals(Arrays.asList("M1001"), MapSteps.withIcon(mv, R.drawable.greencar));
		assertEquals(Arrays.asList("L1002"), MapSteps.withIcon(mv, R.drawable.redcar));
		assertTrue(MapSteps.infoText(mv).startsWith("设备号:M1001"));
	}

	@Test
	public void subDepartmentsLeadBackToThePickerWithTheirCars() throws Exception {
		app = MapSteps.openMap(600000, "admin", "123456");
		ActivityController<GroupActivity1> group = openPicker();

		// The tree opens at the picker's department, titled with it and listing its three direct
		// sub-departments.
		group.get().findViewById(R.id.selectGroup).performClick();
		ActivityController<TongjiSonGroupActivity> top = MapSteps.follow(group, TongjiSonGroupActivity.class);
		ListView deps = (ListView) top.get().findViewById(R.id.orderList);
		assertEquals("总公司", text(top.get(), R.id.TitleText));
		assertEquals(3, MapSteps.rows(deps));
		assertEquals("一分公司", MapSteps.rowText(deps, 0, R.id.departName));

		// 一分公司的子部门在本地表中
		MapSteps.tapRow(deps, 0);
		ActivityController<TongjiSonGroupActivity> branch = MapSteps.follow(top, TongjiSonGroupActivity.class);
		deps = (ListView) branch.get().findViewById(R.id.orderList);
		assertEquals("一分公司", text(branch.get(), R.id.TitleText));
		assertEquals("一分公司车队一", MapSteps.rowText(deps, 0, R.id.departName));
		assertEquals("一分公司车队二", MapSteps.rowText(deps, 1, R.id.departName));

		// 车队一没有子部门: 问中心 ("0")
		MapSteps.tapRow(deps, 0);
		assertTrue(AppTestSupport.waitFor(() -> "无子部门数据".equals(AppTestSupport.latestToast())));
		// After the toast, a further level still starts, with an empty list.
		ActivityController<TongjiSonGroupActivity> leaf = MapSteps.follow(branch, TongjiSonGroupActivity.class);
		assertEquals(0, MapSteps.rows((ListView) leaf.get().findViewById(R.id.orderList)));
		leaf.get().findViewById(R.id.backImage).performClick();
		MapSteps.back(leaf, branch);

		// 按名称搜索部门 ("38"), 点部门图标回到车辆页
		((EditText) branch.get().findViewById(R.id.search_Text)).setText("车队二");
		branch.get().findViewById(R.id.searchSonBtn).performClick();
		assertTrue(MapSteps.waitRows(deps, 1));
		// The department icon starts an intent back to the picker. Replaying it through restart
		// and newIntent delivers it to the existing picker controller.
		deps.getChildAt(0).findViewById(R.id.departImage).performClick();
		android.content.Intent back = shadowOf(branch.get()).getNextStartedActivity();
		branch.pause();
		group.restart().newIntent(back).resume();
		GroupActivity1 g = group.get();
		// The picker reloads for the chosen department: the title changes and three cars are
		// listed, M1031 first.
		assertEquals("一分公司车队二", text(g, R.id.groupTitleText));
		ListView cars = (ListView) g.findViewById(R.id.orderList);
		assertTrue(MapSteps.waitRows(cars, 3));
		assertEquals("M1031", MapSteps.rowText(cars, 0, R.id.deviceIdName));
		assertEquals("粤AJ2051", MapSteps.rowText(cars, 1, R.id.carNumber));
	}

	@Test
	public void theTreeKeepsItsRowsAndStartsFromTheDepartmentShown() throws Exception {
		app = MapSteps.openMap(600000, "admin", "123456");
		ActivityController<GroupActivity1> group = openPicker();
		group.get().findViewById(R.id.selectGroup).performClick();
		ActivityController<TongjiSonGroupActivity> top = MapSteps.follow(group, TongjiSonGroupActivity.class);
		ListView deps = (ListView) top.get().findViewById(R.id.orderList);

		// 搜索框清空后进入一分公司再回来: 本页仍是总公司的三个下级
		EditText box = (EditText) top.get().findViewById(R.id.search_Text);
		box.setText("车队");
		box.setText("");
		// Row 0 is tapped after the box is emptied, so it must still be the first unfiltered row.
		MapSteps.tapRow(deps, 0);
		ActivityController<TongjiSonGroupActivity> branch = MapSteps.follow(top, TongjiSonGroupActivity.class);
		assertEquals("一分公司", text(branch.get(), R.id.TitleText));
		branch.get().findViewById(R.id.backImage).performClick();
		MapSteps.back(branch, top);
		assertEquals(3, MapSteps.rows(deps));
		assertEquals("一分公司", MapSteps.rowText(deps, 0, R.id.departName));

		// 一分公司的图标回到车辆页; 再选部门时列出的是一分公司的下级
		deps.getChildAt(0).findViewById(R.id.departImage).performClick();
		android.content.Intent back = shadowOf(top.get()).getNextStartedActivity();
		top.pause();
		group.restart().newIntent(back).resume();
		GroupActivity1 g = group.get();
		assertEquals("一分公司", text(g, R.id.groupTitleText));
		// Waiting for re_loadPro to become GONE lets the picker finish its reload before
		// selectGroup is clicked.
		assertTrue(AppTestSupport.waitFor(() -> g.findViewById(R.id.re_loadPro).getVisibility() == View.GONE));
		g.findViewById(R.id.selectGroup).performClick();
		ActivityController<TongjiSonGroupActivity> sub = MapSteps.follow(group, TongjiSonGroupActivity.class);
		assertEquals("一分公司", text(sub.get(), R.id.TitleText));
		ListView subs = (ListView) sub.get().findViewById(R.id.orderList);
		// The tree now starts at the branch, with its two sub-departments instead of the head
		// office's three.
		assertEquals(2, MapSteps.rows(subs));
		assertEquals("一分公司车队一", MapSteps.rowText(subs, 0, R.id.departName));
	}
}
