/*
 * Weekday cell model. On every bind, WeekAdapter uses content as the cell text and select as the
 * CheckedTextView's checked state.
 */
package com.example.bean;

/**
 * 星期选择的一格：文字及是否选中
 */
public class WeekContent {
	private String content;
	private boolean select;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
