/*
 * A fastjson parse fills both the inherited order fields and goodsList from the same JSON object.
 * goodsList is left null when that key is absent.
 */
package com.zalranex.cha.entity;

import java.util.List;

/**
 * 订单列表的一单: 订单信息 OrderInfos 加上它的商品
 */
public class Dingdanlist extends OrderInfos {
	private List<Dingdanshangping> goodsList;
	public List<Dingdanshangping> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<Dingdanshangping> goodsList) {
		this.goodsList = goodsList;
	}
}
