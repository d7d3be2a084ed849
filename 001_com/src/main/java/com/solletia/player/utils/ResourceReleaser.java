package com.solletia.player.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 释放页面关闭后不再需要的共享资源 (caches register a release hook here)
 */
public class ResourceReleaser {
	private static final List<Runnable> hooks = new ArrayList<Runnable>();

	public static synchronized void register(Runnable hook) {
		if (!hooks.contains(hook)) {
			hooks.add(hook);
		}
	}

	/** Runs every registered hook; a hook that throws does not stop the others. */
	public static synchronized void release() {
		for (Runnable hook : hooks) {
			try {
				hook.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
