/*
 * Applies service messages on the thread that created it: progress updates the notification bar,
 * download success finishes the update, and a failed MD5 check shows an error text.
 */
package com.solletia.player.core.update;

import android.os.Handler;
import android.os.Message;

import com.solletia.player.R;

class ServiceMessageHandler extends Handler {
	final QvodUpdateService service;

	ServiceMessageHandler(QvodUpdateService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case QvodUpdateService.MSG_ID_PROGRESS:
			int progress = (Integer) msg.obj;
			service.showProgress(progress);
			break;
		case QvodUpdateService.MSG_ID_DOWNLOAD_SUCCESS:
			service.onDownloadFinished();
			break;
		case QvodUpdateService.MSG_ID_CHECK_MD5_FAIL:
			service.updateNotificationText(service.getString(R.string.error_check_md5));
			break;
		default:
			break;
		}
	}
}
