/*
 * Feeds a list view one row per bean, showing the bean's device id and device type in the two text
 * views of an inflated row. The list is held by reference, so the adapter shows whatever the
 * caller's list currently holds. notifyList swaps in another list and removeData empties the
 * current one; both then ask the list view to redraw. Each row keeps its looked-up text views in a
 * holder stored as the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.MyObjectBean;
import com.example.gpstest1.R;

import java.util.ArrayList;

/* 
 * 显示联动设备
 */
public class DeviceAdapter extends BaseAdapter
{
	private LayoutInflater minflater;	
	private ArrayList<MyObjectBean> DataList;
	
	public DeviceAdapter(Context context, ArrayList<MyObjectBean> list) {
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
	
	/**
	 * 清除
	 */
	public void removeData(){
		// Empties the shared list object itself, so the caller that passed it in also sees it
		// emptied.
		DataList.clear();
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
		// The list view hands back an earlier row when it can, and a new row is inflated only when
		// it cannot.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
            convertView = minflater.inflate(R.layout.device_item, parent, false);
            mViewHolder.deviceIdName=(TextView)convertView.findViewById(R.id.liandongdeviceId);
            mViewHolder.deviceType=(TextView)convertView.findViewById(R.id.liandongdevicetype);
            convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		String deviceIdname = DataList.get(position).getDeviceId();
		String deviceTypevalue=DataList.get(position).getDeviceType();
		mViewHolder.deviceIdName.setText(deviceIdname);
		mViewHolder.deviceType.setText(deviceTypevalue);
		return convertView;
	}

	public class ViewHolder {
		public TextView deviceIdName;
		public TextView deviceType;
	}
}
