package com.solletia.player.core.api.mapping.flvcd;

import java.util.List;

/**
 * flvcd's answer for a QIYI page: info is the second request, whose key XOR x2 is sent with each
 * item url; each item page holds its address between ts and te.
 */
public class QiyiData {

	private String title; // 视频名称
	private String url; // 页面地址
	private String source; // 网站名称
	private String totalDuration; // 总时长(秒)
	private String info; // 第二次请求地址
	private String x2;
	private String ts; // 地址前的标记
	private String te; // 地址后的标记
	private List<QIYIMovieItemInfo> vList;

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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getX2() {
		return x2;
	}

	public void setX2(String x2) {
		this.x2 = x2;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getTe() {
		return te;
	}

	public void setTe(String te) {
		this.te = te;
	}

	public List<QIYIMovieItemInfo> getvList() {
		return vList;
	}

	public void setvList(List<QIYIMovieItemInfo> vList) {
		this.vList = vList;
	}
}
