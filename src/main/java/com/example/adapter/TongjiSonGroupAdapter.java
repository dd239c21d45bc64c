/*
 * Feeds a list view from MyObjectBean rows for TongjiSonGroupActivity, drawing each bean as a
 * department row or a device row by its type. A department row's image sends the activity's static
 * sourcetype together with that row's code and name to goBack. Device rows read their checkbox
 * state from a static position-to-Boolean map, separate from TongjiGroupAdapter's, that the
 * constructor and notifyList set to false for every position before drawing.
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
import com.example.gpstest1.TongjiSonGroupActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TongjiSonGroupAdapter extends BaseAdapter {
	private ArrayList<MyObjectBean> DataList;
	private LayoutInflater minflater;
	private TongjiSonGroupActivity thisActivity;

	/**
	 * One map shared by all instances of this class; a new adapter replaces it, and since getView
	 * unboxes the value, each drawn position needs an entry.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	/**
	 * getItemViewType returns the bean's type, which therefore has to be 0 or 1.
	 */
	final int VIEW_TYPE = 2;

	public TongjiSonGroupAdapter(Context context,
			ArrayList<MyObjectBean> DataList) {
		super();
		// Only a TongjiSonGroupActivity works here; the cast fails for any other context.
		this.thisActivity=(TongjiSonGroupActivity) context;
		this.minflater = LayoutInflater.from(context);
		this.DataList = DataList;
		isSelected = new HashMap<Integer, Boolean>();
		initData();
	}

	/**
	 * With 4 beans this writes false at keys 0 to 3; higher keys left from a longer list survive
	 * but lie beyond getCount.
	 */
	private void initData() {
		for (int i = 0; i < DataList.size(); i++) {

			getIsSelected().put(i, false);

		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		TongjiSonGroupAdapter.isSelected = isSelected;
	}

	/**
	 * The map is refilled before notifyDataSetChanged so the redraw finds an entry at each new
	 * position.
	 */
	public void notifyList(ArrayList<MyObjectBean> dataList) {
		DataList = dataList;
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
		int itemType = getItemViewType(position);
		ViewHolder mViewHolder = null;
		CarViewHolder carViewHolder = null;

		switch (itemType) {
		case 0:
			// Views come back with their holder in the tag, so only a null convertView is inflated
			// and searched.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = minflater.inflate(R.layout.tongjigroupdepart_item,
						parent, false);
				mViewHolder.deCodeName = (TextView) convertView
						.findViewById(R.id.departName);
				mViewHolder.image=(ImageView) convertView.findViewById(R.id.departImage);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.deCodeName.setText(DataList.get(position)
					.getDepartName());
			// Set anew on every bind so a recycled image acts for its current position.
			mViewHolder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View V) {
					thisActivity.goBack(TongjiSonGroupActivity.sourcetype,DataList.get(position).getDepartCode(),DataList.get(position).getDepartName());
				}
			});
			break;
		case 1:
			if (convertView == null) {
				carViewHolder = new CarViewHolder();

				convertView = minflater.inflate(R.layout.car_item, parent, false);
				carViewHolder.mCheck = (CheckBox) convertView
						.findViewById(R.id.chooseCarCheck);
				carViewHolder.deviceId = (TextView) convertView
						.findViewById(R.id.deviceIdName);
				carViewHolder.carNumber = (TextView) convertView
						.findViewById(R.id.carNumber);
				convertView.setTag(carViewHolder);
				
			} else {
				carViewHolder = (CarViewHolder) convertView.getTag();
			}

			carViewHolder.mCheck.setChecked(getIsSelected().get(position));
			carViewHolder.deviceId.setText(DataList.get(position)
					.getDeviceId());
			carViewHolder.carNumber
					.setText(DataList.get(position).getCarNumber());

			break;

		default:
			break;
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView xiayijiImage;
		public TextView deCodeName;
		public ImageView image;

	}

	public class CarViewHolder {
		public CheckBox mCheck;
		public TextView deviceId;
		public TextView carNumber;

	}

}
