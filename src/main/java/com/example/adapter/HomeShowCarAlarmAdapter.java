/*
 * Shows one row per car on the home screen, with a label and the car's mileage. The list is held
 * by reference, and notifyList replaces it and then triggers a redraw. getView builds the label
 * from the non-empty owner name, car number and device id, and shows the mileage string as it
 * came.
 */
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

/* 首页车辆状态显示及报警显示
 */
public class HomeShowCarAlarmAdapter extends BaseAdapter{
	private LayoutInflater minflater;	
	private ArrayList<MyObjectBean> DataList;
	
	public HomeShowCarAlarmAdapter(Context context, ArrayList<MyObjectBean> list) {
		minflater = LayoutInflater.from(context);
		DataList = list;
	}
	
	/**
	 * 刷新
	 */
	public void notifyList(ArrayList<MyObjectBean> list){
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
		// The holder keeps both text views, so a recycled row skips findViewById.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
            convertView = minflater.inflate(R.layout.homecaralarm_item, parent, false);
            mViewHolder.deviceIdName=(TextView)convertView.findViewById(R.id.homedeviceIdName);
            mViewHolder.carMeliageNumber=(TextView) convertView.findViewById(R.id.homemeliageNumber);
            convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// The owner name and the car number each take a trailing space when present. Owner "A"
		// with only device "C" gives "A C", and car number "B" alone gives "B ".
		StringBuilder sb=new StringBuilder();
		if (!TextUtils.isEmpty(DataList.get(position).getOwnerName())) {
			sb.append(DataList.get(position).getOwnerName()).append(" ");
			
			if (!TextUtils.isEmpty(DataList.get(position).getCarNumber())) {
				sb.append(DataList.get(position).getCarNumber()).append(" ");
				
				if (!TextUtils.isEmpty(DataList.get(position).getDeviceId())) {
					sb.append(DataList.get(position).getDeviceId());
				}
			}else{
				if (!TextUtils.isEmpty(DataList.get(position).getDeviceId())) {
					sb.append(DataList.get(position).getDeviceId());
				}
			}
				
		}else{
			if (!TextUtils.isEmpty(DataList.get(position).getCarNumber())) {
				sb.append(DataList.get(position).getCarNumber()).append(" ");
				
				if (!TextUtils.isEmpty(DataList.get(position).getDeviceId())) {
					sb.append(DataList.get(position).getDeviceId());
				}
			}else{
				if (!TextUtils.isEmpty(DataList.get(position).getDeviceId())) {
					sb.append(DataList.get(position).getDeviceId());
				}
			}
		}
		mViewHolder.deviceIdName.setText(sb.toString());
		// Mileage is shown as raw text, with no number parsing or unit added.
		String meliageStr=DataList.get(position).getMeliage();
		// An empty mileage clears what a recycled row showed for an earlier car.
		if (!TextUtils.isEmpty(meliageStr)) {
			mViewHolder.carMeliageNumber.setText(meliageStr);
		}else{
			mViewHolder.carMeliageNumber.setText("");
		}
		
		return convertView;
	}

	public class ViewHolder {
		public TextView deviceIdName;
		public TextView carMeliageNumber;
		
	}
}
