/*
 * Feeds a grid of vehicle tiles from a list of CarGrid beans, and each bean's getType picks one of
 * four item layouts, icons and badge fields. getView inflates a layout and tags it with a holder
 * of its child views the first time a type is needed. After that it reads the holder back from a
 * recycled view of the same type. Only while the static MyGridView.flag is true does it set the
 * icon, the bean's type name and a count badge. The four badge fields persist across calls and
 * updates, so each badge is made once and then only re-texted, hidden or shown.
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

import com.example.bean.CarGrid;
import com.example.gpstest1.R;
import com.example.view.MyGridView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

/*
 * 在线汽车车辆信息适配器
 */

public class CarGridAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	/**
	 * Kept by reference, so edits the caller makes to this list show up on the next redraw;
	 * updateData swaps in a new list.
	 */
	private ArrayList<CarGrid> DataList;
	/**
	 * Shared badges, one per tile type, each null until its type first binds with a nonzero count.
	 * A badge stays attached to the re_layout it was created on.
	 */
	private BadgeView totleNum,onlineNum,offlineNum,otherNum;
	private Context mContext;
	/**
	 * Grid passed in by the caller. Binding checks the static MyGridView.flag, not this instance.
	 */
	private MyGridView myGridView;
	

	public CarGridAdapter(Context context,ArrayList<CarGrid> DataList,MyGridView myGridView){
		 minflater = LayoutInflater.from(context);
		 this.DataList = DataList;
		 this.myGridView = myGridView;
		 mContext = context;
		 
	}
	/**
	 * Replaces the data and redraws. The badge fields survive, so the next bind updates them in
	 * place.
	 */
	public void updateData(ArrayList<CarGrid> DataList){
		this.DataList = DataList;
		notifyDataSetChanged();
	}
	/**
	 * Tells the grid to keep four recycle pools, one for each getType value 0 to 3. Android
	 * requires every getItemViewType result to fall in that range.
	 */
	final int VIEW_TYPE = 4;

	@Override
	public int getItemViewType(int position) {
		// Choosing the view type from the bean keeps a recycled view's layout and holder class in
		// line with the row being bound.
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
        // The position is used as the id, so ids are not tied to particular beans across updates.
        return position;
    }
    
    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	
	 // Just one of these four holders is filled on each call, the one for itemType.
	 ViewHolderTotle mViewHolderTotle = null;
	 ViewHolderOnline mViewHolderOnline = null;
	 ViewHolderOffline mViewHolderOffline = null;
	 ViewHolderOther mViewHolderOther = null;
	 int itemType = getItemViewType(position);
	 // No view to reuse: this type's layout is inflated without attaching it to the parent, and
	 // its child lookups are cached in the tag so later binds skip findViewById.
	 if(convertView==null){
		 switch (itemType) {
		case 0:
			mViewHolderTotle = new ViewHolderTotle();
			convertView = minflater.inflate(R.layout.totlecar_item, parent,false);
			mViewHolderTotle.image = (ImageView) convertView.findViewById(R.id.carimg);
			mViewHolderTotle.textviewname = (TextView) convertView.findViewById(R.id.car_name);
			mViewHolderTotle.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
			convertView.setTag(mViewHolderTotle);
			break;
		case 1:
			mViewHolderOnline = new ViewHolderOnline();
			convertView = minflater.inflate(R.layout.onlinecar_item, parent,false);
			mViewHolderOnline.image = (ImageView) convertView.findViewById(R.id.carimg);
			mViewHolderOnline.textviewname = (TextView) convertView.findViewById(R.id.car_name);
			mViewHolderOnline.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
			convertView.setTag(mViewHolderOnline);
			break;
		case 2:
			mViewHolderOffline = new ViewHolderOffline();
			convertView = minflater.inflate(R.layout.offlinecar_item, parent,false);
			mViewHolderOffline.image = (ImageView) convertView.findViewById(R.id.carimg);
			mViewHolderOffline.textviewname = (TextView) convertView.findViewById(R.id.car_name);
			mViewHolderOffline.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
			convertView.setTag(mViewHolderOffline);
			break;
		case 3:
			mViewHolderOther = new ViewHolderOther();
			convertView = minflater.inflate(R.layout.othercar_item, parent,false);
			mViewHolderOther.image = (ImageView) convertView.findViewById(R.id.carimg);
			mViewHolderOther.textviewname = (TextView) convertView.findViewById(R.id.car_name);
			mViewHolderOther.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
			convertView.setTag(mViewHolderOther);
			break;

		// A type outside 0 to 3 leaves convertView null and every holder unset.
		default:
			break;
		}
	 }else{
		 // A reused view comes from its own type's pool, so its tag holds the holder class that
		 // the matching case expects.
		 switch (itemType) {
			case 0:
				mViewHolderTotle = (ViewHolderTotle) convertView.getTag();
				break;
			case 1:
				mViewHolderOnline = (ViewHolderOnline) convertView.getTag();
				break;
			case 2:
				mViewHolderOffline = (ViewHolderOffline) convertView.getTag();
				break;
			case 3:
				mViewHolderOther = (ViewHolderOther) convertView.getTag();
				break;

			default:
				break;
			}
	 }
	 // A false flag skips binding, and the view keeps whatever it last showed.
	 if(MyGridView.flag){
	 switch (itemType) {
		case 0:
			mViewHolderTotle.image.setImageResource(R.drawable.zongshu);
			mViewHolderTotle.textviewname.setText(DataList.get(position).getTypename());
			// Counts that are empty or exactly "0" never create a badge and hide one already shown.
			// A count such as "12" creates or refreshes it.
			if(!TextUtils.isEmpty(DataList.get(position).getNumber())&&!(DataList.get(position).getNumber().equals("0"))){
				// No badge yet for this type: one is built on the current tile's re_layout,
				// anchored at the top right and made visible.
				if(totleNum==null){
					totleNum = new BadgeView(mContext, mViewHolderTotle.re_layout);
					totleNum.setText(DataList.get(position).getNumber());
					totleNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					totleNum.show();
				}else{
					// Hiding before setting the text and showing again updates the badge that
					// already exists. For example, a change from "12" to "15" reuses the same
					// BadgeView.
					totleNum.hide();
					totleNum.setText(DataList.get(position).getNumber());
					totleNum.show();
				}
			}else if(totleNum!=null){
				totleNum.hide();
			}
			break;
		case 1:
			// Type 1 applies the same count rule through onlineNum.
			mViewHolderOnline.image.setImageResource(R.drawable.zaixian);
			mViewHolderOnline.textviewname.setText(DataList.get(position).getTypename());
			if(!TextUtils.isEmpty(DataList.get(position).getNumber())&&!(DataList.get(position).getNumber().equals("0"))){
				if(onlineNum==null){
					onlineNum = new BadgeView(mContext, mViewHolderOnline.re_layout);
					onlineNum.setText(DataList.get(position).getNumber());
					onlineNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					onlineNum.show();
				}else{
					onlineNum.hide();
					onlineNum.setText(DataList.get(position).getNumber());
					onlineNum.show();
				}
			}else if(onlineNum!=null){
				onlineNum.hide();
			}
			break;
		case 2:
			// Type 2 applies the same count rule through offlineNum.
			mViewHolderOffline.image.setImageResource(R.drawable.lixian);
			mViewHolderOffline.textviewname.setText(DataList.get(position).getTypename());
			if(!TextUtils.isEmpty(DataList.get(position).getNumber())&&!(DataList.get(position).getNumber().equals("0"))){
				if(offlineNum==null){
					offlineNum = new BadgeView(mContext, mViewHolderOffline.re_layout);
					offlineNum.setText(DataList.get(position).getNumber());
					offlineNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					offlineNum.show();
				}else{
					offlineNum.hide();
					offlineNum.setText(DataList.get(position).getNumber());
					offlineNum.show();
				}
			}else if(offlineNum!=null){
				offlineNum.hide();
			}
			break;
		case 3:
			// Type 3 applies the same count rule through otherNum.
			mViewHolderOther.image.setImageResource(R.drawable.qita);
			mViewHolderOther.textviewname.setText(DataList.get(position).getTypename());
			if(!TextUtils.isEmpty(DataList.get(position).getNumber())&&!(DataList.get(position).getNumber().equals("0"))){
				if(otherNum==null){
					otherNum = new BadgeView(mContext, mViewHolderOther.re_layout);
					otherNum.setText(DataList.get(position).getNumber());
					otherNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					otherNum.show();
				}else{
					otherNum.hide();
					otherNum.setText(DataList.get(position).getNumber());
					otherNum.show();
				}
			}else if(otherNum!=null){
				otherNum.hide();
			}
			break;
		default:
			break;
		}}
		// The view goes back to the grid whether or not the flag allowed binding.
		return convertView;
	    	
    	
	}
	  /**
	   * Holder for type 0 tiles. Its image, textviewname and re_layout come from totlecar_item
	   * when that layout is inflated.
	   */
	  public class ViewHolderTotle{
			public ImageView image;   //车的小图标
			public TextView textviewname; //车的名称
			public RelativeLayout re_layout;
			public TextView textviewnum; //车的数量
		}
		 public class ViewHolderOnline{
			public ImageView image;
			public TextView textviewname;
			public RelativeLayout re_layout;
			public TextView textviewnum;
		}
		 public class ViewHolderOffline{
			public ImageView image;
			public TextView textviewname;
			public RelativeLayout re_layout;
			public TextView textviewnum;
		}
		 public class ViewHolderOther{
			public ImageView image;
			public TextView textviewname;
			public RelativeLayout re_layout;
			public TextView textviewnum;
		}

}
