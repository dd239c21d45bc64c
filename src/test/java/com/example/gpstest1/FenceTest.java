/*
 * Tests the electronic fence screen of car M1001: showing the fence the center holds, drawing a
 * circle or a polygon by map taps, and saving, clearing locally or deleting. Each screen is built
 * from the intent the map menu starts, and the test waits for the "37" reply before acting.
 * Finishing and reopening reads the fence back from the center, which is how saves and deletes are
 * checked. Confirmations go through the latest dialog ShadowDialog reports.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The electronic fence of a car, opened from the map tab's action menu. */
@RunWith(RobolectricTestRunner.class)
public class FenceTest {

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

	/** Opens the fence screen of M1001 (saved in the data: a circle of 500 m) and waits for the "37" reply. */
	private FenceActivity open() {
		Intent intent = TrackPlayTest.openFromMapMenu(app, "M1001", R.id.text_FenceSet);
		assertEquals(FenceActivity.class.getName(), intent.getComponent().getClassName());
		final FenceActivity f = Robolectric.buildActivity(FenceActivity.class, intent).setup().get();
		// 应答到达后地图移到围栏或车辆处 (默认中心在北京)
		assertTrue("37 answered", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Any latitude under 30 counts as moved, because the fence in the test data lies
				// near 23.13.
				return f.baiduMap.getMapStatus().target.latitude < 30;
			}
		}));
		return f;
	}

	private static int count(FenceActivity f, Class<?> kind) {
		return TrackPlayTest.drawn(f, kind).size();
	}

	/** A tap on the map at a fraction of its width and height; returns the point tapped. */
	private static LatLng tap(FenceActivity f, float fx, float fy) {
		MapView map = (MapView) f.findViewById(R.id.mapView);
		// Fractions of the view size give pixels, e.g. 0.25 of a 400-pixel width is x = 100. The
		// point is converted before the tap so the caller knows where it landed.
		float x = map.getWidth() * fx, y = map.getHeight() * fy;
		LatLng at = map.getMap().fromScreen(x, y);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot 50 ms apart form a tap on the map rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppTestSupport.idle();
		return at;
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private static void ok() {
		dialog().findViewById(R.id.confirm_ok).performClick();
		AppTestSupport.idle();
	}

	private static void click(FenceActivity f, int id) {
		f.findViewById(id).performClick();
		AppTestSupport.idle();
	}

	@Test
	public void circleShownThenRadiusTapSaveAndShownAgain() {
		FenceActivity f = open();
		assertEquals(1, count(f, CircleOptions.class));
		assertEquals(1, count(f, MarkerOptions.class));
		assertEquals(23.128410, f.baiduMap.getMapStatus().target.latitude, 1e-6);
		assertEquals(113.334520, f.baiduMap.getMapStatus().target.longitude, 1e-6);

		click(f, R.id.circle);
		EditText radius = (EditText) dialog().findViewById(R.id.radiusEd);
		assertEquals("500", radius.getText().toString());
		// A radius of 0 is refused with a toast and the dialog stays showing, so dialog() finds it
		// again for 300.
		radius.setText("0");
		dialog().findViewById(R.id.l_ok).performClick();
		assertEquals("半径不能为0或者负数!", AppTestSupport.latestToast());
		radius.setText("300");
		dialog().findViewById(R.id.l_ok).performClick();
		AppTestSupport.idle();

		// In circle mode a tap moves the one circle to the tapped point and recentres the map
		// there.
		LatLng at = tap(f, 0.25f, 0.3f);
		assertEquals(1, count(f, CircleOptions.class));
		assertEquals(at.latitude, f.baiduMap.getMapStatus().target.latitude, 1e-6);
		click(f, R.id.save);
		ok();

		// 重新打开: "37" 返回刚保存的圆
		f.finish();
		// The new screen is centred on the tapped point and prefills 300, so the save reached the
		// center.
		FenceActivity again = open();
		assertEquals(1, count(again, CircleOptions.class));
		LatLng shown = again.baiduMap.getMapStatus().target;
		assertEquals(at.latitude, shown.latitude, 1e-6);
		assertEquals(at.longitude, shown.longitude, 1e-6);
		click(again, R.id.circle);
		assertEquals("300", ((EditText) dialog().findViewById(R.id.radiusEd)).getText().toString());
	}

	@Test
	public void polygonOfFourTappedPoints() {
		FenceActivity f = open();
		click(f, R.id.rectange);
		ok(); // 先清空已有的圆
		assertEquals(0, count(f, CircleOptions.class));

		// Two points only draw a line, and saving them is refused.
		tap(f, 0.2f, 0.2f);
		tap(f, 0.8f, 0.2f);
		assertEquals(1, count(f, PolylineOptions.class));
		click(f, R.id.save);
		assertEquals("多边形围栏至少包含3个点", AppTestSupport.latestToast());

		tap(f, 0.8f, 0.8f);
		tap(f, 0.2f, 0.8f);
		// After four taps the line has become one polygon with a marker per tapped point.
		assertEquals(0, count(f, PolylineOptions.class));
		assertEquals(1, count(f, PolygonOptions.class));
		assertEquals(4, count(f, MarkerOptions.class));
		click(f, R.id.save);
		ok();

		f.finish();
		FenceActivity again = open();
		assertEquals(1, count(again, PolygonOptions.class));
		assertEquals(4, count(again, MarkerOptions.class));
		// The saved polygon replaced the circle at the center.
		assertEquals(0, count(again, CircleOptions.class));
	}

	@Test
	public void deleteCancelledBeforeTheFenceLoadsKeepsRedrawLocal() {
		Intent intent = TrackPlayTest.openFromMapMenu(app, "M1001", R.id.text_FenceSet);
		final FenceActivity f;
		synchronized (app.center) {// 中心暂不应答: "37" 未到, 地图上还没有围栏时删除, 取消
			f = Robolectric.buildActivity(FenceActivity.class, intent).setup().get();
			f.findViewById(R.id.delete).performClick();
			dialog().findViewById(R.id.confirm_cancle).performClick();
		}
		// Once the lock is released, the reply draws the saved circle: the cancelled delete
		// changed nothing.
		assertTrue("37 answered", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return count(f, CircleOptions.class) == 1;
			}
		}));
		// Redraw here still clears only the map, as the reopen below finds the circle at the
		// center.
		click(f, R.id.redraw);
		ok();
		assertEquals(0, count(f, OverlayOptions.class));
		f.finish();

		FenceActivity again = open();
		assertEquals("still saved at the center", 1, count(again, CircleOptions.class));
	}

	@Test
	public void clearAndRedrawThenDelete() {
		FenceActivity f = open();
		// 重画: 只清空本地, 中心仍保存
		click(f, R.id.redraw);
		ok();
		assertEquals(0, count(f, OverlayOptions.class));
		// With nothing drawn, both redraw and save only toast.
		click(f, R.id.redraw);
		assertEquals("当前地图上没有围栏痕迹", AppTestSupport.latestToast());
		click(f, R.id.save);
		assertEquals("当前地图上没有围栏", AppTestSupport.latestToast());
		f.finish();

		FenceActivity again = open();
		assertEquals(1, count(again, CircleOptions.class));
		// Unlike redraw, delete removes the fence at the center, so the next open shows nothing.
		click(again, R.id.delete);
		ok();
		assertEquals(0, count(again, OverlayOptions.class));
		again.finish();

		FenceActivity none = open();
		assertEquals(0, count(none, OverlayOptions.class));
	}
}
