package com.solletia.player.utils;

import java.util.Locale;

/**
 * 文件名或地址的格式（扩展名，小写，不含点）；传入的已是扩展名时原样转小写
 */
public class FileFormat {

	public static String getFormat(String name) {
		if (name == null) {
			return "";
		}
		String n = name;
		int q = n.indexOf('?');
		if (q >= 0) {
			n = n.substring(0, q);
		}
		int slash = n.lastIndexOf('/');
		if (slash >= 0) {
			n = n.substring(slash + 1);
		}
		int dot = n.lastIndexOf('.');
		return (dot >= 0 ? n.substring(dot + 1) : n).toLowerCase(Locale.US);
	}
}
