/*
 * Holds id, title, price and cover, all strings. It carries the same kind of fields as
 * Dingdanshangping but has no num or goodid and is not Serializable, so it cannot be put into an
 * Intent as it is.
 */
package com.zalranex.cha.entity;

public class Sy_Dangji {
	private String id;
	private String title;
	private String price;
	private String cover;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
}
