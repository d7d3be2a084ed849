/*
 * Receives the settings-change broadcast and calls the fragment's onTTSettingChanged unless
 * AppConfig.skipSettingUpdate is set.
 */
package com.solletia.player.activity.tuitui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.log.Logger;

/** 设置改变广播 */
class TTSettingReceiver extends BroadcastReceiver {
	final TTFragment fragment;

	TTSettingReceiver(TTFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The log comes before the skip check, so skipped broadcasts still show up in the log.
		Logger.e("TTFragment", "TTSettingReceiver onReceive " + AppConfig.skipSettingUpdate);
		if (AppConfig.skipSettingUpdate)
			return;
		fragment.onTTSettingChanged();
	}
}
