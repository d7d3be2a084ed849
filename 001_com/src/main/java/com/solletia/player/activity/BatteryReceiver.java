/*
 * Turns one battery broadcast into a single start statistic for the main activity. It reads level,
 * scale and status, reduces them to one value through DeviceHelper.getSignalLevel and passes that
 * to sendStartStat, then unregisters the receiver held in activity.batteryReceiver.
 */
package com.solletia.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.log.Logger;

class BatteryReceiver extends BroadcastReceiver {

    final QvodMainActivity activity;
    
    BatteryReceiver(QvodMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Extras missing from the intent read as 0.
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 0);
        int status = intent.getIntExtra("status", 0);

        Logger.info("QvodMainActivity", "BatteryBroadcastReceiver "
                + "level:" + level + "scale:" + scale + "status:" + status);

        int signalLevel = DeviceHelper.getSignalLevel(level, scale, status);
        activity.sendStartStat(signalLevel);

        // 收到一次电量信息后即注销 batteryReceiver
        if (activity.batteryReceiver != null) {
            activity.unregisterReceiver(activity.batteryReceiver);
            // Clearing the field means a later call sees null and does not unregister a second
            // time.
            activity.batteryReceiver = null;
        }
    }
}
