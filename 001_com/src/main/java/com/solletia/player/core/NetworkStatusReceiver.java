/*
 * Broadcast receiver that, on each broadcast, reads the current network type through NetworkUtils,
 * logs it with the intent action, then passes it to handleNetworkType and to the listener given at
 * construction.
 */
package com.solletia.player.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.NetworkUtils;

public class NetworkStatusReceiver extends BroadcastReceiver {

    private NetworkStateListener listener;

    public NetworkStatusReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    private static String TAG = "NetworkStatusReceiver";

    /**
     * Runs the same handler as onReceive but does not notify the listener.
     */
    public void onNetworkTypeChanged(int type) {
        handleNetworkType(type);
    }

    private void handleNetworkType(int type) {
    }

    public void reset() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int netType = NetworkUtils.getNetworkType(context);
        Logger.verbose(TAG, "Net work state action: " + intent.getAction() + " type:" + netType);
        handleNetworkType(netType);
        // A null listener is allowed; the type is then only logged.
        if (listener != null) {
            listener.onNetworkStateChanged(netType);
        }
    }
}
