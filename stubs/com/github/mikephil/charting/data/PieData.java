// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.PieData (only the members the app calls).
package com.github.mikephil.charting.data;

import java.util.List;

/** 饼图数据：x标签与一个数据集 */
public class PieData {

	private final List<String> mXVals;
	private final PieDataSet mDataSet;
	private boolean mDrawValues = true;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}

	/** 是否在块上写数值 */
	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}
}
