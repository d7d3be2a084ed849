package com.solletia.player.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程依次执行任务, 结果交回主线程
 */
public class TaskRunner {
	private static final ExecutorService SHARED = Executors.newSingleThreadExecutor();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public TaskRunner(Context context) {
	}

	/**
	 * 在共用的后台线程执行
	 */
	public static void execute(Runnable task) {
		SHARED.execute(task);
	}

	public void runInBackground(Runnable task) {
		ExecutorService executor = this.executor;
		if (executor != null && task != null) {
			executor.execute(task);
		}
	}

	public void runOnMain(Runnable task) {
		if (task != null) {
			mainHandler.post(task);
		}
	}

	public void destroy() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		mainHandler.removeCallbacksAndMessages(null);
	}
}
