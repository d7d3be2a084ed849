package com.solletia.player.core.media.scan;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩略图加载器：记下缩略图宽度和等待中的任务数，通知监听者
 */
public class ThumbnailLoader {

	private static ThumbnailLoader instance;

	private final List<ThumbnailListener> listeners = new ArrayList<ThumbnailListener>();
	private int thumbWidth;
	private int pendingCount;

	private ThumbnailLoader() {
	}

	public static synchronized ThumbnailLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailLoader();
		}
		return instance;
	}

	public void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public int getThumbWidth() {
		return thumbWidth;
	}

	/** 还未完成的缩略图任务数 */
	public synchronized int getPendingCount() {
		return pendingCount;
	}

	public void addListener(ThumbnailListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(ThumbnailListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
}
