/*
 * Serializable address record. The order screen receives it as DiZHiList1 from a fastjson parse
 * and builds its display line from province_name, city_name, area_name and address, not from
 * province, city and area. realname and cellphone are the name and number shown there. phone,
 * post, status and id are carried but not read by the shown screens.
 */
package com.zalranex.cha.entity;

import java.io.Serializable;

public class DiZhi implements Serializable {
	private String id;
	private String realname;
	/**
	 * The order screen displays cellphone, not this field.
	 */
	private String cellphone;
	private String phone;
	private String province;
	private String city;
	private String area;
	/**
	 * The *_name strings are what the order screen joins for display, with no separator between
	 * them.
	 */
	private String province_name;
	private String city_name;
	private String area_name;
	private String address;
	private String post;
	private String status;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getCellphone() {
		return cellphone;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
