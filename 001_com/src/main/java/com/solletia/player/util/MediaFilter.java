/*
 * Filters entries for a media listing. Null and hidden entries fail, directories pass unless they
 * hold a .nomedia file, and files pass on a known extension with nonzero length. With
 * onlyVideoAndSeed set, only video and seed extensions count.
 */
package com.solletia.player.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * 播放器文件过滤器
 * 
 */
public class MediaFilter implements FileFilter {

	public static final String TAG = "MediaFilter";
	
	// 视频
	public static final String regexpVideo = "\\." + "(" + FileUtility.getVideoFileType() + ")$";
	/**
	 * With these limits at 0, a matching file passes once it is non-empty; File.length() also
	 * gives 0 for a missing file.
	 */
	public static final long VIDEO_FILE_SIZE = 0;
	// 音频
	public static final String regexpAudio = "\\." + "(" + FileUtility.getAudioFileType() + ")$";
	public static final long AUDIO_FILE_SIZE = 0;
	// 种子
	public static final String regexpSeed = "\\." + "(" + FileUtility.getSeedFileType() + ")$";

	private boolean mOnlyVideoAndSeed = false;
	
	public MediaFilter() { }
	
	public MediaFilter(boolean onlyVideoAndSeed) {
		mOnlyVideoAndSeed = onlyVideoAndSeed;
	}
	
	@Override
	public boolean accept(File pathname) {
		if (pathname == null || pathname.isHidden()) {
			return false;
		}
		if (pathname.isDirectory()) {
			return isFolder(pathname);
		}
		else if (mOnlyVideoAndSeed) {
			return isAudioAndSeed(pathname);
		}
		return isMedia(pathname);
	}

	/**
	 * 判断目录中是否不含.nomedia文件
	 * @param file
	 * @return
	 */
	boolean isFolder(File file) {
		// Lists only names ending in .nomedia, in any case. A null result, which File.list gives
		// for an unreadable folder, also accepts it.
		String [] list = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return (filename != null) && filename.toLowerCase().endsWith(".nomedia");
			}
		});
		return (list == null || list.length == 0);
	}

	/**
	 * 判断是否为媒体文件
	 * @param file
	 * @return
	 */
	public boolean isMedia(File file) {
		String fileName = file.getName().toLowerCase();
		// Patterns are tried video, audio, then seed, and the first match decides the size test.
		if (Pattern.compile(regexpVideo).matcher(fileName).find()) {
			return file.length() > VIDEO_FILE_SIZE;
		}
		if (Pattern.compile(regexpAudio).matcher(fileName).find()) {
			return file.length() > AUDIO_FILE_SIZE;
		}
		if (Pattern.compile(regexpSeed).matcher(fileName).find()) {
			return file.length() > VIDEO_FILE_SIZE;     // QVOD文件大小
		}
		return false;
	}
	
	/**
	 * 判断是否为视频文件和种子文件
	 * @param file
	 * @return
	 */
	public boolean isAudioAndSeed(File file) {
		// Only video and seed names pass; audio extensions return false.
		String fileName = file.getName().toLowerCase();
		if (Pattern.compile(regexpVideo).matcher(fileName).find()) {
			return file.length() > AUDIO_FILE_SIZE;
		}
		if (Pattern.compile(regexpSeed).matcher(fileName).find()) {
			return file.length() > VIDEO_FILE_SIZE;     // QVOD文件大小
		}
		return false;
	}
	
}
