/*
 * Success and failure callback pair; success carries a two-dimensional string table, failure
 * nothing.
 */
package com.example.listener;

public interface MeliageInfoTongjiListener {
	//网络请求成功时
	public void getMeliageInfo(String[][] meliageinfo);
	//网络请求失败时应该执行的操作
	public void getNoMeliageInfo();

}
