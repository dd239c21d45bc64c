package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.MyObjectBean;
import com.example.gpstest1.R;

import java.util.ArrayList;

/*
 * 里程统计列表：车主 车牌 设备号，及里程
 */
public class MeliageAdapter extends BaseAdapter {
	private LayoutInflater minflater;
	private ArrayList<MyObjectBean> DataList;

	public MeliageAdapter(Context context, ArrayList<MyObjectBean> list) {
		minflater = LayoutInflater.from(context);
		DataList = list;
	}

	/**
	 * 刷新
	 */
	public void notifyList(ArrayList<MyObjectBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = minflater.inflate(R.layout.meliage_item, parent, false);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.meliage_name);
			mViewHolder.meliage = (TextView) convertView.findViewById(R.id.meliage_number);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		MyObjectBean bean = DataList.get(position);
		// 非空的车主、车牌、设备号，以空格隔开
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { bean.getOwnerName(), bean.getCarNumber(), bean.getDeviceId() }) {
			if (!TextUtils.isEmpty(part)) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(part);
			}
		}
		mViewHolder.name.setText(sb.toString());
		String meliageStr = bean.getMeliage();
		mViewHolder.meliage.setText(TextUtils.isEmpty(meliageStr) ? "" : meliageStr + "km");
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView meliage;
	}
}
