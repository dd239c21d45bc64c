/*
 * Turns a JSON settings object into a list of AlarmGrid entries, one for each alarm kind whose
 * flag is exactly "1", checked in the fixed order power-off, demolition, overspeed, zone. Counts
 * for each kind come from the constructor and are copied onto the matching entry only when
 * non-empty, so the no-arg constructor yields entries with no number. Any failure is printed, and
 * the entries built so far are returned.
 */
package com.example.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.bean.AlarmGrid;

import java.util.ArrayList;

public class AlarmGridParser extends BaseParser<ArrayList<AlarmGrid>> {

	private String demolition_alarmnum;
	private String overspeed_alarmnum;
	private String power_off_alarmnum;
	private String zone_alarmnum;

	public AlarmGridParser(String demolition_alarmnum,
			String overspeed_alarmnum, String power_off_alarmnum,
			String zone_alarmnum) {

		this.demolition_alarmnum = demolition_alarmnum;
		this.overspeed_alarmnum = overspeed_alarmnum;
		this.power_off_alarmnum = power_off_alarmnum;
		this.zone_alarmnum = zone_alarmnum;

	}

	public AlarmGridParser() {

	}

	@Override
	public ArrayList<AlarmGrid> parseJSON(String jsonStr) throws JSONException {
		// Stays null for null or empty input, so callers can get null as well as an empty list.
		ArrayList<AlarmGrid> mAlarmGridLists = null;
		AlarmGrid mAlarmGrid = null;
		if (jsonStr != null && jsonStr.length() > 0) {
			mAlarmGridLists = new ArrayList<AlarmGrid>();
			try {
				// 开始解析该字符串
				JSONObject jsonObj = JSONObject.parseObject(jsonStr);
				// getString returns null for a missing key, and the equals calls below then throw.
				// The catch turns that into a partial list, so a missing POWEROFFALARM drops every
				// later kind too.
				String power_off_alarm = jsonObj.getString("POWEROFFALARM");
				String demolition_alarm = jsonObj.getString("DEMOLITIONALARM");
				String overspeed_alarm = jsonObj.getString("OVERSPEEDALARM");
				String zone_alarm = jsonObj.getString("ZONEALARM");
				String username = jsonObj.getString("USERNAME");// 要用来区别不同的用户
				// 断电
				if (power_off_alarm.equals("1")) {
					// Type codes 0 to 3 follow the check order. A flag such as "0" or "true" adds
					// nothing. For example, POWEROFFALARM "1" and ZONEALARM "1" give two entries,
					// types 0 then 3.
					mAlarmGrid = new AlarmGrid();
					mAlarmGrid.setUsername(username);
					mAlarmGrid.setType(0);
					mAlarmGrid.setTypename("断电");
					// A null or empty count leaves the number at AlarmGrid's own value, but the
					// entry is still added, because inclusion depends only on the flag.
					if (!TextUtils.isEmpty(power_off_alarmnum)) {
						mAlarmGrid.setNumber(power_off_alarmnum);
					}
					mAlarmGridLists.add(mAlarmGrid);

				}
				// 拆除
				if (demolition_alarm.equals("1")) {
					mAlarmGrid = new AlarmGrid();
					mAlarmGrid.setUsername(username);
					mAlarmGrid.setType(1);
					mAlarmGrid.setTypename("拆除");
					if (!TextUtils.isEmpty(demolition_alarmnum)) {
						mAlarmGrid.setNumber(demolition_alarmnum);
					}
					mAlarmGridLists.add(mAlarmGrid);
				}
				// 超速
				if (overspeed_alarm.equals("1")) {
					mAlarmGrid = new AlarmGrid();
					mAlarmGrid.setUsername(username);
					mAlarmGrid.setType(2);
					mAlarmGrid.setTypename("超速");
					if (!TextUtils.isEmpty(overspeed_alarmnum)) {
						mAlarmGrid.setNumber(overspeed_alarmnum);
					}
					mAlarmGridLists.add(mAlarmGrid);
				}
				// 区域
				if (zone_alarm.equals("1")) {
					mAlarmGrid = new AlarmGrid();
					mAlarmGrid.setUsername(username);
					mAlarmGrid.setType(3);
					mAlarmGrid.setTypename("区域");
					if (!TextUtils.isEmpty(zone_alarmnum)) {
						mAlarmGrid.setNumber(zone_alarmnum);
					}
					mAlarmGridLists.add(mAlarmGrid);
				}
			

			} catch (Exception e) {
				// The exception is swallowed so the caller still receives the list; malformed JSON
				// fails before any add and yields an empty list.
				e.printStackTrace();
			}
		}
		return mAlarmGridLists;
	}
}
