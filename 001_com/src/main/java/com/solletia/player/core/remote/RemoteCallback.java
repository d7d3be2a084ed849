package com.solletia.player.core.remote;

/**
 * What the remote device's playback tells the play screen.
 */
public interface RemoteCallback {

	/** the device has no playback */
	void onRemoteIdle();

	/** the device's playback is waiting to play */
	void onPlayIdle();

	/** the device's playback is waiting to stop */
	void onStopIdle();

	/** the device's playback has ended */
	void onRemotePlayEnd();

	/** pushing to the device was cancelled */
	void onRemotePushCancel();
}
