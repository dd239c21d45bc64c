/*
 * Checks that CarGridParser turns the settings JSON into grid cells: each cell is kept only when
 * its setting is "1", in a fixed order with a section number, a type name and a count. Settings
 * are built with every flag at "1" except the two that are varied, and cells flattens the result
 * into one string so each case is a single compare.
 */
package com.example.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.bean.AlarmCarGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CarGridParserTest {

	/**
	 * Every setting is "1" except OFFLINESETTING and ZONEALARM, which take the given values.
	 */
	private static String settings(String offline, String zone) {
		return "{\"USERNAME\":\"u\",\"TOTALSETTING\":\"1\",\"ONLINESETTING\":\"1\",\"OFFLINESETTING\":\"" + offline
				+ "\",\"OTHERSETTING\":\"1\",\"DEMOLITIONALARM\":\"1\",\"OVERSPEEDALARM\":\"1\",\"ZONEALARM\":\"" + zone
				+ "\",\"POWEROFFALARM\":\"1\",\"STOCKSETTING\":\"1\",\"EXPIREDSETTING\":\"1\",\"WARNSETTING\":\"1\",\"SLEEPSETTING\":\"1\"}";
	}

	/**
	 * One token per cell, section then type name then count, e.g. "1总数120", joined by single
	 * spaces.
	 */
	private static String cells(ArrayList<AlarmCarGrid> grid) {
		StringBuilder sb = new StringBuilder();
		for (AlarmCarGrid g : grid) {
			sb.append(g.getSection()).append(g.getTypename()).append(g.getNumber()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void aCellShowsOnlyWhereItsSettingIsOne() {
		// From the expected text, the constructor takes total 120, online 30, offline 80, other
		// 10, then 1, 4, 3, 2 for the section-2 cells, then stock 5, expiry 6 and sleep 8.
		CarGridParser parser = new CarGridParser("120", "30", "80", "10", "1", "4", "3", "2", "5", "6", "8");
		assertEquals("1总数120 1在线30 1离线80 1库存5 1到期6 1其他10 1休眠8 2断电3 2拆除1 2超速4 2区域2",
				cells(parser.parseJSON(settings("1", "1"))));
		// With offline and zone set to "0", only those two cells go; the order of the others is
		// unchanged.
		assertEquals("1总数120 1在线30 1库存5 1到期6 1其他10 1休眠8 2断电3 2拆除1 2超速4",
				cells(parser.parseJSON(settings("0", "0"))));
		// An empty string gives null, not an empty list.
		assertNull(parser.parseJSON(""));
	}
}
