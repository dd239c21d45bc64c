package com.example.listener;

import com.example.bean.MyObjectBean;

import java.util.ArrayList;

// 回调接口
public interface GetLocateInfoListener {

	/**
	 * 通知填充数据
	 */
	public void getLocateInfo(ArrayList<MyObjectBean> carinfos);

}
