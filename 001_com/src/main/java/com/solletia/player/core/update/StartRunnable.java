/*
 * Runs the P2P task's startDownload when posted to the task's handler thread.
 */
package com.solletia.player.core.update;

class StartRunnable implements Runnable {
	private final P2pDownloadTask task;

	StartRunnable(P2pDownloadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.startDownload();
	}
}
