package com.example.listener;

public interface LocateCarListener {
	/**
	 * 在定位的点上面显示车辆图标
	 * @param carstotalinfo 定位车辆的信息
	 */
	public void ShowLocateCar(String[][] carstotalinfo);
}
