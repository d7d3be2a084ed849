package com.solletia.player.core.ad.adwall;

import android.content.Intent;
import android.os.IBinder;

import com.solletia.player.core.transfer.util.download.DownloadService;

/**
 * 广告墙服务: 绑定时交出 AdController, 它就是界面用的 AdWallPresenter, 下载交给本服务的 DownloadBinder。
 */
public class AdDownloadService extends DownloadService {

	private AdController controller;

	@Override
	public void onCreate() {
		super.onCreate();
		binder.setMaxTaskCount(3);
		controller = new AdController(this, binder);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return controller;
	}

	@Override
	public void onDestroy() {
		controller.release();
		super.onDestroy();
	}
}
