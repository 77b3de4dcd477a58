/*
 * Keeps list as one raw String, not as parsed items.
 */
package com.zalranex.cha.entity;

public class DiZhiList {
	private String list;
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}
}
