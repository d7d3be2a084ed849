package com.solletia.player.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background jobs (fetching the downloader, pausing or resuming a download) on a
 * small shared pool.
 */
public class ThreadPoolManagerQuick {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

	public static void execute(Runnable task) {
		POOL.execute(task);
	}
}
