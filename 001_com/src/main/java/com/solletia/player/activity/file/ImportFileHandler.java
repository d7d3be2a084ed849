/*
 * For message 1, passes the activity's selectedList to handOverImportList on this handler's
 * thread; every other message code is ignored.
 */
package com.solletia.player.activity.file;

import android.os.Handler;
import android.os.Message;

class ImportFileHandler extends Handler {
	final ImportFileActivity activity;

	ImportFileHandler(ImportFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// Sent by ImportFileLoader after selectedList has been set.
		case 1:
			ImportFileActivity.handOverImportList(activity, activity.selectedList);
			break;
		}
	}
}
