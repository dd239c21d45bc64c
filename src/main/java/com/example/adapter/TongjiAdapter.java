/*
 * Renders the statistics menu, one tongji_item row per TongjiItem showing only its type name.
 * notifyList swaps in the caller's list and refreshes. The item's type field is not read here;
 * getItem returns the whole TongjiItem at a position for callers that need it. Recycled rows carry
 * their single TextView in a ViewHolder tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.TongjiItem;
import com.example.gpstest1.R;

import java.util.ArrayList;

/*
 * 统计分析菜单，行与列表一一对应
 */
public class TongjiAdapter extends BaseAdapter {
	private LayoutInflater minflater;
	private ArrayList<TongjiItem> DataList;

	public TongjiAdapter(Context context, ArrayList<TongjiItem> list) {
		minflater = LayoutInflater.from(context);
		DataList = list;
	}

	/**
	 * 刷新
	 */
	public void notifyList(ArrayList<TongjiItem> list) {
		DataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return DataList.size();
	}

	@Override
	public Object getItem(int position) {
		return DataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so an id equals the item's index in DataList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = minflater.inflate(R.layout.tongji_item, parent, false);
			mViewHolder.typeName = (TextView) convertView.findViewById(R.id.tongji_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.typeName.setText(DataList.get(position).getTypename());
		return convertView;
	}

	public class ViewHolder {
		public TextView typeName;
	}
}
