package com.solletia.player.startup;

import android.content.Context;

import com.solletia.player.config.AppConfig;

import java.io.File;

/**
 * 启动加载时的清理工作：清空临时文件夹
 */
public class StartupTasks {

	public static void run(Context context) {
		File[] files = new File(AppConfig.getTempDir()).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
