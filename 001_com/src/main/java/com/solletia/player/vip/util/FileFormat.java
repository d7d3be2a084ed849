package com.solletia.player.vip.util;

import java.util.Locale;

/**
 * 云文件的格式编号: the number of a media file extension, as stored in CloudFile.format.
 */
public class FileFormat {

	/** Format n is FORMATS[n - 1]; 0 stays for an unknown format. */
	private static final String[] FORMATS = {
		"rmvb", "rm", "avi", "mkv", "mp4", "3gp", "flv", "wmv", "mov", "mpg", "mpeg", "ts",
		"asf", "f4v", "m4v", "vob", "webm", "mp3", "wma", "wav", "aac", "ape", "flac", "ogg",
		"m4a", "amr", "mid", "torrent"
	};

	/**
	 * @param ext 扩展名（不含点）
	 * @return 格式编号
	 * @throws IllegalArgumentException 无法识别的格式
	 */
	public static int getFormat(String ext) {
		String e = ext.toLowerCase(Locale.US);
		for (int i = 0; i < FORMATS.length; i++) {
			if (FORMATS[i].equals(e)) {
				return i + 1;
			}
		}
		throw new IllegalArgumentException("unknown format: " + ext);
	}
}
