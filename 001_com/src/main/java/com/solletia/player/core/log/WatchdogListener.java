package com.solletia.player.core.log;

/**
 * Told by Watchdog when the watched process does not answer in time, and when the watch ends.
 */
public interface WatchdogListener {
	void onTimeout();

	void onStop();
}
