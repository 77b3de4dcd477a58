/*
 * Holds four text values with plain getters and setters. The cash-like fields are Strings, so any
 * caller doing arithmetic must parse them and handle null or non-numeric text itself.
 */
package com.zalranex.cha.entity;

public class FenXiaoGuanLi {
	private String my_member;
	private String cash;
	private String allcash;
	private String history_cash;
	public String getAllcash() {
		return allcash;
	}

	public void setAllcash(String allcash) {
		this.allcash = allcash;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getMy_member() {
		return my_member;
	}

	public void setMy_member(String my_member) {
		this.my_member = my_member;
	}

    public String getHistory_cash() {
        return history_cash;
    }

    public void setHistory_cash(String history_cash) {
        this.history_cash = history_cash;
    }
}
