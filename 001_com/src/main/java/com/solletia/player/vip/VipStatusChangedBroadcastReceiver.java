/*
 * Routes the offline and force-logout broadcasts defined in VipManager to two abstract hooks that
 * subclasses implement; any other action is ignored.
 */
package com.solletia.player.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class VipStatusChangedBroadcastReceiver extends BroadcastReceiver {
	
	public abstract void onOffline();
	public abstract void onForceLogout();

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(VipManager.ACTION_OFFLINE_BROADCAST)) {
			onOffline();
		} else  if (intent.getAction().equals(VipManager.ACTION_FORCE_LOGOUT_BROADCAST)) {
			onForceLogout();
		}
	}
}
