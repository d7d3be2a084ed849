package com.solletia.player.activity.account.privatemode;

import android.content.Context;

/**
 * Told by UnlockStyleDialog which unlock mode was chosen: 0 password, 1 pattern, 2 no lock.
 */
public interface UnlockCallback {
	void onChooseStyle(Context context, int style);
}
