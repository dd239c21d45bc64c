/*
 * Carries one row of the group lists, either a department or a device, told apart by type, with
 * every other value kept as a string and read or written only through plain getters and setters.
 * Being Serializable with no transient fields, all of these values travel together when the bean
 * is serialized.
 */
package com.example.bean;

import java.io.Serializable;

public class MyObjectBean implements Serializable{
	/**
	 * Department rows pass this code and departName back to the activity when their image is
	 * clicked.
	 */
	private String departCode;
    private String departName;
    
    
    private String deviceId;
    /**
     * The adapters also hand this value to the list view as the row view type, so it must stay 0
     * or 1.
     */
    private int type;//0部门1设备
    private String deviceType;
    
    /**
     * Device rows show deviceId and this value beside the checkbox.
     */
    private String carNumber;
    private String returnTime;
    /**
     * Speed, position and the fields after it are strings with no format check, so any parsing
     * falls to the caller.
     */
    private String speed;
    private String longitude;
    private String latitude;
    private String ownerName;
    
    private String direction;//方向
    private String meliage;//里程
    private String carStateType;
    private String carAlarmState;
    
    private String isLiandong;
	public String getDepartCode() {
		return departCode;
	}
	public void setDepartCode(String departCode) {
		this.departCode = departCode;
	}
	public String getDepartName() {
		return departName;
	}
	public void setDepartName(String departName) {
		this.departName = departName;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getReturnTime() {
		return returnTime;
	}
	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}
	
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getMeliage() {
		return meliage;
	}
	public void setMeliage(String meliage) {
		this.meliage = meliage;
	}
	public String getCarStateType() {
		return carStateType;
	}
	public void setCarStateType(String carStateType) {
		this.carStateType = carStateType;
	}
	public String getCarAlarmState() {
		return carAlarmState;
	}
	public void setCarAlarmState(String carAlarmState) {
		this.carAlarmState = carAlarmState;
	}
	public String getIsLiandong() {
		return isLiandong;
	}
	public void setIsLiandong(String isLiandong) {
		this.isLiandong = isLiandong;
	}
	public MyObjectBean() {
		super();
	}
	
}
