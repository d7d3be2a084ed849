package com.solletia.player.core.html.parser;

import com.solletia.player.core.html.HtmlParserUtil;

/**
 * 第五环: 网页中直接写出的 qvod:// 地址
 */
public class FifthParseHandler extends ParseHandler {
	@Override
	protected ParseResult handle(String html, String htmlUrl, String charset) {
		String text = decode(html, charset);
		int start = text.indexOf("qvod://");
		if (start < 0) {
			return null;
		}
		text = text.substring(start);
		// 地址到引号或标签为止
		for (String end : new String[] { "\"", "'", "<" }) {
			if (text.contains(end)) {
				text = text.substring(0, text.indexOf(end));
			}
		}
		return HtmlParserUtil.resolveUrlList(text, htmlUrl);
	}
}
