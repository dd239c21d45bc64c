/*
 * String-only holder for one reply. ReplyAdapter binds name, replyTime and replyContent to the
 * three TextViews of a reply row, showing the time exactly as stored.
 */
package com.example.bean;

/**
 * 问题的一条回复：回复人、时间、内容
 */
public class ReplyMessage {
	private String name;
	private String replyTime;
	private String replyContent;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
}
