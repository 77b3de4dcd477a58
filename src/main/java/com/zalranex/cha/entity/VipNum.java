/*
 * Carries a single count, kept as a String, with its getter and setter.
 */
package com.zalranex.cha.entity;

public class VipNum {
	private String count;
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
