/*
 * Adds a preloading task to the session's store and reports the outcome through a
 * ResultToastRunnable posted via the session. The task is not inserted, and result 1 is posted,
 * when its hash is already stored or when the P2P changeTaskPath call for the current user and
 * that hash returns true. Otherwise the task is inserted, posting 0 on success and 2 when the
 * insert returns a negative id.
 */
package com.solletia.player.core.website;

import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.P2pManager;
import com.solletia.player.core.vip.VipManager;

class AddTaskRunnable implements Runnable {

	final BrowserSession session;

	public AddTaskRunnable(BrowserSession session, PreLoadingTask task) {
		this.session = session;
		this.task = task;
	}

	private PreLoadingTask task;

	@Override
	public void run() {
		Logger.log("AfterParsePlayDataController", "AddTask");
		ResultToastRunnable resultRunnable = new ResultToastRunnable(session);

		// The duplicate check runs before any P2P or insert work, so a stored hash never reaches
		// the insert.
		if (session.preloadDao.existsByColumn("hash", task.hash)) {

			resultRunnable.resultCode = 1;
			session.postResult(resultRunnable);

		} else {
			VipManager vipManager = VipManager.getInstance();
			String userId = vipManager.getUserId();
			P2pManager p2pManager = P2PManager.getInstance();
			boolean res = p2pManager.changeTaskPath(userId, task.hash);
			if (res) {
				resultRunnable.resultCode = 1;
				session.postResult(resultRunnable);
			} else {
				long taskId = session.preloadDao.insertTask(task);
				// Ids of -1 or less count as failure. On success the hash is added to the pending
				// set before the result is posted, and the site info is saved after it.
				if (taskId > -1) {
					resultRunnable.resultCode = 0;
					session.pendingHashes.add(task.hash);
					session.postResult(resultRunnable);
					BrowserSession.saveSiteInfo(session, task.referenceUrl,
							task.name);
				} else {
					resultRunnable.resultCode = 2;
					session.postResult(resultRunnable);
				}
			}

		}

	}
}
