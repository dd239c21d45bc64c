/*
 * Unit tests of Util's helpers. They cover the text filters on one mixed string and that each
 * gives the same text when applied again, the date helpers (day differences and inclusive day
 * lists across a leap day), and a round trip of the settings file in a temporary folder. The last
 * test covers the decoders that turn device codes into labels, and back for the work modes. The
 * file test points Constant.DATAPATHROOT at the temporary folder and puts it back afterwards,
 * since that field is shared.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Mixes Chinese, Latin letters, digits, a space, a hyphen, a middle dot, a newline, and |, `,
	 * & and !, so each filter has something to drop.
	 */
	private static final String MIXED = "粤B 12a-3·车\n红|x`&!";

	@Test
	public void filtersKeepTheirSetAndAreIdempotent() {
		// What each filter keeps, as asserted: stringFilter keeps Chinese, letters and digits;
		// ForText only Chinese; ForLetterNdText letters and Chinese; ForLetterNdNumber letters and
		// digits; the reply filter also keeps the space, hyphen, middle dot and !, and drops the
		// newline, |, ` and &.
		assertEquals("粤B12a3车红x", Util.stringFilter(MIXED));
		assertEquals("粤车红", Util.stringFilterForText(MIXED));
		assertEquals("粤Ba车红x", Util.stringFilterForLetterNdText(MIXED));
		assertEquals("B12a3x", Util.stringFilterForLetterNdNumber(MIXED));
		assertEquals("粤B 12a-3·车红x!", Util.StringFilterForReply(MIXED));
		// applied again, each gives the same text
		assertEquals(Util.stringFilter(MIXED), Util.stringFilter(Util.stringFilter(MIXED)));
		assertEquals(Util.stringFilterForText(MIXED), Util.stringFilterForText(Util.stringFilterForText(MIXED)));
		assertEquals(Util.stringFilterForLetterNdText(MIXED),
				Util.stringFilterForLetterNdText(Util.stringFilterForLetterNdText(MIXED)));
		assertEquals(Util.stringFilterForLetterNdNumber(MIXED),
				Util.stringFilterForLetterNdNumber(Util.stringFilterForLetterNdNumber(MIXED)));
		assertEquals(Util.StringFilterForReply(MIXED), Util.StringFilterForReply(Util.StringFilterForReply(MIXED)));
	}

	@Test
	public void dateHelpers() throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 2024-03-10 gives 2024-03-04, six days back: a seven-day span counting both ends.
		assertEquals("2024-03-04", Util.getBefore7Day(sdf.parse("2024-03-10")));
		// The time of day is dropped, even at 23:59.
		assertEquals("2024-03-10", Util.getTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-10 23:59")));
		// 最近7天: today minus 6 days, both ends counted
		assertEquals(6, Util.differentDays(sdf.parse("2024-03-04"), sdf.parse("2024-03-10")));
		// The result is negative when the second date comes first.
		assertEquals(-3, Util.differentDays(sdf.parse("2024-03-10"), sdf.parse("2024-03-07")));
		assertEquals(0, Util.differentDays(sdf.parse("2024-03-10"), sdf.parse("2024-03-10")));
		// 2024 is a leap year, so Jan 1 to Jan 1 of the next year is 366 days.
		assertEquals(366, Util.differentDays(sdf.parse("2024-01-01"), sdf.parse("2025-01-01")));
		// Both ends are included, and the list passes through the leap day 02-29.
		assertEquals(Arrays.asList("2024-02-28", "2024-02-29", "2024-03-01"),
				Util.getXValues("2024-02-28", "2024-03-01"));
		assertEquals(Arrays.asList("2024-03-10"), Util.getXValues("2024-03-10", "2024-03-10"));
		// An end before the start gives an empty list, not an error.
		assertEquals(0, Util.getXValues("2024-03-10", "2024-03-09").size());
		// The year is cut from each yyyy-MM-dd entry, leaving MM-dd.
		assertEquals(Arrays.asList("02-28", "02-29", "03-01"),
				Util.getFormatXValues(Util.getXValues("2024-02-28", "2024-03-01")));
	}

	@Test
	public void settingsFileRoundTrip() throws Exception {
		// DATAPATHROOT is a shared static, so it is restored in finally even when an assert fails.
		String saved = Constant.DATAPATHROOT;
		Constant.DATAPATHROOT = tmp.getRoot().getAbsolutePath();
		try {
			// No set.txt in the fresh folder yet, so readFile gives null.
			assertNull(Util.readFile());
			// The twelve flags alternate true and false, so the key at an even index must read "1"
			// and the one at an odd index "0".
			Util.updateFile("张三", "1", true, false, true, false, true, false, true, false, true, false,
					true, false);
			assertEquals(true, new File(tmp.getRoot(), "set.txt").isFile());
			JSONObject obj = JSONObject.parseObject(Util.readFile());
			// 13 keys: USERNAME plus the twelve settings, so the second argument adds no key.
			assertEquals(13, obj.size());
			assertEquals("张三", obj.getString("USERNAME"));
			String[] keys = { "TOTALSETTING", "ONLINESETTING", "OFFLINESETTING", "OTHERSETTING",
					"DEMOLITIONALARM", "OVERSPEEDALARM", "ZONEALARM", "POWEROFFALARM", "STOCKSETTING",
					"EXPIREDSETTING", "WARNSETTING", "SLEEPSETTING" };
			for (int i = 0; i < keys.length; i++) {
				assertEquals(keys[i], i % 2 == 0 ? "1" : "0", obj.getString(keys[i]));
			}
			// overwritten, not appended
			Util.updateFile("张三", "1", false, false, false, false, false, false, false, false, false,
					false, false, false);
			// After a second write with all flags false, the first key reads "0", so the file
			// holds only the new settings.
			assertEquals("0", JSONObject.parseObject(Util.readFile()).getString("TOTALSETTING"));
		} finally {
			Constant.DATAPATHROOT = saved;
		}
	}

	@Test
	public void deviceRecordDecoders() {
		// 101 and 111 are wired devices; 102, 104 and 112 are wireless.
		assertEquals("有线设备", Util.getDeviceType("101"));
		assertEquals("有线设备", Util.getDeviceType("111"));
		assertEquals("无线设备", Util.getDeviceType("102"));
		assertEquals("无线设备", Util.getDeviceType("104"));
		assertEquals("无线设备", Util.getDeviceType("112"));
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		for (String mode : new String[] { "精准模式", "标准模式", "追车模式" }) {
			// Each work-mode name goes to its code through the resource array and back to the same
			// name.
			assertEquals(mode, Util.getWorkType(Util.getCode(ctx, mode, com.example.gpstest1.R.array.strWorkmodeArr)));
		}
		// "不设置" maps to "V" in both the work-mode and the state arrays.
		assertEquals("V", Util.getCode(ctx, "不设置", com.example.gpstest1.R.array.strWorkmodeArr));
		assertEquals("V", Util.getCode(ctx, "不设置", com.example.gpstest1.R.array.strStateArr));
		// Input that is not a known code, here a timestamp, comes back unchanged.
		assertEquals("2024-03-10 08:00:00", Util.getWorkType("2024-03-10 08:00:00"));
		assertEquals("GPS定位", Util.getLocateType("101", ""));
		assertEquals("基站定位", Util.getLocateType("102", "2"));
		// Only the second code is varied: 101 gives online, 200 offline and 600 sleep.
		assertEquals(Constant.ONLINE, Util.getDeviceState("102", "101"));
		assertEquals(Constant.OFFLINE, Util.getDeviceState("102", "200"));
		assertEquals(Constant.SLEEP, Util.getDeviceState("102", "600"));
		assertEquals("无报警", Util.getWarnState("102", "", "101"));
		// An empty warn code gives no alarm; "02030B" gives the overspeed alarm.
		assertEquals("超速报警", Util.getWarnState("102", "02030B", "101"));
		assertEquals("V1.2", Util.getVersion("1.2"));
	}
}
