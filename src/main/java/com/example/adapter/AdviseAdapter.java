/*
 * Shows feedback questions in a list, one advise_item row per Question with its title, publish
 * time and content. The adapter keeps the caller's list object, not a copy. updateData swaps that
 * reference, and notifyDataSetChanged then makes the list view call getCount and getView again.
 * getView reuses recycled rows through a ViewHolder kept as the row's tag, so the three
 * findViewById lookups run only when a row is first inflated.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.Question;
import com.example.gpstest1.R;

import java.util.ArrayList;

/*
 * 意见反馈列表
 */
public class AdviseAdapter extends BaseAdapter {
	private LayoutInflater minflater;
	private ArrayList<Question> DataList;

	public AdviseAdapter(Context context, ArrayList<Question> list) {
		minflater = LayoutInflater.from(context);
		DataList = list;
	}

	/**
	 * 刷新
	 */
	public void updateData(ArrayList<Question> list) {
		DataList = list;
		notifyDataSetChanged();
	}

	/**
	 * 清空显示；调用者的列表不动
	 */
	public void removeAll() {
		DataList = new ArrayList<Question>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// DataList must be non-null here, because getCount calls size() on it directly; pass an
		// empty list rather than null.
		return DataList.size();
	}

	@Override
	public Object getItem(int position) {
		return DataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay with an item when rows are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = minflater.inflate(R.layout.advise_item, parent, false);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.advise_title);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.advise_time);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.advise_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Question bean = DataList.get(position);
		mViewHolder.title.setText(bean.getTitle());
		mViewHolder.time.setText(bean.getPublishTime());
		mViewHolder.content.setText(bean.getContent());
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView content;
	}
}
