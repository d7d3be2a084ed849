package com.solletia.kuaiwan.kb.utils;

import android.os.Handler;
import android.os.StatFs;

import com.solletia.kuaiwan.kb.constants.Config;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	/** What removeAllCacheFiles sends to its Handler when done. */
	public static final int MSG_CACHE_CLEANED = 4114;

	/** Bytes as "1.5M", "300.0K" or "12B". */
	public static String parseFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		if (size >= 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024 * 1024)) + "G";
		} else if (size >= 1024L * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		} else if (size >= 1024L) {
			return df.format(size / 1024.0) + "K";
		}
		return size + "B";
	}

	public static String formateFileSize(long size) {
		return parseFileSize(size);
	}

	/** The byte count of a size written as "1.5M", "300K", "2G" or a plain number; 0 when unreadable. */
	public static long formateFileSize(String size) {
		if (size == null) {
			return 0;
		}
		String s = size.trim().toUpperCase();
		if (s.endsWith("B") && s.length() > 1 && !Character.isDigit(s.charAt(s.length() - 2))) {
			s = s.substring(0, s.length() - 1);
		}
		long unit = 1;
		if (s.endsWith("G")) {
			unit = 1024L * 1024 * 1024;
		} else if (s.endsWith("M")) {
			unit = 1024L * 1024;
		} else if (s.endsWith("K")) {
			unit = 1024L;
		} else if (s.endsWith("B")) {
			unit = 1;
		}
		if (!s.isEmpty() && !Character.isDigit(s.charAt(s.length() - 1))) {
			s = s.substring(0, s.length() - 1);
		}
		try {
			return (long) (Double.parseDouble(s.trim()) * unit);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Bytes a second as "12.0K/s". */
	public static String parseSpeed(int bytesPerSecond) {
		return parseFileSize(bytesPerSecond) + "/s";
	}

	/** Free bytes on the external storage, 0 when it can't be read. */
	public static long getFreeSpaceOnSDCard() {
		try {
			StatFs stat = new StatFs(Config.SDCARD_ROOT_PATH);
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return new File(Config.SDCARD_ROOT_PATH).getUsableSpace();
		}
	}

	/** The last part of a path or url. */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		int i = url.lastIndexOf('/');
		return i < 0 ? url : url.substring(i + 1);
	}

	/** A p2p address is "scheme://size|hash|name|": its name part. */
	public static String getFileNameFromP2pUrl(String p2pUrl) {
		String[] parts = p2pUrl == null ? new String[0] : p2pUrl.split("\\|");
		return parts.length > 2 ? parts[2] : "";
	}

	/** A p2p address is "scheme://size|hash|name|": its hash part. */
	public static String getHashFromP2pUrl(String p2pUrl) {
		String[] parts = p2pUrl == null ? new String[0] : p2pUrl.split("\\|");
		return parts.length > 1 ? parts[1] : "";
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		if (f.isDirectory()) {
			return deleteFiles(path);
		}
		return f.delete();
	}

	/** Deletes a file or a folder with all it holds. */
	public static boolean deleteFiles(String path) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteFiles(c.getPath());
			}
		}
		return f.delete();
	}

	/** Deletes the downloaded installers (apk and zip) of the download folder. */
	public static void removeCacheFiles() {
		File[] files = new File(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isFile() && (name.endsWith(".apk") || name.endsWith(".zip"))) {
				f.delete();
			}
		}
	}

	/** Deletes the whole KuaiWan cache folder, then tells the handler (MSG_CACHE_CLEANED). */
	public static void removeAllCacheFiles(Handler handler) {
		deleteFiles(Config.SDCARD_PATH_KUAIWAN);
		if (handler != null) {
			handler.sendEmptyMessage(MSG_CACHE_CLEANED);
		}
	}
}
