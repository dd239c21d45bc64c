// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineData (only the members the app calls).
package com.github.mikephil.charting.data;

import java.util.List;

/** 折线图数据：x标签与若干数据集 */
public class LineData {

	private final List<String> mXVals;
	private final List<LineDataSet> mDataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<LineDataSet> getDataSets() {
		return mDataSets;
	}
}
