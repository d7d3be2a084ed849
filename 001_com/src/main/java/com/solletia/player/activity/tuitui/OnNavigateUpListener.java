package com.solletia.player.activity.tuitui;

/**
 * Told when the user drags a handle up past its limit.
 */
public interface OnNavigateUpListener {
	void onNavigateUp();
}
