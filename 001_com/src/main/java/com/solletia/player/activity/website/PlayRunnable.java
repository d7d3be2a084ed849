/*
 * Posted work that starts playback of a page's media through the activity's browser session, but
 * only while the activity is in the foreground. It passes the page title as the referrer.
 */
package com.solletia.player.activity.website;

import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.ToastUtils;

class PlayRunnable implements Runnable{
    final BrowserActivity activity;
    String url;
	int playType;
	int sourceType;
	String[] urls;

	public PlayRunnable(BrowserActivity activity, String url, int playType,
                        int sourceType, String... playPaths) {
        this.activity = activity;
	    this.url = url;
		this.playType = playType;
		this.sourceType = sourceType;
		this.urls = playPaths;

	}

	@Override
	public void run() {
		// If the activity has gone to the background by the time this runs, nothing is played.
		boolean isFroground = ToastUtils.isForeground(activity);
		Logger.info("BrowserActivity", "PlayRunnable isForground: " + isFroground);
		if (isFroground) {

			String ref = activity.getPageTitle();
			// urls[0] is read here, so at least one play path must be passed to the constructor.
			Logger.info("BrowserActivity", "PlayRunnable playPath: " + urls[0]);

			activity.mBrowserSession.play(activity, ref, url, playType, sourceType, urls);
		}

	}
}
