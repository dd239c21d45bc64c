// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuItem (only the members the app calls).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/** 一个菜单项：背景、宽度(px)、标题、标题字号(sp)与颜色 */
public class SwipeMenuItem {

	Drawable background;
	int width;
	String title;
	int titleSize = 14;
	int titleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
