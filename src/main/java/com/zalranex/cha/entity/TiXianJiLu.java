/*
 * Holds five strings: price, pricetotal, nickname, level and time_txt. The amounts are kept as
 * text, so any sum or comparison needs parsing first. time_txt is also a String, so it can be
 * shown as given, with no date handling here.
 */
package com.zalranex.cha.entity;

public class TiXianJiLu {
	private String price;
	private String pricetotal;
	private String nickname;
	private String level;
	private String time_txt;
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPricetotal() {
		return pricetotal;
	}
	public void setPricetotal(String pricetotal) {
		this.pricetotal = pricetotal;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getTime_txt() {
		return time_txt;
	}
	public void setTime_txt(String time_txt) {
		this.time_txt = time_txt;
	}
}
