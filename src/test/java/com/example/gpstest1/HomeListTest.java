/*
 * Tests that go from a home grid cell into HomeShowCarActivity or HomeShowCarAlarmActivity.
 * openCellScreen waits until the grid adapter's item for a type name carries the expected count,
 * clicks it, and builds the started activity by hand from the captured intent. Rows are counted
 * without footer views and read by building fresh row views from the adapter, always polled
 * through AppTestSupport.waitFor. The tests cover paging after a drag to the end, search and
 * clearing the box, a recycled row's icon, and a tapped car shown on the map tab. They also cover
 * the toasts for an empty box and a lost center link, and search replies that arrive while the
 * list is paused or after its box was cleared.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.AlarmCarGrid;
import com.example.fragment.FindCarFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A status cell opens its paged vehicle list, an alarm cell opens its list, search in a
 * list and clearing the box, a tapped vehicle shows on the map tab; the empty box and the
 * link down.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

	private AppTestSupport app;

	@Before
	public void setUp() throws Exception {
		// Every test starts from a fresh login, so the grid counts come from the center each time.
		app = AppTestSupport.start();
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void onlineCellOpensTwentyRowsAndScrollingToTheEndLoadsTheRest() {
		// The count "23" must be on the cell before it is tapped, so the list is opened only after
		// the center's counts have arrived.
		HomeShowCarActivity list = openCell(HomeShowCarActivity.class, "在线", "23");
		ListView lv = (ListView) list.findViewById(R.id.homeshowcarList);
		assertEquals("在线", ((TextView) list.findViewById(R.id.TitleText)).getText().toString());
		// The first page holds 20 rows.
		assertTrue(waitForRows(lv, 20));
		assertEquals("李磊 粤AB6305 M1001", rowText(lv, 0));

		// 拖到底: 底部行出现, 1.5 秒后取下一页 (其余 3 辆)
		dragToEnd(lv);
		// footer reads the adapter's last item, which is the footer view while the list ends in
		// one.
		View footer = footer(lv);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Moves the main looper's clock 1.5 s forward so the delayed load of the next page runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(waitForRows(lv, 23));
		// Once the remaining 3 rows are in, the footer is hidden again.
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("王伟 粤AS6754 L1040", rowText(lv, 22));
	}

	@Test
	public void overspeedCellOpensItsAlarmList() {
		HomeShowCarAlarmActivity list = openCell(HomeShowCarAlarmActivity.class, "超速", "3");
		ListView lv = (ListView) list.findViewById(R.id.homeshowcaralarmList);
		assertEquals("超速", ((TextView) list.findViewById(R.id.TitleText)).getText().toString());
		assertTrue(waitForRows(lv, 3));
		assertEquals("张涛 粤AC2271 L1002", rowText(lv, 0));
		assertEquals("孙秀 粤AM1357 M1011", rowText(lv, 1));
		assertEquals("周敏 粤AF1656 L1029", rowText(lv, 2));
	}

	@Test
	public void searchShowsTheMatchesAndClearingTheBoxBringsTheListBack() {
		HomeShowCarActivity list = openCell(HomeShowCarActivity.class, "在线", "23");
		ListView lv = (ListView) list.findViewById(R.id.homeshowcarList);
		assertTrue(waitForRows(lv, 20));

		EditText box = (EditText) list.findViewById(R.id.homesearch_carText);
		box.setText("粤AF");
		list.findViewById(R.id.homesearchCarBtn).performClick();
		// The search replaces the 20 rows with just the 3 matches.
		assertTrue(waitForRows(lv, 3));
		assertEquals("杨明 粤AF6340 M1005", rowText(lv, 0));
		assertEquals("杨明 粤AF6340 L1006", rowText(lv, 1));
		assertEquals("周敏 粤AF1656 L1029", rowText(lv, 2));

		box.setText("");
		// Only the main thread is idled and nothing is waited for, so the old rows must come back
		// as a direct result of the text change, without a new request.
		AppTestSupport.idle();
		assertEquals(20, rows(lv));
		assertEquals("李磊 粤AB6305 M1001", rowText(lv, 0));
	}

	@Test
	public void aSearchResultRowShowsNoStateIconOfTheCarTheRowShowedBefore() {
		HomeShowCarActivity list = openCell(HomeShowCarActivity.class, "总数", "40");
		ListView lv = (ListView) list.findViewById(R.id.homeshowcarList);
		assertTrue(waitForRows(lv, 20));
		// Icon of the first row of the full list, shown before the search reuses that row.
		ImageView icon = (ImageView) lv.getChildAt(0).findViewById(R.id.homecarImg);
		assertNotNull(icon.getDrawable());

		// 休眠的车 (状态 600) 没有状态图标; 复用的第一行不能留着在线车的图标
		((EditText) list.findViewById(R.id.homesearch_carText)).setText("粤AK5765");
		list.findViewById(R.id.homesearchCarBtn).performClick();
		assertTrue(waitForRows(lv, 1));
		// The extra idle lets the ListView lay out its children, so getChildAt(0) is the row view
		// actually on screen.
		AppTestSupport.idle();
		View row = lv.getChildAt(0);
		assertEquals("周敏 粤AK5765 L1009",
				((TextView) row.findViewById(R.id.homedeviceIdName)).getText().toString());
		assertNull(((ImageView) row.findViewById(R.id.homecarImg)).getDrawable());
	}

	@Test
	public void tappedVehicleOfTheSearchResultShowsOnTheMapTab() {
		HomeShowCarAlarmActivity list = openCell(HomeShowCarAlarmActivity.class, "超速", "3");
		ListView lv = (ListView) list.findViewById(R.id.homeshowcaralarmList);
		assertTrue(waitForRows(lv, 3));
		// 在搜索结果里点车
		((EditText) list.findViewById(R.id.homesearch_caralarmText)).setText("M1011");
		list.findViewById(R.id.homesearchCaralarmBtn).performClick();
		assertTrue(waitForRows(lv, 1));
		assertEquals("孙秀 粤AM1357 M1011", rowText(lv, 0));

		// Clicked with a null view at adapter position 0, passing the adapter's id for that row.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		AppTestSupport.idle();
		// The list screen closes and MainActivity's map tab shows just the tapped car.
		assertTrue(list.isFinishing());
		FindCarFragment map = mapTab();
		assertTrue(map.isVisible());
		ListView cars = (ListView) map.getView().findViewById(R.id.mylistview);
		assertEquals(1, cars.getAdapter().getCount());
		assertEquals("M1011", map.getLockedCarId());
		TextView info = (TextView) map.getView().findViewById(R.id.InfoText);
		assertTrue(info.isShown());
		assertTrue(info.getText().toString().contains("设备号:M1011"));
	}

	@Test
	public void emptyBoxLinkDownAndACarWithoutPosition() {
		// 其他: 行没有经纬度, 地图页选中它但不能定位
		HomeShowCarActivity other = openCell(HomeShowCarActivity.class, "其他", "2");
		ListView lv = (ListView) other.findViewById(R.id.homeshowcarList);
		assertTrue(waitForRows(lv, 2));
		// The first 其他 car is tapped even though its row has no position.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		AppTestSupport.idle();
		assertTrue(mapTab().isVisible());
		assertEquals("L1015", mapTab().getLockedCarId());
		assertEquals("未返回数据,不能定位", AppTestSupport.latestToast());

		// Back to the home tab before another cell is opened.
		app.tap(R.id.tab_home);
		HomeShowCarActivity list = openCell(HomeShowCarActivity.class, "在线", "23");
		assertTrue(waitForRows((ListView) list.findViewById(R.id.homeshowcarList), 20));
		// Searching with an empty box only shows a toast.
		list.findViewById(R.id.homesearchCarBtn).performClick();
		assertEquals("请输入要查询的关键字", AppTestSupport.latestToast());

		// Stopping the center is seen through MainActivity.p_bLinkCenterON, a static flag polled
		// until it turns false.
		app.center.stop();
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return !MainActivity.p_bLinkCenterON;
			}
		}));
		((EditText) list.findViewById(R.id.homesearch_carText)).setText("粤AF");
		list.findViewById(R.id.homesearchCarBtn).performClick();
		assertEquals("网络连接中断,不能搜索数据", AppTestSupport.latestToast());
		// The refused search leaves the list at its 20 rows.
		assertEquals(20, rows((ListView) list.findViewById(R.id.homeshowcarList)));
	}

	@Test
	public void aSearchAnsweredWhileTheListIsCoveredShowsWhenItComesBack() {
		// The controller is kept so the test can pause and resume this screen itself.
		ActivityController<HomeShowCarAlarmActivity> c = openCellScreen(HomeShowCarAlarmActivity.class, "超速", "3");
		final HomeShowCarAlarmActivity list = c.get();
		ListView lv = (ListView) list.findViewById(R.id.homeshowcaralarmList);
		assertTrue(waitForRows(lv, 3));
		((EditText) list.findViewById(R.id.homesearch_caralarmText)).setText("M1011");
		list.findViewById(R.id.homesearchCaralarmBtn).performClick();
		// 回复到达前本页被盖住 (暂停, 未停止), 回复到达后再回来
		c.pause();
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// re_loadPro turning GONE is the sign that the reply has been handled.
				return list.findViewById(R.id.re_loadPro).getVisibility() == View.GONE;
			}
		}));
		c.resume();
		assertEquals(1, rows(lv));
		assertEquals("孙秀 粤AM1357 M1011", rowText(lv, 0));
	}

	@Test
	public void aSearchAnsweredAfterTheBoxWasClearedLeavesTheListAsItWas() {
		final HomeShowCarActivity list = openCell(HomeShowCarActivity.class, "在线", "23");
		ListView lv = (ListView) list.findViewById(R.id.homeshowcarList);
		assertTrue(waitForRows(lv, 20));
		EditText box = (EditText) list.findViewById(R.id.homesearch_carText);
		box.setText("粤AF");
		list.findViewById(R.id.homesearchCarBtn).performClick();
		// 回复到达前清空搜索框: 显示原来的 20 行, 搜索结果不混进来
		box.setText("");
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return list.findViewById(R.id.re_loadPro).getVisibility() == View.GONE;
			}
		}));
		// The late reply must not replace or add to the 20 rows.
		assertEquals(20, rows(lv));
		assertEquals("李磊 粤AB6305 M1001", rowText(lv, 0));
	}

	// ---- 步骤 ----

	/** Waits for the home grid cell with the center's count, taps it and starts the list screen. */
	private <T extends Activity> T openCell(Class<T> cls, final String name, final String number) {
		// The controller is dropped, so these callers cannot drive the screen's lifecycle
		// afterwards.
		return openCellScreen(cls, name, number).get();
	}

	private <T extends Activity> ActivityController<T> openCellScreen(Class<T> cls, final String name, final String number) {
		final GridView grid = (GridView) app.activity.findViewById(R.id.sgv);
		assertTrue("cell " + name, AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Both conditions are needed: the cell must exist and its AlarmCarGrid number must
				// equal the expected count.
				return cell(grid, name) >= 0 && number.equals(((AlarmCarGrid) grid.getAdapter()
						.getItem(cell(grid, name))).getNumber());
			}
		}));
		int pos = cell(grid, name);
		grid.performItemClick(null, pos, grid.getAdapter().getItemId(pos));
		// Pops the intent that the click started; it is null if the click started nothing.
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertNotNull(intent);
		// setup() runs the new screen through create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Returns the adapter position of the first AlarmCarGrid item with this type name, skipping
	 * items of other types; -1 if there is no adapter or no match.
	 */
	private static int cell(GridView grid, String name) {
		ListAdapter a = grid.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof AlarmCarGrid && name.equals(((AlarmCarGrid) o).getTypename())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Searches the fragments MainActivity holds right now; it fails with an AssertionError if the
	 * map tab has not been added.
	 */
	private FindCarFragment mapTab() {
		for (Fragment f : app.activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof FindCarFragment) {
				return (FindCarFragment) f;
			}
		}
		throw new AssertionError("no map tab");
	}

	private static int rows(ListView lv) {
		// Footer views are left out, and max keeps the result from going below zero.
		return Math.max(0, lv.getCount() - lv.getFooterViewsCount());
	}

	private static boolean waitForRows(final ListView lv, final int n) {
		return AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return rows(lv) == n;
			}
		});
	}

	private static String rowText(ListView lv, int i) {
		// A null convertView makes the adapter build a new row, so any position can be read, even
		// one that is scrolled out of view.
		View row = lv.getAdapter().getView(i, null, lv);
		return ((TextView) row.findViewById(R.id.homedeviceIdName)).getText().toString();
	}

	private static View footer(ListView lv) {
		return lv.getAdapter().getView(lv.getCount() - 1, null, lv);
	}

	/** Drags the list up with the finger until its last row shows, then lifts the finger at rest. */
	private static void dragToEnd(ListView lv) {
		// Each pass puts the finger down 10 px above the bottom and moves it up in ten steps of
		// (height - 20) / 10. With a height of 600 that is ten steps of 58 px, ending at y = 10.
		float x = lv.getWidth() / 2f;
		// At most 20 passes, stopping as soon as the last item, which may be the footer, is
		// visible.
		for (int n = 0; n < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; n++) {
			long t = SystemClock.uptimeMillis();
			float y = lv.getHeight() - 10;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x,
						y - i * (lv.getHeight() - 20) / 10f, 0));
				// Idling after every move lets the list scroll and lay out before the next event.
				AppTestSupport.idle();
			}
			// 停住后抬起: 没有惯性, 滚动停止
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 10, 0));
			AppTestSupport.idle();
		}
		// Fails if 20 passes did not reach the end.
		assertFalse(lv.getLastVisiblePosition() < lv.getCount() - 1);
	}
}
