/*
 * Statistics menu entry. TongjiAdapter displays only typename; type is left for code that reads
 * entries through getItem.
 */
package com.example.bean;

/**
 * 统计分析菜单的一项：名称及类型（1..4）
 */
public class TongjiItem {
	private String typename;
	private int type;

	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
