/*
 * Carries a content string and a tel string through plain getters and setters, with no checks or
 * defaults.
 */
package com.zalranex.cha.entity;

public class WenZhang {
	private String content;
	private String tel;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
