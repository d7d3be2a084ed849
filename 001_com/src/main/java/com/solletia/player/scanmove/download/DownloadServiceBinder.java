package com.solletia.player.scanmove.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.scanmovie.MediaIds;
import com.solletia.player.scanmovie.common.NotificationHelper;
import com.solletia.player.utils.http.WebUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The download service's binder: takes tasks, runs each on its own thread, shows its progress in
 * a notification and tells the task's handler class when it ends.
 */
public class DownloadServiceBinder extends Binder {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private int maxTaskCount = 20;
	private boolean resumable = false;
	private Class<?> receiverClass;

	DownloadServiceBinder(Context context) {
		this.context = context;
	}

	public void setMaxTaskCount(int count) {
		maxTaskCount = count;
	}

	/** false: a download starts again from the beginning */
	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}

	/** the receiver the notifications' actions go to */
	public void setReceiverClass(Class<?> receiverClass) {
		this.receiverClass = receiverClass;
	}

	public synchronized List<DownloadTask> getTasks() {
		return new ArrayList<DownloadTask>(tasks);
	}

	/** false when the task is already running or too many are */
	public synchronized boolean addTask(final DownloadTask task, final Class<?> handlerClass) {
		int running = 0;
		for (DownloadTask t : tasks) {
			if (!t.finished && !t.failed && !t.cancelled) {
				if (t.url.equals(task.url)) return false;
				running++;
			}
		}
		if (running >= maxTaskCount) {
			return false;
		}
		tasks.add(task);
		new Thread(new Runnable() {
			public void run() {
				download(task, handlerClass);
			}
		}, "apk-download").start();
		return true;
	}

	synchronized void cancelTask(String url) {
		for (DownloadTask t : tasks) {
			if (t.url.equals(url)) t.cancelled = true;
		}
	}

	private synchronized boolean isCancelled(DownloadTask task) {
		return task.cancelled;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	synchronized void cancelAll() {
		for (DownloadTask t : tasks) {
			t.cancelled = true;
		}
	}

	private void download(final DownloadTask task, Class<?> handlerClass) {
		int id = task.url.hashCode();
		String name = new File(task.savePath).getName();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent cancel = null;
		if (receiverClass != null) {
			cancel = new Intent(context, receiverClass);
			cancel.setAction(DownloadNotificationReceiver.ACTION_CANCEL);
			cancel.putExtra(DownloadNotificationReceiver.EXTRA_URL, task.url);
		}
		android.app.Notification n = NotificationHelper.showNotification(context, nm, null, cancel, id,
				MediaIds.defaultNotificationIcon, MediaIds.defaultNotificationIcon, name, 0, name, false);
		File file = new File(task.savePath);
		File dir = file.getParentFile();
		if (dir != null) dir.mkdirs();
		boolean ok = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			long done = resumable && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(WebUtils.toServerUrl(task.url)).openConnection();
			if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
			if (done > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) done = 0;
			long total = conn.getContentLength() + done;
			in = conn.getInputStream();
			out = new FileOutputStream(file, done > 0);
			byte[] buf = new byte[8192];
			int len, last = -1;
			while (!isCancelled(task) && (len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				done += len;
				task.progress = total > 0 ? (int) (done * 100 / total) : 0;
				if (task.progress != last) {
					last = task.progress;
					NotificationHelper.updateProgressNotification(context, n, id,
							MediaIds.defaultNotificationIcon, name, task.progress);
				}
			}
			out.close();
			in.close();
			ok = !isCancelled(task);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) conn.disconnect();
		}
		NotificationHelper.cancelNotification(context, nm, id);
		task.finished = ok;
		task.failed = !ok && !task.cancelled;
		if (task.cancelled) return;
		try {
			final DownloadHandler handler = (DownloadHandler) handlerClass.newInstance();
			final boolean success = ok;
			mainHandler.post(new Runnable() {
				public void run() {
					if (success) handler.onDownloadFinished(context, task);
					else handler.onDownloadFailed(context, task);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
