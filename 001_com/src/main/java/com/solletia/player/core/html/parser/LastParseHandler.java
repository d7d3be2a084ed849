package com.solletia.player.core.html.parser;

import com.solletia.player.core.html.HtmlParserUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 最后一环: 网页链接 (href, src) 中直接指向的视频文件或 p2p 地址
 */
public class LastParseHandler extends ParseHandler {
	private static final Pattern LINK = Pattern.compile("(?:href|src)\\s*=\\s*[\"']([^\"']+)[\"']",
			Pattern.CASE_INSENSITIVE);

	@Override
	protected ParseResult handle(String html, String htmlUrl, String charset) {
		Matcher matcher = LINK.matcher(html);
		while (matcher.find()) {
			String url = HtmlParserUtil.resolveUrl(matcher.group(1));
			if (url != null) {
				return single(url, htmlUrl);
			}
		}
		return null;
	}
}
