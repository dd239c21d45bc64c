/*
 * Checks the online/offline and alarm statistics screens reached from 统计分析 and their department
 * picker. TongjiSteps drives login and the screen changes; slices reads the pie chart's entry
 * values, and rows joins the count and percentage labels in ONLINE_ROWS or ALARM_ROWS order into
 * one space-separated string. Every percentage is a count over the department's total, with two
 * decimals.
 */
package com.example.gpstest1;

import static com.example.gpstest1.TongjiSteps.back;
import static com.example.gpstest1.TongjiSteps.clickRow;
import static com.example.gpstest1.TongjiSteps.row;
import static com.example.gpstest1.TongjiSteps.tap;
import static com.example.gpstest1.TongjiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Online/offline pie, alarm pie, choosing another department for them. Counts are
 * those the stand-in computes from center-data.json: 总公司 (0001) 40 cars, 23 online, 6 offline,
 * 2 other, 4 stock, 2 expired, 3 asleep; alarms 2 power-off, 2 demolition, 3 overspeed, 2 zone.
 */
@RunWith(RobolectricTestRunner.class)
public class TongjiPieTest {

	/**
	 * Fresh steps per test, created in setUp and stopped in tearDown.
	 */
	private TongjiSteps s;

	@Before
	public void setUp() throws Exception {
		s = TongjiSteps.start();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	private static List<Float> slices(Activity a, int chartId) {
		List<Float> l = new ArrayList<Float>();
		// The chart's single data set is read, its entry values in slice order.
		for (Entry e : ((PieChart) a.findViewById(chartId)).getData().getDataSet().getEntries()) {
			l.add(e.getVal());
		}
		return l;
	}

	private static String rows(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(text(a, id)).append(' ');
		}
		// trim drops the space appended after the last label.
		return sb.toString().trim();
	}

	/**
	 * Count and percentage ids in pairs, in the same order as the chart's slices.
	 */
	private static final int[] ONLINE_ROWS = { R.id.onlinenum, R.id.onlinescale, R.id.offlinenum,
			R.id.offlinescale, R.id.othernum, R.id.otherscale, R.id.kucunnum, R.id.kucunscale,
			R.id.guoqinum, R.id.guoqiscale, R.id.sleepnum, R.id.sleepscale };

	/**
	 * Count and percentage ids in pairs, in the same order as the alarm chart's slices.
	 */
	private static final int[] ALARM_ROWS = { R.id.duandainnum, R.id.duandianscale, R.id.chaichunum,
			R.id.chaichuscale, R.id.chaosunum, R.id.chaosuscale, R.id.quyunum, R.id.quyuscale };

	@Test
	public void onlinePieShowsTheHomeCounts() {
		Activity a = s.openRow(0, OnlineTongjiActivity.class).get();
		assertEquals("总公司", text(a, R.id.onlinetongji_Text));
		assertEquals("[23.0, 6.0, 2.0, 4.0, 2.0, 3.0]", slices(a, R.id.chart).toString());
		// With 40 cars, 23/40 = 57.50%, 6/40 = 15.00% and 3/40 = 7.50%.
		assertEquals("23 57.50% 6 15.00% 2 5.00% 4 10.00% 2 5.00% 3 7.50%", rows(a, ONLINE_ROWS));
	}

	@Test
	public void alarmPieShowsTheHomeAlarmsThenASearchedDepartment() {
		ActivityController<AlarmTongjiActivity> alarm = s.openRow(1, AlarmTongjiActivity.class);
		Activity a = alarm.get();
		assertEquals("总公司", text(a, R.id.alarmtongji_Text));
		assertEquals("[2.0, 2.0, 3.0, 2.0]", slices(a, R.id.alarmchart).toString());
		// Over 9 alarms, 2/9 = 22.22% and 3/9 = 33.33%.
		assertEquals("2 22.22% 2 22.22% 3 33.33% 2 22.22%", rows(a, ALARM_ROWS));

		// 选择部门: 先不填关键字搜索, 再搜 "车队一" ("38")
		tap(a, R.id.alarmselectGroup);
		// peek leaves the intent queued for s.open and keeps it as the request to pair with the
		// picker's result in back.
		Intent request = shadowOf(s.app.activity).peekNextStartedActivity();
		ActivityController<TongjiGroupActivity> group = s.open(alarm, TongjiGroupActivity.class);
		Activity g = group.get();
		ListView list = (ListView) g.findViewById(R.id.orderList);
		// Before any search the picker lists one department.
		assertEquals(1, list.getAdapter().getCount());
		tap(g, R.id.searchBtn);
		// An empty keyword only shows a toast; the list is unchanged.
		assertEquals("请输入要查询的关键字", AppTestSupport.latestToast());
		((EditText) g.findViewById(R.id.searchText)).setText("车队一");
		tap(g, R.id.searchBtn);
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("一分公司车队一", text(row(list, 0), R.id.departName));
		assertEquals("二分公司车队一", text(row(list, 1), R.id.departName));

		// 点部门图标: 结果带回报警统计, 重新查询 ("39")
		row(list, 0).findViewById(R.id.departImage).performClick();
		assertTrue(g.isFinishing());
		back(group, alarm, request);
		assertEquals("一分公司车队一", text(a, R.id.alarmtongji_Text));
		// The labels update only after the new query is answered, so the test waits for a count
		// only that answer sets.
		assertTrue(AppTestSupport.waitFor(() -> "1".equals(text(a, R.id.chaichunum))));
		// That department has 3 alarms, so each 1 is 1/3 = 33.33% and the 0 is 0.00%.
		assertEquals("0 0.00% 1 33.33% 1 33.33% 1 33.33%", rows(a, ALARM_ROWS));
		assertEquals("[0.0, 1.0, 1.0, 1.0]", slices(a, R.id.alarmchart).toString());
	}

	@Test
	public void onlinePieFollowsASubDepartmentChosenInTheTree() {
		ActivityController<OnlineTongjiActivity> online = s.openRow(0, OnlineTongjiActivity.class);
		Activity a = online.get();
		tap(a, R.id.onlineselectGroup);
		ActivityController<TongjiGroupActivity> group = s.open(online, TongjiGroupActivity.class);
		// Row 0 opens the sub-department screen for that department.
		clickRow((ListView) group.get().findViewById(R.id.orderList), 0);
		ActivityController<TongjiSonGroupActivity> son = s.open(group, TongjiSonGroupActivity.class);
		ListView sons = (ListView) son.get().findViewById(R.id.orderList);
		assertEquals("总公司", text(son.get(), R.id.TitleText));
		assertEquals(3, sons.getAdapter().getCount());
		assertEquals("三分公司", text(row(sons, 2), R.id.departName));

		// 三分公司没有下级: 向中心要 ("0"), 没有就提示
		clickRow(sons, 2);
		// The toast comes first; the empty sub-department screen is still started, as the next
		// line expects.
		assertTrue(AppTestSupport.waitFor(() -> "无子部门数据".equals(AppTestSupport.latestToast())));
		ActivityController<TongjiSonGroupActivity> empty = s.open(son, TongjiSonGroupActivity.class);
		assertEquals("三分公司", text(empty.get(), R.id.TitleText));
		assertEquals(0, ((ListView) empty.get().findViewById(R.id.orderList)).getAdapter().getCount());
		tap(empty.get(), R.id.backImage);
		// A null request means no result is delivered back.
		back(empty, son, null);

		// 二分公司的图标: 在线统计 (singleTask) 收到新 intent, 重新查询 ("39")
		row(sons, 1).findViewById(R.id.departImage).performClick();
		// The screens above are given bottom to top; bringBack pauses the last one and destroys
		// both.
		s.bringBack(online, group, son);
		assertEquals("二分公司", text(a, R.id.onlinetongji_Text));
		assertTrue(AppTestSupport.waitFor(() -> "2".equals(text(a, R.id.onlinenum))));
		// 5 辆: 2 在线, 1 离线, 1 过期, 1 休眠 (超里程 0 辆)
		assertEquals("2 40.00% 1 20.00% 0 0.00% 0 0.00% 1 20.00% 1 20.00%", rows(a, ONLINE_ROWS));
		assertEquals("[2.0, 1.0, 0.0, 0.0, 1.0, 1.0]", slices(a, R.id.chart).toString());
	}
}
