package com.solletia.player.core.html.parser;

import com.solletia.player.core.html.HtmlParserUtil;

/**
 * 第三环: 网页脚本内的地址列表
 */
public class ThirdParseHandler extends ParseHandler {
	/**
	 * 列表的起始标记及其结束标记
	 */
	static final String[][] KEYS_OF_LIST = {
		{ "url_list=\"", "\"" },
		{ "VideoInfoList=", "</script>" },
		{ "VideoListJson=", "</script>" },
		{ "['qvod'", "]]" },
		{ "'qvod'", "'" },
		{ "pp_url=\"", "\"" },
	};

	@Override
	protected ParseResult handle(String html, String htmlUrl, String charset) {
		for (String[] key : KEYS_OF_LIST) {
			if (!html.contains(key[0])) {
				continue;
			}
			String list = html.substring(html.indexOf(key[0]) + key[0].length());
			if (!list.contains(key[1])) {
				continue;
			}
			list = list.substring(0, list.indexOf(key[1]));
			ParseResult result = HtmlParserUtil.resolveUrlList(decode(list, charset), htmlUrl);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
}
