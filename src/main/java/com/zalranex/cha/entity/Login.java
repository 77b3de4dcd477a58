/*
 * Holds the fields of a login reply. Every value, including score and user_type, is a String, so
 * any numeric use needs parsing first. Nothing here checks that a field is present.
 */
package com.zalranex.cha.entity;

public class Login {
	private String uid;
	private String phone;
	private String nickname;
	private String user_type;
	private String score;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
}
