package com.solletia.player.activity.tuitui.room2;

import com.solletia.player.activity.tuitui.bubble.BubbleUser;

/**
 * What the shake room controller asks of the shake screen, and tells it.
 */
public interface ShakeFragmentListener {
	/** the screen goes: the controller lets go of the room */
	void onCleanup();

	/** a user found by the search */
	void onShakeResult(BubbleUser shakedUser);

	boolean isDeviceAt(int index);

	boolean isActive();

	boolean isConnected();

	boolean isFlagged();

	boolean isRunning();

	void onPause();

	void onStop();

	void onStart();

	int getDeviceCount();

	boolean hasDevices();

	void resetDevices();
}
