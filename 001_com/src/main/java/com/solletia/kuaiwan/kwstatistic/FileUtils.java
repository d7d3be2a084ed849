package com.solletia.kuaiwan.kwstatistic;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 统计日志文件: the event log on the SD card that StatisticUtil appends to and uploads.
 */
public class FileUtils {
	public static final String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/kuaiwan/statistic/";
	public static final String LOG_FILE_PATH = LOG_PATH + "statistic.log";

	public static boolean checkSDCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void CreateDirs() {
		new File(LOG_PATH).mkdirs();
	}

	/** 删除目录下的文件 */
	public static void deleteFiles(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** 追加一行 */
	public void appendWrite(String path, String content) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, true);
			out.write((content + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
