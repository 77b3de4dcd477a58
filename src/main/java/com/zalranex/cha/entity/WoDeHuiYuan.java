/*
 * Carries four String fields, list and three counts, through plain getters and setters with no
 * validation.
 */
package com.zalranex.cha.entity;

public class WoDeHuiYuan {
	/**
	 * Kept as one String rather than a collection; nothing here splits or parses it.
	 */
	private String list;
	private String count;
	private String count2;
	private String count3;
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCount2() {
		return count2;
	}
	public void setCount2(String count2) {
		this.count2 = count2;
	}
	public String getCount3() {
		return count3;
	}
	public void setCount3(String count3) {
		this.count3 = count3;
	}
}
