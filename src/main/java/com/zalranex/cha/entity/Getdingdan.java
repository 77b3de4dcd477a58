/*
 * Serializable holder for a single tag string, the same key the order detail request uses to send
 * the order id.
 */
package com.zalranex.cha.entity;

import java.io.Serializable;

public class Getdingdan implements Serializable {
	private String tag;
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
