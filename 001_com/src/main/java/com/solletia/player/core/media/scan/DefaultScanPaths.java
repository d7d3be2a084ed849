package com.solletia.player.core.media.scan;

import android.content.Context;
import android.os.Environment;

import com.solletia.player.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 第一次加载时默认扫描的文件夹（只取存在的）
 */
public class DefaultScanPaths {

	public static List<String> getVideoDirs(Context context) {
		return existing(AppConfig.getDownloadDir(), sdcard("Movies"), sdcard("Video"),
				sdcard("DCIM/Camera"));
	}

	public static List<String> getMusicDirs(Context context) {
		return existing(sdcard("Music"), sdcard("Download"));
	}

	public static List<String> getImageDirs() {
		return existing(sdcard("DCIM/Camera"), sdcard("Pictures"), sdcard("Pictures/Screenshots"));
	}

	private static String sdcard(String name) {
		return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
	}

	private static ArrayList<String> existing(String... dirs) {
		ArrayList<String> list = new ArrayList<String>();
		for (String dir : dirs) {
			File file = new File(dir);
			if (file.isDirectory() && !list.contains(file.getAbsolutePath())) {
				list.add(file.getAbsolutePath());
			}
		}
		return list;
	}
}
