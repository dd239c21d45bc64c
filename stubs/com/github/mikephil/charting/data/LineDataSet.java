// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineDataSet (only the members the app calls).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** 折线数据集：点、线色与数值格式 */
public class LineDataSet {

	private final List<Entry> mEntries;
	private final String mLabel;
	private int mColor = 0xFF8CEAFF;
	private ValueFormatter mFormatter;

	public LineDataSet(List<Entry> yVals, String label) {
		mEntries = yVals == null ? new ArrayList<Entry>() : yVals;
		mLabel = label;
	}

	public List<Entry> getEntries() {
		return mEntries;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setValueFormatter(ValueFormatter f) {
		mFormatter = f;
	}

	public ValueFormatter getValueFormatter() {
		// This gives null when no formatter was set, whereas MPAndroidChart's getValueFormatter
		// falls back to a default formatter.
		return mFormatter;
	}
}
