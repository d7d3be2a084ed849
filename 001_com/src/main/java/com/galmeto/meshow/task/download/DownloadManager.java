package com.galmeto.meshow.task.download;

import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.solletia.player.utils.http.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理: the live screens' downloads run one at a time on its thread. When one ends, event 202
 * goes out on the EventBus with the task, result 0 or -1 when it failed.
 */
public class DownloadManager {
	/** 下载结束的消息 */
	public static final int MSG_DOWNLOAD_DONE = 202;

	private static DownloadManager instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Set<String> running = new HashSet<String>();
	private final Set<String> cancelled = new HashSet<String>();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public synchronized boolean isDownloading(String url) {
		return running.contains(url);
	}

	/** 取消: a queued download of url is dropped before it starts */
	public synchronized void cancel(String url) {
		if (running.contains(url)) {
			cancelled.add(url);
		}
	}

	/** 添加任务; a url already being fetched is not fetched twice */
	public void add(final DownloadTask task) {
		synchronized (this) {
			if (!running.add(task.url)) {
				return;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean dropped;
				synchronized (DownloadManager.this) {
					dropped = cancelled.remove(task.url);
				}
				int rc = !dropped && download(task) ? 0 : -1;
				synchronized (DownloadManager.this) {
					running.remove(task.url);
					cancelled.remove(task.url);
				}
				EventBus.getInstance().post(new MessageEvent(MSG_DOWNLOAD_DONE, rc, 0, null, null, task));
			}
		});
	}

	private static boolean download(DownloadTask task) {
		File target = new File(task.path);
		File part = new File(task.path + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(WebUtils.toServerUrl(task.url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			int length = conn.getContentLength();
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				long done = 0;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					if (length > 0) {
						task.onProgress((int) (done * 100 / length));
					}
				}
			} finally {
				in.close();
				out.close();
			}
			// the file shows up under its name only when whole
			return part.renameTo(target);
		} catch (IOException e) {
			part.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
