/*
 * Builds a list of AlarmCarGrid entries from a JSON settings object. Each setting key equal to
 * exactly "1" yields one entry, tagged with the shared USERNAME, a type code and a section.
 * Section 1 holds, in order, total, online, offline, stock, expired, other and sleep; section 2
 * holds power-off, demolition, overspeed and zone. Counts come from the constructor and are set
 * only when non-empty. Every flag is guarded with TextUtils.isEmpty, so a missing key skips only
 * its own entry rather than aborting the rest.
 */
package com.example.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.bean.AlarmCarGrid;

import java.util.ArrayList;

public class CarGridParser extends BaseParser<ArrayList<AlarmCarGrid>> {

	/**
	 * Each count stays null under the no-arg constructor, and every entry is then built without a
	 * number.
	 */
	private String totalnum;
	private String onlinenum;
	private String offlinenum;
	private String othernum;
	private String demolition_alarmnum;
	private String overspeed_alarmnum;
	private String power_off_alarmnum;
	private String zone_alarmnum;
	/**
	 * kucunnum, guoqinum and sleepnum feed the entries with type codes 10, 11 and 12.
	 */
	private String kucunnum;
	private String guoqinum;
	private String sleepnum;

	public CarGridParser(String totalnum, String onlinenum, String offlinenum,
			String othernum, String demolition_alarmnum,
			String overspeed_alarmnum, String power_off_alarmnum,
			String zone_alarmnum, String kucunnum, String guoqinum,
			String sleepnum) {
		this.totalnum = totalnum;
		this.onlinenum = onlinenum;
		this.offlinenum = offlinenum;
		this.othernum = othernum;
		this.demolition_alarmnum = demolition_alarmnum;
		this.overspeed_alarmnum = overspeed_alarmnum;
		this.power_off_alarmnum = power_off_alarmnum;
		this.zone_alarmnum = zone_alarmnum;
		this.kucunnum = kucunnum;
		this.guoqinum = guoqinum;
		this.sleepnum = sleepnum;
	}

	public CarGridParser() {

	}

	@Override
	public ArrayList<AlarmCarGrid> parseJSON(String jsonStr)
			throws JSONException {
		// Null for null or empty input; otherwise a list, empty when no flag is "1".
		ArrayList<AlarmCarGrid> mCarGridLists = null;
		AlarmCarGrid mCarGrid = null;
		if (jsonStr != null && jsonStr.length() > 0) {
			mCarGridLists = new ArrayList<AlarmCarGrid>();
			
			try {
				// 开始解析该字符串
				JSONObject jsonObj = JSONObject.parseObject(jsonStr);
				// A missing key gives null here, which the isEmpty guards below treat the same as
				// a flag that is off.
				String total_setting = jsonObj.getString("TOTALSETTING");
				String online_setting = jsonObj.getString("ONLINESETTING");
				String offline_setting = jsonObj.getString("OFFLINESETTING");
				String other_setting = jsonObj.getString("OTHERSETTING");
				String power_off_alarm = jsonObj.getString("POWEROFFALARM");
				String demolition_alarm = jsonObj.getString("DEMOLITIONALARM");
				String overspeed_alarm = jsonObj.getString("OVERSPEEDALARM");
				String zone_alarm = jsonObj.getString("ZONEALARM");
				// 库存和到期的设置
				String kucun_setting = jsonObj.getString("STOCKSETTING");
				String guoqi_setting = jsonObj.getString("EXPIREDSETTING");
				
				String username = jsonObj.getString("USERNAME");// 要用来区别不同的用户
				// 休眠的车辆
				String sleep_setting = jsonObj.getString("SLEEPSETTING");
				// List position does not match type code: section 1 runs 0, 1, 2, 10, 11, 3, 12.
				// For example, TOTALSETTING "1" and SLEEPSETTING "1" with all else "0" give two
				// entries, types 0 then 12.
				if (!TextUtils.isEmpty(total_setting) && total_setting.equals("1")) {
					// A fresh instance for each flag, so entries never share state even though the
					// variable is reused.
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(0);
					// 表示为第一段
					mCarGrid.setSection(1);
					mCarGrid.setTypename("总数");
					// A null or empty count leaves the number unset, but the entry is still added,
					// since inclusion depends only on the flag.
					if (!TextUtils.isEmpty(totalnum)) {
						mCarGrid.setNumber(totalnum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				if (!TextUtils.isEmpty(online_setting) && online_setting.equals("1")) {
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(1);
					// 表示为第一段
					mCarGrid.setSection(1);
					mCarGrid.setTypename("在线");
					if (!TextUtils.isEmpty(onlinenum)) {
						mCarGrid.setNumber(onlinenum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				if (!TextUtils.isEmpty(offline_setting) && offline_setting.equals("1")) {
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(2);
					// 表示为第一段
					mCarGrid.setSection(1);
					mCarGrid.setTypename("离线");
					if (!TextUtils.isEmpty(offlinenum)) {
						mCarGrid.setNumber(offlinenum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				// Stock and expired take codes 10 and 11 yet sit between offline (2) and other (3)
				// in the list.
				if (!TextUtils.isEmpty(kucun_setting) && kucun_setting.equals("1")) {
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(10);
					// 表示为第一段
					mCarGrid.setSection(1);
					mCarGrid.setTypename("库存");
					if (!TextUtils.isEmpty(kucunnum)) {
						mCarGrid.setNumber(kucunnum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				if (!TextUtils.isEmpty(guoqi_setting) && guoqi_setting.equals("1")) {
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(11);
					// 表示为第一段
					mCarGrid.setSection(1);
					mCarGrid.setTypename("到期");
					if (!TextUtils.isEmpty(guoqinum)) {
						mCarGrid.setNumber(guoqinum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				// Other keeps code 3 but comes after stock and expired in section 1.
				if (!TextUtils.isEmpty(other_setting) && other_setting.equals("1")) {
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(3);
					// 表示为第一段
					mCarGrid.setSection(1);
					mCarGrid.setTypename("其他");
					if (!TextUtils.isEmpty(othernum)) {
						mCarGrid.setNumber(othernum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				// Sleep, code 12, is the last entry of section 1.
				if (!TextUtils.isEmpty(sleep_setting) && sleep_setting.equals("1")) {
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(12);
					// 表示为第一段
					mCarGrid.setSection(1);
					mCarGrid.setTypename("休眠");
					if (!TextUtils.isEmpty(sleepnum)) {
						mCarGrid.setNumber(sleepnum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				
				// 断电
				if (!TextUtils.isEmpty(power_off_alarm) &&power_off_alarm.equals("1")) {
					// Section 2 starts here with codes 4 to 7. For example, POWEROFFALARM "1" and
					// ZONEALARM "1" add types 4 and 7 after any section 1 entries.
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(4);
					mCarGrid.setSection(2);
					mCarGrid.setTypename("断电");
					if (!TextUtils.isEmpty(power_off_alarmnum)) {
						mCarGrid.setNumber(power_off_alarmnum);
					} 

					mCarGridLists.add(mCarGrid);

				}
				// 拆除
				if (!TextUtils.isEmpty(demolition_alarm)&&demolition_alarm.equals("1")) {
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(5);
					mCarGrid.setSection(2);
					mCarGrid.setTypename("拆除");
					if (!TextUtils.isEmpty(demolition_alarmnum)) {
						mCarGrid.setNumber(demolition_alarmnum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				// 超速
				if (!TextUtils.isEmpty(overspeed_alarm)&&overspeed_alarm.equals("1")) {
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(6);
					mCarGrid.setSection(2);
					mCarGrid.setTypename("超速");
					if (!TextUtils.isEmpty(overspeed_alarmnum)) {
						mCarGrid.setNumber(overspeed_alarmnum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				// 区域
				if (!TextUtils.isEmpty(zone_alarm)&&zone_alarm.equals("1")) {
					mCarGrid = new AlarmCarGrid();
					mCarGrid.setUsername(username);
					mCarGrid.setType(7);
					mCarGrid.setSection(2);
					mCarGrid.setTypename("区域");
					if (!TextUtils.isEmpty(zone_alarmnum)) {
						mCarGrid.setNumber(zone_alarmnum);
					} 
					mCarGridLists.add(mCarGrid);
				}
				

			} catch (Exception e) {
				// Failures are printed and swallowed, and entries added before the failure remain;
				// malformed JSON fails before any add and returns an empty, non-null list.
				e.printStackTrace();
			}
		}
		// Entry order always follows the fixed check order above, whatever the key order in the
		// JSON.
		return mCarGridLists;
	}
}
