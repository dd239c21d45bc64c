package com.example.bean;

/**
 * 车辆状态宫格的一格：状态种类（type 0..3）、名称及数量
 */
public class CarGrid {
	private int type;
	private String typename;
	private String number;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
}
