package com.zalratec.epubreader.cm.utils;

import com.zalratec.epubreader.utils.StringUtil;

import java.util.HashMap;

/**
 * Helpers of the CM (China Mobile Read) requests.
 */
public class Common {

	/** The headers every CM request is sent with. */
	public static HashMap<String, String> generateRequestHeader() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "text/html,application/xhtml+xml,*/*");
		headers.put("Accept-Charset", "utf-8");
		return headers;
	}

	public static String RegexGetStr(String str, String regex, boolean group) {
		return StringUtil.RegexGetStr(str, regex, group);
	}
}
