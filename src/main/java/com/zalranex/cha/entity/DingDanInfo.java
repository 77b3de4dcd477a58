/*
 * Serializable container grouping an express string, an address object, an order-info object, a
 * goods list and two text values. Accessors store and return references directly without copying.
 */
package com.zalranex.cha.entity;

import java.io.Serializable;
import java.util.List;

public class DingDanInfo implements Serializable {
	private String express;
	private DiZHiList1 address;
	private OrderInfos orderInfo;
	/**
	 * Package-private rather than private, so code in the same package can read or replace the
	 * list without going through the accessors.
	 */
	List<Dingdanshangping> goodsList;
	private String ratio;
	private String user_score;
	public OrderInfos getOrderInfo() {
		return orderInfo;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	public String getUser_score() {
		return user_score;
	}
	public void setUser_score(String user_score) {
		this.user_score = user_score;
	}
	public void setOrderInfo(OrderInfos orderInfo) {
		this.orderInfo = orderInfo;
	}
	public List<Dingdanshangping> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Dingdanshangping> goodsList) {
		this.goodsList = goodsList;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public DiZHiList1 getAddress() {
		return address;
	}

	public void setAddress(DiZHiList1 address) {
		this.address = address;
	}

}
