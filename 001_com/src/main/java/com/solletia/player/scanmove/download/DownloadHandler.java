package com.solletia.player.scanmove.download;

import android.content.Context;

/**
 * Told when a task of DownloadServiceBinder ends; addTask names the class, which has a public
 * no-argument constructor.
 */
public interface DownloadHandler {
	void onDownloadFinished(Context context, DownloadTask task);

	void onDownloadFailed(Context context, DownloadTask task);
}
