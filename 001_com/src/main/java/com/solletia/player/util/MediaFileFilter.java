/*
 * Accepts directory entries that are subdirectories, or whose lowercased name ends with an
 * extension from FileUtility.getAllFileType(), as built into regexp.
 */
package com.solletia.player.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 播放器文件过滤器
 * 
 */
public class MediaFileFilter implements FilenameFilter {
	
	private static final String TAG = "MediaFileFilter";
	
	public final static String regexp = "\\." + "(" + FileUtility.getAllFileType() + ")$";
	
	@Override
	public boolean accept(File dir, String fileName) {
		File f = new File(dir.getPath() + "/" + fileName);
		return isFolder(f) || isMedia(fileName);
	}
	
	/**
	 * 判断给定的文件是否为目录
	 * @param f
	 * @return
	 */
	public boolean isFolder(File f) {
		return f.isDirectory();
	}

	/**
	 * 判断是否为媒体文件
	 * @param fileName
	 * @return
	 */
	public boolean isMedia(String fileName) {
		// The pattern is compiled again on each call, and the trailing $ makes find() test only
		// the ending.
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(fileName.toLowerCase());
		return m.find();
	}
}
