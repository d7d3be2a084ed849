package com.solletia.player.utils;

import java.util.Locale;

/**
 * 文件大小的显示文字
 */
public class FileSizeUtils {

	/** 512 gives "512B", 1536 gives "1.50K", 3 MB gives "3.00M". */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "K", "M", "G", "T" };
		double value = size;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f%s", value, units[unit]);
	}
}
