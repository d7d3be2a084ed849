/*
 * Receives the Context and the download service when state changes, and is asked to remove its
 * notification.
 */
package com.solletia.player.utils.downloadmanager;

import android.content.Context;

public interface IDownloadNotifier {
	public void onDownloadStateChanged(Context context, IDownloadService downloadService);
	public void dismissNotification(Context context);
}
