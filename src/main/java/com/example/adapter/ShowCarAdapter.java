/*
 * Shows a mixed list in which each bean's type picks the row: type 0 shows a department name, and
 * type 1 shows a car row with a checkbox, device id and car number. Checkbox states sit in a
 * static map from position to Boolean that all instances share, reachable through getIsSelected;
 * the constructor replaces that map with a fresh one. notifyList adds false entries only for
 * positions past the size it last saw, so ticks at existing positions survive a refresh. getView
 * only reads the map, so toggles must be written into it elsewhere.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.MyObjectBean;
import com.example.gpstest1.R;

import java.util.ArrayList;
import java.util.HashMap;

/* 改装车辆列表  
 */
public class ShowCarAdapter extends BaseAdapter{
	private LayoutInflater minflater;	
	private ArrayList<MyObjectBean> DataList;
	
	/**
	 * Must equal the number of distinct getType values, 0 and 1, since the list view keeps one
	 * recycle pool per type.
	 */
	final int VIEW_TYPE = 2;
	//用来控制CheckBox的选中状况 
		private static HashMap<Integer,Boolean> isSelected;
		public ShowCarAdapter(Context context, ArrayList<MyObjectBean> list) {
			minflater = LayoutInflater.from(context);
			DataList = list;
			
			isSelected=new HashMap<Integer,Boolean>();
			// 初始化数据
			initData();
		}
		
		// 初始化 isSelected的数据，只为新增的条目设置
		private int count=0;
		private void initData(){
        for (int i = count; i < DataList.size(); i++) {
            getIsSelected().put(i,false);
        }
        count=DataList.size();
		}
		
		public static HashMap<Integer, Boolean> getIsSelected() {  
	        return isSelected;  
	    } 
		
		public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {  
			ShowCarAdapter.isSelected = isSelected;  
		}
		
		/**
		 * 刷新
		 */
		public void notifyList(ArrayList<MyObjectBean> list){
			// Ticks are kept by position, so if the new list orders its beans differently, a tick
			// stays with the position rather than with the car.
			DataList = list;
			initData();
			notifyDataSetChanged();
		}
		
		@Override
		public int getItemViewType(int position) {
			 return DataList.get(position).getType();
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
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
			
			// A recycled convertView comes from this type's own pool, so its tag holds the
			// matching holder class.
			int itemType = getItemViewType(position);
			
			switch(itemType){
			case 0:
				ViewHolder mViewHolder = null;
				if (convertView == null) {
					mViewHolder = new ViewHolder();
		            convertView = minflater.inflate(R.layout.depart_item, parent, false);
		            mViewHolder.deCodeName=(TextView) convertView.findViewById(R.id.departName);
		            convertView.setTag(mViewHolder);
				}else{
					mViewHolder = (ViewHolder)convertView.getTag();
				}
				mViewHolder.deCodeName.setText(DataList.get(position).getDepartName());
				break;
				
			case 1:
				ShowCarViewHolder carViewHolder = null;
				if (convertView == null) {
					carViewHolder = new ShowCarViewHolder();
		            convertView = minflater.inflate(R.layout.car_item, parent, false);
		            carViewHolder.mCheck = (CheckBox) convertView.findViewById(R.id.chooseCarCheck);
		            carViewHolder.deviceId=(TextView) convertView.findViewById(R.id.deviceIdName);
		            carViewHolder.carNumber=(TextView) convertView.findViewById(R.id.carNumber);
		            convertView.setTag(carViewHolder);
				}else{
					carViewHolder = (ShowCarViewHolder)convertView.getTag();
				}
				// 根据isSelected来设置checkbox的选中状况  
				carViewHolder.mCheck.setChecked(getIsSelected().get(position));  
				carViewHolder.deviceId.setText(DataList.get(position).getDeviceId());
				carViewHolder.carNumber.setText(DataList.get(position).getCarNumber());
				break;
			}
			return convertView;
		}

		
	public class ViewHolder {
		public ImageView xiayijiImage;
		public TextView deCodeName;
		public ImageView image;
		
	}
	
	public class ShowCarViewHolder{
		public CheckBox mCheck;
		public TextView deviceId;
		public TextView carNumber;
	}

}
