// Stand-in for the Baidu map SDK class BaiduMapOptions: own code written from the app's callers.
package com.baidu.mapapi.map;

/** 地图初始设置: the stand-in draws no compass, so the option only records the choice. */
public class BaiduMapOptions {
	boolean compass = true;

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compass = enabled;
		return this;
	}
}
