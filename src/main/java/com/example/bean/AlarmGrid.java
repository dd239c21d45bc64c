/*
 * Serializable holder for one grid cell: the owning user name, a numeric type, its display name
 * and a count. The count is kept as a String, so it is shown as received and must be parsed before
 * any arithmetic.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * 报警宫格的一格：报警种类（type 0..3）、名称及数量
 */
public class AlarmGrid implements Serializable {
	private String username;
	private int type;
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
