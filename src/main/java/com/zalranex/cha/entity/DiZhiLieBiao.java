/*
 * A region row. The region adapter displays region_name, and id travels with the item returned by
 * getItem.
 */
package com.zalranex.cha.entity;

public class DiZhiLieBiao {
	private String id;
	private String region_name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
