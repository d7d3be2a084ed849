package com.solletia.player.scanmovie.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Description: 把文本拆成 LinkEntry：每个网址与它前面的文字为一项，末尾的文字单独一项</p>
 */
public class LinkParser {

	private static final Pattern URL = Pattern.compile("(https?://|www\\.)[^\\s]+", Pattern.CASE_INSENSITIVE);

	public static List<LinkEntry> parseLinks(String text) {
		List<LinkEntry> links = new ArrayList<LinkEntry>();
		if (text == null || text.length() == 0) {
			return links;
		}
		Matcher m = URL.matcher(text);
		int last = 0;
		while (m.find()) {
			LinkEntry entry = new LinkEntry();
			entry.text = text.substring(last, m.start());
			entry.url = m.group();
			links.add(entry);
			last = m.end();
		}
		if (last < text.length()) {
			LinkEntry entry = new LinkEntry();
			entry.text = text.substring(last);
			links.add(entry);
		}
		return links;
	}
}
