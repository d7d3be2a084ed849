package com.solletia.player.activity.account.privatemode;

import android.content.Context;

/**
 * UnlockManager calls setListener before show, so results reach the manager.
 */
public interface UnlockController {
	public void setListener(PrivateModeListener listener);

	public void show(Context context);

}
