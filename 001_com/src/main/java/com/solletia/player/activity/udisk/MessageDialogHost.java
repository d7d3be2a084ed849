package com.solletia.player.activity.udisk;

/**
 * Told when a password page opened from the private space has been confirmed.
 */
interface MessageDialogHost {
	void onPasswordConfirmed(String pageTag, boolean fromPrivateSpace);
}
