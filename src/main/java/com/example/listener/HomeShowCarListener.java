package com.example.listener;

public interface HomeShowCarListener {
	/**
	 * @param carstotalinfo  车辆的详细信息
	 * @param count 车辆的数目
	 * @param carcolor 搜索的小车的颜色
	 */
	public void showCar(String[][] carstotalinfo, int count, String carcolor);
}
