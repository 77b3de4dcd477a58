/*
 * Mutable data holder with no behavior of its own. Each field has a setter that stores the
 * argument as given and a getter that returns it, with no checks, so unset fields read as 0 for
 * the int ones and null for the String ones.
 */
package com.zalranex.cha.entity;

public class DingDanData {
	private int addressid;
	private int total;
	private int num;
	/**
	 * Kept as an int, so only values that fit in 32 signed bits can be stored; tag, goods_score,
	 * ispay and status carry their values as text instead.
	 */
	private int create_time;
	private int shipprice;
	private int  pricetotal;
	private String tag;
	private int uid;
	private String goods_score;
	private String ispay;
	private String status;
	 
	public void setAddressid(int addressid) {
		this.addressid = addressid;
	}
	public int getAddressid() {
		return addressid;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getTotal() {
		return total;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getNum() {
		return num;
	}
	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}
	public int getCreate_time() {
		return create_time;
	}
	public void setShipprice(int shipprice) {
		this.shipprice = shipprice;
	}
	public int getShipprice() {
		return shipprice;
	}
	public void setPricetotal(int pricetotal) {
		this.pricetotal = pricetotal;
	}
	public int getPricetotal() {
		return pricetotal;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTag() {
		return tag;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getUid() {
		return uid;
	}
	public void setGoods_score(String goods_score) {
		this.goods_score = goods_score;
	}
	public String getGoods_score() {
		return goods_score;
	}
	public void setIspay(String ispay) {
		this.ispay = ispay;
	}
	public String getIspay() {
		return ispay;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}

}
