package com.solletia.player.core.html.parser;

import com.solletia.player.htmldownloadparser.QvodHtmlDowloader;
import com.solletia.player.core.html.HtmlParserUtil;

/**
 * 第二环: 网页引用的外部播放列表脚本, 下载后解析其中的地址列表
 */
public class SecondParseHandler extends ParseHandler {
	static final String[] KEYS_OF_JS = {
		"src=\"/playdata/",
		"src=\"/playlist/",
		"src=\"/File/",
		"src=\"/video/playdata",
		"src=\"/7ku/playdata/",
		"src=\"/dvd/playdata",
		"src=\"/dy/playdata",
	};

	@Override
	protected ParseResult handle(String html, String htmlUrl, String charset) {
		if (htmlUrl == null || !htmlUrl.startsWith("http://")) {
			return null;
		}
		for (String key : KEYS_OF_JS) {
			if (!html.contains(key)) {
				continue;
			}
			// 跳过 src=" 取到下一个引号, 如 /playdata/1075832.js
			String path = html.substring(html.indexOf(key) + 5);
			path = path.substring(0, path.indexOf("\""));
			String host = htmlUrl.substring("http://".length());
			if (host.contains("/")) {
				host = host.substring(0, host.indexOf("/"));
			}
			String script = QvodHtmlDowloader.loadHtml("http://" + host + path);
			ParseResult result = HtmlParserUtil.resolveUrlList(decode(script, charset), htmlUrl);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
}
