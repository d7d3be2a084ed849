package com.solletia.player.activity.tuitui;

/**
 * Callback that the TuiTui page hands to TTUIController (TTFragmentCallback, a SimpleCallback).
 */
public interface TTCallback {
	void onCallback();
}
