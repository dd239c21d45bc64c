// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.formatter.ValueFormatter (only the members the app calls).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** 把一个数据点的数值格式化为要显示的文字 */
public interface ValueFormatter {

	String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
