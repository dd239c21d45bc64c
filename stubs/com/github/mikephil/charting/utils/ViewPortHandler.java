// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.utils.ViewPortHandler (only the members the app calls).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** 图表的绘图区域，交给 ValueFormatter 的参数 */
public class ViewPortHandler {

	private final RectF mContentRect = new RectF();

	public RectF getContentRect() {
		return mContentRect;
	}
}
