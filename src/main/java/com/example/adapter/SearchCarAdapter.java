/*
 * Lists cars in a static list of string-keyed maps that all instances share and that getView reads
 * directly; the list is not created here and must be set before use. reListInit adds or updates
 * one entry per set name. setSelectPos marks one row to be drawn with a highlight background. Each
 * row shows the car number and the set name on one line and the report time below them.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gpstest1.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCarAdapter extends BaseAdapter {
	public static List<Map<String, Object>> ReData;
	private LayoutInflater minflater;
	/**
	 * -1 highlights no row, since positions start at 0.
	 */
	private int curSelectPos=-1;
	private Context mContext;
	public SearchCarAdapter(Context context)
	{	
		mContext = context;
		minflater = LayoutInflater.from(mContext);
	}
	public void setSelectPos(int pos)
	{
		curSelectPos = pos;
		this.notifyDataSetChanged();
	}
	public void clearData(){
		// Does not call notifyDataSetChanged, so the list view shows the change only on its next
		// redraw.
		if (ReData!=null) {
			ReData.clear();
		}
	}
	/**
	 * Entries are matched by set name. On a match, a nonzero intDataType replaces that entry in
	 * place with the new map flagged "recurrent"="1", and type 0 leaves the old entry as it was.
	 * With no match, the new map is appended, flagged "1" for a nonzero type or "" for type 0. For
	 * example, type 0 for a listed name changes nothing, while type 2 replaces that entry and
	 * keeps its position.
	 */
	public void reListInit(int intDataType,String strSetName,String strSetType,String strCarNumber,String strReTime,
			String strReSpeed, String strReLong, String strReLat,String strDirection,String strCarState,String strAlarmState){

		Map<String, Object> Remap = new HashMap<String, Object>();
		Remap.put("resetname", strSetName);
		Remap.put("redate", strCarNumber);
		Remap.put("retime", strReTime);
		Remap.put("relong", strReLong);
		Remap.put("relat", strReLat);
		Remap.put("direction", strDirection);
		Remap.put("carstate", strCarState);
		Remap.put("caralarmstate", strAlarmState);
		Remap.put("recurrent", "");

		for(int i=0;i<ReData.size();i++){
			// Entries with no set name never match.
			if (ReData.get(i).get("resetname")!=null) {
				String strSetListName = ReData.get(i).get("resetname").toString();
				if (strSetName.equals(strSetListName)) {
					if (intDataType != 0) {
						Remap.put("recurrent", "1");
				
						ReData.set(i, Remap);
					}
					return;
				}
			}
			
		}
		if (intDataType != 0) {
			Remap.put("recurrent", "1");
	
		}
		ReData.add(Remap);
	}


	@Override
	public int getCount() {
		return ReData.size();
	}


	@Override
	public Object getItem(int position) {
		return ReData.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewReHolder reholder = null;
		
		if (convertView == null ) {
			reholder= new ViewReHolder();
			convertView = minflater.inflate(R.layout.carinfo_item,parent,false);
			reholder.reTextInfo = (TextView)convertView.findViewById(R.id.carinfo);
		    reholder.reTime = (TextView)convertView.findViewById(R.id.carinfotime);
		   
			
			convertView.setTag(reholder);
		}else{
			reholder = (ViewReHolder)convertView.getTag();
		}
		 if(curSelectPos==position) 
	      {//选中项改变背景颜色
	    	 convertView.setBackgroundColor(mContext.getResources().getColor(R.color.selectbg));
	    	 
	      }else 
	      {//复用的条目需要恢复默认背景颜色
	        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
	      }  
		// Values are read with toString, so each map needs non-null "redate", "resetname" and
		// "retime" entries.
		if (ReData.size()>0) {
			reholder.reTextInfo.setText(ReData.get(position).get("redate").toString() + "  "+ ReData.get(position).get("resetname").toString());
			reholder.reTime.setText(ReData.get(position).get("retime").toString());
		}
		return convertView;
	}
	
	
	public final class ViewReHolder{
		public TextView reTextInfo;
		public TextView reTime;
		
	}

}
