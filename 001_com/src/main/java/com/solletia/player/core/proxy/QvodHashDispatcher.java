package com.solletia.player.core.proxy;

import android.app.Activity;

/**
 * hash代理: hashes that TuiTui and the scan screens receive are handed to the listener that the
 * main screen sets, which plays them.
 */
public class QvodHashDispatcher {
	private static QvodHashDispatcher instance;

	private HashProxyListener listener;

	public static synchronized QvodHashDispatcher getInstance() {
		if (instance == null) {
			instance = new QvodHashDispatcher();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(HashProxyListener listener) {
		this.listener = listener;
	}

	/** 收到一个qvod链接 */
	public void dispatch(String qvodLink) {
		if (listener != null) {
			listener.onHashReceived(qvodLink);
		}
	}

	/** 播放一个hash链接 */
	public void playHash(Activity activity, String link, int fromType, int requestCode) {
		if (listener != null) {
			listener.playHash(activity, link, fromType, requestCode);
		}
	}

	/** 任务来源对应的播放来源 */
	public int getSourceId(int taskSource) {
		return listener != null ? listener.getSourceId(taskSource) : taskSource;
	}
}
