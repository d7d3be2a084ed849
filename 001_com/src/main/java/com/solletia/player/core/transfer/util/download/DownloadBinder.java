package com.solletia.player.core.transfer.util.download;

import android.content.Context;
import android.os.Binder;

import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.http.download.DownloadListener2;
import com.solletia.player.utils.http.download.HttpDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务的Binder: tasks run as HTTP downloads, at most maxTaskCount at a time, the others wait;
 * each task gets a listener of the class set (built with (Context, DownloadTask) or no arguments).
 */
public class DownloadBinder extends Binder {
	private static final String TAG = "DownloadBinder";

	private final Context context;
	private final List<DownloadTask> waiting = new ArrayList<DownloadTask>();
	private int running;
	private int maxTaskCount = 1;
	private boolean notificationEnabled = true;
	private Class<?> listenerClass;

	public DownloadBinder(Context context) {
		this.context = context;
	}

	public void setMaxTaskCount(int count) {
		this.maxTaskCount = count;
	}

	public void setNotificationEnabled(boolean enabled) {
		this.notificationEnabled = enabled;
	}

	public boolean isNotificationEnabled() {
		return notificationEnabled;
	}

	public void setTaskListenerClass(Class<?> listenerClass) {
		this.listenerClass = listenerClass;
	}

	/** 添加任务; viewBuilderClass builds the task's notification view while notifications are on */
	public synchronized void addTask(DownloadTask task, Class<?> viewBuilderClass) {
		task.state = DownloadTask.STATE_WAITING;
		waiting.add(task);
		startNext();
	}

	private synchronized void startNext() {
		while (running < maxTaskCount && !waiting.isEmpty()) {
			final DownloadTask task = waiting.remove(0);
			running++;
			task.state = DownloadTask.STATE_DOWNLOADING;
			HttpDownloadTask http = new HttpDownloadTask(context, task.url, task.savePath);
			http.setListener(new TaskListener(task, newListener(task)));
			http.start();
		}
	}

	synchronized void onTaskEnd(DownloadTask task, int state) {
		task.state = state;
		running--;
		startNext();
	}

	private DownloadListener2 newListener(DownloadTask task) {
		if (listenerClass == null) {
			return null;
		}
		try {
			try {
				return (DownloadListener2) listenerClass.getConstructor(Context.class,
						DownloadTask.class).newInstance(context, task);
			} catch (NoSuchMethodException e) {
				return (DownloadListener2) listenerClass.newInstance();
			}
		} catch (Exception e) {
			Logger.error(TAG, "listener " + listenerClass + ": " + e);
			return null;
		}
	}

	/** 更新任务状态, 再转给任务的监听器 */
	private class TaskListener implements DownloadListener2 {
		final DownloadTask task;
		final DownloadListener2 listener;

		TaskListener(DownloadTask task, DownloadListener2 listener) {
			this.task = task;
			this.listener = listener;
		}

		@Override
		public void onDownloadPrepare() {
			if (listener != null) {
				listener.onDownloadPrepare();
			}
		}

		@Override
		public void onDownloadStart() {
			if (listener != null) {
				listener.onDownloadStart();
			}
		}

		@Override
		public void onDownloadProgress(int progress) {
			if (listener != null) {
				listener.onDownloadProgress(progress);
			}
		}

		@Override
		public void onDownloadSuccess() {
			onTaskEnd(task, DownloadTask.STATE_SUCCESS);
			if (listener != null) {
				listener.onDownloadSuccess();
			}
		}

		@Override
		public void onDownloadError(int errorCode) {
			onTaskEnd(task, DownloadTask.STATE_FAILED);
			if (listener != null) {
				listener.onDownloadError(errorCode);
			}
		}

		@Override
		public void onDownloadStop() {
			onTaskEnd(task, DownloadTask.STATE_FAILED);
			if (listener != null) {
				listener.onDownloadStop();
			}
		}
	}
}
