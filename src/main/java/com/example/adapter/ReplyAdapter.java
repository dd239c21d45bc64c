/*
 * Lists the replies to one question, one reply_item row per ReplyMessage with the replier's name,
 * reply time and reply content. The adapter keeps the caller's list object, and updateData
 * replaces that reference before notifyDataSetChanged so the list view rereads count and rows.
 * getView inflates a row only when no recycled view is given, and stores the three TextViews in a
 * ViewHolder tag so later binds skip the lookups.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.ReplyMessage;
import com.example.gpstest1.R;

import java.util.ArrayList;

/*
 * 问题的回复列表
 */
public class ReplyAdapter extends BaseAdapter {
	private LayoutInflater minflater;
	private ArrayList<ReplyMessage> DataList;

	public ReplyAdapter(Context context, ArrayList<ReplyMessage> list) {
		minflater = LayoutInflater.from(context);
		DataList = list;
	}

	/**
	 * 刷新
	 */
	public void updateData(ArrayList<ReplyMessage> list) {
		DataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// DataList must be non-null. There is no clear method here, so to empty the list pass an
		// empty ArrayList to updateData.
		return DataList.size();
	}

	@Override
	public Object getItem(int position) {
		return DataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = minflater.inflate(R.layout.reply_item, parent, false);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.reply_name);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.reply_time);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.reply_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ReplyMessage bean = DataList.get(position);
		mViewHolder.name.setText(bean.getName());
		mViewHolder.time.setText(bean.getReplyTime());
		mViewHolder.content.setText(bean.getReplyContent());
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView content;
	}
}
