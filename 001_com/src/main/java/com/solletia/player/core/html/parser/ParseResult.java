package com.solletia.player.core.html.parser;

/**
 * 网页解析结果: 找到的播放地址, 开始播放的序号及来源网页
 */
public class ParseResult {
	public String[] urls;
	public int playIndex;
	public String pageUrl;
}
