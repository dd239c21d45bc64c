/*
 * Builds date or time wheels through WheelMain on a layout the caller supplies, seeded from text,
 * then either wraps that layout in a focusable full-width PopupWindow or returns it for embedding.
 * Each build replaces the stored WheelMain, so getWheelMain and getTime read the wheels from the
 * latest getPopup or getTimeView call.
 */
package com.example.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.time.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择: 在传入的布局(timepicker/ordertimepicker)上建滚轮, 弹窗由调用方显示
 */
public class MyPopupWin {
	private WheelMain wheelMain;

	/**
	 * isDate 为 true 选日期, 否则选时间; id 为被点的文本框, 滚轮从它的文字开始(没有则为当前时间)
	 */
	public PopupWindow getPopup(Activity activity, View content, boolean isDate, int id) {
		return getPopup(activity, content, isDate, id, textOf(activity, id));
	}

	/**
	 * initial 为滚轮开始的值, 日期 "yyyy-MM-dd" 或时间 "HH:mm"
	 */
	public PopupWindow getPopup(Activity activity, View content, boolean isDate, int id, String initial) {
		buildWheels(content, isDate, initial, true);
		PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点外部或返回键可关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	/**
	 * 不用弹窗, 直接在 content 上建滚轮, 由调用方加到界面里; cyclic 为滚轮是否循环
	 */
	public View getTimeView(Activity activity, View content, boolean isDate, int id, boolean cyclic) {
		buildWheels(content, isDate, textOf(activity, id), cyclic);
		return content;
	}

	public WheelMain getWheelMain() {
		return wheelMain;
	}

	/**
	 * getTimeView 滚轮选中的值
	 */
	public String getTime() {
		return wheelMain.getTime();
	}

	/**
	 * Returns null for id 0 or for a view that is not a TextView, and buildWheels then starts from
	 * the current time.
	 */
	private static String textOf(Activity activity, int id) {
		if (id == 0) {
			return null;
		}
		View v = activity.findViewById(id);
		return (v instanceof TextView) ? ((TextView) v).getText().toString() : null;
	}

	private void buildWheels(View content, boolean isDate, String initial, boolean cyclic) {
		wheelMain = new WheelMain(content, isDate, cyclic);
		Calendar c = Calendar.getInstance();
		if (initial != null && initial.length() > 0) {
			// Non-lenient parsing rejects out-of-range text such as month 13 instead of rolling it
			// into the next year.
			SimpleDateFormat sdf = new SimpleDateFormat(isDate ? "yyyy-MM-dd" : "HH:mm", Locale.US);
			sdf.setLenient(false);
			try {
				c.setTime(sdf.parse(initial.trim()));
			} catch (ParseException e) {
				// 解析不了就从当前时间开始
			}
		}
		if (isDate) {
			// Calendar months are zero-based, so one is added to give the wheel 1 to 12.
			wheelMain.initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH));
		} else {
			wheelMain.initTimePicker(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		}
	}
}
