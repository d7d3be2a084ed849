package com.solletia.player.utils;

import android.content.Context;

/**
 * 数据控制器: 数据操作在后台线程依次执行, 通知在主线程
 */
public class BaseAsyncController extends TaskRunner {

	public BaseAsyncController(Context context) {
		super(context);
	}

	public void runAsync(Runnable task) {
		runInBackground(task);
	}

	public void postToMain(Runnable task) {
		runOnMain(task);
	}
}
