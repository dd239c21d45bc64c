package com.example.listener;

public interface ShowCarListener {
	/**
	 * @param carstotalinfo  车辆的详细信息
	 * @param count 车辆的数目
	 * 用来表示这个界面显示车辆
	 */
	public void showCar(String[][] carstotalinfo, int count);
}
