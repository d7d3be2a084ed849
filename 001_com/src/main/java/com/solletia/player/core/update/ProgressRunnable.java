/*
 * Polls the P2P task's state on the task's handler thread, reports percent progress to the
 * listener, and reschedules itself until the download is complete.
 */
package com.solletia.player.core.update;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.service.NetTaskInfo;

class ProgressRunnable implements Runnable {

	private static final String TAG = "DownloadTaskByP2p";

	private final P2pDownloadTask task;

	ProgressRunnable(P2pDownloadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		Logger.debug(TAG, "mProgressRun mDownloadListener " + task.listener
				+ " mP2pManager:" + task.p2pManager);
		// Once release() has cleared the listener or the manager, the poll ends without
		// rescheduling.
		if (null != task.listener && null != task.p2pManager) {

			boolean refresh = true;

			NetTaskInfo netTaskInfo = task.p2pManager.getNetTaskInfo(task.hash);

			Logger.debug(TAG, "mProgressRun task " + netTaskInfo + " mHash:" + task.hash);

			// A missing task or a zero file length reports nothing but keeps polling, which also
			// avoids dividing by zero.
			if (null != netTaskInfo && netTaskInfo.filelen > 0) {

				if (netTaskInfo.filelen == netTaskInfo.totaldownload) {

					task.listener.onDownloadProgress(100);

					task.listener.onDownloadSuccess();

					refresh = false;

					Logger.debug(TAG, "mProgressRun complete ");

				} else {

					// Example: 3,000,000 downloaded of 12,000,000 gives 300,000,000 / 12,000,000 =
					// 25.
					int progress = (int) (netTaskInfo.totaldownload * 100 / netTaskInfo.filelen);

					task.listener.onDownloadProgress(progress);

					Logger.debug(TAG, "mProgressRun progress " + progress);
				}
			}

			Logger.debug(TAG, "mProgressRun refresh " + refresh);

			if (refresh) {
				task.handler.postDelayed(task.progressRunnable,
						P2pDownloadTask.DOWNLOAD_PROGRESS_UPDATE_INTERVAL);
			} else {
				task.handler.removeCallbacks(task.progressRunnable);
			}

		}
	}
}
