/*
 * Forwards two broadcasts to its CnetWifiAccount: the VIP payment action goes to handlePayResult
 * and the ad gift action goes to handleAdGift; other actions and null intents are ignored.
 */
package com.solletia.player.core.internet.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.utils.Log;

class CnetWifiReceiver extends BroadcastReceiver {
	final CnetWifiAccount account;

	CnetWifiReceiver(CnetWifiAccount account) {
		this.account = account;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("QvodCnetWifiAccount", "CnetWifiReceiver onReceive");
		if (intent != null) {
			String action = intent.getAction();
			if ("QvodPlayer.ACTION_VIP_PAYED".equals(action)) {
				account.handlePayResult(intent);
			} else if ("QvodPlayer.APPLAY_AD_GIFT".equals(action)) {
				account.handleAdGift(intent);
			}
		}
	}
}
