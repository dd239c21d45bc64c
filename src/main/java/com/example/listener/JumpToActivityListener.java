package com.example.listener;

import com.baidu.mapapi.model.LatLng;

/**
 * 由主界面实现: 地图页和"我的"页把跳转交给主界面处理
 */
public interface JumpToActivityListener {

	// 车辆信息
	public void jumpToCarInfoActivity(String deviceId);

	// 指令设置
	public void jumpToOrderSetActivity(String deviceId);

	// 轨迹回放
	public void jumpToTrackPlayActivity(String deviceId);

	// 电子围栏; carPos 为空表示车辆没有有效位置
	public void jumpToFenceActivity(String deviceId, LatLng carPos);

	// 路线导航
	public void jumpToRoutNaviActivity(String deviceId);

	// 系统设置
	public void jumpToSystemSetActivity();

	// 统计分析
	public void jumpToTongjiActivity();

	// 修改密码
	public void jumpToModifyPawActivity();

	// 意见反馈
	public void jumpToReturnAdvActivity();

	// 关于
	public void jumpToAboutActivity();

	// 切换用户
	public void resetAppData();

}
