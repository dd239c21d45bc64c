/*
 * Adds no behaviour to LinearLayout; it only provides the constructors used from code and from XML
 * layouts.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 放时间滚轮的容器 (滚轮自己会阻止外层滚动容器抢走拖动)
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
