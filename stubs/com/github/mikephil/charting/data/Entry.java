// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.Entry (only the members the app calls).
package com.github.mikephil.charting.data;

/** 一个数据点：数值与其x下标 */
public class Entry {

	/**
	 * These fields are final here, while MPAndroidChart's Entry also has setVal and setXIndex.
	 */
	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
