/*
 * Shared steps for the install-tab tests. The object holds the AppTestSupport it started and the
 * intent of the last screen it started for a result, so returnResult can pass that screen's result
 * back to MainActivity. A test calls openInstallTab, fills the form, and opens the scanner or a
 * sheet item, built by hand from the captured intent. It feeds camera frames made from QR codes,
 * returns the result, and then submits and works through the dialogs. Dialogs and lists are read
 * and tapped by searching view trees for their texts.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zxing.CaptureActivity;

/** Shared steps of the install-tab tests: the form, the scanner, the picker, the dialogs. */
class InstallSteps {

	/**
	 * The running app; the tests stop it in their tearDown.
	 */
	final AppTestSupport app;
	/** The intent of the screen last started for a result. */
	Intent started;

	/**
	 * Private, so instances come only from openInstallTab, already logged in and on the install
	 * tab.
	 */
	private InstallSteps(AppTestSupport app) {
		this.app = app;
	}

	/** Starts the app, logs in as admin (department 0001) and opens the install tab. */
	static InstallSteps openInstallTab() throws Exception {
		// Logs in before tapping the tab, so the tab bar exists when it is tapped.
		InstallSteps s = new InstallSteps(AppTestSupport.start());
		assertTrue("tabs after login", s.app.loginAndWaitForTabs("admin", "123456"));
		s.app.tap(R.id.tab_fixcar);
		return s;
	}

	void fill(String owner, String plate, String colour) {
		((EditText) app.activity.findViewById(R.id.ownername)).setText(owner);
		((EditText) app.activity.findViewById(R.id.carnumber)).setText(plate);
		((EditText) app.activity.findViewById(R.id.carcolor)).setText(colour);
	}

	/** Taps 提交 and 确定 in "确定绑车?". */
	void submitAndConfirm() {
		// The confirmation is taken as the latest dialog, and its text is checked before 确定 is
		// clicked.
		app.tap(R.id.submit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定绑车?"));
		confirm.findViewById(R.id.confirm_ok).performClick();
		AppTestSupport.idle();
	}

	/** The pending list as shown: id and type of each row. */
	List<String> pendingRows() {
		// Lets a frame pass first, so rows just added are laid out before they are read.
		drawFrame();
		List<String> l = texts(app.activity.findViewById(R.id.liandongDevList));
		// Removes every "删除" label, leaving each row's id and type label in order.
		l.removeAll(Collections.singleton("删除"));
		return l;
	}

	boolean pendingShown() {
		return app.activity.findViewById(R.id.ll_fixlayout).getVisibility() == View.VISIBLE;
	}

	/** Taps an item of the 普通装车 sheet and returns the screen it starts (for a result). */
	Intent sheet(String item) {
		// Opens the sheet, taps the item whose text equals item, and requires that the tap started
		// a screen for a result.
		app.tap(R.id.putongscantv);
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
		// Kept in started so returnResult can later answer this same request.
		started = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		return started;
	}

	/** Opens the scanner as the user does: "扫描装车" (normal) or 联动装车 (linked). */
	ActivityController<CaptureActivity> openScanner(boolean linked) {
		// Linked installs start the scanner straight from liandongscantv; normal ones go through
		// the sheet's "扫描装车" item. Both set started.
		if (linked) {
			app.tap(R.id.liandongscantv);
			started = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		} else {
			sheet("扫描装车");
		}
		return Robolectric.buildActivity(CaptureActivity.class, started).setup();
	}

	/** Linked install: scans the codes, taps 完成 and hands the list back to the install tab. */
	void scanLinked(String... codes) {
		// Each code is scanned in turn as its own camera frame, then 完成 finishes the scanner.
		ActivityController<CaptureActivity> c = openScanner(true);
		for (String code : codes) {
			showCode(c.get(), code);
		}
		c.get().findViewById(R.id.capture_finish).performClick();
		returnResult(c);
	}

	/** Hands a code to the camera's preview callback as one NV21 frame (640x480) and idles. */
	static void showCode(CaptureActivity a, String code) {
		// The scanner's private camera field is read by reflection, so the scanner must have
		// opened its camera during setup.
		Camera camera = ReflectionHelpers.getField(a, "camera");
		shadowOf(camera).invokePreviewCallback(frame(code, 640, 480));
		AppTestSupport.idle();
	}

	/** A QR code in the middle of the Y plane (0 black, 255 white), chroma 128. */
	static byte[] frame(String code, int w, int h) {
		try {
			BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
			byte[] f = new byte[w * h * 3 / 2];
			Arrays.fill(f, 0, w * h, (byte) 255);
			Arrays.fill(f, w * h, f.length, (byte) 128);
			int x0 = (w - m.getWidth()) / 2, y0 = (h - m.getHeight()) / 2;
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					if (m.get(x, y)) {
						// Only the dark modules are written; everything else stays white (255).
						f[(y0 + y) * w + x0 + x] = 0;
					}
				}
			}
			return f;
		} catch (Exception e) {
			// The writer's checked exception is rethrown as an AssertionError, so the test fails
			// at once.
			throw new AssertionError(e);
		}
	}

	/** Sends the finished screen's result to MainActivity, which passes it to the install tab. */
	void returnResult(ActivityController<? extends Activity> c) {
		Activity a = c.get();
		// The screen must have finished itself first, otherwise its result code and data are not
		// final.
		assertTrue("screen finished", a.isFinishing());
		// The result is delivered for the intent in started, with the result code and data the
		// screen set.
		shadowOf(app.activity).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// The scanner is paused, stopped and destroyed, then the main thread is idled so the
		// install tab handles the result.
		c.pause().stop().destroy();
		AppTestSupport.idle();
	}

	/** Lets the clock pass a few frames so that changed views are laid out. */
	static void drawFrame() {
		// 50 ms of main looper time, enough for the pending frames to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The device-choice dialog of a linked install: the rows of its list in order. */
	static List<String> dialogRows(Dialog d) {
		// Every row is read through getItemAtPosition as a String, section labels such as "提交设备"
		// and "已装车设备" included.
		ListView list = (ListView) d.findViewById(R.id.fixcarlist);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			l.add((String) list.getItemAtPosition(i));
		}
		return l;
	}

	/** Ticks the dialog's rows holding these ids (scrolled to, then tapped) and taps 确定. */
	static void tickAndConfirm(Dialog d, String... ids) {
		ListView list = (ListView) d.findViewById(R.id.fixcarlist);
		for (String id : ids) {
			// lastIndexOf picks the later row when an id is listed in both sections. For ["提交设备",
			// "M1020", "L1021", "已装车设备", "L1025"], "L1025" gives 4. Row 0 is a label, so pos must
			// be above 0.
			int pos = dialogRows(d).lastIndexOf(id);
			assertTrue("row " + id, pos > 0);
			// The row is scrolled into view and laid out before its child view is taken. The child
			// index is pos minus the first visible position.
			list.setSelection(pos);
			drawFrame();
			View row = list.getChildAt(pos - list.getFirstVisiblePosition());
			assertTrue(texts(row).contains(id));
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		}
		// 确定 is tapped once, after all the ids are ticked.
		d.findViewById(R.id.confirm_ok).performClick();
		AppTestSupport.idle();
	}

	static void tapText(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
		AppTestSupport.idle();
	}

	/**
	 * Depth first, returning the first TextView whose text equals text exactly; unlike collect, it
	 * also finds hidden views and EditTexts.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Texts of the shown TextViews under v, in order. */
	static List<String> texts(View v) {
		List<String> l = new ArrayList<String>();
		collect(v, l);
		return l;
	}

	private static void collect(View v, List<String> l) {
		// A view that is INVISIBLE or GONE is skipped along with everything under it.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditTexts are left out, so what the user typed is never mixed into the labels.
		if (v instanceof TextView && !(v instanceof EditText)) {
			String t = ((TextView) v).getText().toString();
			if (!t.isEmpty()) {
				l.add(t);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), l);
			}
		}
	}
}
