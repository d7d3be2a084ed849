/*
 * Saves page titles into web history off the calling thread. Each saveAsync call wraps the URL and
 * title in a SiteTitleTask, which reads the store field to reach the WebHistoryDao.
 */
package com.solletia.player.core.website;

import android.content.Context;

import com.solletia.player.core.db.dao.WebHistoryDao;
import com.solletia.player.utils.TaskRunner;

/**
 * 站点标题存储器
 * 
 * 
 */
public class SiteTitleStore extends TaskRunner {
	WebHistoryDao store;

	public SiteTitleStore(Context context) {
		super(context);
		store = new WebHistoryDao(context);
	}

	/**
	 * 异步保存站点标题
	 * 
	 * @param url
	 *            站点url
	 * @param title
	 *            网页标题
	 */
	public void saveAsync(String url, String title) {
		runInBackground(new SiteTitleTask(this, url, title));
	}
}
