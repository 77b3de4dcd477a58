/*
 * The selected state is a String, not a boolean, so callers compare text. All other fields, and
 * Serializable, come from Dingdanshangping.
 */
package com.zalranex.cha.entity;

/**
 * 购物车的一行: 与订单商品 Dingdanshangping 同样的字段, 另有是否选中
 */
public class Car extends Dingdanshangping {
	private String ischoose;
	public String getIschoose() {
		return ischoose;
	}
	public void setIschoose(String ischoose) {
		this.ischoose = ischoose;
	}
}
