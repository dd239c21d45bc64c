/*
 * Exercises the pending device list of the install tab under Robolectric: InstallSteps opens the
 * tab and drives form filling, scanning and submitting, while the local swipeLeft and touch
 * helpers feed raw MotionEvents to the ListView to reveal a row's 删除 button. Each test gets its
 * own InstallSteps from setUp, which tearDown stops, so every test starts with a fresh app and
 * center. The first test checks that deleting a row also rebuilds the set offered on submit, and
 * that 清空 empties the list. The second checks, through the center's car row, that a device removed
 * either way is never bound.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zxing.CaptureActivity;

/** The pending device list, a row swiped away with 删除, then the list cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PendingListTest {

	/**
	 * Holds the running app (s.app) and the tab steps; replaced in every setUp.
	 */
	private InstallSteps s;

	@Before
	public void setUp() throws Exception {
		s = InstallSteps.openInstallTab();
	}

	@After
	public void tearDown() {
		s.app.stop();
	}

	@Test
	public void swipedRowIsDeletedAndClearEmptiesTheList() {
		s.fill("杨明", "粤A88888", "白");
		s.scanLinked("M1020", "M1001", "L1021");
		// Rows come back flattened as code and type pairs, so three scans give six strings; two of
		// them are wired, which the next submit refuses with the toast below.
		assertEquals(Arrays.asList("M1020", "有线设备", "M1001", "有线设备", "L1021", "无线设备"), s.pendingRows());
		s.submitAndConfirm();
		assertEquals("有线设备只能有一个", AppTestSupport.latestToast());

		// swipe M1001 left, tap the revealed 删除
		ListView list = (ListView) s.app.activity.findViewById(R.id.liandongDevList);
		// Child 1 is the second visible row, M1001; the list is short enough that no row has
		// scrolled off, so child index equals position.
		View row = list.getChildAt(1);
		swipeLeft(list, row);
		// A positive scrollX is how the test sees that the row content slid aside to show its
		// menu.
		assertTrue("menu revealed", row.getScrollX() > 0);
		InstallSteps.tapText(row, "删除");
		assertEquals(Arrays.asList("M1020", "有线设备", "L1021", "无线设备"), s.pendingRows());

		// the wired list was rebuilt: submitting now reaches the device dialog
		s.submitAndConfirm();
		assertTrue("devices offered", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.fixcarlist) != null;
			}
		}));
		Dialog offered = ShadowDialog.getLatestDialog();
		// The first dialog row is the heading and the rest are the remaining devices in list
		// order, so the deleted M1001 is gone from the submitted set too.
		assertEquals(Arrays.asList("提交设备", "M1020", "L1021"), InstallSteps.dialogRows(offered));
		offered.findViewById(R.id.confirm_cancle).performClick();
		AppTestSupport.idle();
		// Cancelling the device dialog keeps the pending list shown, so the clear step below still
		// has rows to remove.
		assertTrue(s.pendingShown());

		// 清空 → 清除列表? → 确定
		s.app.tap(R.id.cleatdata);
		Dialog clear = ShadowDialog.getLatestDialog();
		assertTrue(InstallSteps.texts(clear.getWindow().getDecorView()).contains("清除列表?"));
		clear.findViewById(R.id.confirm_ok).performClick();
		AppTestSupport.idle();
		assertFalse(s.pendingShown());
		assertTrue(s.pendingRows().isEmpty());
	}

	@Test
	public void removedDeviceIsNotBound() {
		s.fill("王五", "粤B54321", "黑");
		// 普通装车: 扫到的终端清除后提交
		scanOne("M1020");
		s.app.tap(R.id.cleatdata);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
		AppTestSupport.idle();
		// The clear path is checked before the swipe path, each against M1020 still unbound.
		submitAndWaitRefused();

		// 划掉后提交
		scanOne("M1020");
		ListView list = (ListView) s.app.activity.findViewById(R.id.liandongDevList);
		View row = list.getChildAt(0);
		swipeLeft(list, row);
		InstallSteps.tapText(row, "删除");
		assertTrue(s.pendingRows().isEmpty());
		submitAndWaitRefused();
	}

	private void scanOne(String code) {
		// The controller is final so the lambda below can read it.
		final ActivityController<CaptureActivity> c = s.openScanner(false);
		InstallSteps.showCode(c.get(), code);
		// The scanner finishes on its own once the code is looked up; only then is its result
		// handed back.
		assertTrue("looked up", AppTestSupport.waitFor(() -> c.get().isFinishing()));
		s.returnResult(c);
		assertEquals(Arrays.asList(code, "有线设备"), s.pendingRows());
	}

	/** The center refuses a bind without a device, and M1020 stays unbound. */
	private void submitAndWaitRefused() {
		ShadowToast.reset();
		s.submitAndConfirm();
		// The toast reset above keeps an earlier "nodata" toast from satisfying this wait.
		assertTrue("refused", AppTestSupport.waitFor(() -> "nodata".equals(AppTestSupport.latestToast())));
		// Index 3 of the center's car row for M1020 is expected to be empty after the refused
		// submit.
		assertEquals("", s.app.center.carRow("M1020")[3]);
	}

	/** DOWN near the right edge of the row, MOVE and UP near the left edge. */
	private static void swipeLeft(ListView list, View row) {
		// getTop is relative to the list, so this is the row's vertical middle in the list's own
		// coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		// The finger starts and ends 20 px inside the list's edges, nearly the full width on the
		// 360dp-wide screen.
		float from = list.getWidth() - 20, to = 20;
		// One downTime is shared by every event so they form a single gesture.
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, from, y);
		touch(list, t, MotionEvent.ACTION_MOVE, (from + to) / 2, y);
		touch(list, t, MotionEvent.ACTION_MOVE, to, y);
		touch(list, t, MotionEvent.ACTION_UP, to, y);
		// A frame is drawn before the caller reads the row's scroll position.
		InstallSteps.drawFrame();
	}

	private static void touch(ListView list, long down, int action, float x, float y) {
		// The event time is taken fresh, with metaState 0; the event is recycled after dispatch
		// because obtain takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}
}
