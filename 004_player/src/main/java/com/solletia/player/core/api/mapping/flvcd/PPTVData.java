package com.solletia.player.core.api.mapping.flvcd;

import java.util.List;

/**
 * flvcd's answer for a PPTV page: info is the second request, whose XML names the server_host that
 * serves the segment paths.
 */
public class PPTVData {

	private String title; // 视频名称
	private String url; // 页面地址
	private String source; // 网站名称
	private String totalDuration; // 总时长(秒)
	private String info; // 第二次请求地址
	private List<String> paths; // 各分段在服务器上的路径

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

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	/**
	 * The segments' play addresses on the given host, e.g. "10.0.0.1:80" and "/0/a.mp4" give
	 * "http://10.0.0.1:80/0/a.mp4".
	 */
	public String[] getInfoUrls(String infoHost) {
		String[] urls = new String[paths.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = "http://" + infoHost + paths.get(i);
		}
		return urls;
	}
}
