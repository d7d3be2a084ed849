package com.zalratec.epubreader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the reader.
 */
public class StringUtil {

	/** True for null, "" and the text "null". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/** The number in str, or 0 when it is none. */
	public static int String2Int(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Drops control characters and the replacement character, keeping the readable text. */
	public static String removeSpecialCharacters(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("[\\p{Cntrl}\\uFFFD]", "");
	}

	/**
	 * The first match of regex in str: its first group when group is true and the regex has one,
	 * else the whole match. Null when nothing matches.
	 */
	public static String RegexGetStr(String str, String regex, boolean group) {
		if (str == null || regex == null) {
			return null;
		}
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(str);
		if (!m.find()) {
			return null;
		}
		return group && m.groupCount() > 0 ? m.group(1) : m.group();
	}

	/** The text between the first startMark and the endMark after it, or null. */
	public static String GetStr(String str, String startMark, String endMark) {
		if (str == null || isEmpty(startMark) || isEmpty(endMark)) {
			return null;
		}
		int start = str.indexOf(startMark);
		if (start < 0) {
			return null;
		}
		start += startMark.length();
		int end = str.indexOf(endMark, start);
		if (end < 0) {
			return null;
		}
		return str.substring(start, end);
	}
}
