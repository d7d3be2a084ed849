/*
 * On each broadcast it receives, asks the main activity first to check the TT service and then to
 * check settings against the received intent.
 */
package com.solletia.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainIntentReceiver extends BroadcastReceiver {

    final QvodMainActivity activity;

    MainIntentReceiver(QvodMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.checkTTService();
        activity.checkSettingChanged(intent);
    }

}
