package com.solletia.player.utils.http.download;

import android.content.Context;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个 HTTP 地址下载到本地文件：先写到 savePath.tmp，完成后改名为 savePath。
 * 系统属性 solletia.server 设置时请求改发到该服务器（见 WebUtils）
 */
public class HttpDownloadTask implements Runnable {

	private static final String TAG = "HttpDownloadTask";

	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_FILE = 2;

	private final String url;
	private final String savePath;
	private HttpDownloadTaskListener listener;
	private int mode;
	private volatile boolean stopped;
	private Thread thread;

	public HttpDownloadTask(Context context, String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public void setListener(HttpDownloadTaskListener listener) {
		this.listener = listener;
	}

	public void setDownloadListener(HttpDownloadTaskListener listener) {
		this.listener = listener;
	}

	/** 连接数；下载用一个连接顺序进行，此值不改变结果 */
	public void setThreadCount(int threadCount) {
	}

	/** 0 时每次重新下载（删掉已有的临时文件） */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public synchronized void start() {
		if (thread == null) {
			stopped = false;
			thread = new Thread(this, TAG);
			thread.start();
		}
	}

	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		HttpDownloadTaskListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onDownloadPrepare();
		}
		File target = new File(savePath);
		File temp = new File(savePath + ".tmp");
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		if (mode == 0) {
			temp.delete();
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		int error = 0;
		try {
			conn = (HttpURLConnection) new URL(WebUtils.toServerUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			try {
				out = new FileOutputStream(temp);
			} catch (IOException e) {
				error = ERROR_FILE;
				throw e;
			}
			currentListener = listener;
			if (currentListener != null) {
				currentListener.onDownloadStart();
			}
			byte[] buf = new byte[16 * 1024];
			long done = 0;
			int lastProgress = -1;
			int n;
			while ((n = in.read(buf)) > 0) {
				if (stopped) {
					break;
				}
				try {
					out.write(buf, 0, n);
				} catch (IOException e) {
					error = ERROR_FILE;
					throw e;
				}
				done += n;
				int progress = total > 0 ? (int) (done * 100 / total) : 0;
				currentListener = listener;
				if (progress != lastProgress && currentListener != null) {
					lastProgress = progress;
					currentListener.onDownloadProgress(progress);
				}
			}
			out.close();
			out = null;
			currentListener = listener;
			if (stopped) {
				if (currentListener != null) {
					currentListener.onDownloadStop();
				}
				return;
			}
			target.delete();
			if (!temp.renameTo(target)) {
				error = ERROR_FILE;
				throw new IOException("rename failed: " + target);
			}
			if (currentListener != null) {
				currentListener.onDownloadSuccess();
			}
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + url + " " + e);
			currentListener = listener;
			if (currentListener != null) {
				currentListener.onDownloadError(error == 0 ? ERROR_NETWORK : error);
			}
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
			synchronized (this) {
				thread = null;
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
