/*
 * Receives download events from the P2P or HTTP task and turns them into service actions. Progress
 * goes through the service's handler to the notification, and errors and stops end the service.
 * Success starts an MD5 check that either reports completion or restarts the download.
 */
package com.solletia.player.core.update;

import android.os.Message;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.http.download.HttpDownloadTaskListener;

class DownloadCallback implements HttpDownloadTaskListener {
	final QvodUpdateService service;

	DownloadCallback(QvodUpdateService service) {
		this.service = service;
	}

	@Override
	public void onDownloadError(int error) {
		Logger.info(QvodUpdateService.TAG, "下载失败！错误码：" + error);
		// Only code 1, which the P2P task sends when the disk is full, gets its own notification
		// text; every error then stops the service.
		switch (error) {
		case 1:
			service.updateNotificationText(service.getString(R.string.error_no_disk_space));
			break;
		default:
			break;
		}
		service.stopSelf();
	}

	@Override
	public void onDownloadPrepare() {
		Logger.info(QvodUpdateService.TAG, "准备下载");

	}

	@Override
	public void onDownloadProgress(int progress) {
		Logger.info(QvodUpdateService.TAG, "下载中 " + progress);
		Message msg = service.handler.obtainMessage(QvodUpdateService.MSG_ID_PROGRESS);
		msg.obj = progress;
		service.handler.sendMessage(msg);
	}

	@Override
	public void onDownloadStart() {
		Logger.info(QvodUpdateService.TAG, "开始下载");
	}

	@Override
	public void onDownloadStop() {
		Logger.info(QvodUpdateService.TAG, "停止下载");
		service.stopSelf();
	}

	@Override
	public void onDownloadSuccess() {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				if (service.checkMd5(service.md5)) {
					service.handler.sendEmptyMessage(QvodUpdateService.MSG_ID_DOWNLOAD_SUCCESS);
				} else {
					service.retryCount++;
					// retryCount starts at 0, so the first failed check makes it 1, which equals
					// MAX_RETRY_COUNT and restarts the download; a second failure makes it 2 and
					// stops the service.
					if (service.retryCount == QvodUpdateService.MAX_RETRY_COUNT) {
						service.cleanupDownload();
						service.startDownload();
					} else {
						service.stopSelf();
					}
				}
				Logger.info(QvodUpdateService.TAG, "update thread end.");
			}
		});
	}
}
