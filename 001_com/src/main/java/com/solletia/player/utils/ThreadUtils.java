package com.solletia.player.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.utils.executor.WorkerTask;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 公用线程池与主线程 Handler
 */
public class ThreadUtils {

	private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(4, 4, 30L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	static {
		sExecutor.allowCoreThreadTimeOut(true);
	}

	/** 在主线程上建立 Handler（在主线程之外加载本类时使用） */
	public static void init(Context context) {
		sHandler = new Handler(context.getMainLooper());
	}

	/** 放入线程池执行 */
	public static void execute(Runnable task) {
		sExecutor.execute(task);
	}

	public static void runInBackground(Runnable task) {
		execute(task);
	}

	/** 投递到主线程 */
	public static void post(Runnable task) {
		sHandler.post(task);
	}

	/** 在主线程执行：已在主线程时立即执行 */
	public static void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			sHandler.post(task);
		}
	}

	/** 移除还在排队、标签为 tag 的任务 */
	public static void removeTask(String tag) {
		Iterator<Runnable> it = sExecutor.getQueue().iterator();
		while (it.hasNext()) {
			Runnable r = it.next();
			if (r instanceof WorkerTask && tag != null && tag.equals(((WorkerTask) r).getTag())) {
				it.remove();
			}
		}
	}
}
