/*
 * Single callback that delivers car counts as a one-dimensional string array.
 */
package com.example.listener;

// 统计车辆数目的监听器
public interface TongjiListener {
	public void getCarnums(String[] carnums);

}
