// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.Legend (only the members the app calls).
package com.github.mikephil.charting.components;

/** 图例开关；本替身的图表不画图例 */
public class Legend {

	private boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}
}
