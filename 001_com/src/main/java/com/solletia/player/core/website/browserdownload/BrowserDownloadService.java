package com.solletia.player.core.website.browserdownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solletia.player.core.transfer.util.download.DownloadBinder;

/**
 * 浏览器的下载服务: the browser binds it and adds the APK downloads its pages start
 */
public class BrowserDownloadService extends Service {
	private DownloadBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
