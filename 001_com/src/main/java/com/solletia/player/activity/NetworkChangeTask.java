/*
 * Carries a network type and, when run, passes it through the main activity's login, task, stat
 * and service steps, then to WifiConnectMediator and BufferAdController.
 */
package com.solletia.player.activity;

import com.solletia.player.core.ad.buffer.BufferAdController;
import com.solletia.player.core.internet.WifiConnectMediator;
import com.solletia.player.core.log.Logger;

class NetworkChangeTask implements Runnable {

    final QvodMainActivity activity;

    /**
     * Stays at the int default 0 until setNetworkType is called; run reads the value current when
     * it executes, so a set made before run takes effect.
     */
    int networkType;

    NetworkChangeTask(QvodMainActivity activity) {
        this.activity = activity;
    }

    public void setNetworkType(int type) {
        this.networkType = type;
    }

    @Override
    public void run() {
        // The login follows the network first (offline to online), then tasks and services.
        activity.handleNetworkType(networkType);

        Logger.info("QvodMainActivity", "onNetworkChange "
                + "currentNetworkType : " + networkType);

        activity.refreshNetTasks();

        activity.checkSendOfflineStat(networkType);

        activity.startNetworkServices();

        WifiConnectMediator.getInstance().onNetworkChange(networkType);

        BufferAdController.getInstance().onNetworkChange(networkType);
    }

}
