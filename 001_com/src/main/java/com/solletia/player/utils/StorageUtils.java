package com.solletia.player.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡状态、路径与剩余空间
 */
public class StorageUtils {

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdMounted() {
		return isSdcardAvailable();
	}

	public static boolean isMounted() {
		return isSdcardAvailable();
	}

	public static boolean isExternalStorageMounted() {
		return isSdcardAvailable();
	}

	public static boolean isExternalAvailable() {
		return isSdcardAvailable();
	}

	public static boolean isAvailable() {
		return isSdcardAvailable();
	}

	/** 主存储卡根目录 */
	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getExternalStoragePath() {
		return getExternalStorageDirectory();
	}

	public static String getStorageRoot() {
		return getExternalStorageDirectory();
	}

	/** 默认下载目录：存储卡可用时为卡根目录，否则为应用私有目录 */
	public static String getDefaultStoragePath(Context context) {
		if (isSdcardAvailable()) {
			return getExternalStorageDirectory();
		}
		return getInternalStoragePath(context);
	}

	public static String getInternalStoragePath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/** 路径所在分区的可用字节数，路径无效时为 0 */
	public static long getAvailableSize(String path) {
		try {
			StatFs fs = new StatFs(path);
			return fs.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 各存储卷的根目录，第一个为主存储 */
	private static List<String> volumeRoots(Context context) {
		List<String> roots = new ArrayList<String>();
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir == null) {
					continue;
				}
				String path = dir.getAbsolutePath();
				int idx = path.indexOf("/Android/data/");
				String root = idx > 0 ? path.substring(0, idx) : path;
				if (!roots.contains(root)) {
					roots.add(root);
				}
			}
		}
		if (roots.isEmpty() && isSdcardAvailable()) {
			roots.add(getExternalStorageDirectory());
		}
		return roots;
	}

	/** 外置（非主存储）卡的根目录 */
	public static String[] getExternalStoragePaths(Context context) {
		List<String> roots = volumeRoots(context);
		if (roots.size() <= 1) {
			return new String[0];
		}
		return roots.subList(1, roots.size()).toArray(new String[0]);
	}

	/** 全部存储卷，去掉 U 盘所在的路径 */
	public static String[] getFilterAllStoragePaths(Context context, String udiskPath) {
		return filter(volumeRoots(context), udiskPath);
	}

	/** 外置卡，去掉 U 盘所在的路径 */
	public static String[] getFilterExternStoragePaths(Context context, String udiskPath) {
		List<String> roots = volumeRoots(context);
		return filter(roots.size() <= 1 ? new ArrayList<String>() : roots.subList(1, roots.size()), udiskPath);
	}

	private static String[] filter(List<String> roots, String udiskPath) {
		List<String> out = new ArrayList<String>();
		for (String root : roots) {
			if (udiskPath == null || !(root.equals(udiskPath) || root.startsWith(udiskPath + "/"))) {
				out.add(root);
			}
		}
		return out.toArray(new String[0]);
	}
}
