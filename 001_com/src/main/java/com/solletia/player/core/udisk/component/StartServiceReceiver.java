/*
 * Starts DiskConnectStatusService when a broadcast arrives, after stopping that broadcast from
 * going on to lower-priority receivers.
 */
package com.solletia.player.core.udisk.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.utils.Log;

/**
 * 收到广播后启动 DiskConnectStatusService
 */
public class StartServiceReceiver extends BroadcastReceiver {
    
    private final static String TAG = "StartServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive>>>");
        
        // For an ordered broadcast, this stops delivery to receivers of lower priority.
        abortBroadcast();
        
        Intent start = new Intent(context, DiskConnectStatusService.class);
        start.putExtra("KEY_DATA", intent.getAction());
        start.putExtra("KEY_DATA", intent.getData());

        context.startService(start);
    }
    
}
