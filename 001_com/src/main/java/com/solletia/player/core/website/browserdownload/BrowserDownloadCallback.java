package com.solletia.player.core.website.browserdownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.transfer.util.download.DownloadTask;
import com.solletia.player.utils.http.download.HttpDownloadTaskListener;

import java.io.File;

/**
 * 浏览器下载任务的监听: a finished APK is handed to the installer
 */
public class BrowserDownloadCallback implements HttpDownloadTaskListener {
	private static final String TAG = "BrowserDownloadCallback";

	private final Context context;
	private final DownloadTask task;

	public BrowserDownloadCallback(Context context, DownloadTask task) {
		this.context = context;
		this.task = task;
	}

	@Override
	public void onDownloadPrepare() {
	}

	@Override
	public void onDownloadStart() {
		Logger.debug(TAG, "start: " + task.url);
	}

	@Override
	public void onDownloadProgress(int progress) {
	}

	@Override
	public void onDownloadSuccess() {
		Logger.debug(TAG, "done: " + task.savePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(task.savePath)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.error(TAG, "no installer: " + e);
		}
	}

	@Override
	public void onDownloadError(int errorCode) {
		Logger.error(TAG, "failed " + errorCode + ": " + task.url);
	}

	@Override
	public void onDownloadStop() {
	}
}
