package com.example.listener;

//显示车辆信息的监听器
public interface CarInfoListener {
	//得到车辆信息
	void getCarinfos(String[] carinfo);

	//修改车辆信息
	void modifyCarinfo(boolean isSuccess);
}
