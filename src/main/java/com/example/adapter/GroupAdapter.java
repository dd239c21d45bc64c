/*
 * Shows a mixed list in which each bean's type picks the row: type 0 shows a department name, and
 * type 1 shows a car row with a checkbox, device id and car number. Checkbox states sit in a
 * static map from position to Boolean that every instance shares and that outside code reaches
 * through getIsSelected. The constructor replaces that map with a fresh one. initData sets every
 * position to false, and notifyList runs it after swapping the list, so ticks made before a
 * refresh are lost. getView only reads the map, so whatever toggles a checkbox must write the new
 * state into it.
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
public class GroupAdapter extends BaseAdapter{
	private LayoutInflater minflater;	
	private ArrayList<MyObjectBean> DataList;
	
	/**
	 * Must equal the number of distinct values getType returns, which are 0 and 1 here. The list
	 * view keeps one recycle pool per type and expects types from 0 to this count minus one.
	 */
	final int VIEW_TYPE = 2;
	//用来控制CheckBox的选中状况 
		private static HashMap<Integer,Boolean> isSelected;
		public GroupAdapter(Context context, ArrayList<MyObjectBean> list) {
			minflater = LayoutInflater.from(context);
			DataList = list;
			
			isSelected=new HashMap<Integer,Boolean>();
			// 初始化数据
			initData();
		}
		
		// 初始化 isSelected的数据
		private void initData(){
        // Keys are positions, not beans, so a list of three gives {0=false, 1=false, 2=false}. put
        // overwrites, so any true at those positions goes back to false.
        for (int i = 0; i < DataList.size(); i++) {
            getIsSelected().put(i,false);
        }
		}
		
		public static HashMap<Integer, Boolean> getIsSelected() {  
	        return isSelected;  
	    } 
		
		/**
		 * Replaces the map for all instances, and getView reads checkbox states from the new map
		 * from then on.
		 */
		public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {  
			GroupAdapter.isSelected = isSelected;  
		}
		
		/**
		 * 刷新
		 */
		public void notifyList(ArrayList<MyObjectBean> list){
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
			
			// The list view recycles rows per type, so a convertView passed in was built for this
			// same type and its tag holds the matching holder class.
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
				CarViewHolder carViewHolder = null;
				if (convertView == null) {
					carViewHolder = new CarViewHolder();
		            convertView = minflater.inflate(R.layout.car_item, parent, false);
		            carViewHolder.mCheck = (CheckBox) convertView.findViewById(R.id.chooseCarCheck);
		            carViewHolder.deviceId=(TextView) convertView.findViewById(R.id.deviceIdName);
		            carViewHolder.carNumber=(TextView) convertView.findViewById(R.id.carNumber);
		            convertView.setTag(carViewHolder);
				}else{
					carViewHolder = (CarViewHolder)convertView.getTag();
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
	
	public class CarViewHolder{
		public CheckBox mCheck;
		public TextView deviceId;
		public TextView carNumber;
	}
}
