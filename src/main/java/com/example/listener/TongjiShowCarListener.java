package com.example.listener;

public interface TongjiShowCarListener {
	/**
	 * @param carstotalinfo
	 * @param count
	 * 统计的界面显示车辆的监听器
	 */
	public void showCar(String[][] carstotalinfo, int count);
}
