/*
 * Holds a nickname, a phone and two totals, cash_total and goods_total. The totals are kept as
 * strings exactly as the JSON gives them, so "12.50" keeps its formatting but must be parsed
 * before it can be summed or compared.
 */
package com.zalranex.cha.entity;

public class MyVip {
	private String nickname;
	private String phone;
	private String cash_total;
	private String goods_total;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCash_total() {
		return cash_total;
	}
	public void setCash_total(String cash_total) {
		this.cash_total = cash_total;
	}
	public String getGoods_total() {
		return goods_total;
	}
	public void setGoods_total(String goods_total) {
		this.goods_total = goods_total;
	}
}
