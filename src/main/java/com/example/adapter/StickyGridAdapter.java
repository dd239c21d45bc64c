/*
 * Feeds a sticky-header grid with one cell per vehicle-status category, each showing an icon, a
 * name and a count badge. Each AlarmCarGrid's getType selects one of fourteen view types. getView
 * then either inflates that type's layout and tags it with a matching holder, or reuses a recycled
 * cell of the same type through its tag. A second pass binds the item's name and shows, updates or
 * hides the count through one BadgeView field per type, shared by every position of that type.
 * getHeaderId groups positions by each item's section, and updateData, removeItem and removeAll
 * change the backing list and then call notifyDataSetChanged so the grid rebinds.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bean.AlarmCarGrid;
import com.example.gpstest1.MainActivity;
import com.example.gpstest1.R;
import com.example.util.LogUtil;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements StickyGridHeadersSimpleAdapter so the sticky-header grid can ask for header views and
 * header ids per position, alongside the ordinary BaseAdapter calls.
 */
public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{

	/**
	 * Backing list read by every adapter call. It is the caller's own list object, because both
	 * the constructor and updateData store the passed reference directly.
	 */
	private List<AlarmCarGrid> list;
	/**
	 * Built once from the constructor's context and used to inflate every cell and header layout.
	 */
	private LayoutInflater mInflater;
	/**
	 * Used to construct each BadgeView and to read the badge_size dimension on every bind.
	 */
	private Context mContext;
	/**
	 * Number of distinct cell layouts. The item types handled by both switches in getView run from
	 * 0 to 13, which is exactly this count.
	 */
	final int VIEW_TYPE = 14;
	private MainActivity mActivity;
	/**
	 * One badge per item type, created lazily the first time a non-empty number for that type is
	 * bound, and attached to the re_layout of the cell bound at that moment. A null field sends
	 * the next bind of that type through the creation branch.
	 */
	private BadgeView totleNum , chaosuNum,sleepNum,guoqiNum ,chaichuNum,quyuNum,duandianNum,onlineNum,offlineNum,otherNum,kucunNum,emptyNum,lichengNum,emptyAlarmNum;
	private HashMap<Integer, ArrayList<AlarmCarGrid>> map;
	private GridView myGridView;

	/**
	 * Stores the list reference and derives the inflater from the context. Nothing is inflated
	 * until the grid asks for views.
	 */
	public StickyGridAdapter(final Context context, List<AlarmCarGrid> list, GridView mGridView) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		// The context must be a MainActivity, since it is cast here; any other Context makes the
		// constructor throw ClassCastException.
		mActivity = (MainActivity) context;
		myGridView = mGridView;
  }
	//清除所有
	public void removeAll(){
		// The badge fields are dropped along with the data. The next bind then builds fresh badges
		// on whichever row layouts are bound then, instead of updating badges attached to old
		// cells. The old badges are hidden first, as the cells they sit on may be bound again.
		for (BadgeView badge : new BadgeView[] { totleNum, onlineNum, offlineNum, otherNum, duandianNum, chaichuNum,
				chaosuNum, quyuNum, kucunNum, guoqiNum, lichengNum, sleepNum, emptyNum, emptyAlarmNum }) {
			// A type that never had a non-empty number bound has no badge yet, so its field is
			// still null.
			if (badge != null) {
				badge.hide();
			}
		}
		// Clears the shared list object itself, so a caller holding the same reference sees it
		// empty as well.
		list.clear();
		totleNum = null;
		onlineNum = null;
		offlineNum = null;
		otherNum = null;
		duandianNum = null;
		chaichuNum = null;
		chaosuNum = null;
		quyuNum = null;
		kucunNum = null;
		guoqiNum = null;
		lichengNum = null;
		sleepNum = null;
		emptyNum = null;
		emptyAlarmNum = null;
		// Triggers a rebind. With the list empty, getCount returns 0 and no getView calls follow
		// until data is supplied again.
		notifyDataSetChanged();
	}
	/**
	 * Empties the list like removeAll but keeps the badge fields and their visibility. The next
	 * bind of each type therefore reuses the existing badge through its hide-and-update branch
	 * instead of creating a new one.
	 */
	public void removeItem(){
		list.clear();
		notifyDataSetChanged();
	}
	//数据有变化
	public void updateData(List<AlarmCarGrid> list){
		// Replaces the backing reference without copying, so later changes the caller makes to
		// this list show up on the next rebind. A null list would throw at the size log below
		// before the grid is notified.
		this.list = list;
		LogUtil.d("dfy", "list.size  = " + list.size());
		notifyDataSetChanged();
	}
	/**
	 * Holder cached in the tag of a type-0 cell. Every type has its own holder class with the same
	 * fields, so a cast in getView's recycle branch would throw if a cell tagged for another type
	 * arrived as convertView.
	 */
	public class ViewHolderTotle {
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	/**
	 * Holder for type-1 cells, with the same fields and role as the type-0 holder. The remaining
	 * holder classes follow the same pattern, one for each type up to 13.
	 */
	public class ViewHolderOnline {
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderOffline {
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderOther {
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderPoweroff {
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderChaichu {
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderOverspeed {
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderZone {
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderEmpty{
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderAlarmEmpty{
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderStock{
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderExperied{
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderSleep{
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	public class ViewHolderMileage{
		public ImageView image;
		public TextView textviewname,textviewnum;
		public RelativeLayout re_layout;
	}
	/**
	 * Holder for the header layout's single TextView. It is static because it needs no reference
	 * to the enclosing adapter, unlike the per-type holders.
	 */
	public static class HeaderViewHolder {
		public TextView mTextView;
	}

	/**
	 * The grid keeps a separate recycle pool per view type, so this count must cover every value
	 * getItemViewType can return.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * Uses the item's own type code as the view type. The code has to lie in 0 to 13, the range
	 * that getViewTypeCount allows and that the switches in getView handle. For example, an item
	 * with type 6 is drawn with the overspeedalarm_item layout and is recycled only into other
	 * type-6 cells.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).getType();
	}

	/**
	 * The count comes straight from the backing list, so the grid shows exactly one cell per item.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the AlarmCarGrid itself, so callers cast the result back to that class.
		return list.get(position);
	}

	/**
	 * The position doubles as the id. Ids therefore shift whenever items are inserted or removed,
	 * and BaseAdapter's default hasStableIds reports them as not stable.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one cell in two passes. The first switch obtains a holder, either by inflating the
	 * type's layout and storing a fresh holder in its tag, or by reading the tag of the recycled
	 * convertView. The second switch uses that holder to set the icon, the name and the badge.
	 * After the first pass only the holder variable matching itemType is non-null, and the second
	 * pass reads only that one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read once and used by both switches, so the inflation pass and the binding pass always
		// act on the same type.
		final int itemType = getItemViewType(position);

		ViewHolderTotle mViewHolderTotle = null;
		ViewHolderOnline mViewHolderOnline = null;
		ViewHolderOffline mViewHolderOffline = null;
		ViewHolderOther mViewHolderOther = null;
		ViewHolderPoweroff mViewHolderPoweroff = null;
		ViewHolderChaichu mViewHolderChaichu = null;
		ViewHolderOverspeed mViewHolderOverspeed = null;
		ViewHolderZone mViewHolderZone = null;
		ViewHolderEmpty mViewHolderEmpty = null;
		ViewHolderAlarmEmpty mViewHolderAlarmEmpty = null;
		ViewHolderStock mViewHolderStock = null;
		ViewHolderExperied mViewHolderExperied = null;
		ViewHolderMileage mViewHolderMileage = null;
		ViewHolderSleep mViewHolderSleep = null;
		// A null convertView means the grid has no recycled cell of this type to offer, so a new
		// one must be inflated and given a holder.
		if (convertView == null) {
			switch (itemType) {
			// Cases 0 to 7 and 10 to 13 all look up the icon, the name and the badge host through
			// the same ids (carimg, car_name and totle_layout) inside their own layouts.
			case 0://总数
				mViewHolderTotle = new ViewHolderTotle();
				// Passing parent with attachToRoot false lets the layout's own layout params
				// apply, while leaving it to the grid to add the cell.
				convertView = mInflater.inflate(R.layout.totlecar_item, parent,	false);
				mViewHolderTotle.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderTotle.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderTotle.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				// Storing the holder in the tag is what lets the recycle branch skip all
				// findViewById lookups for this cell later.
				convertView.setTag(mViewHolderTotle);
				break;
			case 1://在线车辆
				mViewHolderOnline = new ViewHolderOnline();
				convertView = mInflater.inflate(R.layout.onlinecar_item, parent,false);
				mViewHolderOnline.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderOnline.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderOnline.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderOnline);
				break;
			case 2://离线车辆
				mViewHolderOffline = new ViewHolderOffline();
				convertView = mInflater.inflate(R.layout.offlinecar_item, parent,false);
				mViewHolderOffline.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderOffline.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderOffline.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderOffline);
				break;
			case 3://其他状态
				mViewHolderOther = new ViewHolderOther();
				convertView = mInflater.inflate(R.layout.othercar_item, parent,false);
				mViewHolderOther.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderOther.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderOther.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderOther);
				break;
			case 4://断电
				mViewHolderPoweroff = new ViewHolderPoweroff();
				convertView = mInflater.inflate(R.layout.poweralarm_item, parent,	false);
				mViewHolderPoweroff.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderPoweroff.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderPoweroff.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderPoweroff);
				break;
			case 5://拆除
				mViewHolderChaichu = new ViewHolderChaichu();
				convertView = mInflater.inflate(R.layout.chaichualarm_item, parent,	false);
				mViewHolderChaichu.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderChaichu.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderChaichu.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderChaichu);
				break;
			case 6://超速
				mViewHolderOverspeed = new ViewHolderOverspeed();
				convertView = mInflater.inflate(R.layout.overspeedalarm_item, parent,	false);
				mViewHolderOverspeed.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderOverspeed.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderOverspeed.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderOverspeed);
				break;
			case 7://区域
				mViewHolderZone = new ViewHolderZone();
				convertView = mInflater.inflate(R.layout.zonalarm_item, parent,	false);
				mViewHolderZone.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderZone.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderZone.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderZone);
				break;
			// The two empty-state types find their badge host under their own ids, myemptylayout
			// here and myalarmemptylayout for type 9, instead of totle_layout.
			case 8://空数据
				mViewHolderEmpty = new ViewHolderEmpty();
				convertView = mInflater.inflate(R.layout.empty_item, parent,	false);
				mViewHolderEmpty.re_layout = (RelativeLayout) convertView.findViewById(R.id.myemptylayout);
				mViewHolderEmpty.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderEmpty.image = (ImageView) convertView.findViewById(R.id.carimg);
				convertView.setTag(mViewHolderEmpty);
				break;
			case 9://空数据
				mViewHolderAlarmEmpty = new ViewHolderAlarmEmpty();
				convertView = mInflater.inflate(R.layout.alarmempty_item, parent,	false);
				mViewHolderAlarmEmpty.re_layout = (RelativeLayout) convertView.findViewById(R.id.myalarmemptylayout);
				mViewHolderAlarmEmpty.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderAlarmEmpty.image = (ImageView) convertView.findViewById(R.id.carimg);
				convertView.setTag(mViewHolderAlarmEmpty);
				break;
			case 10://库存车辆
				mViewHolderStock = new ViewHolderStock();
				convertView = mInflater.inflate(R.layout.kucun_item, parent, false);
				mViewHolderStock.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderStock.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderStock.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderStock);
				break;
			case 11://过期
				mViewHolderExperied = new ViewHolderExperied();
				convertView = mInflater.inflate(R.layout.guoqi_item, parent, false);
				mViewHolderExperied.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderExperied.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderExperied.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderExperied);
				break;
			case 12:
				mViewHolderSleep = new ViewHolderSleep();
				convertView = mInflater.inflate(R.layout.sleep_item, parent, false);
				mViewHolderSleep.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderSleep.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderSleep.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderSleep);
				break;
			case 13://里程
				mViewHolderMileage = new ViewHolderMileage();
				convertView = mInflater.inflate(R.layout.licheng_item, parent, false);
				mViewHolderMileage.image = (ImageView) convertView.findViewById(R.id.carimg);
				mViewHolderMileage.textviewname = (TextView) convertView.findViewById(R.id.car_name);
				mViewHolderMileage.re_layout = (RelativeLayout) convertView.findViewById(R.id.totle_layout);
				convertView.setTag(mViewHolderMileage);
				break;
			}
		} else {
			// The grid passes back only views that were created for the same view type. Each tag
			// is therefore the holder class that the first switch stored for this type, and the
			// cast holds.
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
			case 4:
				mViewHolderPoweroff = (ViewHolderPoweroff) convertView.getTag();
				break;
			case 5:
				mViewHolderChaichu = (ViewHolderChaichu) convertView.getTag();
				break;
			case 6:
				mViewHolderOverspeed = (ViewHolderOverspeed) convertView.getTag();
				break;
			case 7:
				mViewHolderZone = (ViewHolderZone) convertView.getTag();
				break;
			case 8:
				mViewHolderEmpty = (ViewHolderEmpty) convertView.getTag();
				break;
			case 9:
				mViewHolderAlarmEmpty = (ViewHolderAlarmEmpty) convertView.getTag();
				break;
			case 10:
				mViewHolderStock = (ViewHolderStock) convertView.getTag();
				break;
			case 11:
				mViewHolderExperied = (ViewHolderExperied) convertView.getTag();
				break;
			case 12:
				mViewHolderSleep = (ViewHolderSleep) convertView.getTag();
				break;
			case 13:
				mViewHolderMileage = (ViewHolderMileage) convertView.getTag();
				break;
			}
		}
		// Each case below follows the same badge rule. An empty or null number hides the badge. The
		// first non-empty number creates the badge, and "0" keeps it hidden. Any other value is
		// shown as text at the top right of the cell's re_layout.
		switch (itemType) {
		// Trace for type 0. A first bind with number "12" finds totleNum null and the number not
		// "0", so it creates a badge on this cell's re_layout reading 12 and shows it. A later
		// bind with "0" takes the reuse branch, which hides the badge and leaves it hidden. A bind
		// with "5" after that hides it again, sets 5 and shows it.
		case 0:
			mViewHolderTotle.image.setImageResource(R.drawable.zongshu);
			// The name is bound on every call because a recycled cell still carries the text of
			// the item it showed before.
			mViewHolderTotle.textviewname.setText(list.get(position).getTypename());
			// TextUtils.isEmpty is true for both null and "". Such an item only hides a badge shown
			// earlier for this type.
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				// The field belongs to the type, not to the cell. A second item of the same type
				// in the list therefore updates this same badge, which stays on the cell it was
				// first created on.
				if(totleNum == null){
					// equals is only reached for a number already known to be non-null and
					// non-empty, so this check cannot throw.
					if(!list.get(position).getNumber().equals("0")){
							totleNum  = new BadgeView(mContext, mViewHolderTotle.re_layout);
							totleNum.setText(list.get(position).getNumber());
							// getDimensionPixelSize has already converted badge_size to pixels,
							// so the size is applied unscaled.
							totleNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
							// The position is set before show, so the badge first appears at the
							// top right of re_layout.
							totleNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
							totleNum.show();
					}else{
						// A zero count still creates the badge without showing it. The next
						// non-zero count for this type then goes through the update branch and
						// only needs new text and show.
						totleNum = new BadgeView(mContext, mViewHolderTotle.re_layout);
						totleNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						totleNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					// Hiding first means the update branch ends hidden for "0", and shown only
					// after the new text is in place for any other value.
					totleNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						totleNum.setText(list.get(position).getNumber());
						totleNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						totleNum.show();
					}else{
						// The text is not touched here; it keeps the last count that was set, but
						// the badge has already been hidden above.
						totleNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						totleNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(totleNum != null){
				// Without this, the badge would keep showing an old count after the item's number
				// becomes empty or null.
				totleNum.hide();
			}
			break;
		// Type 1 runs the type-0 flow with onlineNum and the zaixian icon. In its update branch
		// the size is set before the text, which ends in the same state.
		case 1:
			mViewHolderOnline.image.setImageResource(R.drawable.zaixian);
			mViewHolderOnline.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(onlineNum == null){
					if(!list.get(position).getNumber().equals("0")){
						onlineNum  = new BadgeView(mContext, mViewHolderOnline.re_layout);
						onlineNum.setText(list.get(position).getNumber());
						onlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						onlineNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						onlineNum.show();
					}else{
						onlineNum = new BadgeView(mContext, mViewHolderOnline.re_layout);
						onlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						onlineNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					onlineNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						onlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						onlineNum.setText(list.get(position).getNumber());
						onlineNum.show();
					}else{
						onlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						onlineNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(onlineNum != null){
				onlineNum.hide();
			}
			break;
		// Type 2 runs the same flow with offlineNum on the offline cell's re_layout and the lixian
		// icon.
		case 2:
			mViewHolderOffline.image.setImageResource(R.drawable.lixian);
			mViewHolderOffline.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if( offlineNum == null){
					if(!list.get(position).getNumber().equals("0")){
						offlineNum  = new BadgeView(mContext, mViewHolderOffline.re_layout);
						offlineNum.setText(list.get(position).getNumber());
						offlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						offlineNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						offlineNum.show();
					}else{
						offlineNum = new BadgeView(mContext, mViewHolderOffline.re_layout);
						offlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						offlineNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					offlineNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						offlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						offlineNum.setText(list.get(position).getNumber());
						offlineNum.show();
					}else{
						offlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						offlineNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(offlineNum != null){
				offlineNum.hide();
			}
			break;
		// Type 3 runs the same flow with otherNum and the qita icon.
		case 3:
			mViewHolderOther.image.setImageResource(R.drawable.qita);
			mViewHolderOther.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(otherNum == null){
					if(!list.get(position).getNumber().equals("0")){
						otherNum  = new BadgeView(mContext, mViewHolderOther.re_layout);
						otherNum.setText(list.get(position).getNumber());
						otherNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						otherNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						otherNum.show();
					}else{
						otherNum = new BadgeView(mContext, mViewHolderOther.re_layout);
						otherNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						otherNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					otherNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						otherNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						otherNum.setText(list.get(position).getNumber());
						otherNum.show();
					}else{
						otherNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						otherNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(otherNum != null){
				otherNum.hide();
			}
			break;
		// Type 4 runs the same flow with duandianNum, hosted on the poweralarm_item cell.
		case 4:
			mViewHolderPoweroff.image.setImageResource(R.drawable.duandian);
			mViewHolderPoweroff.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(duandianNum == null){
					if(!list.get(position).getNumber().equals("0")){
						duandianNum  = new BadgeView(mContext, mViewHolderPoweroff.re_layout);
						duandianNum.setText(list.get(position).getNumber());
						duandianNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						duandianNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						duandianNum.show();
					}else{
						duandianNum = new BadgeView(mContext, mViewHolderPoweroff.re_layout);
						duandianNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						duandianNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					duandianNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						duandianNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						duandianNum.setText(list.get(position).getNumber());
						duandianNum.show();
					}else{
						duandianNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						duandianNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(duandianNum != null){
				duandianNum.hide();
			}
			break;
		// Type 5 runs the same flow with chaichuNum, hosted on the chaichualarm_item cell.
		case 5:
			mViewHolderChaichu.image.setImageResource(R.drawable.chachu);
			mViewHolderChaichu.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(chaichuNum == null){
					if(!list.get(position).getNumber().equals("0")){
						chaichuNum  = new BadgeView(mContext, mViewHolderChaichu.re_layout);
						chaichuNum.setText(list.get(position).getNumber());
						chaichuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						chaichuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						chaichuNum.show();
					}else{
						chaichuNum = new BadgeView(mContext, mViewHolderChaichu.re_layout);
						chaichuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						chaichuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					chaichuNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						chaichuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						chaichuNum.setText(list.get(position).getNumber());
						chaichuNum.show();
					}else{
						chaichuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						chaichuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(chaichuNum != null){
				chaichuNum.hide();
			}
			break;
		// Type 6 runs the same flow with chaosuNum, hosted on the overspeedalarm_item cell.
		case 6:
			mViewHolderOverspeed.image.setImageResource(R.drawable.chaosu);
			mViewHolderOverspeed.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(chaosuNum == null){
					if(!list.get(position).getNumber().equals("0")){
						chaosuNum  = new BadgeView(mContext, mViewHolderOverspeed.re_layout);
						chaosuNum.setText(list.get(position).getNumber());
						chaosuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						chaosuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						chaosuNum.show();
					}else{
						chaosuNum = new BadgeView(mContext, mViewHolderOverspeed.re_layout);
						chaosuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						chaosuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					chaosuNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						chaosuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						chaosuNum.setText(list.get(position).getNumber());
						chaosuNum.show();
					}else{
						chaosuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						chaosuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(chaosuNum != null){
				chaosuNum.hide();
			}
			break;
		// Type 7 runs the same flow with quyuNum, hosted on the zonalarm_item cell.
		case 7:
			mViewHolderZone.image.setImageResource(R.drawable.quyu);
			mViewHolderZone.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(quyuNum == null){
					if(!list.get(position).getNumber().equals("0")){
						quyuNum  = new BadgeView(mContext, mViewHolderZone.re_layout);
						quyuNum.setText(list.get(position).getNumber());
						quyuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						quyuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						quyuNum.show();
					}else{
						quyuNum = new BadgeView(mContext, mViewHolderZone.re_layout);
						quyuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						quyuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					quyuNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						quyuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						quyuNum.setText(list.get(position).getNumber());
						quyuNum.show();
					}else{
						quyuNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						quyuNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(quyuNum != null){
				quyuNum.hide();
			}
			break;
		// Type 8 hosts emptyNum on the myemptylayout view found at inflation, so its badge sits on
		// that view rather than on a totle_layout.
		case 8:
			mViewHolderEmpty.image.setImageResource(R.drawable.empty);
			mViewHolderEmpty.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(emptyNum == null){
					if(!list.get(position).getNumber().equals("0")){
						emptyNum  = new BadgeView(mContext, mViewHolderEmpty.re_layout);
						emptyNum.setText(list.get(position).getNumber());
						emptyNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						emptyNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						emptyNum.show();
					}else{
						emptyNum = new BadgeView(mContext, mViewHolderEmpty.re_layout);
						emptyNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						emptyNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					emptyNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						emptyNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						emptyNum.setText(list.get(position).getNumber());
						emptyNum.show();
					}else{
						emptyNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						emptyNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(emptyNum != null){
				emptyNum.hide();
			}
			break;
		// Type 9 shows the same empty drawable as type 8 but has its own badge field,
		// emptyAlarmNum, so the two counts never overwrite each other.
		case 9:
			mViewHolderAlarmEmpty.image.setImageResource(R.drawable.empty);
			mViewHolderAlarmEmpty.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(emptyAlarmNum == null){
					if(!list.get(position).getNumber().equals("0")){
						emptyAlarmNum  = new BadgeView(mContext, mViewHolderAlarmEmpty.re_layout);
						emptyAlarmNum.setText(list.get(position).getNumber());
						emptyAlarmNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						emptyAlarmNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						emptyAlarmNum.show();
					}else{
						emptyAlarmNum = new BadgeView(mContext, mViewHolderAlarmEmpty.re_layout);
						emptyAlarmNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						emptyAlarmNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					emptyAlarmNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						emptyAlarmNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						emptyAlarmNum.setText(list.get(position).getNumber());
						emptyAlarmNum.show();
					}else{
						emptyAlarmNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						emptyAlarmNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(emptyAlarmNum != null){
				emptyAlarmNum.hide();
			}
			break;
		// Type 10 runs the same flow with kucunNum, hosted on the kucun_item cell.
		case 10:
			mViewHolderStock.image.setImageResource(R.drawable.kuncu);
			mViewHolderStock.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(kucunNum == null){
					if(!list.get(position).getNumber().equals("0")){
						kucunNum  = new BadgeView(mContext, mViewHolderStock.re_layout);
						kucunNum.setText(list.get(position).getNumber());
						kucunNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						kucunNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						kucunNum.show();
					}else{
						kucunNum = new BadgeView(mContext, mViewHolderStock.re_layout);
						kucunNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						kucunNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					kucunNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						kucunNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						kucunNum.setText(list.get(position).getNumber());
						kucunNum.show();
					}else{
						kucunNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						kucunNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(kucunNum != null){
				kucunNum.hide();
			}
			break;
		// Type 11 runs the same flow with guoqiNum and the guoqi icon.
		case 11:
			mViewHolderExperied.image.setImageResource(R.drawable.guoqi);
			mViewHolderExperied.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(guoqiNum == null){
					if(!list.get(position).getNumber().equals("0")){
						guoqiNum  = new BadgeView(mContext, mViewHolderExperied.re_layout);
						guoqiNum.setText(list.get(position).getNumber());
						guoqiNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						guoqiNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						guoqiNum.show();
					}else{
						guoqiNum = new BadgeView(mContext, mViewHolderExperied.re_layout);
						guoqiNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						guoqiNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					guoqiNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						guoqiNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						guoqiNum.setText(list.get(position).getNumber());
						guoqiNum.show();
					}else{
						guoqiNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						guoqiNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(guoqiNum != null){
				guoqiNum.hide();
			}
			break;
		// Type 12 runs the same flow with sleepNum and additionally logs each time an existing
		// badge is updated.
		case 12:
			mViewHolderSleep.image.setImageResource(R.drawable.xiumian);
			mViewHolderSleep.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(sleepNum == null){
					if(!list.get(position).getNumber().equals("0")){
						sleepNum  = new BadgeView(mContext, mViewHolderSleep.re_layout);
						sleepNum.setText(list.get(position).getNumber());
						sleepNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						sleepNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						sleepNum.show();
					}else{
						sleepNum = new BadgeView(mContext, mViewHolderSleep.re_layout);
						sleepNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						sleepNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					LogUtil.d("dfy", "休眠设置");
					sleepNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						LogUtil.d("dfy", "休眠设置");
						sleepNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						sleepNum.setText(list.get(position).getNumber());
						// Reads the text back from the badge right after setText, so the log shows
						// the value actually applied.
						LogUtil.d("dfy", "休眠设置"+sleepNum.getText().toString());
						sleepNum.show();
					}else{
						sleepNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						sleepNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(sleepNum != null){
				sleepNum.hide();
			}
			break;
		// Type 13 shows the guoqi drawable, the same one as type 11, but keeps its own badge
		// field, lichengNum, hosted on the licheng_item cell.
		case 13:
			mViewHolderMileage.image.setImageResource(R.drawable.guoqi);
			mViewHolderMileage.textviewname.setText(list.get(position).getTypename());
			if(!TextUtils.isEmpty(list.get(position).getNumber())){
				if(lichengNum == null){
					if(!list.get(position).getNumber().equals("0")){
						lichengNum  = new BadgeView(mContext, mViewHolderMileage.re_layout);
						lichengNum.setText(list.get(position).getNumber());
						lichengNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						lichengNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						lichengNum.show();
					}else{
						lichengNum = new BadgeView(mContext, mViewHolderMileage.re_layout);
						lichengNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						lichengNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}else{
					lichengNum.hide();
					if(!list.get(position).getNumber().equals("0")){
						lichengNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						lichengNum.setText(list.get(position).getNumber());
						lichengNum.show();
					}else{
						lichengNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.badge_size));
						lichengNum.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					}
				}
			}else if(lichengNum != null){
				lichengNum.hide();
			}
			break;
		}
		// The same view is returned whether it was inflated or recycled, since the holder's child
		// views were updated in place.
		return convertView;
	}

	/**
	 * Header views are recycled through their tag in the same way as cells. One holder type is
	 * enough because every header uses the same header layout.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		// The text is cleared on every bind, so a recycled header never keeps text from an earlier
		// section.
		mHeaderHolder.mTextView.setText("");
		return convertView;
	}

	/**
	 * The sticky-header library draws one header for each run of consecutive positions with equal
	 * ids. Items of one section must therefore be adjacent to share a header: sections 1, 1, 2
	 * give two headers, while 1, 2, 1 give three.
	 */
	@Override
	public long getHeaderId(int position) {
		// Reads the section straight from the item, so the header grouping follows whatever order
		// the backing list has.
		return list.get(position).getSection();
	}
}
