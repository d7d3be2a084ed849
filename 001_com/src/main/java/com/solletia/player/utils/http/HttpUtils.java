package com.solletia.player.utils.http;

import org.jsoup.Jsoup;

/**
 * 网页请求
 */
public class HttpUtils {
	private static final int TIMEOUT = 10000;

	/**
	 * 取网页标题, 阻塞调用; 失败时返回 null
	 */
	public static String fetchTitle(String url) {
		if (url == null) {
			return null;
		}
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		try {
			String title = Jsoup.connect(WebUtils.toServerUrl(url)).timeout(TIMEOUT).get().title();
			return (title == null || title.length() == 0) ? null : title;
		} catch (Exception e) {
			return null;
		}
	}
}
