/*
 * Holds one record of id, title, content, time and status, all as Strings with plain getters and
 * setters.
 */
package com.zalranex.cha.entity;

public class XiaoXi {
	private String id;
	private String title;
	private String content;
	/**
	 * Stored as given text; no date parsing happens here, and no status value is checked.
	 */
	private String time;
	private String status;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
