/*
 * Text-only holder for one attribute row: an id, an attrid, two attribute levels and two price
 * strings, each with a plain setter and getter.
 */
package com.zalranex.cha.entity;

public class ShangPingAttribute {
	
	// 自编号
	private String id;
	// 属性id
	private String attrid;
	// 属性id
	public void setAttrid(String attrid) {
		this.attrid = attrid;
	}
	public String getAttrid() {
		return attrid;
	}
	// 自编号
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	// 第二级属性
	private String attr;
	// 第一级属性
	private String attr_value;
	// 具体规格价格
	private String price;
	
	// 运费
	private String freight_price;
	
	// 第二级属性
	public void setAttr(String attr) {
		this.attr = attr;
	}
	public String getAttr() {
		return attr;
	}
	// 第一级属性
	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}
	public String getAttr_value() {
		return attr_value;
	}
	// 具体规格价格
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	// 运费
	public void setFreight_price(String freight_price) {
		this.freight_price = freight_price;
	}
	public String getFreight_price() {
		return freight_price;
	}
}
