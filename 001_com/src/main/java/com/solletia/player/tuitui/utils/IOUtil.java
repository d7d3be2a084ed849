package com.solletia.player.tuitui.utils;

import com.solletia.player.utils.Log;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class IOUtil {

	private static final String TAG = "IOUtil";

	/**
	 * Creates an empty file at filePath.
	 * 
	 * @param deleteOld true - an existing file is deleted first
	 * @param makeParentDirs true - missing parent folders are created
	 * @return true if the file exists afterwards
	 */
	public static boolean createFile(String filePath, boolean deleteOld, boolean makeParentDirs) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		if (file.exists()) {
			if (!deleteOld) {
				return true;
			}
			file.delete();
		}
		File parent = file.getParentFile();
		if (makeParentDirs && parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			return file.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "createFile>>>e=" + e.toString());
			return false;
		}
	}

	/** "/a/b/abc.mp4" gives "abc" */
	public static String getFileNameWithoutSuffix(String filePath) {
		String name = new File(filePath).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
