/*
 * Shows a list of FixCarDevice groups as one flat list of header and item rows. A flat position is
 * mapped back to a group and an index within it by walking the groups and subtracting each one's
 * getItemCount. Index 0 of each group is a disabled header row; the other indexes are item rows
 * with a check box. Check states live in a static map keyed by flat position. The constructor
 * fills it with false, and other code can reach it through getIsSelected.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.bean.FixCarDevice;
import com.example.gpstest1.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryAdapter extends BaseAdapter {
	private ArrayList<FixCarDevice> mListData;
	private LayoutInflater mInflater;
	/**
	 * Static, so all instances share one map and each new adapter replaces it. Its keys are flat
	 * positions of item rows.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	public static final int TYPE_CATEGORY_ITEM = 0;
    public static final int TYPE_ITEM = 1;
	
	public CategoryAdapter(Context context, ArrayList<FixCarDevice> pData) {
		this.mListData = pData;
		this.mInflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>(); 
		initData();
	}
	
	// 初始化isSelected的数据
    private void initData(){
    	int count = 0;
		if (mListData != null ){
			for (FixCarDevice category : mListData){
				count += category.getItemCount();
			}
		}
		
        // Example: with two groups whose getItemCount is 3, count is 6. Positions 0 and 3 fall on
        // group index 0 and get no entry, while 1, 2, 4 and 5 are set to false.
        for(int i=0; i<count; i++) {
    		int categoryFirstIndex = 0;
    		for (FixCarDevice category : mListData){
    			int size = category.getItemCount();
    			// 验证item是否是标题
    	        int categoryIndex = i - categoryFirstIndex;
    	        if (categoryIndex < size){
    	        	if(categoryIndex != 0)
    	        		getIsSelected().put(i, false);    //设置为未被选中
    	        	// continue does not move categoryFirstIndex, so later groups see the same
    	        	// index and at most repeat the same put.
    	        	continue;
    	        }
    			categoryFirstIndex += size;
    		}    		
        }
    }
    
	/**
	 * Returns the shared map itself, so a value put here for a position takes effect on the next
	 * getView for that row.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
	
	// 获取item总量
	@Override
	public int getCount() {
		// The sum of getItemCount over all groups, header rows included; it is 0 when the list is
		// null.
		int count = 0;
		if (mListData != null ){
			for (FixCarDevice category : mListData){
				count += category.getItemCount();
			}
		}
		return count;
	}
	
	// 获取value值
	@Override
	public Object getItem(int position) {
		if (mListData == null || position < 0 || position > getCount()){
			return null;
		}
		// Example: with groups of size 3 and 4, position 5 is not below 3 in the first group, so
		// it maps to index 5 - 3 = 2 in the second group.
		int categoryFirstIndex = 0;
		for (FixCarDevice category : mListData){
			int size = category.getItemCount();
			int categoryIndex = position - categoryFirstIndex;
	        if (categoryIndex < size){
	        	return category.getItem(categoryIndex);
	        }
			categoryFirstIndex += size;
		}
		return null;
	}

	// 验证item是否是标题
    @Override
    public int getItemViewType(int position) {
        if (mListData == null || position < 0 || position > getCount()){
            return TYPE_ITEM;
        }
        int categoryFirstIndex = 0;
		for (FixCarDevice category : mListData){
			int size = category.getItemCount();
			int categoryIndex = position - categoryFirstIndex;
	        // A difference of 0 happens only at a group's first flat index. For groups after the
	        // one holding the position the difference is negative, so it never matches again.
	        if (categoryIndex == 0){
	            return TYPE_CATEGORY_ITEM;
	        }
			categoryFirstIndex += size;
		}
        return TYPE_ITEM;
    }
    
    @Override
    public boolean areAllItemsEnabled(){
		// Returning false makes the list ask isEnabled for each row, which turns header rows off
		// so they cannot be clicked.
		return false;
    }
    
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_CATEGORY_ITEM ? false : true; 
    }
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	int type = getItemViewType(position);
    	FixViewHolder viewHolder;
    	switch (type) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null){
				// Header rows use no holder, so the TextView is looked up on every bind. The value
				// is cast to String, so a group's getItem has to return strings.
				convertView = mInflater.inflate(R.layout.listview_item_header, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.header);
			String itemValue = (String) getItem(position);
			textView.setText(itemValue);
			break;
		case TYPE_ITEM:
	        if (convertView == null) {  
	            convertView = mInflater.inflate(R.layout.listview_item, null);  
	            
	            viewHolder = new FixViewHolder();
	            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
	            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkid);
	            
	            convertView.setTag(viewHolder);  
	        } else {  
	        	viewHolder = (FixViewHolder) convertView.getTag();  
	        }  
	          
	        // The setChecked call below unboxes this position's map entry. initData creates
	        // entries only for item rows that exist at construction.
	        viewHolder.content.setText((String)getItem(position));  
	        // 根据isSelected来设置checkbox的选中状况  
	        viewHolder.checkBox.setChecked(getIsSelected().get(position));  
			break;
		default:
			break;
		}
        
        return convertView;  
    }
    
	
	public class FixViewHolder {
		public TextView content;
	    public CheckBox checkBox;
	}
}
