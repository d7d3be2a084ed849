package com.solletia.player.core.observer;

import android.content.Context;

import com.solletia.player.config.AppConfig;
import com.solletia.player.utils.EventBus;

/**
 * 文件夹监视：监听下载目录，目录中的文件变动经 EventBus 通知各页面
 */
public class DirectoryObserver {

	private final Context context;

	public DirectoryObserver(Context context) {
		this.context = context;
	}

	public void start() {
		String dir = AppConfig.getDownloadDir();
		if (dir.endsWith("/")) {
			dir = dir.substring(0, dir.length() - 1);
		}
		EventBus.getInstance().post(dir);
	}

	public void stop() {
		EventBus.getInstance().unregister();
	}
}
