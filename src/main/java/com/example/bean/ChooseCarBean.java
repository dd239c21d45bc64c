/*
 * Holds one device id for a row of the car chooser list.
 */
package com.example.bean;

/**
 * 选车列表的一行：设备号
 */
public class ChooseCarBean {
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
