/*
 * Runs one download through the shared P2P manager on its own handler thread and reports to a
 * listener. start() rewrites the URL, hashes it and posts the start step once the manager is in
 * state 1, either at once or later from onStateChanged. The start step begins a progress poll that
 * repeats every two seconds. release() unregisters both listeners, empties the handler queue and
 * quits the thread.
 */
package com.solletia.player.core.update;

import android.os.Handler;
import android.os.HandlerThread;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.P2PErrorListener;
import com.solletia.player.core.p2p.P2PStateListener;
import com.solletia.player.core.p2p.P2pManager;
import com.solletia.player.core.p2p.P2pManagerFactory;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.utils.http.download.HttpDownloadTaskListener;

public class P2pDownloadTask implements P2PErrorListener, P2PStateListener {

	private static final String TAG = "DownloadTaskByP2p";
	/**
	 * Delay in milliseconds between progress polls by ProgressRunnable.
	 */
	static final int DOWNLOAD_PROGRESS_UPDATE_INTERVAL = 2000;
	HttpDownloadTaskListener listener;
	private String url;
	String hash;
	private String savePath;

	private Runnable startRunnable = new StartRunnable(this);

	Runnable progressRunnable = new ProgressRunnable(this);
	
	P2pManager p2pManager = P2pManagerFactory.getManager();
	private HandlerThread thread;
	Handler handler;
	
	public P2pDownloadTask() {
		p2pManager.addErrorListener((P2PErrorListener) this);

		p2pManager.addStateListener((P2PStateListener) this);

		thread = new HandlerThread("DownloadTaskByP2p");
		thread.start();
		handler = new Handler(thread.getLooper());
	}
	
	// 保留前两段，第三段替换为文件名
	private String buildDownloadUrl(String url, String name) {
		// Example: segments A|B|C|D with name x.apk give A|B|x.apk| because segments after the
		// third are dropped and a pipe is appended; a URL with fewer than three segments, or a
		// null argument, is returned unchanged.
		if (url != null && name != null) {
			String[] urls = url.split("\\|");
			if (urls != null && urls.length >= 3) {
				StringBuilder sb = new StringBuilder();
				sb.append(urls[0]).append("|");
				sb.append(urls[1]).append("|");
				sb.append(name).append("|");
				url = sb.toString();
			}
		}
		return url;
	}
	
	final void startDownload() {

		if (null != url && null != hash) {

			Logger.debug(TAG, "startDownload state: " + p2pManager.getState() + " mDownloadUrl: "
					+ url + " mSavePath: " + savePath);

			NetTaskInfo task = p2pManager.getNetTaskInfo(hash);

			if (null == task) {
				Logger.debug(TAG, "download task download null ");
				p2pManager.queryTaskInfo(url,
						savePath);
			} else {
				// A task whose downloaded size equals its file length is paused and queried again;
				// otherwise only its progress is read, and the poll posted below picks up later
				// state.
				if (task.filelen == task.totaldownload) {
					p2pManager.pauseTask(hash);
					p2pManager.queryTaskInfo(url,
							savePath);
					Logger.debug(TAG, "download task download complete ");
				} else {
					int result = p2pManager.getTaskProgress(hash);
					Logger.debug(TAG, "download task exist result: " + result);
				}
			}

			handler.post(progressRunnable);

			if (null != listener) {
				listener.onDownloadStart();
			}
		}
	}

	private void cancelTask() {
		if (null != p2pManager && null != hash) {
			p2pManager.deleteTask(hash);
		}
	}

	public void release() {

		p2pManager.removeErrorListener((P2PErrorListener) this);

		p2pManager.removeStateListener((P2PStateListener) this);

		// Nulling the manager also ends ProgressRunnable, which checks it before doing anything.
		p2pManager = null;

		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		if (null != thread) {
			thread.quit();
			thread = null;
		}

		listener = null;

	}

	public void setDownloadListener(HttpDownloadTaskListener listener) {
		this.listener = listener;
	}

	public void start(String url, String name, String savePath) {

		if (null != url && null != name && null != savePath) {
			this.url = buildDownloadUrl(url, name);

			hash = HashUtil.getHash(this.url);
			
			this.savePath = savePath;

			Logger.debug(TAG, "DownloadTaskByP2p mDownloadUrl: " + this.url + " mHash: " + hash);

			// If the manager is not yet in state 1, the start is left to onStateChanged.
			if (p2pManager.getState() == 1) {
				handler.post(startRunnable);
			}
		}

	}

	public void stop() {
		cancelTask();
	}

	@Override
	public void onStateChanged(int state) {
		Logger.debug(TAG, "onP2PStateChanged state:" + state);
		if (state == 1) {
			handler.post(startRunnable);
			// Unregistering here means later state changes do not post the start again.
			p2pManager.removeStateListener((P2PStateListener) this);
		}
	}

	@Override
	public void onP2pErrorWithDiskNotEnough() {
		Logger.debug(TAG, "onP2pErrorWithDiskNotEnough ");
		if (null != listener) {
			// Code 1 is what DownloadCallback turns into the no-disk-space notice.
			listener.onDownloadError(1);
		}
	}
}
