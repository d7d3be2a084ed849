package com.solletia.player.core.html.parser;

import com.solletia.player.core.html.HtmlParserUtil;

/**
 * 第四环: 网页脚本中的单个地址赋值, 可能经过 base64 编码
 */
public class FourthParseHandler extends ParseHandler {
	/**
	 * 顺序有关: "url=" 也能匹配 "qvod_url=" 内部
	 */
	static final String[] KEYS_OF_PAGE = {
		"url=",
		"url =",
		"urldata=",
		"QvodUrls =",
		"playlist1 =",
		"qvod_url=",
		"deurl1=",
	};

	/**
	 * base64 编码后的 qvod:// 及 http:// 开头
	 */
	static final String[] BASE64_PREFIXES = {
		"cXZvZDovLz",
		"cXZvZCUzQS8v",
		"cXZvZCUzYSUyZiUyZ",
		"aHR0cDovL",
	};

	@Override
	protected ParseResult handle(String html, String htmlUrl, String charset) {
		for (String key : KEYS_OF_PAGE) {
			if (!html.contains(key)) {
				continue;
			}
			String value = html.substring(html.indexOf(key) + key.length());
			// 赋值须以 ; 结束
			if (!value.contains(";")) {
				continue;
			}
			value = value.substring(0, value.indexOf(";"));
			for (String prefix : BASE64_PREFIXES) {
				if (value.contains(prefix)) {
					value = HtmlParserUtil.extractEncodedUrl(value, prefix);
					break;
				}
			}
			String url = resolveOne(decode(value, charset));
			if (url != null) {
				return single(url, htmlUrl);
			}
		}
		return null;
	}
}
