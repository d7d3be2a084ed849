package com.galmeto.meshow.task.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理: the live screens' downloads run one at a time on its thread.
 */
public class DownloadManager {
	private static DownloadManager instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}
}
