package com.example.listener;

//电子围栏的显示监听器
public interface FenceListener {
	/**记录点的经纬度，圆心点的坐标
	 * @param deviceId
	 * @param flag
	 * @param areaType
	 * @param areaData
	 * @param centerLnZoom
	 */
	void showFence(String deviceId, String flag, String areaType, String areaData,
			String centerLnZoom);

	/** 根据隐藏和显示，来控制车辆所在位置
	 */
	void showCarLoc();

}
