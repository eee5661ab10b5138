/*
 * Serializable bean for one message: name, time, picture address, body text and a comment, all
 * stored as Strings with plain getters and setters.
 */
package com.midetia.manual.model;

import java.io.Serializable;

public class Message implements Serializable {

	private String message_name;// 标题
	private String message_time; // 时间
	/**
	 * Kept as a text address; the image itself is not fetched here.
	 */
	private String message_page_url; // 图片地址
	private String message_text;
	/**
	 * Free text set by the caller; no other field depends on it.
	 */
	private String comment;

	public String getMessage_name() {
		return message_name;
	}

	public void setMessage_name(String message_name) {
		this.message_name = message_name;
	}

	public String getMessage_time() {
		return message_time;
	}

	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}

	public String getMessage_page_url() {
		return message_page_url;
	}

	public void setMessage_page_url(String message_page_url) {
		this.message_page_url = message_page_url;
	}

	public String getMessage_text() {
		return message_text;
	}

	public void setMessage_text(String message_text) {
		this.message_text = message_text;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
