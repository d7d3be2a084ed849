package com.solletia.player.utils;

import android.os.FileObserver;

import com.solletia.player.core.media.scan.MediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 目录监听：post(path) 开始监听该目录，目录中文件新建、移入、删除时通知注册的回调
 */
public class EventBus {

	private static final int EVENTS = FileObserver.CREATE | FileObserver.MOVED_TO
			| FileObserver.DELETE | FileObserver.MOVED_FROM;

	private static EventBus instance;

	private final List<FileSearchCallback> callbacks = new ArrayList<FileSearchCallback>();
	private final HashMap<String, FileObserver> observers = new HashMap<String, FileObserver>();

	public static synchronized EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	public void register(FileSearchCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void unregister(FileSearchCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	/** 移除所有回调并停止监听 */
	public void unregister() {
		synchronized (callbacks) {
			callbacks.clear();
		}
		synchronized (observers) {
			for (FileObserver observer : observers.values()) {
				observer.stopWatching();
			}
			observers.clear();
		}
	}

	/** 开始监听目录 path */
	public void post(final String path) {
		if (path == null || !new File(path).isDirectory()) {
			return;
		}
		synchronized (observers) {
			if (observers.containsKey(path)) {
				return;
			}
			FileObserver observer = new FileObserver(path, EVENTS) {
				@Override
				public void onEvent(int event, String fileName) {
					if (fileName != null) {
						dispatch(event & FileObserver.ALL_EVENTS, path, fileName);
					}
				}
			};
			observers.put(path, observer);
			observer.startWatching();
		}
	}

	/** 把目录 path 中文件 fileName 的变动交给各回调 */
	public void dispatch(int event, String path, String fileName) {
		int type = MediaScanner.typeOf(fileName);
		List<FileSearchCallback> copy;
		synchronized (callbacks) {
			copy = new ArrayList<FileSearchCallback>(callbacks);
		}
		for (FileSearchCallback callback : copy) {
			callback.onEvent(type, event, path, fileName);
		}
	}
}
