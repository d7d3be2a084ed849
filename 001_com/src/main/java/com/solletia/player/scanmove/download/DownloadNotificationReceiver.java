package com.solletia.player.scanmove.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the taps on a download notification: ACTION_CANCEL with the task's url cancels it.
 */
public class DownloadNotificationReceiver extends BroadcastReceiver {

	public static final String ACTION_CANCEL = "com.solletia.player.scanmove.download.CANCEL";
	public static final String EXTRA_URL = "url";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_CANCEL.equals(intent.getAction())) {
			DownloadServiceBinder binder = ApkDownloadService.binder;
			if (binder != null) {
				binder.cancelTask(intent.getStringExtra(EXTRA_URL));
			}
		}
	}
}
