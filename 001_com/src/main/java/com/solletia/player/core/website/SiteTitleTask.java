/*
 * Background step that reduces a URL to its host and inserts that host with the page title into
 * web history. It does nothing when no host can be extracted.
 */
package com.solletia.player.core.website;

import com.solletia.player.utils.StringUtils;

class SiteTitleTask implements Runnable {
	final SiteTitleStore titleStore;
	String url, title;

	public SiteTitleTask(SiteTitleStore tstore, String siteUrl, String pageTitle) {
		titleStore = tstore;
		url = siteUrl;
		title = pageTitle;
	}

	@Override
	public void run() {
		String domain = StringUtils.extractHost(url);
		if (domain != null) {
			titleStore.store.insertHistory(domain, title);
		}
	}
}
