package com.solletia.player.core.html.parser;

/**
 * 第一环: 网页中嵌入的播放器控件 (clsid), 取其 url 参数
 */
public class FirstParseHandler extends ParseHandler {
	static final String CLASS_ID = "clsid:F3D0D36F-23F8-4682-A195-74C92B03D4AF";

	@Override
	protected ParseResult handle(String html, String htmlUrl, String charset) {
		if (!html.contains(CLASS_ID)) {
			return null;
		}
		String text = html.substring(html.indexOf(CLASS_ID));
		String lower = text.toLowerCase();
		String value = null;
		for (String quote : new String[] { "\"", "'" }) {
			String key = "param name=" + quote + "url" + quote + " value=";
			int start = lower.indexOf(key);
			if (start >= 0) {
				value = text.substring(start + key.length() + 1);
				value = value.substring(0, value.indexOf(quote));
				break;
			}
		}
		return single(resolveOne(decode(value, charset)), htmlUrl);
	}
}
