/*
 * Carries a browser session and a preloading task so that, when run on whatever thread it is
 * posted to, it logs the task and passes both to BrowserSession.addPreloadTask.
 */
package com.solletia.player.core.website;

import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;

class AddPreloadTaskRunnable implements Runnable {
	final BrowserSession session;
	PreLoadingTask task;

	public AddPreloadTaskRunnable(BrowserSession session, PreLoadingTask task) {
		this.session = session;
		this.task = task;
	}

	@Override
	public void run() {
		Logger.log("AfterParsePlayDataController", "AddPreloadTaskRunnable task: " + task);
		BrowserSession.addPreloadTask(session, task);
	}
}
