/*
 * Steps shared by the statistics tests: start logs in and opens 统计分析, and open, back and bringBack
 * move between screens in Android's order. Every started intent is read through MainActivity's
 * shadow, even when another screen started it, so each tap that starts a screen must be followed
 * by open or bringBack before the next one. The statistics screen's controller is kept in tongji
 * for openRow.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the statistics tests: log in, let the home grid's counts arrive, open
 * the My tab's statistics row, and move between the screens the way Android does (the screen left
 * is paused before the next one is created, and comes back through restart).
 */
public class TongjiSteps {

	public AppTestSupport app;
	public ActivityController<TongjiActivity> tongji;

	/** Logs in as admin, waits for the home counts ("39") and opens 统计分析 from the My tab. */
	public static TongjiSteps start() throws Exception {
		TongjiSteps s = new TongjiSteps();
		// Clearing the static first makes the wait below see this run's counts, not a value left
		// by an earlier test.
		HomeFragment.totalnum = null;
		s.app = AppTestSupport.start();
		assertTrue("tabs", s.app.loginAndWaitForTabs("admin", "123456"));
		assertTrue("home counts", AppTestSupport.waitFor(() -> HomeFragment.totalnum != null));
		s.app.tap(R.id.tab_my);
		s.app.tap(R.id.tongji_textview);
		s.tongji = s.open(s.app.controller, TongjiActivity.class);
		return s;
	}

	public void stop() {
		app.stop();
	}

	/** Creates the screen the app just started, pausing from first and stopping it after. */
	public <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> cls) {
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertNotNull("started " + cls.getSimpleName(), intent);
		// The class check catches a different screen having been started.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The old screen pauses before the new one is created and stops only after it is set up,
		// as on a device.
		from.pause();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		from.stop();
		AppTestSupport.idle();
		return c;
	}

	/** Taps row i of the statistics list (0 在线离线, 1 报警, 2 里程, 3 超里程) and takes the screen. */
	public <T extends Activity> ActivityController<T> openRow(int i, Class<T> cls) {
		clickRow((ListView) tongji.get().findViewById(R.id.typeList), i);
		return open(tongji, cls);
	}

	/** Leaves from (finished) and brings back to; result, if any, reaches to before it resumes. */
	public static void back(ActivityController<?> from, ActivityController<?> to, Intent request) {
		from.pause();
		// Restart, then the result, then resume, so onActivityResult runs before onResume.
		to.restart();
		if (request != null) {
			shadowOf(to.get()).receiveResult(request, shadowOf(from.get()).getResultCode(),
					shadowOf(from.get()).getResultIntent());
		}
		to.resume();
		// The leaving screen is stopped and destroyed only after the returning one has resumed.
		from.stop().destroy();
		AppTestSupport.idle();
	}

	/** A singleTask screen brought back with a new intent; the screens above it close. */
	public void bringBack(ActivityController<?> to, ActivityController<?>... above) {
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(to.get().getClass().getName(), intent.getComponent().getClassName());
		// Only the topmost screen is still running; those below it were already stopped by open.
		above[above.length - 1].pause();
		to.restart();
		// The new intent arrives between restart and resume, as a singleTask screen gets it.
		to.newIntent(intent);
		to.resume();
		for (ActivityController<?> c : above) {
			c.stop().destroy();
		}
		AppTestSupport.idle();
	}

	public static void clickRow(ListView list, int i) {
		// Position and id are both i.
		list.performItemClick(row(list, i), i, i);
		AppTestSupport.idle();
	}

	/** The view of row i as the list shows it. */
	public static View row(ListView list, int i) {
		// Child indexes start at the first visible row, so the position is shifted; a row scrolled
		// off gives null and fails the assertion.
		View v = list.getChildAt(i - list.getFirstVisiblePosition());
		assertNotNull("row " + i + " shown", v);
		return v;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		AppTestSupport.idle();
	}
}
