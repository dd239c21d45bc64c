/*
 * Two callbacks, each taking one string: showMeliageData for data and showNodata with its own
 * argument.
 */
package com.example.listener;

public interface QueryMeliageListener {
	// 网络访问成功的时候执行的方法
	public void showMeliageData(String datainfo);

	public void showNodata(String nodata);

}
