package com.solletia.tuitui.util;

import java.io.File;

/**
 * 接收文件用到的文件名工具
 */
public class FileNameUtil {

	/**
	 * 文件已存在时，在扩展名前加 "(n)"，返回第一个不存在的路径，如 a.jpg -> a(1).jpg
	 */
	public static String getUniqueFilePath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return path;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		String parent = file.getParent();
		for (int i = 1; ; i++) {
			File f = new File(parent, base + "(" + i + ")" + ext);
			if (!f.exists()) {
				return f.getPath();
			}
		}
	}

	/** 重命名，目标已存在时先删除 */
	public static boolean renameFile(String from, String to) {
		File dst = new File(to);
		if (dst.exists()) {
			dst.delete();
		}
		return new File(from).renameTo(dst);
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** The title shown for a file message: its name without folders */
	public static String formatTitle(String title) {
		if (title == null) {
			return "";
		}
		int slash = Math.max(title.lastIndexOf('/'), title.lastIndexOf('\\'));
		return title.substring(slash + 1);
	}

	/** Bytes as B/K/M/G, with up to two decimals when decimal is set */
	public static String formatSize(long size, boolean decimal) {
		String[] units = { "B", "K", "M", "G" };
		double value = Math.max(size, 0);
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		java.text.DecimalFormat format = new java.text.DecimalFormat(decimal ? "0.##" : "0");
		return format.format(value) + units[unit];
	}
}
