/*
 * Base for list adapters whose subclasses fill mObjects; each row is a padded TextView showing the
 * item's text, built once and then reused through convertView.
 */
package com.example.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表的适配器基类: 每项显示 toString() 的文字
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mObjects = new ArrayList<T>();

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only because every view this adapter creates is a TextView.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			int pad = (int) (10 * density);
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(pad, pad, pad, pad);
			textView.setTextSize(15);
			textView.setTextColor(0xFF333333);
		}
		// String.valueOf shows a null item as "null" rather than failing.
		textView.setText(String.valueOf(getItem(position)));
		return textView;
	}
}
