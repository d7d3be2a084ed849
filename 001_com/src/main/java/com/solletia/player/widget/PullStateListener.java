/*
 * Callbacks for refresh start and end, pull start, release, progress percent and reset.
 */
package com.solletia.player.widget;

public interface PullStateListener {

	void onRefreshStart();
	void onRefreshEnd();
	void onPullStart();
	void onPullRelease();
	void onPullProgress(int percent);
	void onReset();
	
}
