/*
 * Feeds a grid of alarm tiles from a list of AlarmGrid beans, and each bean's getType value picks
 * one of four item layouts. On first use, getView inflates that layout and caches its child views
 * in a matching holder stored as the view's tag. On reuse it reads the holder back from the tag.
 * Only while the static MyGridView.flag is set does it then bind an icon, the bean's type name and
 * a count badge. The four BadgeView fields are shared across every getView call: each is built
 * once, and after that it is only hidden, given new text and shown again.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bean.AlarmGrid;
import com.example.gpstest1.R;
import com.example.view.MyGridView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

public class AlarmGridAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	/**
	 * Held by reference, so changes the caller makes to this list appear on the next redraw;
	 * updateData replaces it outright.
	 */
	private ArrayList<AlarmGrid> DataList;
	/**
	 * One badge per alarm type for the whole adapter, null until that type first binds with a
	 * nonzero count. Each badge is attached to the re_layout of the tile it was created on, and
	 * later binds change only its text and visibility, never its anchor.
	 */
	private BadgeView duandianNum,chaichuNum,chaosuNum,quyuNum;
	private Context mContext;
	
	
	public AlarmGridAdapter(Context context,ArrayList<AlarmGrid> DataList){
		 minflater = LayoutInflater.from(context);
		 this.DataList = DataList;
		 mContext = context;
		 
	}
	/**
	 * Swaps the backing list and triggers a redraw. The badge fields are kept, so existing badges
	 * are updated rather than created again.
	 */
	public void updateData(ArrayList<AlarmGrid> DataList){
		this.DataList = DataList;
		notifyDataSetChanged();
	}
	/**
	 * Android requires getItemViewType to return 0 to getViewTypeCount minus 1, here 0 to 3.
	 * getView handles exactly those four values.
	 */
	final int VIEW_TYPE = 4;

	@Override
	public int getItemViewType(int position) {
		// The bean's type decides the layout, icon and badge field. Because the grid keeps a
		// separate recycle pool per type, tiles of different types are never reused for each
		// other.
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
	        // Ids follow position, so after updateData the same id can refer to a different bean.
	        return position;
	    }
	    
	    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		
		 // Only the holder that matches itemType gets set; the other three stay null for this
		 // call.
		 ViewHolderPoweroff mViewHolderPoweroff = null;
		 ViewHolderChaichu mViewHolderChaichu = null;
		 ViewHolderOverspeed mViewHolderOverspeed = null;
		 ViewHolderZone mViewHolderZone = null;
		 int itemType = getItemViewType(position);
		 // With no recycled view offered, the layout for this type is inflated with attachToRoot
		 // false so the grid can add it itself. Its child views are looked up once and stored in
		 // the tag.
		 if(convertView==null){
			 switch (itemType) {
			case 0:
				mViewHolderPoweroff = new ViewHolderPoweroff();
				convertView = minflater.inflate(R.layout.poweralarm_item, parent,false);
				mViewHolderPoweroff.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderPoweroff.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderPoweroff.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderPoweroff);
				break;
			case 1:
				mViewHolderChaichu = new ViewHolderChaichu();
				convertView = minflater.inflate(R.layout.chaichualarm_item, parent,false);
				mViewHolderChaichu.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderChaichu.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderChaichu.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderChaichu);
				break;
			case 2:
				mViewHolderOverspeed = new ViewHolderOverspeed();
				convertView = minflater.inflate(R.layout.overspeedalarm_item, parent,false);
				mViewHolderOverspeed.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderOverspeed.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderOverspeed.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderOverspeed);
				break;
			case 3:
				mViewHolderZone = new ViewHolderZone();
				convertView = minflater.inflate(R.layout.zonalarm_item, parent,false);
				mViewHolderZone.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderZone.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderZone.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderZone);
				break;

			// A type outside 0 to 3 matches no case, so no view is inflated and no holder is set.
			default:
				break;
			}
		 }else{
			 // A recycled view always comes from the pool for its own type, so the cast matches
			 // the holder that was tagged when that view was inflated.
			 switch (itemType) {
				case 0:
					mViewHolderPoweroff = (ViewHolderPoweroff) convertView.getTag();
					break;
				case 1:
					mViewHolderChaichu = (ViewHolderChaichu) convertView.getTag();
					break;
				case 2:
					mViewHolderOverspeed = (ViewHolderOverspeed) convertView.getTag();
					break;
				case 3:
					mViewHolderZone = (ViewHolderZone) convertView.getTag();
					break;

				default:
					break;
				}
		 }
		 // When the flag is false the view is returned as inflated or recycled, still showing
		 // whatever icon, text and badge it last had.
		 if(MyGridView.flag){
		 switch (itemType) {
			case 0:
				mViewHolderPoweroff.image.setImageResource(R.drawable.duandian);
				mViewHolderPoweroff.textviewname.setText(DataList.get(position).getTypename());
				// A badge is shown only for a non-empty count other than "0". For example, "5"
				// shows or updates the badge, while "" and "0" hide it.
				if(!TextUtils.isEmpty(DataList.get(position).getNumber())&&!(DataList.get(position).getNumber().equals("0"))){
					// First nonzero count for this type: the badge is created on the current
					// tile's re_layout, placed at the top right and shown.
					if(duandianNum==null){
						duandianNum = new BadgeView(mContext, mViewHolderPoweroff.re_layout);
						duandianNum.setText(DataList.get(position).getNumber());
						duandianNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						duandianNum.show();
					}else{
						// The existing badge is hidden, given the new text and shown again. A
						// count going from 3 to 7 therefore updates the same badge instead of
						// adding a second one.
						duandianNum.hide();
						duandianNum.setText(DataList.get(position).getNumber());
						duandianNum.show();
					}
				}else if(duandianNum!=null){
					duandianNum.hide();
				}
				break;
			case 1:
				// Same show-or-hide rule as type 0, but the state is kept in chaichuNum, so each
				// type's count is tracked on its own.
				mViewHolderChaichu.image.setImageResource(R.drawable.chachu);
				mViewHolderChaichu.textviewname.setText(DataList.get(position).getTypename());
				if(!TextUtils.isEmpty(DataList.get(position).getNumber())&&!(DataList.get(position).getNumber().equals("0"))){
					if(chaichuNum==null){
						chaichuNum = new BadgeView(mContext, mViewHolderChaichu.re_layout);
						chaichuNum.setText(DataList.get(position).getNumber());
						chaichuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						chaichuNum.show();
					}else{
						chaichuNum.hide();
						chaichuNum.setText(DataList.get(position).getNumber());
						chaichuNum.show();
					}
				}else if(chaichuNum!=null){
					chaichuNum.hide();
				}
				break;
			case 2:
				// Type 2 follows the same steps with its own icon and the chaosuNum badge.
				mViewHolderOverspeed.image.setImageResource(R.drawable.chaosu);
				mViewHolderOverspeed.textviewname.setText(DataList.get(position).getTypename());
				if(!TextUtils.isEmpty(DataList.get(position).getNumber())&&!(DataList.get(position).getNumber().equals("0"))){
					if(chaosuNum==null){
						chaosuNum = new BadgeView(mContext, mViewHolderOverspeed.re_layout);
						chaosuNum.setText(DataList.get(position).getNumber());
						chaosuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						chaosuNum.show();
					}else{
						chaosuNum.hide();
						chaosuNum.setText(DataList.get(position).getNumber());
						chaosuNum.show();
					}
				}else if(chaosuNum!=null){
					chaosuNum.hide();
				}
				break;
			case 3:
				// Type 3 follows the same steps with its own icon and the quyuNum badge.
				mViewHolderZone.image.setImageResource(R.drawable.quyu);
				mViewHolderZone.textviewname.setText(DataList.get(position).getTypename());
				if(!TextUtils.isEmpty(DataList.get(position).getNumber())&&!(DataList.get(position).getNumber().equals("0"))){
					if(quyuNum==null){
						quyuNum = new BadgeView(mContext, mViewHolderZone.re_layout);
						quyuNum.setText(DataList.get(position).getNumber());
						quyuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						quyuNum.show();
					}else{
						quyuNum.hide();
						quyuNum.setText(DataList.get(position).getNumber());
						quyuNum.show();
					}
				}else if(quyuNum!=null){
					quyuNum.hide();
				}
				break;
			default:
				break;
			}}
			// Returned whether or not binding ran.
			return convertView;
		
	}
	
	/**
	 * Holder for type 0 tiles, filled from the poweralarm_item layout when it is inflated. The
	 * other three holders have the same fields and are filled from their own layouts.
	 */
	public class ViewHolderPoweroff{
		public ImageView image; 
    	public TextView textviewname;
    	public RelativeLayout re_layout;
    	public TextView textviewnum;
	}
	public class ViewHolderChaichu{
		public ImageView image; 
    	public TextView textviewname;
    	public RelativeLayout re_layout;
    	public TextView textviewnum;
	}
	public class ViewHolderOverspeed{
		public ImageView image; 
    	public TextView textviewname;
    	public RelativeLayout re_layout;
    	public TextView textviewnum;
	}
	public class ViewHolderZone{
		public ImageView image; 
    	public TextView textviewname;
    	public RelativeLayout re_layout;
    	public TextView textviewnum;
	}

}
