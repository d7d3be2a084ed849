package com.solletia.player.activity.udisk;

/**
 * Told when a password page opened from the private space has been confirmed.
 */
interface MessageDialogHost {
	void openPageByFlag(String pageTag, boolean isPrivateSpace);

	/** The password page hands its page tag on to the page it opens. */
	default void onPasswordConfirmed(String pageTag, boolean fromPrivateSpace) {
		openPageByFlag(pageTag, fromPrivateSpace);
	}
}
