package com.solletia.player.utils;

import android.content.Context;

import com.solletia.player.utils.executor.ThreadPoolExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread pools by type: type 1 runs the list screens' background work, the download manager
 * sets up its own. Each pool is set (sizes, keep-alive, thread name) and then built with
 * initThreadPoll.
 */
public class ThreadPoolManager {

	private static final Map<Integer, ThreadPoolManager> managers = new HashMap<Integer, ThreadPoolManager>();

	private int minPoolSize = 2;
	private int maxPoolSize = 5;
	private int keepAlive = 30;
	private String threadName = "pool";
	private ThreadPoolExecutor executor;

	public static synchronized ThreadPoolManager getInstance(int type) {
		ThreadPoolManager m = managers.get(type);
		if (m == null) {
			m = new ThreadPoolManager();
			m.threadName = "pool-" + type;
			managers.put(type, m);
		}
		return m;
	}

	/** Makes the type 1 pool ready for the screens. */
	public static void initThreadPoolManager(Context context) {
		ThreadPoolManager m = getInstance(1);
		m.init(context);
		m.initThreadPoll(1);
	}

	public void init(Context context) {
	}

	public void setMinPoolSize(int size) {
		minPoolSize = size;
	}

	public void setMaxPoolSize(int size) {
		maxPoolSize = size;
	}

	public void setKeepAlive(int seconds) {
		keepAlive = seconds;
	}

	public void setThreadName(String name) {
		threadName = name;
	}

	/** Builds the pool once, with the sizes set so far. */
	public synchronized void initThreadPoll(int type) {
		if (executor == null) {
			executor = new ThreadPoolExecutor(minPoolSize, maxPoolSize, keepAlive, threadName);
		}
	}

	public void execute(Runnable task) {
		initThreadPoll(0);
		executor.execute(task);
	}
}
