/*
 * Serializable feedback question holding id, title, content and publish time, all as strings, so
 * the time is shown as received without parsing. AdviseAdapter displays title, publishTime and
 * content; questionId is not shown there.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * 一条意见反馈（问题）。以Intent extra传递，所以可序列化
 */
public class Question implements Serializable {
	private String questionId;
	private String title;
	private String content;
	private String publishTime;

	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
