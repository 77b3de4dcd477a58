/*
 * Product detail record. title, sale, price, sku, stock and content are strings taken as given.
 * pics is an array of image path strings. attribute is the list of ShangPingAttribute options,
 * which GuiGeAdapter lists by attr_value and highlights by index. Both pics and attribute stay
 * null when the JSON lacks those keys, so callers need to check before iterating.
 */
package com.zalranex.cha.entity;

import java.util.List;

public class ShangPing {
	private String title;
	private String sale;
	private String price;
	private String sku;
	private String stock;
	private String content;
	private String[] pics;
	private List<ShangPingAttribute> attribute;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSale() {
		return sale;
	}
	public void setSale(String sale) {
		this.sale = sale;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String[] getPics() {
		return pics;
	}
	public void setPics(String[] pics) {
		this.pics = pics;
	}
	public List<ShangPingAttribute> getAttribute() {
		return attribute;
	}
	public void setAttribute(List<ShangPingAttribute> attribute) {
		this.attribute = attribute;
	}
}
