/*
 * Holds one icon string for a banner entry.
 */
package com.zalranex.cha.entity;

public class Banner {
	private String icon;
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
