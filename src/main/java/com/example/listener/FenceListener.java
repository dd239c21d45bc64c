package com.example.listener;

//电子围栏的显示监听器
public interface FenceListener {
	/**记录点的经纬度，圆心点的坐标
	 * @param fencelog
	 * @param fencelat
	 * @param centerlog
	 * @param centerlat
	 * @param bundle
	 */
	void showFence(String fencelog, String fencelat, String centerlog, String centerlat,
			String bundle);

	/** 根据隐藏和显示，来控制车辆所在位置
	 */
	void showCarLoc();

}
