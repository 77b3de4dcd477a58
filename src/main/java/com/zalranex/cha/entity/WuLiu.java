/*
 * Holds a pair of strings, tool and toolid, each with a plain getter and setter and null until
 * set.
 */
package com.zalranex.cha.entity;

public class WuLiu {
	
	// 公司名称
	private String tool;
	// 公司编号
	private String toolid;
	
	// 公司名称
	public String getTool() {
		return tool;
	}
	// 公司名称
	public void setTool(String tool) {
		this.tool = tool;
	}
	// 公司编号
	public String getToolid() {
		return toolid;
	}
	// 公司编号
	public void setToolid(String toolid) {
		this.toolid = toolid;
	}
}
