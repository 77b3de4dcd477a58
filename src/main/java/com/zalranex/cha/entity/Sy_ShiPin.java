/*
 * Pairs a cover image path with a video path, mapped from the cover_path and video_path keys.
 */
package com.zalranex.cha.entity;

public class Sy_ShiPin {
	private String cover_path;
	private String video_path;
	public String getCover_path() {
		return cover_path;
	}
	public void setCover_path(String cover_path) {
		this.cover_path = cover_path;
	}
	public String getVideo_path() {
		return video_path;
	}
	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}
}
