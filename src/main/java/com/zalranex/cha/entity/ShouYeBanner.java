/*
 * Holds two strings, path and url, each mapped from the JSON key of the same name.
 */
package com.zalranex.cha.entity;

public class ShouYeBanner {
	private String path;
	private String url;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
