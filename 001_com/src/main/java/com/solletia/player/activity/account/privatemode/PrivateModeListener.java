package com.solletia.player.activity.account.privatemode;

import android.app.Activity;
import android.content.Context;

/**
 * 私密模式监听: told by UnlockManager and the unlock dialogs when an unlock ends (UnlockResult
 * codes) and when the unlock state changes.
 */
public interface PrivateModeListener {

	void onUnlockFinished(Context context, int result);

	default void onStateRefresh() {
	}

	/** The private mode is left from the given screen. */
	default void onPrivateModeLeave(Activity activity) {
	}

	/** An unlock begins. */
	default void onUnlockPrivateBegin() {
	}
}
