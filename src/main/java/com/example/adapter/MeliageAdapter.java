/*
 * Only forwards the context and vehicle list to HomeShowCarAlarmAdapter, so mileage rows draw
 * exactly as that adapter draws them.
 */
package com.example.adapter;

import android.content.Context;

import com.example.bean.MyObjectBean;

import java.util.ArrayList;

/*
 * 里程统计列表：与首页报警列表同样显示车主 车牌 设备号，及里程
 */
public class MeliageAdapter extends HomeShowCarAlarmAdapter {

	public MeliageAdapter(Context context, ArrayList<MyObjectBean> list) {
		super(context, list);
	}
}
