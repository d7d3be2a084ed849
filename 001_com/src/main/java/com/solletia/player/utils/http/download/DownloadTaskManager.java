package com.solletia.player.utils.http.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue of HTTP downloads (DownloadBean: url to savePath). Once init or startDownload gave it a
 * context, each added task starts while fewer than the maximum count run; the others wait. A task
 * for a URL and path that is already queued or running is not added again. Events go to the
 * listener on the download thread.
 */
public class DownloadTaskManager {

	private Context context;
	private DownloadListener listener;
	private int maxTaskCount = 3;
	private final LinkedList<DownloadBean> waiting = new LinkedList<DownloadBean>();
	private final List<Running> running = new ArrayList<Running>();

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void setMaxTaskCount(int count) {
		maxTaskCount = Math.max(1, count);
	}

	/** Gives the queue its context; a listener given here replaces the one set before. */
	public synchronized void init(Context context, DownloadListener listener) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		if (listener != null) {
			this.listener = listener;
		}
	}

	public synchronized void addTask(DownloadBean bean) {
		if (bean == null || bean.downloadUrl == null || bean.savePath == null || contains(bean)) {
			return;
		}
		waiting.add(bean);
		next();
	}

	/** init, then starts the waiting tasks. */
	public synchronized void startDownload(Context context, DownloadListener listener) {
		init(context, listener);
		next();
	}

	/** Stops every task; the running ones report onDownloadStop, the waiting ones are dropped. */
	public synchronized void cancelAll() {
		waiting.clear();
		for (Running r : running) {
			r.task.stop();
		}
	}

	private boolean contains(DownloadBean bean) {
		for (DownloadBean b : waiting) {
			if (same(b, bean)) {
				return true;
			}
		}
		for (Running r : running) {
			if (same(r.bean, bean)) {
				return true;
			}
		}
		return false;
	}

	private static boolean same(DownloadBean a, DownloadBean b) {
		return a == b || (a.downloadUrl.equals(b.downloadUrl) && a.savePath.equals(b.savePath));
	}

	private synchronized void next() {
		while (context != null && running.size() < maxTaskCount && !waiting.isEmpty()) {
			DownloadBean bean = waiting.removeFirst();
			Running r = new Running(bean);
			running.add(r);
			r.task.start();
		}
	}

	private synchronized void finished(Running r) {
		running.remove(r);
		next();
	}

	/** One running task and the events it hands to the listener. */
	private class Running implements HttpDownloadTaskListener {
		final DownloadBean bean;
		final HttpDownloadTask task;

		Running(DownloadBean bean) {
			this.bean = bean;
			task = new HttpDownloadTask(context, bean.downloadUrl, bean.savePath);
			task.setListener(this);
		}

		@Override
		public void onDownloadPrepare() {
		}

		@Override
		public void onDownloadStart() {
			DownloadListener l = listener;
			if (l != null) {
				l.onDownloadStart(bean);
			}
		}

		@Override
		public void onDownloadProgress(int progress) {
			DownloadListener l = listener;
			if (l != null) {
				l.onDownloadProgress(progress, bean);
			}
		}

		@Override
		public void onDownloadSuccess() {
			bean.loadFinish = true;
			finished(this);
			DownloadListener l = listener;
			if (l != null) {
				l.onDownloadSuccess(bean);
			}
		}

		@Override
		public void onDownloadError(int errorCode) {
			finished(this);
			DownloadListener l = listener;
			if (l != null) {
				l.onDownloadError(errorCode, bean);
			}
		}

		@Override
		public void onDownloadStop() {
			finished(this);
			DownloadListener l = listener;
			if (l != null) {
				l.onDownloadStop(bean);
			}
		}
	}
}
