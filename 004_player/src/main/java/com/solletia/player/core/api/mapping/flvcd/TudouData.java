package com.solletia.player.core.api.mapping.flvcd;

/**
 * flvcd's answer for a Tudou page.
 */
public class TudouData {

	private String title; // 视频名称
	private String url; // 页面地址
	private String source; // 网站名称
	private String totalDuration; // 总时长(秒)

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
}
