/*
 * Static helpers with no state of their own. They cover regex input filters, date labels and
 * calendar-day counts, display text for device record codes, and the map info-window text. That
 * text reads static data held by MainActivity and SearchCarAdapter. The local settings JSON is
 * written here and read through DataTools.
 */
package com.example.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.example.adapter.SearchCarAdapter;
import com.example.gpstest1.MainActivity;

/**
 * 公共工具：输入过滤、日期、设备记录解码、本地设置文件、对话框。
 *
 * Device-record codes (carInfo columns of the "52" reply, the same 36-column car row as the car lists):
 * - column 5 device type: 101/111 wired, 102/104/112 wireless (Constant);
 * - column 23 work mode, and the codes getCode sends for strWorkmodeArr: "1" 精准模式, "2" 标准模式,
 *   "3" 追车模式;
 * - column 18 locate mode: "1" GPS定位, "2" 基站定位, "3" GPS+基站定位 (wired devices: GPS only);
 * - column 22 device state, the same codes as column 8 of the car lists: "10x" 在线, "200" 离线,
 *   "300" 其他, "400" 库存, "500" 其他 (撤防), "600" 休眠;
 * - column 10 alarm: the alarm codes the app itself requests, "020307" 断电, "02030B" 超速,
 *   "301" 区域, "391" 拆除; empty means no alarm.
 * getCode for strStateArr: "0" 撤防, "1" 布防; 不设置 (in either array) gives "V", the command's
 * "leave unchanged" slot.
 */
public class Util {

	private static final String DATE = "yyyy-MM-dd";
	/**
	 * Position matters: index + 1 is the work-mode code in both getWorkType and getCode, and a
	 * STATES index is its own code.
	 */
	private static final String[] WORK_MODES = { "精准模式", "标准模式", "追车模式" };
	private static final String[] STATES = { "撤防", "布防" };

	// ---------------- 输入过滤 ----------------

	/** 车牌号：保留字母、数字和汉字 */
	public static String stringFilter(String str) {
		return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
	}

	/** 过滤出文字：只保留汉字 */
	public static String stringFilterForText(String str) {
		return str.replaceAll("[^\u4E00-\u9FA5]", "");
	}

	/** 过滤出字母和文字 */
	public static String stringFilterForLetterNdText(String str) {
		return str.replaceAll("[^a-zA-Z\u4E00-\u9FA5]", "");
	}

	/** 过滤出字母和数字 */
	public static String stringFilterForLetterNdNumber(String str) {
		return str.replaceAll("[^a-zA-Z0-9]", "");
	}

	/**
	 * 回复内容：去掉换行、制表符，以及指令里用作分隔符的 ` | &（回复是一行文字）
	 */
	public static String StringFilterForReply(String str) {
		// Example: "ok|\n" becomes "ok".
		return str.replaceAll("[\\r\\n\\t`|&]", "");
	}

	// ---------------- 日期 ----------------

	/** 日期部分 yyyy-MM-dd */
	public static String getTime(Date date) {
		// A new formatter on every call avoids sharing SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat(DATE, Locale.getDefault()).format(date);
	}

	/** 往前6天的日期（连同当天共7天），yyyy-MM-dd */
	public static String getBefore7Day(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Subtracts 6 days, not 7, because the given day is counted: a Wednesday gives the
		// Thursday before.
		c.add(Calendar.DATE, -6);
		return getTime(c.getTime());
	}

	/** 两个日期相差的日历天数，start 晚于 end 时为负 */
	public static int differentDays(Date start, Date end) {
		// Compares calendar dates, not elapsed time: 23:59 on one day and 00:01 the next gives 1.
		return (int) (dayNumber(end) - dayNumber(start));
	}

	// 本地日期在UTC日历上的天序号，不受夏令时影响
	private static long dayNumber(Date date) {
		Calendar local = Calendar.getInstance();
		local.setTime(date);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		// UTC midnights are exact multiples of 86400000 ms, so this division gives a whole day
		// count even when the local clock changes for daylight saving.
		return utc.getTimeInMillis() / 86400000L;
	}

	/** 从 start 到 end（含两端）每天一个 yyyy-MM-dd 标签 */
	public static ArrayList<String> getXValues(String start, String end) {
		ArrayList<String> list = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE, Locale.getDefault());
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(start));
			// If end is before start, days is negative and the list stays empty; a parse failure
			// also returns what was built so far.
			int days = differentDays(c.getTime(), sdf.parse(end));
			for (int i = 0; i <= days; i++) {
				list.add(sdf.format(c.getTime()));
				c.add(Calendar.DATE, 1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 图表横轴显示：yyyy-MM-dd 变为 MM-dd，个数和顺序不变 */
	public static ArrayList<String> getFormatXValues(ArrayList<String> values) {
		ArrayList<String> list = new ArrayList<String>();
		SimpleDateFormat in = new SimpleDateFormat(DATE, Locale.getDefault());
		SimpleDateFormat out = new SimpleDateFormat("MM-dd", Locale.getDefault());
		for (String value : values) {
			try {
				list.add(out.format(in.parse(value)));
			} catch (ParseException e) {
				// Unparseable values are kept as they are, so labels stay in step with their data.
				list.add(value);
			}
		}
		return list;
	}

	// ---------------- 设备记录解码 ----------------

	/** 设备分类 */
	public static String getDeviceType(String typeCode) {
		if (isWired(typeCode)) {
			return "有线设备";
		} else if (Constant.WXTYPE_ONE.equals(typeCode) || Constant.WXTYPE_TWO.equals(typeCode)
				|| Constant.WXTYPE_BSJ.equals(typeCode)) {
			return "无线设备";
		}
		// Unknown type codes are returned unchanged, and null becomes "".
		return nonNull(typeCode);
	}

	private static boolean isWired(String typeCode) {
		return Constant.YXTYPE.equals(typeCode) || Constant.YXTYPE_BSJ.equals(typeCode);
	}

	/** GPS工作模式；不认识的值原样显示 */
	public static String getWorkType(String code) {
		for (int i = 0; i < WORK_MODES.length; i++) {
			// Example: "2" gives 标准模式; any other value is shown as it is.
			if (String.valueOf(i + 1).equals(code)) {
				return WORK_MODES[i];
			}
		}
		return nonNull(code);
	}

	/** 定位模式 */
	public static String getLocateType(String typeCode, String code) {
		// Wired devices always show GPS, whatever the mode code says.
		if (isWired(typeCode) || "1".equals(code)) {
			return "GPS定位";
		} else if ("2".equals(code)) {
			return "基站定位";
		} else if ("3".equals(code)) {
			return "GPS+基站定位";
		}
		return nonNull(code);
	}

	/** 当前状态 */
	public static String getDeviceState(String typeCode, String code) {
		if (TextUtils.isEmpty(code)) {
			return "";
		} else if (code.startsWith("10")) {
			return Constant.ONLINE;
		} else if (code.equals("200")) {
			return Constant.OFFLINE;
		} else if (code.equals("300") || code.equals("500")) {
			return Constant.OTHER;
		} else if (code.equals("400")) {
			return Constant.STOCK;
		} else if (code.equals("600")) {
			return Constant.SLEEP;
		}
		return code;
	}

	/** 报警状态：无报警时撤防的设备显示撤防 */
	public static String getWarnState(String typeCode, String warn, String state) {
		if (TextUtils.isEmpty(warn)) {
			// With no alarm, a device in state "500" shows 撤防 instead of 无报警.
			return "500".equals(state) ? "撤防" : "无报警";
		} else if (warn.equals("020307")) {
			return Constant.POWEROFF + "报警";
		} else if (warn.equals("02030B")) {
			return Constant.OVERSPEED + "报警";
		} else if (warn.equals("301")) {
			return Constant.ZONE + "报警";
		} else if (warn.equals("391")) {
			return Constant.DEMOLITION + "报警";
		}
		return warn;
	}

	/** 版本号，前面加 V */
	public static String getVersion(String code) {
		if (TextUtils.isEmpty(code)) {
			return "";
		}
		// Example: "1.2" gives "V1.2"; "v1.2" is kept as it is.
		return code.startsWith("V") || code.startsWith("v") ? code : "V" + code;
	}

	/**
	 * 下拉框的文字转为指令代码（strWorkmodeArr、strStateArr 的文字，代码表见类注释）。
	 * 代码只由文字决定，context 和 arrayId 只是说明文字来自哪个数组
	 */
	public static String getCode(Context context, String text, int arrayId) {
		for (int i = 0; i < WORK_MODES.length; i++) {
			if (WORK_MODES[i].equals(text)) {
				return String.valueOf(i + 1);
			}
		}
		for (int i = 0; i < STATES.length; i++) {
			if (STATES[i].equals(text)) {
				return String.valueOf(i);
			}
		}
		return "V";// 不设置
	}

	/**
	 * 信息窗口文字。dataType 0：选中的车辆（name 为设备号）；1：轨迹回放的当前点（name 为设备名）
	 */
	public static String getShowInfoText(int dataType, LatLng point, String name) {
		StringBuilder sb = new StringBuilder();
		// For a selected car, the SearchCarAdapter row whose resetname equals name supplies plate,
		// time, state and alarm. The MainActivity car row whose column 2 equals name then supplies
		// speed from column 16, and fills in plate from column 3 and time from column 9 if they
		// are still empty.
		if (dataType == 0) {
			String plate = "", time = "", speed = "", state = "", alarm = "";
			List<Map<String, Object>> reData = SearchCarAdapter.ReData;
			if (reData != null) {
				for (Map<String, Object> row : reData) {
					if (name != null && name.equals(String.valueOf(row.get("resetname")))) {
						plate = text(row.get("redate"));
						time = text(row.get("retime"));
						state = text(row.get("carstate"));
						alarm = text(row.get("caralarmstate"));
						break;
					}
				}
			}
			String[][] cars = MainActivity.p_strCarInfoList;
			// Bounded by both the recorded count and the array length, so a stale count cannot
			// index past the array.
			for (int i = 0; cars != null && i < MainActivity.p_intCarInfoCount && i < cars.length; i++) {
				if (cars[i] != null && name != null && name.equals(cars[i][2])) {
					speed = nonNull(cars[i][16]);
					if (TextUtils.isEmpty(plate)) {
						plate = nonNull(cars[i][3]);
					}
					if (TextUtils.isEmpty(time)) {
						time = nonNull(cars[i][9]);
					}
					break;
				}
			}
			sb.append("设备号:").append(nonNull(name));
			sb.append("\n车牌号:").append(plate);
			sb.append("\n时间:").append(time);
			sb.append("\n速度:").append(speed).append("km/h");
			sb.append("\n状态:").append(getDeviceState(null, state));
			if (!TextUtils.isEmpty(alarm)) {
				sb.append(" ").append(getWarnState(null, alarm, state));
			}
		} else {
			String time = "", speed = "";
			String[][] track = MainActivity.p_strTrackMsgList;
			int k = MainActivity.p_intHisPlayCount;
			// The playback index picks the current track row; if it is out of range, time and
			// speed stay empty.
			if (track != null && k >= 0 && k < track.length && track[k] != null) {
				time = nonNull(track[k][9]);
				speed = nonNull(track[k][16]);
			}
			sb.append("设备:").append(nonNull(name));
			sb.append("\n时间:").append(time);
			sb.append("\n速度:").append(speed).append("km/h");
		}
		return sb.toString();
	}

	private static String text(Object o) {
		return o == null ? "" : o.toString();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	// ---------------- 本地设置文件 ----------------

	/** 读取首页宫格及报警显示设置（JSON），没有文件时返回 null */
	public static String readFile() {
		return DataTools.getJsonString(Constant.DATAPATHROOT, Constant.TXT_OF_SET);
	}

	/**
	 * 保存设置：USERNAME 及12个开关，开为"1"关为"0"；编码与 readFile 相同（GBK）
	 */
	public static void updateFile(String userName, String s, boolean total, boolean online,
			boolean offline, boolean other, boolean demolition, boolean overspeed, boolean zone,
			boolean powerOff, boolean stock, boolean expired, boolean warn, boolean sleep) {
		JSONObject obj = new JSONObject();
		obj.put("USERNAME", userName);
		obj.put("TOTALSETTING", total ? "1" : "0");
		obj.put("ONLINESETTING", online ? "1" : "0");
		obj.put("OFFLINESETTING", offline ? "1" : "0");
		obj.put("OTHERSETTING", other ? "1" : "0");
		obj.put("DEMOLITIONALARM", demolition ? "1" : "0");
		obj.put("OVERSPEEDALARM", overspeed ? "1" : "0");
		obj.put("ZONEALARM", zone ? "1" : "0");
		obj.put("POWEROFFALARM", powerOff ? "1" : "0");
		obj.put("STOCKSETTING", stock ? "1" : "0");
		obj.put("EXPIREDSETTING", expired ? "1" : "0");
		obj.put("WARNSETTING", warn ? "1" : "0");
		obj.put("SLEEPSETTING", sleep ? "1" : "0");
		File file = new File(Constant.DATAPATHROOT + Constant.TXT_OF_SET);
		// Creates the directory so the first save can open the file; each save rewrites the whole
		// file.
		file.getParentFile().mkdirs();
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "gbk");
			writer.write(obj.toJSONString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// ---------------- 界面 ----------------

	/** 以 view 为内容建对话框并显示；由 view 里的按钮关闭 */
	public static AlertDialog alertDialog(Context context, View view) {
		// Not cancelable, so the back key cannot close it; the caller must dismiss the returned
		// dialog from a button in view.
		AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
		dialog.show();
		return dialog;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 rounds to nearest before truncation: 3dp at density 1.5 is 4.5, which becomes 5
		// rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
