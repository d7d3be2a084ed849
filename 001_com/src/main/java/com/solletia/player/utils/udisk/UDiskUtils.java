package com.solletia.player.utils.udisk;

import android.a_udisk.UDisk;
import android.content.Context;
import android.os.Environment;

import com.solletia.player.utils.Log;

import java.io.File;

/**
 * U盘检测工具
 */
public class UDiskUtils {

	/** Folder on the external storage that stands in for the disk's mount point when no USB disk is found. */
	public static final String STAND_IN_DIR = "udisk";

	private static String libPath = null;

	/**
	 * 查找U盘挂载路径: the device's own mount table first, then the stand-in folder.
	 * @return null when no disk is there
	 */
	public static String findUDiskPath(Context context) {
		String path = null;
		try {
			path = UDisk.findUDisk(context);
		} catch (Exception e) {
			Log.w("UDiskUtils", "findUDiskPath>>>e=" + e);
		}
		if (path == null) {
			File standIn = new File(Environment.getExternalStorageDirectory(), STAND_IN_DIR);
			if (standIn.isDirectory()) {
				path = standIn.getAbsolutePath();
			}
		}
		return path;
	}

	/**
	 * U盘根目录是否可用
	 */
	public static boolean checkDiskRootValid(String rootPath) {
		if (rootPath == null) {
			return false;
		}
		File root = new File(rootPath);
		return root.isDirectory() && root.canRead();
	}

	/**
	 * 更新a_udisk库的路径. The android.a_udisk classes are built into the app, so the path is only recorded.
	 */
	public static void updateUDiskLibLoader(Context context, String path) {
		libPath = path;
		Log.i("UDiskUtils", "updateUDiskLibLoader>>>path=" + path);
	}

	/**
	 * 是否连接了U盘
	 */
	public static boolean isConnectUDisk(Context context) {
		return findUDiskPath(context) != null;
	}
}
