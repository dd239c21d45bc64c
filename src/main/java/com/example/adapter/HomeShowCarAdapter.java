/*
 * Shows one row per car on the home screen, with a text label and a status icon. The list is held
 * by reference, and notifyList replaces it and then triggers a redraw. getView joins the non-empty
 * owner name, car number and device id into the label. It then picks the icon from the car's state
 * code and from whether its linkage value is empty. The label and icon are set from the bean on
 * every call, so a row's content depends only on its position.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.MyObjectBean;
import com.example.gpstest1.R;

import java.util.ArrayList;

/* 首页车辆状态显示及报警显示
 */
public class HomeShowCarAdapter extends BaseAdapter{
	private LayoutInflater minflater;	
	private ArrayList<MyObjectBean> DataList;
	private StringBuilder sb=new StringBuilder();
	public HomeShowCarAdapter(Context context, ArrayList<MyObjectBean> list) {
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
		if (convertView == null) {
			mViewHolder = new ViewHolder();
            convertView = minflater.inflate(R.layout.homecar_item, parent, false);
            mViewHolder.image=(ImageView) convertView.findViewById(R.id.homecarImg);
            mViewHolder.deviceIdName=(TextView)convertView.findViewById(R.id.homedeviceIdName);
            convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// A new builder for each row keeps one row's text out of the next; this local hides the
		// field of the same name.
		StringBuilder sb=new StringBuilder();
		
		// The nested branches add the owner name, the car number and the device id in that order
		// and skip any part that is empty. The owner name and the car number are always followed
		// by a space. So owner "A", car "B" and device "C" give "A B C"; owner "A" with only
		// device "C" gives "A C"; and car "B" alone gives "B " with a trailing space.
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
		
		String carStateType=DataList.get(position).getCarStateType();
		// Only whether this value is empty matters; its content is never compared.
		String isLiandong=DataList.get(position).getIsLiandong();
		// No icon is shown when the state is empty or is not one of the values below; the icon a
		// recycled row showed for an earlier car is cleared first. "10" is a prefix match, so "100"
		// and "101" both take the first branch; the other states need an exact match.
		mViewHolder.image.setImageDrawable(null);
		if (!TextUtils.isEmpty(carStateType)) {
		//判断车辆状态的类型
		if (carStateType.startsWith("10")) {
			//判断有没有联动
			if (!TextUtils.isEmpty(isLiandong)) {
				mViewHolder.image.setImageResource(R.drawable.liandong1);
			}else{
				mViewHolder.image.setImageResource(R.drawable.lv);
			}
			
		}else if (carStateType.equals("200")) {
			//判断有没有联动
			if (!TextUtils.isEmpty(isLiandong)) {
				mViewHolder.image.setImageResource(R.drawable.liandong2);
			}else{
				mViewHolder.image.setImageResource(R.drawable.hui);
			}
			
		}else if (carStateType.equals("300")||carStateType.equals("400")||carStateType.equals("500")) {
				mViewHolder.image.setImageResource(R.drawable.sportcar);
		}
		}
		mViewHolder.deviceIdName.setText(sb.toString());
		return convertView;
	}

	public class ViewHolder {
		public TextView deviceIdName;
		public ImageView image;
		
	}
}
