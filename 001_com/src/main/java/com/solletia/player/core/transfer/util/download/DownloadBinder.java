package com.solletia.player.core.transfer.util.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.http.download.HttpDownloadTaskListener;
import com.solletia.player.utils.http.download.HttpDownloadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
	private final Map<DownloadTask, HttpDownloadTask> active = new LinkedHashMap<DownloadTask, HttpDownloadTask>();
	private final List<DownloadTask> stopped = new ArrayList<DownloadTask>();
	private DownloadListener downloadListener;
	private Class<?> boundActivity;
	private int activityPriority;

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
		stopped.remove(task);
		waiting.add(task);
		changed(task, 1);
		startNext();
	}

	public void addTask(DownloadTask task) {
		addTask(task, null);
	}

	/** 状态改变都告诉这个监听器 */
	public void setDownloadListener(DownloadListener listener) {
		this.downloadListener = listener;
	}

	private void changed(DownloadTask task, int status) {
		task.status = status;
		DownloadListener l = downloadListener;
		if (l != null) {
			l.onDownloadStatusChanged(task);
		}
	}

	/** 取消任务: 等待中的移除, 下载中的停止 */
	public synchronized void cancelTask(DownloadTask task) {
		if (waiting.remove(task)) {
			changed(task, 5);
			stopped.add(task);
		}
		HttpDownloadTask http = active.get(task);
		if (http != null) {
			http.stop();
		}
	}

	/** 等待和下载中的任务 */
	public synchronized List<DownloadTask> getActiveTasks() {
		List<DownloadTask> list = new ArrayList<DownloadTask>(active.keySet());
		list.addAll(waiting);
		return list;
	}

	/** 停止了的任务 */
	public synchronized List<DownloadTask> getPausedTasks() {
		return new ArrayList<DownloadTask>(stopped);
	}

	public synchronized boolean hasDownloadingTasks() {
		return running > 0 || !waiting.isEmpty();
	}

	/** 记下与下载相关的界面; priority 1 为界面在前台, 2 为已离开 */
	public synchronized void bindActivity(int priority, Class<?> activity) {
		this.activityPriority = priority;
		this.boundActivity = priority == 1 ? activity : null;
	}

	public void startService(Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}

	/** 停止所在的服务 */
	public void stopSelf() {
		if (context instanceof Service) {
			((Service) context).stopSelf();
		}
	}

	private synchronized void startNext() {
		while (running < maxTaskCount && !waiting.isEmpty()) {
			final DownloadTask task = waiting.remove(0);
			running++;
			task.state = DownloadTask.STATE_DOWNLOADING;
			HttpDownloadTask http = new HttpDownloadTask(context, task.url, task.savePath);
			http.setListener(new TaskListener(task, newListener(task)));
			active.put(task, http);
			changed(task, 4);
			http.start();
		}
	}

	synchronized void onTaskEnd(DownloadTask task, int state, int status) {
		task.state = state;
		running--;
		active.remove(task);
		if (status == 5) {
			stopped.add(task);
		}
		changed(task, status);
		DownloadListener l = downloadListener;
		if (l != null) {
			l.onDownloadResult(status == 2);
		}
		startNext();
	}

	private HttpDownloadTaskListener newListener(DownloadTask task) {
		if (listenerClass == null) {
			return null;
		}
		try {
			try {
				return (HttpDownloadTaskListener) listenerClass.getConstructor(Context.class,
						DownloadTask.class).newInstance(context, task);
			} catch (NoSuchMethodException e) {
				return (HttpDownloadTaskListener) listenerClass.newInstance();
			}
		} catch (Exception e) {
			Logger.error(TAG, "listener " + listenerClass + ": " + e);
			return null;
		}
	}

	/** 更新任务状态, 再转给任务的监听器 */
	private class TaskListener implements HttpDownloadTaskListener {
		final DownloadTask task;
		final HttpDownloadTaskListener listener;

		TaskListener(DownloadTask task, HttpDownloadTaskListener listener) {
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
			task.progress = progress;
			changed(task, 4);
			if (listener != null) {
				listener.onDownloadProgress(progress);
			}
		}

		@Override
		public void onDownloadSuccess() {
			task.progress = 100;
			onTaskEnd(task, DownloadTask.STATE_SUCCESS, 2);
			if (listener != null) {
				listener.onDownloadSuccess();
			}
		}

		@Override
		public void onDownloadError(int errorCode) {
			onTaskEnd(task, DownloadTask.STATE_FAILED, 3);
			if (listener != null) {
				listener.onDownloadError(errorCode);
			}
		}

		@Override
		public void onDownloadStop() {
			onTaskEnd(task, DownloadTask.STATE_FAILED, 5);
			if (listener != null) {
				listener.onDownloadStop();
			}
		}
	}
}
