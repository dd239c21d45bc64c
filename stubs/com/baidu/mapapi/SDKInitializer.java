// Stand-in for the Baidu map SDK class SDKInitializer: own code written from the app's callers.
package com.baidu.mapapi;

import android.content.Context;

/** 地图初始化: the stand-in needs no key and no network, so there is nothing to set up. */
public class SDKInitializer {

	/**
	 * Does nothing here, unlike the Baidu SDK, which initialises its map engine.
	 */
	public static void initialize(Context context) {
	}
}
