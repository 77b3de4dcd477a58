/*
 * Groups an attribute id and name with a nested list of ShangPingNianFen entries. The list
 * reference is stored and returned as given, so it is null until setSon is called.
 */
package com.zalranex.cha.entity;

import java.util.List;

public class ShangPingGuiGe {
	
	// 规格id
	private String attrid;
	// 规格
	private String attr;
	// 年份
	private List<ShangPingNianFen> son;
	
	// 规格id
	public String getAttrid() {
		return attrid;
	}
	// 规格id
	public void setAttrid(String attrid) {
		this.attrid = attrid;
	}
	// 规格
	public String getAttr() {
		return attr;
	}
	// 规格
	public void setAttr(String attr) {
		this.attr = attr;
	}
	// 年份
	public List<ShangPingNianFen> getSon() {
		return son;
	}
	// 年份
	public void setSon(List<ShangPingNianFen> son) {
		this.son = son;
	}
}
