/*
 * Serializable record of one command sent to a device: device code, operator, command text, state
 * and two time strings. When MainActivity handles reply "34", each row's columns 0 to 4 fill
 * deCode, operator, orderContent, orderState and operatortime in that order. timeName gets a fixed
 * label, and timeValue repeats column 4, the same value as operatortime.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * 一条已下发的指令。以Intent extra传递，所以可序列化；两个时间字段为 yyyy-MM-dd HH:mm:ss
 */
public class Order implements Serializable {
	private String deCode;
	private String operator;
	private String orderContent;
	private String orderState;
	private String operatortime;
	private String timeName;
	private String timeValue;

	public String getDeCode() {
		return deCode;
	}
	public void setDeCode(String deCode) {
		this.deCode = deCode;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getOrderContent() {
		return orderContent;
	}
	public void setOrderContent(String orderContent) {
		this.orderContent = orderContent;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getOperatortime() {
		return operatortime;
	}
	public void setOperatortime(String operatortime) {
		this.operatortime = operatortime;
	}
	public String getTimeName() {
		return timeName;
	}
	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}
	public String getTimeValue() {
		return timeValue;
	}
	public void setTimeValue(String timeValue) {
		this.timeValue = timeValue;
	}
}
