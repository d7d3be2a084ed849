package com.galmeto.meshow.task.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: the live screens decode their pictures on this task's threads, started by init.
 */
public class BitmapLoadTask {
	private static ExecutorService executor;

	/** 开启图片加载 */
	public static synchronized void init() {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(2);
		}
	}
}
