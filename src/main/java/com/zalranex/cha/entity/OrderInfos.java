/*
 * Serializable order header that Dingdanlist extends with its goods. total, status and ispay are
 * all strings, so checks against them compare text, not numbers.
 */
package com.zalranex.cha.entity;

import java.io.Serializable;

public class OrderInfos implements Serializable {
	private String tag;
	private String total;
	private String status;
	private String ispay;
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIspay() {
		return ispay;
	}
	public void setIspay(String ispay) {
		this.ispay = ispay;
	}
}
