package com.solletia.player.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按提交顺序逐个执行的后台任务队列
 */
public class AsyncTasks {

	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		sExecutor.execute(task);
	}
}
