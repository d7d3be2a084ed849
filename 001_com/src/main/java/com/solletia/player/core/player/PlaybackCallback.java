package com.solletia.player.core.player;

/**
 * Controls of the playback in progress (a remote device's proxy answers them).
 */
public interface PlaybackCallback {
	void volumeUp();

	void volumeDown();
}
