/*
 * Gives each item half the space, rounded down, on the left and top and the rest on the right and
 * bottom; with space 9 that is 4 and 5, so neighbours sit 9 px apart.
 */
package com.example.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 格子四周留 space 像素的一半, 相邻格子间距为 space
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int half = space / 2;
		outRect.set(half, half, space - half, space - half);
	}
}
