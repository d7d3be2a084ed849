package com.solletia.player.util;

import com.solletia.player.R;

import java.io.File;

/**
 * Maps file names to an icon resource and a type code using the MEDIA table, and formats file
 * sizes.
 */
public class FileUtility {

	private static final int IC_VIDEO = R.drawable.ic_video_ordinary;
	private static final int IC_AUDIO = R.drawable.ic_audio_ordinary;
	private static final int IC_SEED = R.drawable.ic_seed_ordinary;

	public static final int IS_VIDEO = 1;
	public static final int IS_AUDIO = 2;
	public static final int IS_SEED = 3;
	public static final int IS_DIRECTORY = 4;
	public static final int IS_MEDIA_DIRECTORY = 5;
	public static final int IS_MEDIA = 6;
	public static final int IS_UNKNOW = 9;
	/**
	 * Offset added to a type code to mark a removed entry. All base codes are below 100, so the
	 * two ranges never overlap.
	 */
	public static final int IS_REMOVED = 100;


	/**
	 * Each row is {lowercase suffix with leading dot, icon resource, type code}. The methods below
	 * cast by this position, so keep that order.
	 */
	public static final Object[][] MEDIA = {
		{".3gp", IC_VIDEO, IS_VIDEO }, 		// 3GPP 视频文件
		{".avi", IC_VIDEO, IS_VIDEO }, 		// AVI 视频文件
		{".rm", IC_VIDEO, IS_VIDEO }, 			// RealMedia 视频文件
		{".rmvb", IC_VIDEO, IS_VIDEO },			// RealAudio/RealVideo 视频文件
		{".mp4", IC_VIDEO, IS_VIDEO }, 		// MPEG4 视频文件
		{".flv", IC_VIDEO, IS_VIDEO }, 			// Flash Video 视频文件
		{".mpeg", IC_VIDEO, IS_VIDEO }, 		// MPEG 视频流文件
		{".mpg", IC_VIDEO, IS_VIDEO }, 		// MPEG 视频流文件
		{".qmv", IC_VIDEO, IS_VIDEO }, 			// QVOD 视频文件
		{".mp3", IC_AUDIO, IS_AUDIO }, 		// MP3音频文件
		{".wav", IC_AUDIO, IS_AUDIO }, 			// WAV音频文件
		{".wmv", IC_VIDEO, IS_VIDEO }, 		// WMV 视频文件
		{".ts", IC_VIDEO, IS_VIDEO }, 			// MPEG TS (transport stream) 视频文件
		{".m4v", IC_VIDEO, IS_VIDEO }, 			// MPEG4 视频文件
		{".mkv", IC_VIDEO, IS_VIDEO }, 			// Matroska 视频文件
		{".mov", IC_VIDEO, IS_VIDEO }, 			// quicktime 视频文件
		{".vob", IC_VIDEO, IS_VIDEO }, 			// DVD Video Object (VOB) 视频文件
		{".amv", IC_VIDEO, IS_VIDEO }, 			// Chinese Video Player file 视频文件
		{".bik", IC_VIDEO, IS_VIDEO }, 			// Bink Video 视频文件
		{".f4v", IC_VIDEO, IS_VIDEO }, 			// f4v 视频文件
		{".m2ts", IC_VIDEO, IS_VIDEO }, // MPEG-2 TS Media File 视频文件
		{".pmp", IC_VIDEO, IS_VIDEO }, 		// pmp 视频文件
		{".ram", IC_VIDEO, IS_VIDEO }, 			// Real Audio Media 视频文件
		{".smv", IC_VIDEO, IS_VIDEO }, 			// smv 视频文件
		{".tp", IC_VIDEO, IS_VIDEO }, 			// 视频文件
		{".wma", IC_AUDIO, IS_AUDIO }, 		// Windows Media Audio 文件
		{".ac3", IC_AUDIO, IS_AUDIO }, 		// AC3 音频文件
		{".amr", IC_AUDIO, IS_AUDIO }, 		// AMR音频文件
		{".aac", IC_AUDIO, IS_AUDIO },			// AAC（Advanced Audio Coding）音频文件
		{".ape", IC_AUDIO, IS_AUDIO },			// APE 音频文件 
		{".flac", IC_AUDIO, IS_AUDIO }, 		// FLAC音频文件
		{".mp2", IC_AUDIO, IS_AUDIO },			// mpeg audio audio文件
		{".ra", IC_AUDIO, IS_AUDIO },			// RealAudio文件
		{".qsed", IC_SEED, IS_SEED } 			// 纯种文件
	};

	/**
	 * Shifts a type code into the removed range, e.g. IS_AUDIO 2 becomes 102. getOriginType
	 * reverses it.
	 */
	public static int getRemoveType(int type) {
		return type + IS_REMOVED;
	}

	public static int getOriginType(int removeType) {
		return removeType - IS_REMOVED;
	}

	/**
	 * Strips each suffix's dot and ends every entry with "|", trailing one included, e.g.
	 * "3gp|avi|...|qsed|".
	 */
	public static String getAllFileType() {
		StringBuilder sb = new StringBuilder();
		for (Object[] fig : MEDIA) {
			sb.append(((String) fig[0]).substring(1)).append("|");
		}
		return sb.toString();
	}

	public static String getVideoFileType() {
		StringBuilder sb = new StringBuilder();
		for (Object[] fig : MEDIA) {
			if ((Integer) fig[2] == IS_VIDEO) {
				sb.append(((String) fig[0]).substring(1)).append("|");
			}
		}
		return sb.toString();
	}

	public static String getAudioFileType() {
		StringBuilder sb = new StringBuilder();
		for (Object[] fig : MEDIA) {
			if ((Integer) fig[2] == IS_AUDIO) {
				sb.append(((String) fig[0]).substring(1)).append("|");
			}
		}
		return sb.toString();
	}

	public static String getSeedFileType() {
		StringBuilder sb = new StringBuilder();
		for (Object[] fig : MEDIA) {
			if ((Integer) fig[2] == IS_SEED) {
				sb.append(((String) fig[0]).substring(1)).append("|");
			}
		}
		return sb.toString();
	}

	/**
	 * The file name is lowercased and the first row in table order whose suffix ends it wins. The
	 * leading dot stops ".ts" from matching "x.m2ts". A null name throws.
	 */
	public static int[] getFileIconAndType(String fileName) {
		for (Object[] fig : MEDIA) {
			if (fileName.toLowerCase().endsWith((String) fig[0])) {
				return new int[] { (Integer) fig[1], (Integer) fig[2] };
			}
		}
		// No match returns IS_UNKNOW with the IC_AUDIO icon.
		return new int[] { IC_AUDIO, IS_UNKNOW };
	}

	public static int getFileIcon(String fileName) {
		return getFileIconAndType(fileName)[0];
	}

	public static int getFileType(String fileName) {
		return getFileIconAndType(fileName)[1];
	}
	
	/**  
	 * 获取文件大小  
	 */  
	public static String getFileSize(String filePath) {
		File file = new File(filePath);
		String fileSize = null;
		if (file.exists() && file.isFile()) {
			long size = file.length();

			int i = 0;
			String unit[] = { "B", "KB", "M", "G" };
			while (size > 1000) {
				size = size / 1000;
				Log.i("fileSize", "fileSize:"+size);
				i++;
			}
			fileSize = size + unit[i];
			Log.i("fileSize", "fileSize:"+fileSize);
		}
		return fileSize;
	}   
}
