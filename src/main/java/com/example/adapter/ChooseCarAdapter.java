/*
 * Lists ChooseCarBean entries as rows that each show a radio button and the bean's device id, with
 * at most one row checked. The chosen row is stored as a position in curSelectPos. setSelectPos
 * sets it and redraws, and getView checks only the row whose position equals it.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bean.ChooseCarBean;
import com.example.gpstest1.R;

import java.util.ArrayList;

/*
 * 选择在线车辆显示控制
 */
public class ChooseCarAdapter extends BaseAdapter {
	
	private LayoutInflater minflater;
    /**
     * -1 matches no row because positions start at 0, so nothing is checked until setSelectPos is
     * called.
     */
    private int curSelectPos = -1;  
    private ArrayList<ChooseCarBean> DataList;
    private Context context;
	
	public ChooseCarAdapter(Context context,ArrayList<ChooseCarBean> DataList){
		this.context = context;
		this.DataList = DataList;
		 minflater = LayoutInflater.from(context);
	}
	
	public void setSelectPos(int pos){  
        curSelectPos = pos;  
        notifyDataSetChanged();  
    }
	/**
	 * Replaces the list but leaves curSelectPos as it is, so the same position stays checked in
	 * the new data.
	 */
	public void notifyList(ArrayList<ChooseCarBean> DataList){
		this.DataList = DataList;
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
	    	ViewHolder viewHolder;
        // The holder caches the radio button and text view, so a recycled row skips findViewById.
        if(convertView==null){
        	viewHolder = new ViewHolder();
        	convertView = minflater.inflate(R.layout.choosecar_item, parent,false);
        	viewHolder.radioBtn = (RadioButton) convertView.findViewById(R.id.checkedView);
            viewHolder.mText = (TextView) convertView.findViewById(R.id.cartext);
            convertView.setTag(viewHolder);
            
        }else{
        	viewHolder = (ViewHolder)convertView.getTag();
        	
        }
        // 只有当前选中的位置勾选单选按钮
        if (curSelectPos == position) {  
        	viewHolder.radioBtn.setChecked(true);  
        } else {  
        	viewHolder.radioBtn.setChecked(false);  
        } 
        // The device id is set on every bind, so a recycled row never keeps the previous row's
        // text.
        viewHolder.mText.setText(DataList.get(position).getDeviceId());
        return convertView;
    }
    /**
     * A static nested class, so holders keep no reference to the adapter.
     */
    public static class ViewHolder {
        RadioButton radioBtn;
        TextView mText;
    }

}
