/*
 * Walks the statistics screens through TongjiSteps. Row 2 opens the paged mileage list and row 3
 * the over-mileage list. Tests drag the list to load pages, search, pick a department in
 * TongjiSonGroupActivity and return, and read one car's daily mileage chart before and after
 * changing its date range. Screens run as Robolectric controllers, and waitFor polls for the
 * center's asynchronous replies. The last test checks that both screens finish during create when
 * their static mActivity field is empty.
 */
package com.example.gpstest1;

import static com.example.gpstest1.TongjiSteps.back;
import static com.example.gpstest1.TongjiSteps.clickRow;
import static com.example.gpstest1.TongjiSteps.row;
import static com.example.gpstest1.TongjiSteps.tap;
import static com.example.gpstest1.TongjiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.time.WheelView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Mileage and over-mileage lists (paged, searchable, per department), one car's mileage
 * chart. Expected values come from center-data.json: 40 cars under 总公司, 11 under 一分公司, three
 * over their limit (M1001, M1013, L1027); M1003 (offline, so it does not move) drove 79.2, 64.3,
 * 40.4, 19.5, 50.4, 30.8, 65.6 km today and the six days before.
 */
@RunWith(RobolectricTestRunner.class)
public class MeliageTongjiTest {

	private TongjiSteps s;

	@Before
	public void setUp() throws Exception {
		s = TongjiSteps.start();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.orderList);
	}

	/** Rows the list holds (the footer not counted). */
	private static int count(Activity a) {
		// Headers are not subtracted here, unlike in MapSteps.rows.
		if (list(a).getAdapter() == null) {
			return 0;// 第一页还没到
		}
		return list(a).getAdapter().getCount() - list(a).getFooterViewsCount();
	}

	/** Drags the list up, slowly (no fling), until its footer shows; lets the load delay pass. */
	private static void swipeToEnd(ListView l) {
		// Each pass is one drag. It goes down at y 320, makes ten moves of 30 px upward spaced 1 s
		// apart so the velocity stays far below a fling, and goes up at y 20. The loop stops once
		// the last item is visible or after 12 passes.
		for (int i = 0; i < 12 && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
			long t = SystemClock.uptimeMillis();
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 320, 0));
			for (int k = 1; k <= 10; k++) {
				l.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 1000, MotionEvent.ACTION_MOVE, 100, 320 - k * 30, 0));
			}
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 100, 20, 0));
			AppTestSupport.idle();
		}
		// Advances the main looper clock by 2 s, so any delayed page load gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	@Test
	public void mileageListPagesSearchesAndFollowsTheDepartment() {
		ActivityController<MeliageActivity2> meliage = s.openRow(2, MeliageActivity2.class);
		Activity a = meliage.get();
		assertEquals("总公司", text(a, R.id.groupTitleText));
		// The first page holds 20 rows, so the 40 cars fill exactly two pages.
		assertTrue(AppTestSupport.waitFor(() -> count(a) == 20));
		assertEquals("李磊 粤AB6305 M1001", text(row(list(a), 0), R.id.homedeviceIdName));
		assertEquals("5957.5", text(row(list(a), 0), R.id.homemeliageNumber));
		// 滑到底加载下一页 (页码 1), 再滑到底没有更多
		swipeToEnd(list(a));
		assertTrue(AppTestSupport.waitFor(() -> count(a) == 40));
		// The observer records any data change. The check below therefore waits until the third
		// drag's answer has reached the adapter, then sees the count still at 40.
		final boolean[] answered = { false };
		list(a).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0] = true;
			}
		});
		swipeToEnd(list(a));
		assertTrue(AppTestSupport.waitFor(() -> answered[0]));
		assertEquals(40, count(a));

		// 搜索: 空关键字提示; "刘芳" 的三辆车
		tap(a, R.id.searchCarBtn);
		assertEquals("请输入要查询的关键字", AppTestSupport.latestToast());
		((EditText) a.findViewById(R.id.search_carText)).setText("刘芳");
		tap(a, R.id.searchCarBtn);
		// Three of the cars match the name keyword.
		assertTrue(AppTestSupport.waitFor(() -> count(a) == 3));
		assertEquals("刘芳 粤AD6571 M1003", text(row(list(a), 0), R.id.homedeviceIdName));

		// 选部门: 一分公司 (singleTask 收到新 intent) 的 11 辆车
		tap(a, R.id.selectGroup);
		// The chosen department comes back as a new intent. The title then changes, the search
		// field is cleared and the list reloads with the 11 cars of that department.
		ActivityController<TongjiSonGroupActivity> son = s.open(meliage, TongjiSonGroupActivity.class);
		row(list(son.get()), 0).findViewById(R.id.departImage).performClick();
		s.bringBack(meliage, son);
		assertEquals("一分公司", text(a, R.id.groupTitleText));
		assertEquals("", text(a, R.id.search_carText));
		assertTrue(AppTestSupport.waitFor(() -> count(a) == 11));

		// 超里程统计: 达到限值的三辆车
		tap(a, R.id.backImage);
		back(meliage, s.tongji, null);
		// Back on the statistics screen, row 3 opens the same MeliageActivity2 class, this time
		// listing only the cars at or over their limit.
		Activity over = s.openRow(3, MeliageActivity2.class).get();
		assertTrue(AppTestSupport.waitFor(() -> count(over) == 3));
		assertEquals("李磊 粤AB6305 M1001", text(row(list(over), 0), R.id.homedeviceIdName));
		assertEquals("朱艳 粤AP6297 M1013", text(row(list(over), 1), R.id.homedeviceIdName));
		assertEquals("赵洋 粤AD3050 L1027", text(row(list(over), 2), R.id.homedeviceIdName));
	}

	/** Picks day in the date wheels of the start or end field and confirms. */
	private static void pick(Activity a, int field, Calendar day) {
		tap(a, field);
		// The date wheels sit in a popup, and the application's latest popup is the one the tap
		// opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View v = popup.getContentView();
		((WheelView) v.findViewById(R.id.year)).setCurrentItem(day.get(Calendar.YEAR) - 1990);
		((WheelView) v.findViewById(R.id.month)).setCurrentItem(day.get(Calendar.MONTH));
		((WheelView) v.findViewById(R.id.day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		v.findViewById(R.id.tOk).performClick();
		AppTestSupport.idle();
	}

	private static String points(Activity a) {
		LineData d = ((LineChart) a.findViewById(R.id.lineChart)).getData();
		List<Float> l = new ArrayList<Float>();
		for (Entry e : d.getDataSets().get(0).getEntries()) {
			l.add(e.getVal());
		}
		// Returns the x-label count followed by the values of the first data set, for example "3
		// [40.4, 64.3, 79.2]".
		return d.getXVals().size() + " " + l;
	}

	@Test
	public void mileageChartShowsOnePointADayAndTheTotal() {
		ActivityController<MeliageActivity2> meliage = s.openRow(2, MeliageActivity2.class);
		assertTrue(AppTestSupport.waitFor(() -> count(meliage.get()) == 20));
		// Row 2 of the first page is M1003, the offline car whose daily mileage stays fixed.
		clickRow(list(meliage.get()), 2);
		Activity a = s.open(meliage, MeliageInfoActivity.class).get();
		assertEquals("M1003", text(a, R.id.meliagedevice_id));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar day = Calendar.getInstance();
		// The default range ends today and starts six days earlier, which is seven days inclusive.
		assertEquals(f.format(day.getTime()), text(a, R.id.endtime));
		day.add(Calendar.DATE, -6);
		assertEquals(f.format(day.getTime()), text(a, R.id.starttime));
		assertEquals("最近7天车辆里程统计", text(a, R.id.texttitle));
		assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.meliagevalue).length() > 0));
		// The total is the sum of the seven daily figures: 79.2 + 64.3 + 40.4 + 19.5 + 50.4 + 30.8
		// + 65.6 = 350.2, shown with two decimals and km.
		assertEquals("350.20km", text(a, R.id.meliagevalue));
		// Points run oldest first, so 65.6 from six days ago comes first and today's 79.2 comes
		// last. The first x label is that oldest day in MM-dd form.
		assertEquals("7 [65.6, 30.8, 50.4, 19.5, 40.4, 64.3, 79.2]", points(a));
		assertEquals(new SimpleDateFormat("MM-dd", Locale.US).format(day.getTime()),
				((LineChart) a.findViewById(R.id.lineChart)).getData().getXVals().get(0));

		// 开始日期改为前天: 三天
		day = Calendar.getInstance();
		// Two days back through today makes three days: 40.4 + 64.3 + 79.2 = 183.9.
		day.add(Calendar.DATE, -2);
		pick(a, R.id.starttime, day);
		assertEquals(f.format(day.getTime()), text(a, R.id.starttime));
		tap(a, R.id.queryBtn);
		assertEquals("最近3天车辆里程统计", text(a, R.id.texttitle));
		assertTrue(AppTestSupport.waitFor(() -> "183.90km".equals(text(a, R.id.meliagevalue))));
		assertEquals("3 [40.4, 64.3, 79.2]", points(a));

		// 开始日期晚于结束日期: 提示, 图表清空
		day.add(Calendar.DATE, 3);
		pick(a, R.id.starttime, day);
		tap(a, R.id.queryBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请选择正确的时间范围", text(dialog.findViewById(android.R.id.content), R.id.dialog_text));
		// Besides the dialog, the refusal clears the chart data and hides the total.
		assertNull(((LineChart) a.findViewById(R.id.lineChart)).getData());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.meliagevalue).getVisibility());
	}

	@Test
	public void choosingADepartmentAgainListsTheChildrenOfTheOneShown() {
		ActivityController<MeliageActivity2> meliage = s.openRow(2, MeliageActivity2.class);
		Activity a = meliage.get();
		assertTrue(AppTestSupport.waitFor(() -> count(a) == 20));
		tap(a, R.id.selectGroup);
		ActivityController<TongjiSonGroupActivity> son = s.open(meliage, TongjiSonGroupActivity.class);
		row(list(son.get()), 0).findViewById(R.id.departImage).performClick();
		s.bringBack(meliage, son);
		assertEquals("一分公司", text(a, R.id.groupTitleText));
		assertTrue(AppTestSupport.waitFor(() -> count(a) == 11));

		// 再选部门: 一分公司的两个车队
		tap(a, R.id.selectGroup);
		// The picker now opens at the department currently shown, and its rows are that
		// department's two child fleets.
		ActivityController<TongjiSonGroupActivity> sub = s.open(meliage, TongjiSonGroupActivity.class);
		assertEquals("一分公司", text(sub.get(), R.id.TitleText));
		assertEquals(2, list(sub.get()).getAdapter().getCount());
		assertEquals("一分公司车队二", text(row(list(sub.get()), 1), R.id.departName));
	}

	@Test
	public void screensRecreatedInANewProcessCloseAtOnce() throws Exception {
		// Each class is only created, not resumed, so isFinishing being true shows that finish was
		// called during onCreate.
		for (Class<? extends Activity> cls : Arrays.asList(TongjiActivity.class, MeliageActivity2.class)) {
			// 新进程: actionStart 没有运行, 主界面为空
			Field f = cls.getDeclaredField("mActivity");
			// mActivity is a private static field, so it is emptied through reflection.
			f.setAccessible(true);
			f.set(null, null);
			// The extras supply a valid department, so finishing can only come from the empty
			// static field.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
					.putExtra("departCode", "0001").putExtra("departName", "总公司");
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
			assertTrue(cls.getSimpleName(), c.get().isFinishing());
			// Destroying the controller keeps the created activity from outliving its loop pass.
			c.destroy();
		}
	}
}
