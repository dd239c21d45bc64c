/*
 * Covers normal install on the install tab through InstallSteps. Required fields are checked in
 * order. A device is chosen in ChooseCarActivity or scanned in CaptureActivity, handed back as an
 * activity result, then submitted and confirmed so the center binds it to the car. One test holds
 * the center's monitor to delay a reply while the picker pauses, and another taps a row
 * mid-search. A bound device drops out of the picker and is refused when scanned again.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import zxing.CaptureActivity;

/** Normal install, one device picked from the department's list or scanned, bound to a car ("50"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NormalInstallTest {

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
	public void pickedDeviceIsBoundToTheCar() {
		assertEquals("总公司", ((EditText) s.app.activity.findViewById(R.id.fix_departname)).getText().toString());
		// 空字段: 只报第一个
		s.app.tap(R.id.submit);
		assertEquals("车主姓名不能为空", AppTestSupport.latestToast());
		// Fields are filled one at a time, so each submit moves on to the next message.
		s.fill("李四", "", "");
		s.app.tap(R.id.submit);
		assertEquals("车牌号不能为空", AppTestSupport.latestToast());
		s.fill("李四", "粤A12345", "");
		s.app.tap(R.id.submit);
		assertEquals("车身颜色不能为空", AppTestSupport.latestToast());
		s.fill("李四", "粤A12345", "白");

		// 选取终端: the unbound devices of 0001, then a search
		final ActivityController<ChooseCarActivity> c = openPicker();
		assertEquals(Arrays.asList("M1020", "L1021", "L1022"), rows(c.get()));
		// 已装车的终端: 中心拒绝, 进度框关闭, 可再选别的
		search(c.get(), "1011", "M1011");
		ListView list = (ListView) c.get().findViewById(R.id.carList);
		// Tapping the only row asks about M1011, which is already fitted to a car.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return "该终端已装车".equals(AppTestSupport.latestToast());
			}
		}));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(c.get().isFinishing());
		search(c.get(), "1021", "L1021");
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue("picked", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return c.get().isFinishing();
			}
		}));
		// returnResult hands the finished picker's result to the install tab, which then lists the
		// device id and its type as pending.
		s.returnResult(c);
		assertTrue(s.pendingShown());
		assertEquals(Arrays.asList("L1021", "无线设备"), s.pendingRows());

		// Confirming starts the bind. Success clears the form and hides the pending device, so the
		// form is polled.
		s.submitAndConfirm();
		assertTrue("form cleared", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return ((EditText) s.app.activity.findViewById(R.id.ownername)).getText().length() == 0;
			}
		}));
		assertFalse(s.pendingShown());
		assertEquals("", ((EditText) s.app.activity.findViewById(R.id.carnumber)).getText().toString());

		// 已绑定: the picker no longer offers it
		ActivityController<ChooseCarActivity> again = openPicker();
		// L1021 is no longer offered once it is bound.
		assertEquals(Arrays.asList("M1020", "L1022"), rows(again.get()));
	}

	@Test
	public void pickerPausedWhileSearchingTakesTheReply() {
		final ActivityController<ChooseCarActivity> c = openPicker();
		((EditText) c.get().findViewById(R.id.choosecarEd)).setText("1021");
		// While this thread holds the center's monitor, the center does not answer. Both the click
		// and the pause therefore happen before the reply, which then arrives while the picker is
		// paused.
		synchronized (s.app.center) {// 中心暂不应答: 搜索未答时本页被半遮挡 (只暂停, 不停止)
			c.get().findViewById(R.id.choosecarBtn).performClick();
			c.pause();
		}
		// The spinner going GONE shows that the reply was handled even though the picker was
		// paused.
		final View spinner = c.get().findViewById(R.id.re_loadPro);
		assertTrue("reply taken", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return spinner.getVisibility() == View.GONE;
			}
		}));
		c.resume();
		// After resume the list holds just the search result, and that row can still be picked.
		assertEquals(Arrays.asList("L1021"), rows(c.get()));
		ListView list = (ListView) c.get().findViewById(R.id.carList);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue("picked", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return c.get().isFinishing();
			}
		}));
	}

	@Test
	public void rowTappedWhileSearchingIsOneOfTheShownRows() {
		ChooseCarActivity a = openPicker().get();
		ListView list = (ListView) a.findViewById(R.id.carList);
		((EditText) a.findViewById(R.id.choosecarEd)).setText("1021");
		a.findViewById(R.id.choosecarBtn).performClick();
		// 应答未到时点第一行: 只能点到搜索的结果
		if (list.getCount() > list.getFooterViewsCount()) {
			// getView builds a fresh row view, because a laid-out child may not exist while the
			// search is running.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		}
		// The test passes if the list then settles on exactly L1021.
		search(a, "1021", "L1021");
	}

	/**
	 * Types the key, clicks search and waits until the rows are exactly the one expected id.
	 */
	private static void search(final ChooseCarActivity a, String key, final String row) {
		((EditText) a.findViewById(R.id.choosecarEd)).setText(key);
		a.findViewById(R.id.choosecarBtn).performClick();
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return rows(a).equals(Arrays.asList(row));
			}
		}));
	}

	@Test
	public void scannedDeviceIsBoundAndThenScansAsBound() {
		s.fill("王五", "粤B54321", "黑");
		final ActivityController<CaptureActivity> c = s.openScanner(false);
		// showCode feeds the code in as a scan, and the scanner finishes once the lookup succeeds.
		InstallSteps.showCode(c.get(), "M1020");
		assertTrue("looked up", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return c.get().isFinishing();
			}
		}));
		s.returnResult(c);
		// M1020 comes back as a wired device.
		assertEquals(Arrays.asList("M1020", "有线设备"), s.pendingRows());
		s.submitAndConfirm();
		assertTrue("bound", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return !s.pendingShown();
			}
		}));

		// 再扫同一终端: 中心答 "binded"
		final ActivityController<CaptureActivity> c2 = s.openScanner(false);
		InstallSteps.showCode(c2.get(), "M1020");
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return "该终端已装车".equals(AppTestSupport.latestToast());
			}
		}));
		// On the refusal the scanner stays open and shows the code it read.
		assertFalse(c2.get().isFinishing());
		assertEquals("已扫描: M1020", ((android.widget.TextView) c2.get().findViewById(R.id.capture_result)).getText().toString());
	}

	/** 普通装车 → 选取终端, and waits for the first page. */
	private ActivityController<ChooseCarActivity> openPicker() {
		// Builds the picker from the sheet entry's intent and waits for a non-empty first page.
		final ActivityController<ChooseCarActivity> c = Robolectric.buildActivity(ChooseCarActivity.class,
				s.sheet("选取终端")).setup();
		assertTrue("list loaded", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return !rows(c.get()).isEmpty();
			}
		}));
		return c;
	}

	private static List<String> rows(ChooseCarActivity a) {
		// Runs idle before reading so the adapter's latest data is laid out; the returned texts
		// are the device ids of the rows.
		AppTestSupport.idle();
		return InstallSteps.texts(a.findViewById(R.id.carList));
	}
}
