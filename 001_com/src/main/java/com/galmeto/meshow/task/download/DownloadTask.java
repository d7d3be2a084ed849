package com.galmeto.meshow.task.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 下载任务: url is saved to path; the callback view, when set, shows the progress in percent.
 */
public class DownloadTask {
	public final String url;
	public final String path;

	private TextView callbackView;
	private Handler mainHandler;

	public DownloadTask(String url, String path) {
		this.url = url;
		this.path = path;
	}

	public void setCallbackView(TextView view, Context context) {
		callbackView = view;
		mainHandler = new Handler(context.getMainLooper());
	}

	/** 下载进度, shown in the callback view */
	void onProgress(final int percent) {
		final TextView view = callbackView;
		if (view != null && mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					view.setText(percent + "%");
				}
			});
		}
	}
}
