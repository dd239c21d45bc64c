// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.listener.OnChartValueSelectedListener (only the members the app calls).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

/** 点中数据点的回调；本替身的图表不做选中，应用只传 null */
public interface OnChartValueSelectedListener {

	/**
	 * This takes no Highlight argument, unlike MPAndroidChart's onValueSelected(Entry, int,
	 * Highlight).
	 */
	void onValueSelected(Entry e, int dataSetIndex);

	void onNothingSelected();
}
