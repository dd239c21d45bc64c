package com.example.listener;

//http网络访问的回调
public abstract class NetCallBack {
	public abstract void getResult(String result);

	/**
	 * @param socketresult 车辆数据详细信息
	 * @param count 传入的车辆的数目
	 * 得到从服务器返回来的车辆数据
	 */
	public abstract void getSocketResult(String[][] socketresult, int count);
}
