/*
 * Callbacks for a car-choosing screen: one delivers a car's string fields, four others signal
 * no-data or already-bound outcomes.
 */
package com.example.listener;

public interface ChooseCarListener {

	// 获得车辆数据,用来更新UI
	public void getCardata(String[] carinfo);

	// 获得车辆数据,用来通知地图更新图片
	public void getShowCardata();

	// 没有车辆数据
	public void showNodata();

	// 已经绑定
	public void hasBinded();

	// 没有这个部门的数据
	public void showDepartNodata();

}
