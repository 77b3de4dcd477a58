/*
 * Holds a user's nickname and face string as plain mutable fields, with no checks or defaults.
 */
package com.zalranex.cha.entity;

public class UserData {
	private String nickname;
	private String face;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
}
