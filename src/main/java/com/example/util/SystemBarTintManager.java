/*
 * Adds a full-width view to the top of the activity's DecorView and sizes it to the window's top
 * system inset, so its background colors the status bar area. Callers switch it on with
 * setStatusBarTintEnabled and pick its background with setStatusBarTintResource.
 */
package com.example.util;

import android.app.Activity;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下给状态栏区域着色：在 DecorView 顶部加一个状态栏高度的 View
 */
public class SystemBarTintManager {
	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 0);
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		// 高度取窗口实际留给状态栏的部分, 没有状态栏时不遮挡标题栏
		ViewCompat.setOnApplyWindowInsetsListener(mStatusBarTintView, new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				v.getLayoutParams().height = insets.getSystemWindowInsetTop();
				v.requestLayout();
				// Returns the insets unconsumed so other views still receive them.
				return insets;
			}
		});
		// Stays hidden until setStatusBarTintEnabled(true).
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}
}
