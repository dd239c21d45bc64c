// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.PieDataSet (only the members the app calls).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** 饼图数据集：各块的数值与颜色 */
public class PieDataSet {

	private final List<Entry> mEntries;
	private final String mLabel;
	/**
	 * The list starts empty, so getColor gives Color.GRAY until setColors is called, while
	 * MPAndroidChart starts with one default colour.
	 */
	private List<Integer> mColors = new ArrayList<Integer>();
	private float mSliceSpace;
	private float mSelectionShift;

	public PieDataSet(List<Entry> yVals, String label) {
		mEntries = yVals == null ? new ArrayList<Entry>() : yVals;
		mLabel = label;
	}

	public List<Entry> getEntries() {
		return mEntries;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	/** 第i块的颜色，颜色不够时循环使用 */
	public int getColor(int i) {
		return mColors == null || mColors.isEmpty() ? Color.GRAY : mColors.get(i % mColors.size());
	}

	/** 块间的空隙(度) */
	public void setSliceSpace(float space) {
		mSliceSpace = space;
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}

	/** 选中时外移的距离；本替身不做选中 */
	public void setSelectionShift(float shift) {
		mSelectionShift = shift;
	}
}
