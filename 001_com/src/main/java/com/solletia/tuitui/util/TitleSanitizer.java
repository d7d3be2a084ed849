package com.solletia.tuitui.util;

/**
 * 把消息标题变成可用的文件名：去掉路径分隔符和文件系统不接受的字符。
 */
public class TitleSanitizer {

	public static String sanitize(String title) {
		if (title == null || title.length() == 0) {
			return "untitled";
		}
		String name = title.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
		// "." and ".." would name a directory
		if (name.replaceAll("\\.", "").length() == 0) {
			name = "_" + name;
		}
		return name;
	}
}
