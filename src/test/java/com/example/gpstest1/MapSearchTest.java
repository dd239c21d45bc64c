/*
 * Exercises the map tab end to end. Each test opens the map through MapSteps.openMap with a push
 * interval of 600000 ms, a login and a tap on the find-car tab. It then searches and inspects list
 * rows, markers, the info window, the menu overlay and rendered pixels. There is no @Before, so
 * every test builds its own app; the last one logs in as a different user. All expectations come
 * from the center's car data loaded at start.
 */
package com.example.gpstest1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** On the map tab: keyword search, selecting a car, map type, my position and the distance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapSearchTest {

	private AppTestSupport app;

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Asserts that each view is VISIBLE exactly when shown is true; for shown == false, both GONE
	 * and INVISIBLE pass.
	 */
	private void visible(boolean shown, int... ids) {
		for (int id : ids) {
			assertEquals(shown, app.activity.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void keywordSearchDrawsCarsByStateAndSelectsTheFirst() throws Exception {
		app = MapSteps.openMap(600000, "admin", "123456");
		app.tap(R.id.searchImg);
		// Tapping search while the field is still empty only toasts.
		assertEquals("搜索关键字不能为空!", AppTestSupport.latestToast());

		// n = -1 makes search return at once, so the in-progress toast can be read before the
		// reply lands.
		MapSteps.search(app, "101", -1);
		assertEquals("正在搜索...", AppTestSupport.latestToast());
		// Keyword 101 matches the ten devices L1010 to M1019, and a row count of 10 is the sign
		// that the reply was handled.
		assertTrue(MapSteps.waitRows(MapSteps.list(app), 10));
		visible(true, R.id.carinfolayout);
		visible(false, R.id.searchloadPro);
		assertEquals("粤AL7554  L1010", MapSteps.rowText(MapSteps.list(app), 0, R.id.carinfo));

		// 在线绿色, 报警红色, 离线(200)灰色, 撤防(500)不画
		MapView mv = MapSteps.map(app);
		// Nine markers for ten rows: six green, one red and two grey. The tenth car, L1012, has no
		// marker at all.
		assertEquals(Arrays.asList("L1010", "M1013", "L1015", "M1016", "L1017", "M1018"),
				MapSteps.withIcon(mv, R.drawable.greencar));
		assertEquals(Arrays.asList("M1011"), MapSteps.withIcon(mv, R.drawable.redcar));
		assertEquals(Arrays.asList("L1014", "L1019"), MapSteps.withIcon(mv, R.drawable.graycar));
		assertNull(MapSteps.marker(mv, "L1012"));

		// 第一辆车被选中: 居中并显示信息窗口
		assertTrue(MapSteps.centredOn(mv, MapSteps.marker(mv, "L1010").getPosition()));
		assertTrue(MapSteps.infoText(mv).startsWith("设备号:L1010\n车牌号:粤AL7554"));
	}

	@Test
	public void carWithoutStateIsDrawnGrey() throws Exception {
		app = MapSteps.openMap(600000, "admin", "123456");
		// 中心给 M1013 (排在报警车 M1011 之后) 一个空状态
		for (Object c : (List<?>) ReflectionHelpers.getField(app.center, "cars")) {
			String[] r = ReflectionHelpers.getField(c, "r");
			if ("M1013".equals(r[2])) {
				r[8] = "";
			}
		}
		assertTrue(MapSteps.search(app, "101", 10));
		MapView mv = MapSteps.map(app);
		assertEquals(Arrays.asList("M1011"), MapSteps.withIcon(mv, R.drawable.redcar));
		// withIcon keeps overlay order, so the blank-state M1013 comes before the offline L1014
		// and L1019.
		assertEquals(Arrays.asList("M1013", "L1014", "L1019"), MapSteps.withIcon(mv, R.drawable.graycar));
	}

	@Test
	public void selectingFromTheListOrTheMapShowsTheInfoWindowAndTheMenu() throws Exception {
		app = MapSteps.openMap(600000, "admin", "123456");
		assertTrue(MapSteps.search(app, "101", 10));
		MapView mv = MapSteps.map(app);

		// Position 4 in the result order of the ten rows is L1014.
		MapSteps.tapRow(MapSteps.list(app), 4);
		assertTrue(MapSteps.centredOn(mv, MapSteps.marker(mv, "L1014").getPosition()));
		assertTrue(MapSteps.infoText(mv).startsWith("设备号:L1014\n车牌号:粤AQ2377"));

		// Tapping the marker's screen point selects that car, just as a list tap does.
		MapSteps.tapMap(mv, MapSteps.marker(mv, "L1019").getPosition());
		assertTrue(MapSteps.infoText(mv).startsWith("设备号:L1019\n车牌号:粤AV8622"));
		// 点信息窗口关闭它
		mv.getChildAt(0).performClick();
		assertNull(MapSteps.infoText(mv));

		// The left arrow opens the action overlay; admin sees all five entries, and the right
		// arrow hides the overlay again.
		app.tap(R.id.jiantouLeft);
		visible(true, R.id.gps_overlay, R.id.text_Carinfo, R.id.text_OrderSet, R.id.text_TrackPlay,
				R.id.text_FenceSet, R.id.text_RoutNavi);
		app.tap(R.id.jiantouRight);
		visible(false, R.id.gps_overlay);
	}

	@Test
	public void mapTypeDialogSwitchesToSatellite() throws Exception {
		app = MapSteps.openMap(600000, "admin", "123456");
		app.tap(R.id.switchmaptype);
		// The dialog marks the current map type with a visible check, and normal is the default.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.normalmapSelect).getVisibility());

		dialog.findViewById(R.id.stalite).performClick();
		// idle lets the click's posted work finish before the map type is read.
		AppTestSupport.idle();
		MapView mv = MapSteps.map(app);
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, mv.getMap().getMapType());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.stalitemapSelect).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.normalmapSelect).getVisibility());
		assertEquals(0xFF2F4F2F, MapSteps.drawn(mv).getPixel(2, 2));// 卫星图底色

		dialog.findViewById(R.id.closedialog).performClick();
		AppTestSupport.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void myPositionLinesUpWithTheSelectedCarAndShowsTheDistance() throws Exception {
		app = MapSteps.openMap(600000, "admin", "123456");
		// 定位: 在 L1010 (113.451753, 23.158219) 正北 2.5 公里
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 2500 m divided by the equatorial radius of 6378137 m gives about 0.000392 rad.
		// Math.toDegrees turns that into about 0.02246 degrees of latitude, which puts the fix 2.5
		// km due north of the car.
		fix.setLatitude(23.158219 + Math.toDegrees(2500.0 / 6378137.0));
		fix.setLongitude(113.451753);
		fix.setAccuracy(30);
		shadowOf((LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Narrowing the search to L1010 makes it the selected car that the distance is measured
		// to.
		assertTrue(MapSteps.search(app, "L1010", 1));
		MapView mv = MapSteps.map(app);
		LatLng car = MapSteps.marker(mv, "L1010").getPosition();

		// The first tap centres the map on my position, draws one polyline to the car and shows
		// the distance with two decimals.
		app.tap(R.id.locklocation);
		assertEquals("距离2.50公里", app.text(R.id.showDistanceTV));
		visible(true, R.id.showDistanceTV);
		assertEquals(1, MapSteps.count(mv, Polyline.class));
		LatLng me = new LatLng(MainActivity.myLocationLatitude, MainActivity.myLocationLongitude);
		assertTrue(MapSteps.centredOn(mv, me));
		int dot = MapSteps.drawn(mv).getPixel(mv.getWidth() / 2, mv.getHeight() / 2);// 我的位置画在中心
		// A pixel with high blue and low red at the view centre is taken to be the location dot.
		assertTrue(Color.blue(dot) > 0xF0 && Color.red(dot) < 0x40);

		// 再按一次回到车辆
		app.tap(R.id.locklocation);
		assertTrue(MapSteps.centredOn(mv, car));
	}

	@Test
	public void menuFollowsTheAuthorityAndSearchNeedsTheLink() throws Exception {
		// user1's authority shows only the car-info entry of the menu.
		app = MapSteps.openMap(600000, "user1", "111111");
		assertTrue(MapSteps.search(app, "M1023", 1));
		app.tap(R.id.jiantouLeft);
		visible(true, R.id.gps_overlay, R.id.text_Carinfo);
		visible(false, R.id.text_OrderSet, R.id.text_TrackPlay, R.id.text_FenceSet, R.id.text_RoutNavi);

		// Stopping the center drops the link; the flag is polled because the loss is noticed
		// asynchronously.
		app.center.stop();
		assertTrue(AppTestSupport.waitFor(() -> !MainActivity.p_bLinkCenterON));
		MapSteps.search(app, "M1023", -1);
		assertEquals("网络连接中断,不能搜索数据", AppTestSupport.latestToast());
		// The refused search leaves the earlier single row in place.
		assertEquals(1, MapSteps.rows(MapSteps.list(app)));
	}
}
