// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.XAxis (only the members the app calls).
package com.github.mikephil.charting.components;

/** X轴：标签位置、竖向网格线、首尾标签不出界 */
public class XAxis {

	/**
	 * Only two values exist here; MPAndroidChart also has BOTH_SIDED, TOP_INSIDE and
	 * BOTTOM_INSIDE.
	 */
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;
	private boolean mDrawGridLines = true;
	private boolean mAvoidFirstLastClipping = false;

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
		mAvoidFirstLastClipping = enabled;
	}

	public boolean isAvoidFirstLastClippingEnabled() {
		return mAvoidFirstLastClipping;
	}
}
