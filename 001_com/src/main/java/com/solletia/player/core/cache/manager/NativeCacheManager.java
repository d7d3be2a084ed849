package com.solletia.player.core.cache.manager;

import android.content.Context;

/**
 * 本地缓存管理: created by the first getInstance; the main screen releases it on exit only when
 * it was created.
 */
public class NativeCacheManager {
	private static NativeCacheManager instance;

	private final Context context;

	private NativeCacheManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized boolean isInitialized() {
		return instance != null;
	}

	public static synchronized NativeCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new NativeCacheManager(context);
		}
		return instance;
	}

	public void release() {
		synchronized (NativeCacheManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
