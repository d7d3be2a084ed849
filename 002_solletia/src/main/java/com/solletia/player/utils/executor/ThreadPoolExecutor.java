package com.solletia.player.utils.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of named threads between a core and a maximum size; a task it can't take goes to the
 * RejectedExecutionHandler, when one is set.
 */
public class ThreadPoolExecutor implements Executor {

	private final java.util.concurrent.ThreadPoolExecutor pool;
	private RejectedExecutionHandler rejectedHandler;

	public ThreadPoolExecutor(int minPoolSize, int maxPoolSize, long keepAliveSeconds, final String threadName) {
		final AtomicInteger count = new AtomicInteger();
		int poolSize = Math.max(maxPoolSize, Math.max(minPoolSize, 1));
		pool = new java.util.concurrent.ThreadPoolExecutor(poolSize, poolSize,
				keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, threadName + "-" + count.incrementAndGet());
						t.setDaemon(true);
						return t;
					}
				});
		if (keepAliveSeconds > 0) {
			pool.allowCoreThreadTimeOut(true);
		}
	}

	public void setRejectedExecutionHandler(RejectedExecutionHandler handler) {
		rejectedHandler = handler;
	}

	public void execute(Runnable command) {
		try {
			pool.execute(command);
		} catch (RejectedExecutionException e) {
			if (rejectedHandler == null) {
				throw e;
			}
			rejectedHandler.rejectedExecution(command, this);
		}
	}

	public void shutdown() {
		pool.shutdown();
	}
}
