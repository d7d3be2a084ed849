package com.solletia.player.scanmove.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台下载服务: runs the downloads that HotQRCodeActivity hands to its binder.
 */
public class ApkDownloadService extends Service {

	static DownloadServiceBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadServiceBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		binder.cancelAll();
		binder = null;
	}
}
