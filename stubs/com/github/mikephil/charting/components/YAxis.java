// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.YAxis (only the members the app calls).
package com.github.mikephil.charting.components;

/** Y轴：开启时折线图画出该侧的轴线 */
public class YAxis {

	private boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}
}
