package com.solletia.player.core.transfer.util.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务: 持有一个 DownloadBinder, 绑定时交出它; 子类可交出包着它的 Binder
 */
public abstract class DownloadService extends Service {

	protected DownloadBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
