/*
 * Stops the update service when the P2P process announces it will terminate; the service registers
 * this receiver in onCreate and unregisters it in onDestroy.
 */
package com.solletia.player.core.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.Logger;

class P2pReceiver extends BroadcastReceiver {

	final QvodUpdateService service;

	P2pReceiver(QvodUpdateService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent && QvodUpdateService.ACTION_P2P_WILL_TERMINATE
				.equals(intent.getAction())) {
			Logger.debug(QvodUpdateService.TAG, "recv ACTION_P2P_WILL_TERMINATE, stopSelf()");
			service.stopSelf();
		}
	}

}
