package com.example.bean;

import java.io.Serializable;

/**
 * One cell of the home grid: a vehicle state (section 1) or an alarm kind (section 2) with its
 * count. It is Serializable so it can be put into a Bundle.
 */
public class AlarmCarGrid implements Serializable {
	private String username;
	private int type;
	private int section;
	private String typename;
	private String number;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getSection() {
		return section;
	}
	public void setSection(int section) {
		this.section = section;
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
