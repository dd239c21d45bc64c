/*
 * Robolectric tests of track playback. Each test logs in as admin, searches car M1001 on the map
 * tab, opens the time screen from the arrow menu, sets a date and an hour range on the wheel
 * pickers and presses load. Robolectric only records the intents an activity starts, so each next
 * screen is built by hand from the recorded intent. The first test checks the loading state, the
 * drawn track, and play, pause, stop and back, with time moved on by idleFor. The second checks
 * the toasts for an empty range, a missing date and a dropped link.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.time.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Play back a car's track for a time range, from the map tab's action menu. */
@RunWith(RobolectricTestRunner.class)
public class TrackPlayTest {

	/**
	 * The harness that setUp starts fresh for every test and tearDown stops.
	 */
	private AppTestSupport app;

	/**
	 * Every test starts logged in with the tabs shown; if login never reaches the tabs, the test
	 * fails here before any screen work.
	 */
	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.start();
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Map tab: search the car, its row is selected, open the arrow menu and tap the item; returns the started intent. */
	static Intent openFromMapMenu(AppTestSupport app, String car, int menuItem) {
		app.tap(R.id.tab_findcar);
		((EditText) app.activity.findViewById(R.id.searchEd)).setText(car);
		app.tap(R.id.searchImg);
		final ListView list = (ListView) app.activity.findViewById(R.id.mylistview);
		// The search answer arrives asynchronously, so the arrow menu is opened only once the list
		// has at least one row.
		assertTrue("search result", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		}));
		app.tap(R.id.jiantouLeft);
		app.tap(menuItem);
		// getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
		// only activities started after this one; it gives null when nothing was started.
		return shadowOf(app.activity).getNextStartedActivity();
	}

	/**
	 * Moves the paused main looper's clock forward by ms and runs every posted task that falls due
	 * in that span; playback timers advance only through this.
	 */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * isInstance also matches subclasses, so passing OverlayOptions.class returns every overlay on
	 * the map of activity a.
	 */
	static List<OverlayOptions> drawn(Activity a, Class<?> kind) {
		List<OverlayOptions> l = new ArrayList<OverlayOptions>();
		for (OverlayOptions o : ((MapView) a.findViewById(R.id.mapView)).getMap().getOverlayOptions()) {
			if (kind.isInstance(o)) {
				l.add(o);
			}
		}
		return l;
	}

	/**
	 * Calendar.add rolls the month and year back as needed (on a 1st it gives the last day of the
	 * month before); Locale.US keeps ASCII digits, so the text matches what the date field shows.
	 */
	private static String yesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Taps a picker field, turns the wheels to the values and taps OK. */
	private static void pick(Activity a, int field, int... values) {
		a.findViewById(field).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View v = popup.getContentView();
		// Three values set a date (year, month, day); two set a time (hour, minute).
		int[] wheels = values.length == 3 ? new int[] { R.id.year, R.id.month, R.id.day } : new int[] { R.id.hour, R.id.min };
		// The wheel index set is the value minus its offset: year 2024 gives item 34, month 3
		// gives item 2, day 5 gives item 4, and hour 8 gives item 8.
		int[] offsets = values.length == 3 ? new int[] { 1990, 1, 1 } : new int[] { 0, 0 };
		for (int i = 0; i < values.length; i++) {
			((WheelView) v.findViewById(wheels[i])).setCurrentItem(values[i] - offsets[i]);
		}
		// OK confirms the choice, and idle runs the posted work so the field text is updated
		// before the caller asserts on it.
		v.findViewById(R.id.tOk).performClick();
		AppTestSupport.idle();
	}

	private static void pickRange(Activity a, String date, int fromHour, int toHour) {
		// The date must be yyyy-MM-dd; parseInt turns "03" into 3 for the month wheel. Both times
		// are picked on the hour, with minute 0.
		String[] d = date.split("-");
		pick(a, R.id.starData, Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
		pick(a, R.id.startTime, fromHour, 0);
		pick(a, R.id.endTime, toHour, 0);
		// Only the date and start fields are read back; the start must show as zero-padded HH:00,
		// e.g. 8 gives "08:00". The end field is not checked.
		assertEquals(date, ((TextView) a.findViewById(R.id.starData)).getText().toString());
		assertEquals(String.format(Locale.US, "%02d:00", fromHour), ((TextView) a.findViewById(R.id.startTime)).getText().toString());
	}

	private HisPlayTimeActivity openTimeScreen() {
		Intent intent = openFromMapMenu(app, "M1001", R.id.text_TrackPlay);
		// The track-play menu item must lead to the time screen; the screen is then built by hand
		// from the recorded intent.
		assertEquals(HisPlayTimeActivity.class.getName(), intent.getComponent().getClassName());
		HisPlayTimeActivity time = Robolectric.buildActivity(HisPlayTimeActivity.class, intent).setup().get();
		// M1001 is wired (101): one date, the end-date row is hidden
		assertEquals(View.GONE, time.findViewById(R.id.ll_endData).getVisibility());
		return time;
	}

	private String info(Activity a) {
		return ((TextView) a.findViewById(R.id.InfoText)).getText().toString();
	}

	@Test
	public void loadYesterdaysMorningAndPlayPauseStopBack() {
		HisPlayTimeActivity time = openTimeScreen();
		String day = yesterday();
		pickRange(time, day, 8, 10);

		TextView load = (TextView) time.findViewById(R.id.LoadHisB);
		// While loading, the button shows progress text and is disabled, so a second load cannot
		// start.
		load.performClick();
		// 下载中: 按钮显示进度文字且不可再点
		assertTrue(load.getText().toString(), load.getText().toString().startsWith("正在加载"));
		assertFalse(load.isEnabled());
		// peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
		// still returns it.
		assertTrue("playback opened", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return shadowOf(app.activity).peekNextStartedActivity() != null;
			}
		}));
		// When loading is done, the button text goes back to its resource string.
		assertEquals(time.getString(R.string.strLoadHis), load.getText().toString());

		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(StartHisPlayActivity.class.getName(), intent.getComponent().getClassName());
		StartHisPlayActivity play = Robolectric.buildActivity(StartHisPlayActivity.class, intent).setup().get();
		// yesterday 08:00 to 09:30: ten points, as a line with a dot on each, the car on the first
		assertEquals(10, MainActivity.p_intTrackMsgCount);
		assertEquals(1, drawn(play, PolylineOptions.class).size());
		assertEquals(10, drawn(play, DotOptions.class).size());
		assertEquals(1, drawn(play, MarkerOptions.class).size());
		assertTrue(info(play), info(play).contains("时间:" + day + " 08:00:30"));
		// The map centre on the first point, kept to compare after playing and after stop.
		LatLng first = play.baiduMap.getMapStatus().target;

		play.findViewById(R.id.playhis).performClick();
		idleFor(1200); // 每 500 ms 一步
		// 1200 ms covers the ticks at 500 and 1000 ms, so two steps: from the first point's
		// 08:00:30 the info shows the third point's 08:20:30.
		assertEquals(2, MainActivity.p_intHisPlayCount);
		assertTrue(info(play), info(play).contains("时间:" + day + " 08:20:30"));
		// The map centre must follow the car, moving by more than 1e-4 degrees of latitude.
		assertTrue(Math.abs(first.latitude - play.baiduMap.getMapStatus().target.latitude) > 1e-4);
		// Still one marker: the car is moved, not drawn again at each point.
		assertEquals(1, drawn(play, MarkerOptions.class).size());

		play.findViewById(R.id.pausehis).performClick();
		// Another 2000 ms would be four more steps if running; the count staying at 2 shows that
		// pause stopped the timer.
		idleFor(2000);
		assertEquals(2, MainActivity.p_intHisPlayCount);

		play.findViewById(R.id.stophis).performClick();
		AppTestSupport.idle();
		// Stop resets the step count to 0 and puts the car, the info text and the map centre back
		// on the first point; the 1e-9 tolerance asks for the same centre.
		assertEquals(0, MainActivity.p_intHisPlayCount);
		assertTrue(info(play), info(play).contains("时间:" + day + " 08:00:30"));
		assertEquals(first.latitude, play.baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(first.longitude, play.baiduMap.getMapStatus().target.longitude, 1e-9);

		play.findViewById(R.id.backImage).performClick();
		AppTestSupport.idle();
		assertTrue(play.isFinishing());
		// Back finishes the screen and leaves no overlay of any kind on its map.
		assertTrue(drawn(play, OverlayOptions.class).isEmpty());
	}

	@Test
	public void emptyRangeNoStartDateAndLinkDown() {
		HisPlayTimeActivity time = openTimeScreen();
		// 昨天 12:00-13:00 没有轨迹点
		pickRange(time, yesterday(), 12, 13);
		// Yesterday from 12:00 to 13:00 gives no points, so load must end in a toast, not a new
		// screen.
		time.findViewById(R.id.LoadHisB).performClick();
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return "该时间段内没有轨迹数据".equals(AppTestSupport.latestToast());
			}
		}));
		// After the empty answer the load button is enabled again, and no playback screen was
		// started.
		assertTrue(time.findViewById(R.id.LoadHisB).isEnabled());
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		// opened without a car: no default date
		Intent none = new Intent(app.activity, HisPlayTimeActivity.class);
		// Built from a plain intent with no car, so no date is filled in and load must toast at
		// once, with no wait.
		HisPlayTimeActivity empty = Robolectric.buildActivity(HisPlayTimeActivity.class, none).setup().get();
		empty.findViewById(R.id.LoadHisB).performClick();
		assertEquals("请选择起始日期", AppTestSupport.latestToast());

		// Stopping the centre server drops the app's link; the test waits for MainActivity's link
		// flag to go false before pressing load.
		app.center.stop();
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return !MainActivity.p_bLinkCenterON;
			}
		}));
		time.findViewById(R.id.LoadHisB).performClick();
		// The date is set on this screen, so the toast here comes from the link check, and it is
		// read straight after the click.
		assertEquals("网络连接中断,不能选取数据", AppTestSupport.latestToast());
	}
}
