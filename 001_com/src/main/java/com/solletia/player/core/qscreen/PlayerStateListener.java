package com.solletia.player.core.qscreen;

/**
 * What the remote device manager tells the play screen: control states and the device's playback.
 */
public interface PlayerStateListener {
	void setControlEnable(boolean enable);

	void setQscreenBtnEnable(boolean enable);

	void setQscreenBtnVisible(boolean shown);

	void enterRemoteMode();

	void onPlaybackProgress(int progress);

	void showPlayIcon();

	void showPauseIcon();
}
