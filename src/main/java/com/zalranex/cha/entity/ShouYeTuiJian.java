/*
 * Bundles four separate lists of the same element type, Sy_Dangji, so one object can carry all of
 * them. Every list is null until its setter is called, and getters return the stored reference
 * itself, not a copy.
 */
package com.zalranex.cha.entity;

import java.util.List;

public class ShouYeTuiJian {
	private List<Sy_Dangji> dangji; 
	private List<Sy_Dangji> renmen; 
	private List<Sy_Dangji> jingpin; 
	private List<Sy_Dangji> tegong; 
	public List<Sy_Dangji> getDangji() {
		return dangji;
	}
	public void setDangji(List<Sy_Dangji> dangji) {
		this.dangji = dangji;
	}
	public List<Sy_Dangji> getRenmen() {
		return renmen;
	}
	public void setRenmen(List<Sy_Dangji> renmen) {
		this.renmen = renmen;
	}
	public List<Sy_Dangji> getJingpin() {
		return jingpin;
	}
	public void setJingpin(List<Sy_Dangji> jingpin) {
		this.jingpin = jingpin;
	}
	public List<Sy_Dangji> getTegong() {
		return tegong;
	}
	public void setTegong(List<Sy_Dangji> tegong) {
		this.tegong = tegong;
	}
}
