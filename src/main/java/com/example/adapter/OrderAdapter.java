/*
 * Lists command records one per row, showing content, state, operator, operation time and a named
 * time value. The list is held by reference, and notifyList replaces it and then triggers a
 * redraw. getView fills every text view from the record. It then tries to rewrite both time
 * strings from "yyyy-MM-dd HH:mm:ss" into "yyyyMMdd HH:mm:ss". The two formatters and the date
 * field are created once and reused for every row, so getView must not run on more than one thread
 * at a time.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.Order;
import com.example.gpstest1.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//指令列表
public class OrderAdapter extends BaseAdapter
{
	private LayoutInflater minflater;	
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf2;
	/**
	 * Holds the time most recently parsed in getView, and is overwritten by each parse.
	 */
	private Date date;
	private ArrayList<Order> OrderList;
	
	public OrderAdapter(Context context, ArrayList<Order> list) {
		minflater = LayoutInflater.from(context);
		// Only the date part changes between the two patterns: the dashes are dropped, and hours,
		// minutes and seconds stay the same.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		sdf2 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");  
		OrderList = list;
	}
	
	/**
	 * 刷新
	 */
	public void notifyList(ArrayList<Order> list){
		OrderList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return OrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return OrderList.get(position);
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
            convertView = minflater.inflate(R.layout.order_itemresult, parent, false);
            mViewHolder.orderContent=(TextView) convertView.findViewById(R.id.orderContent);
            mViewHolder.cmdState=(TextView) convertView.findViewById(R.id.cmdstate);
            mViewHolder.operatorText=(TextView) convertView.findViewById(R.id.operator);
            mViewHolder.operatorTime=(TextView) convertView.findViewById(R.id.operatortime);
            mViewHolder.timename=(TextView) convertView.findViewById(R.id.timename);
            mViewHolder.timevalue=(TextView) convertView.findViewById(R.id.timevalue);
            convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
	
		mViewHolder.orderContent.setText(OrderList.get(position).getOrderContent());
		mViewHolder.cmdState.setText(OrderList.get(position).getOrderState());
		mViewHolder.operatorText.setText(OrderList.get(position).getOperator());
		// The raw times are shown first, so a time that does not parse shows as it came instead of
		// the time a recycled row showed for an earlier order.
		mViewHolder.operatorTime.setText(OrderList.get(position).getOperatortime());
		mViewHolder.timename.setText(OrderList.get(position).getTimeName());
		mViewHolder.timevalue.setText(OrderList.get(position).getTimeValue());
		// Both parses share one try block. If the operation time fails to parse, the named time is
		// never parsed and keeps its raw text. If only the named time fails, the operation time
		// has already been reformatted.
		try {
			date = sdf.parse(OrderList.get(position).getOperatortime());
			mViewHolder.operatorTime.setText(sdf2.format(date));
			mViewHolder.timename.setText(OrderList.get(position).getTimeName());
			
			date = sdf.parse(OrderList.get(position).getTimeValue());
			mViewHolder.timevalue.setText(sdf2.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView orderContent;
		private TextView cmdState;
		private TextView operatorText;
		private TextView operatorTime;
		private TextView timename;
		private TextView timevalue;
	}

}
