package com.solletia.player.core.player;

/**
 * Controls of the playback in progress, asked for by the player's controls: the play screen
 * answers them for local playback, a remote device's proxy while playing remotely.
 */
public interface PlaybackCallback {

	/** 播放另一个文件 (from the player's own list) */
	void onPlayRequest(String mediaPath, String mediaName);

	void onPauseRequest();

	void onResumeRequested();

	/** offset: the new position (ms); seekStartPosition: where the drag began */
	void seekTo(int offset, int seekStartPosition);

	/** volume as a stream volume */
	void setVolume(int volume);

	/** volume keys; locally the player's own volume control answers them */
	default void volumeUp() {
	}

	default void volumeDown() {
	}
}
