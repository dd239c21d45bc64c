/*
 * Builds either a date group (year/month/day) or a time group (hour/min) of wheels from a layout,
 * hides the other group, and reads the selection back as text. Indexes map to values by offset:
 * year is index + 1990, month and day are index + 1, and hour and minute equal their index. In
 * date mode, any year or month change rebuilds the day wheel for that month's length. Call the
 * init method that matches the mode, because the other group's wheels get no adapter.
 */
package com.example.time;

import android.view.View;

import com.example.gpstest1.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期(年月日)或时间(时分)滚轮组, 建在布局里 id 为 year/month/day 或 hour/min 的 WheelView 上
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean isDate;

	/**
	 * isDate 为 true 时只显示年月日, 否则只显示时分; cyclic 为 true 时月日时分循环滚动
	 */
	public WheelMain(View view, boolean isDate, boolean cyclic) {
		this.isDate = isDate;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		int dateVisible = isDate ? View.VISIBLE : View.GONE;
		int timeVisible = isDate ? View.GONE : View.VISIBLE;
		setVisibility(wv_year, dateVisible);
		setVisibility(wv_month, dateVisible);
		setVisibility(wv_day, dateVisible);
		setVisibility(wv_hours, timeVisible);
		setVisibility(wv_mins, timeVisible);
		if (isDate) {
			// Gives 111 items, with index 0 for 1990 and index 110 for 2100.
			wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%04d"));
			wv_year.setLabel("年");
			wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
			wv_month.setCyclic(cyclic);
			wv_month.setLabel("月");
			wv_day.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
			wv_day.setCyclic(cyclic);
			wv_day.setLabel("日");
			// 年或月变化时, 日的范围跟着当月天数变
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays();
				}
			};
			wv_year.addChangingListener(listener);
			wv_month.addChangingListener(listener);
		} else {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			wv_hours.setCyclic(cyclic);
			wv_hours.setLabel("时");
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(cyclic);
			wv_mins.setLabel("分");
		}
	}

	/**
	 * Null-checked so that a layout may leave out the wheels of the unused mode.
	 */
	private static void setVisibility(View v, int visibility) {
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	/**
	 * month 为 1-12
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// Clamps the year into range; for example, 2150 becomes 2100, which is index 110.
		year = Math.max(START_YEAR, Math.min(END_YEAR, year));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month - 1);
		// Runs before the day is set, so the day index applies to the right month length, such as
		// 28 for February 2023.
		updateDays();
		wv_day.setCurrentItem(day - 1);
	}

	public void initTimePicker(int hour, int minute) {
		wv_hours.setCurrentItem(hour);
		wv_mins.setCurrentItem(minute);
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Clears leftover current-time fields so that only the year, month and day set below
		// count.
		c.clear();
		// The month wheel index is already 0-based like Calendar months, so index 1 means
		// February.
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Replaces the adapter without moving the current day item.
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
	}

	/**
	 * 日期模式 "yyyy-MM-dd", 时间模式 "HH:mm"
	 */
	public String getTime() {
		if (isDate) {
			// Locale.US keeps ASCII digits whatever the device locale is.
			return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
					wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		}
		return String.format(Locale.US, "%02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}
}
