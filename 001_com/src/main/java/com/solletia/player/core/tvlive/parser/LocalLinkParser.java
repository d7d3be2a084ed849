/*
 * Extracts a media link from downloaded page text by applying the request's regex and returning
 * the first capture group of the first match. It returns null when the request, the content or the
 * pattern is missing, when nothing matches, or when the group cannot be read.
 */
package com.solletia.player.core.tvlive.parser;

import android.content.Context;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalLinkParser implements LinkParser{
	
	String defaultPattern = "<video src='(.*?)' id=\"html5-player\"";
	public LocalLinkParser() {
		
	}

	public String parseLink(Context context, ParseRequest request) {

		String url = null;
		
		if (request == null) {
			AppLog.error("TvLocalLinkParser", "parsePage null");
			return url;
		}
		String page = request.content;
		AppLog.debug("TvLocalLinkParser", "parsePage content:" + page);
		if (StringUtils.isEmpty(page)) {
			AppLog.error("TvLocalLinkParser", "empty content");
			return url;
		}
		String pattern = request.pattern;
		if (pattern == null) {
			AppLog.error("TvLocalLinkParser", "正则表达式为null");
			return url;
		}

		// MULTILINE lets ^ and $ match at each line break. A dot still does not match newlines, so
		// a match cannot span lines unless the pattern allows it.
		int matchFlag = Pattern.MULTILINE;
		Pattern p = Pattern.compile(pattern, matchFlag);
		Matcher m = p.matcher(page);
		// Only the first match in the page is used.
		boolean result = m.find();
		AppLog.debug("TvLocalLinkParser", "find: " + result + " regex:" + pattern);
		if (result) {
			try {
				// A pattern without a capturing group makes group(1) throw; the catch below turns
				// that into a null result.
				url = m.group(1);
				AppLog.debug("TvLocalLinkParser","解析到地址:"+url);
			} catch (Exception e) {
				AppLog.error("TvLocalLinkParser", "exp:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return url;
	}
}
