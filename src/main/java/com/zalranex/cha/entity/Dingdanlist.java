package com.zalranex.cha.entity;

import java.util.List;

public class Dingdanlist {
	private String tag;
	private String total;
	private String ispay;
	private String status;
	private List<Dingdanshangping> goodsList;
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getIspay() {
		return ispay;
	}
	public void setIspay(String ispay) {
		this.ispay = ispay;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<Dingdanshangping> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<Dingdanshangping> goodsList) {
		this.goodsList = goodsList;
	}
}
