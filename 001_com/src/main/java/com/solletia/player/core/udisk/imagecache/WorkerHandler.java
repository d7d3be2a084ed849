/*
 * Runs task callbacks on the handler's thread, chosen by msg.what: 1 finishes with data[0], 2
 * delivers progress values, and 3 signals start.
 */
package com.solletia.player.core.udisk.imagecache;

import android.os.Handler;
import android.os.Message;

class WorkerHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		TaskMessage result = (TaskMessage) msg.obj;
		switch (msg.what) {
		case 1:
			// background work is done
			result.task.finish(result.data[0]);
			break;
		case 2:
			// progress update
			result.task.onProgressUpdate(result.data);
			break;
		case 3:
			// task is starting
			result.task.notifyStart();
		default:
			break;
		}
	}
}
