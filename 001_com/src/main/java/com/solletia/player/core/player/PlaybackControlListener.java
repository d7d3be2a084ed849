package com.solletia.player.core.player;

/**
 * What the player's controls ask of the play screen itself (not of the playback).
 */
public interface PlaybackControlListener {

	/** 19 remote play, 20 screenshot, 21 exit, 22 push the play list to the remote device */
	void onControlAction(int actionId);

	/** 17 next, 18 previous */
	void onSwitchAction(int actionId);

	void setBrightness(float brightness);

	/** the surface's display mode (FullScreenContainerView's ratio types) */
	void setViewPosition(int position);

	/** the buffer ad has ended */
	void onAdFinished();

	/** the controls were left untouched and hid themselves */
	void onNoAction();
}
