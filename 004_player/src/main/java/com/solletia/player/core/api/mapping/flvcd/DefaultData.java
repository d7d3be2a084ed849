package com.solletia.player.core.api.mapping.flvcd;

import java.util.List;

/**
 * flvcd's answer for a page whose segments it resolves at once (youku, tudou, 56, ...).
 */
public class DefaultData {

	private String title; // 视频名称
	private String url; // 页面地址
	private String source; // 网站名称
	private String totalDuration; // 总时长(秒)
	private List<DefaultMovieItemInfo> list; // 分段

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(String totalDuration) {
		this.totalDuration = totalDuration;
	}

	public List<DefaultMovieItemInfo> getList() {
		return list;
	}

	public void setList(List<DefaultMovieItemInfo> list) {
		this.list = list;
	}
}
