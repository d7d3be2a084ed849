package com.solletia.player.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 界面登记（退出时一起关闭）与按 key 共享的线程池
 */
public class ActivityUtil {

	private static final List<WeakReference<Activity>> sActivities = new ArrayList<WeakReference<Activity>>();
	private static final Map<Integer, ActivityUtil> sPools = new HashMap<Integer, ActivityUtil>();

	// ---------------- 界面 ----------------

	/** 登记界面，clearAll 时关闭 */
	public static synchronized void register(Activity activity) {
		if (activity != null) {
			sActivities.add(new WeakReference<Activity>(activity));
		}
	}

	/** 在 onCreate 中调用：登记该界面 */
	public static void setupActivity(Activity activity) {
		register(activity);
	}

	/** 关闭所有登记过且还没有关闭的界面 */
	public static synchronized void clearAll() {
		for (WeakReference<Activity> ref : sActivities) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		sActivities.clear();
	}

	// ---------------- 线程池 ----------------

	private int key;
	private Context context;
	private int corePoolSize = 1;
	private int maxPoolSize = 1;
	private long keepAliveTime = 60000L;
	private String threadName = "ActivityUtil";
	private ThreadPoolExecutor executor;

	private ActivityUtil(int key) {
		this.key = key;
	}

	/** key 对应的线程池配置，同一 key 返回同一对象 */
	public static synchronized ActivityUtil getInstance(int key) {
		ActivityUtil config = sPools.get(key);
		if (config == null) {
			config = new ActivityUtil(key);
			sPools.put(key, config);
		}
		return config;
	}

	public void setContext(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setCorePoolSize(int size) {
		this.corePoolSize = size;
	}

	public void setMaxPoolSize(int size) {
		this.maxPoolSize = size;
	}

	/** 空闲线程保留的毫秒数 */
	public void setKeepAliveTime(long millis) {
		this.keepAliveTime = millis;
	}

	public void setThreadName(String name) {
		this.threadName = name;
	}

	/** 在按当前配置建立的线程池中执行；核心线程数为 0 时空闲线程到时退出 */
	public synchronized void execute(Runnable task) {
		if (executor == null || executor.isShutdown()) {
			final AtomicInteger count = new AtomicInteger();
			int max = Math.max(1, maxPoolSize);
			executor = new ThreadPoolExecutor(max, max, Math.max(1L, keepAliveTime), TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							return new Thread(r, threadName + "-" + key + "-" + count.incrementAndGet());
						}
					});
			executor.allowCoreThreadTimeOut(corePoolSize <= 0);
		}
		executor.execute(task);
	}
}
