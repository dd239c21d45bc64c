/*
 * Tests for linked installs as admin: fill the form, scan one wired and several wireless devices
 * through InstallSteps.scanLinked, then submit. offered() waits for the dialog that the submit
 * opens, which lists the scanned devices under 提交设备 and the devices already on the plate under
 * 已装车设备. The first test binds three devices and checks that a second submit lists them all on the
 * plate. The second makes three selections that are refused, each with its own toast, and checks
 * that nothing was bound.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Linked install, one wired and 1-5 wireless devices scanned, the ids already on the plate
 * offered ("62"), the ticked ones bound ("621").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LinkedInstallTest {

	private InstallSteps s;

	@Before
	public void setUp() throws Exception {
		// Starts the app, logs in as admin and opens the install tab for each test.
		s = InstallSteps.openInstallTab();
	}

	@After
	public void tearDown() {
		s.app.stop();
	}

	@Test
	public void scannedDevicesAndThoseOnThePlateAreBoundTogether() {
		// 粤AB4745 already carries L1025
		s.fill("杨明", "粤AB4745", "黑");
		s.scanLinked("M1020", "L1021");
		// Each scanned id is followed by its type label.
		assertEquals(Arrays.asList("M1020", "有线设备", "L1021", "无线设备"), s.pendingRows());

		Dialog d = offered();
		assertEquals(Arrays.asList("提交设备", "M1020", "L1021", "已装车设备", "L1025"), InstallSteps.dialogRows(d));
		// Devices from both sections are ticked, including L1025, which was already on the plate.
		InstallSteps.tickAndConfirm(d, "M1020", "L1021", "L1025");
		assertTrue("bound", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// The pending list is hidden once the binding succeeds.
				return !s.pendingShown();
			}
		}));
		// The plate field is emptied after a successful binding.
		assertEquals("", s.app.text(R.id.carnumber));

		// the center now has all three on the plate
		s.fill("杨明", "粤AB4745", "黑");
		s.scanLinked("M1020", "L1021");
		// The two new devices now also appear under 已装车设备, next to L1025.
		assertEquals(Arrays.asList("提交设备", "M1020", "L1021", "已装车设备", "M1020", "L1021", "L1025"),
				InstallSteps.dialogRows(offered()));
	}

	@Test
	public void deviceCountsOutsideOneWiredAndOneToFiveWirelessAreRefused() {
		// 粤AF6340 already carries M1005 and L1006
		s.fill("杨明", "粤AF6340", "灰");
		// One wired and five wireless devices scanned.
		s.scanLinked("M1020", "L1021", "L1022", "L1026", "L1007", "L1009");

		// Two wired devices ticked.
		InstallSteps.tickAndConfirm(offered(), "M1020", "M1005", "L1021");
		assertEquals("必须只有1台有线设备", AppTestSupport.latestToast());
		// Six wireless devices ticked: L1006 from the plate plus the five scanned.
		InstallSteps.tickAndConfirm(offered(), "M1020", "L1021", "L1022", "L1026", "L1007", "L1009", "L1006");
		assertEquals("无线设备不能大于5台", AppTestSupport.latestToast());
		// No wireless device ticked.
		InstallSteps.tickAndConfirm(offered(), "M1020");
		assertEquals("至少包含1台无线设备", AppTestSupport.latestToast());
		// nothing was bound: the plate still has only its own two
		assertEquals(Arrays.asList("已装车设备", "M1005", "L1006"), tail(InstallSteps.dialogRows(offered()), 3));
		// After the refusals the pending list is still shown.
		assertTrue(s.pendingShown());
	}

	/** 提交, 确定绑车, and the dialog that the "62" reply opens. */
	private Dialog offered() {
		// The dialog that was latest before submitting is kept, so the wait can tell the new
		// dialog from the old one.
		final Dialog before = ShadowDialog.getLatestDialog();
		s.submitAndConfirm();
		assertTrue("devices offered", AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only a new, showing dialog that holds the fixcarlist list counts.
				return d != before && d.isShowing() && d.findViewById(R.id.fixcarlist) != null;
			}
		}));
		return ShadowDialog.getLatestDialog();
	}

	private static List<String> tail(List<String> l, int n) {
		// The last n entries, as a view of l; it throws if l has fewer than n entries.
		return l.subList(l.size() - n, l.size());
	}
}
