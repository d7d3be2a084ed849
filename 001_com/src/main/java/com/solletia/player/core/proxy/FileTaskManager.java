package com.solletia.player.core.proxy;

/**
 * Proxy: the calls are handed to the listener that the main screen sets.
 */
public class FileTaskManager {
	private static FileTaskManager instance;

	private FileTaskProxyListener listener;

	public static synchronized FileTaskManager getInstance() {
		if (instance == null) {
			instance = new FileTaskManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(FileTaskProxyListener listener) {
		this.listener = listener;
	}
}
