package com.solletia.player.core.html.parser;

import com.solletia.player.core.html.HtmlParserUtil;

import java.net.URLDecoder;

/**
 * 解析链中的一环: 本环找不到播放地址时交给下一环
 */
public abstract class ParseHandler {
	private ParseHandler next;

	public void setNext(ParseHandler next) {
		this.next = next;
	}

	public ParseResult parse(String html, String htmlUrl, String charset) {
		ParseResult result = null;
		try {
			result = handle(html, htmlUrl, charset);
		} catch (RuntimeException e) {
			// 网页格式不符时交给下一环
			result = null;
		}
		if ((result == null || result.urls == null || result.urls.length == 0) && next != null) {
			return next.parse(html, htmlUrl, charset);
		}
		return result;
	}

	protected abstract ParseResult handle(String html, String htmlUrl, String charset);

	/**
	 * 解码文本: \\u 转义, % 转义, 再按网页编码做 url 解码
	 */
	protected static String decode(String text, String charset) {
		if (text == null) {
			return null;
		}
		if (text.contains("\\u")) {
			text = HtmlParserUtil.toUnicode(text);
		}
		text = HtmlParserUtil.unescapeIfNeeded(text);
		try {
			text = URLDecoder.decode(text, charset);
		} catch (Exception e) {
			// 无效的转义码保留原文
		}
		return text;
	}

	/**
	 * 单个地址的结果
	 */
	protected static ParseResult single(String url, String htmlUrl) {
		if (url == null) {
			return null;
		}
		ParseResult result = new ParseResult();
		result.urls = new String[] { url };
		result.playIndex = 0;
		result.pageUrl = htmlUrl;
		return result;
	}

	/**
	 * 一个 http:// 或 qvod:// 形式的地址
	 */
	protected static String resolveOne(String text) {
		if (text == null) {
			return null;
		}
		if (text.contains("http://")) {
			return HtmlParserUtil.resolveHttpUrl(text);
		} else if (text.contains("qvod://")) {
			return HtmlParserUtil.resolveQvodUrl(text);
		}
		return null;
	}
}
