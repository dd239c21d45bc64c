/*
 * Shared helpers for the map tests. start and openMap bring the app up with a push interval and a
 * login. search types a keyword and can wait for a row count. The remaining helpers read the list
 * and the Baidu MapView: markers by title or icon, overlay counts, the info window, the map centre
 * and a rendered bitmap. follow and back move Robolectric activity controllers through the
 * lifecycle order of one screen opening over another and then closing. Most readers call
 * AppTestSupport.idle first, so posted UI work has run before they look.
 */
package com.example.gpstest1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.example.fragment.FindCarFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Steps on the map tab and the picker screens shared by the map job tests. */
class MapSteps {

	/** Starts the stand-ins; the center reads its push interval when it starts. */
	static AppTestSupport start(long pushMillis) throws Exception {
		// The property exists only around AppTestSupport.start and is cleared in finally. That way
		// it reaches the center as it starts, and it never carries into a later test, even when
		// start throws.
		System.setProperty("standin.pushMillis", String.valueOf(pushMillis));
		// Clears the static FindCarFragment.initFlag, which would otherwise survive from an
		// earlier test in the same JVM.
		FindCarFragment.initFlag = false;
		try {
			return AppTestSupport.start();
		} finally {
			System.clearProperty("standin.pushMillis");
		}
	}

	/** Starts, logs in and opens the map tab. */
	static AppTestSupport openMap(long pushMillis, String name, String password) throws Exception {
		AppTestSupport app = start(pushMillis);
		// A failed login throws instead of returning, so every caller receives an app already on
		// the map tab.
		if (!app.loginAndWaitForTabs(name, password)) {
			throw new AssertionError("no tabs after login");
		}
		app.tap(R.id.tab_findcar);
		return app;
	}

	/** Types the keyword and taps the search icon; waits for n rows when n >= 0. */
	static boolean search(AppTestSupport app, String keyword, int n) {
		((EditText) app.activity.findViewById(R.id.searchEd)).setText(keyword);
		app.tap(R.id.searchImg);
		// A negative n skips the wait and returns true. Otherwise the result is true only if
		// exactly n rows appear before waitFor gives up.
		return n < 0 || waitRows(list(app), n);
	}

	/** Opens the screen the front one started: pause, start the new one, stop the old one. */
	static <T extends Activity> ActivityController<T> follow(ActivityController<? extends Activity> from, Class<T> cls) {
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		// Fails when nothing was started or a different class was started; getComponent is read
		// only when the intent is non-null.
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent);
		}
		// Follows the Android order: the old screen pauses, setup creates, starts and resumes the
		// new one, and then the old one stops.
		from.pause();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		from.stop();
		AppTestSupport.idle();
		return c;
	}

	/** The front screen has finished: the one under it comes back. */
	static void back(ActivityController<? extends Activity> top, ActivityController<? extends Activity> under) {
		// The reverse order: the top screen pauses, the one under it restarts and resumes, and
		// then the top screen stops and is destroyed.
		top.pause();
		under.restart().resume();
		top.stop().destroy();
		AppTestSupport.idle();
	}

	static ListView list(AppTestSupport app) {
		return (ListView) app.activity.findViewById(R.id.mylistview);
	}

	static MapView map(AppTestSupport app) {
		return (MapView) app.activity.findViewById(R.id.mapView);
	}

	/** The rows of a list, without its header and footer views. */
	static int rows(ListView lv) {
		// Example: 12 items with no header and one footer give 11 rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static boolean waitRows(ListView lv, int n) {
		// The null-adapter check covers the time before the first reply sets an adapter.
		return AppTestSupport.waitFor(() -> lv.getAdapter() != null && rows(lv) == n);
	}

	/** Taps a row as the user does (the laid-out row view). */
	static void tapRow(ListView lv, int pos) {
		AppTestSupport.idle();
		// getChildAt indexes the laid-out children, so the first visible position is subtracted; a
		// row scrolled off screen yields null.
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, lv.getItemIdAtPosition(pos));
		AppTestSupport.idle();
	}

	static String rowText(ListView lv, int pos, int id) {
		AppTestSupport.idle();
		return ((TextView) lv.getChildAt(pos - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/** A finger tap on the map at a point. */
	static void tapMap(MapView mv, LatLng p) {
		// Converts the position to screen pixels. A down at time 0 and an up at 50 ms, both at the
		// same point, make a tap.
		Point s = mv.getMap().toScreen(p);
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, s.x, s.y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, s.x, s.y, 0));
		AppTestSupport.idle();
	}

	static Bitmap drawn(MapView mv) {
		// Renders the whole view into an ARGB_8888 bitmap for pixel checks, so the view must
		// already have a non-zero laid-out size.
		Bitmap b = Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888);
		mv.draw(new Canvas(b));
		return b;
	}

	static List<Marker> markers(MapView mv) {
		List<Marker> l = new ArrayList<Marker>();
		for (Overlay o : mv.getMap().getOverlays()) {
			if (o instanceof Marker) {
				l.add((Marker) o);
			}
		}
		return l;
	}

	static Marker marker(MapView mv, String id) {
		for (Marker m : markers(mv)) {
			// Markers carry the device id as their title. The first match wins, and null means no
			// marker.
			if (id.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}

	/** The ids (titles) of the markers drawn with that icon. */
	static List<String> withIcon(MapView mv, int drawable) {
		Bitmap icon = BitmapDescriptorFactory.fromResource(drawable).getBitmap();
		List<String> l = new ArrayList<String>();
		for (Marker m : markers(mv)) {
			// Icons are compared by bitmap content with sameAs, not by descriptor identity.
			if (m.getIcon().getBitmap().sameAs(icon)) {
				l.add(m.getTitle());
			}
		}
		return l;
	}

	/** Overlays of exactly that class (a plain Overlay is a dot). */
	static int count(MapView mv, Class<?> type) {
		int n = 0;
		for (Overlay o : mv.getMap().getOverlays()) {
			// Uses an exact class match, so subclasses are not counted; Overlay.class counts only
			// the plain overlays.
			n += o.getClass() == type ? 1 : 0;
		}
		return n;
	}

	/** The text of the info window on the map, null when none is shown. */
	static String infoText(MapView mv) {
		AppTestSupport.idle();
		// The info window is taken to be the map view's first child. The result is null when the
		// map has no children or that child has no InfoText.
		View v = mv.getChildCount() > 0 ? mv.getChildAt(0).findViewById(R.id.InfoText) : null;
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static boolean centredOn(MapView mv, LatLng p) {
		LatLng c = mv.getMap().getMapStatus().target;
		// Both coordinates must lie within 1e-7 degrees of the map's target.
		return Math.abs(c.latitude - p.latitude) < 1e-7 && Math.abs(c.longitude - p.longitude) < 1e-7;
	}
}
