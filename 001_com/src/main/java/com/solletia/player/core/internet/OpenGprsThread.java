/*
 * Background thread started by openGprsAndConnect: it switches mobile data on through the
 * mediator's network helper and only then starts the carrier SDK connection, keeping both steps
 * off the UI thread.
 */
package com.solletia.player.core.internet;

import com.solletia.player.core.log.Logger;

class OpenGprsThread extends Thread {
    
    final WifiConnectMediator mediator;
    
    final WifiConnectType type;
    
    OpenGprsThread(WifiConnectMediator mediator, WifiConnectType type) {
        this.mediator = mediator;
        this.type = type;
    }

    @Override
    public void run() {
        Logger.info("WifiConnectMediator", "openGrpsAndConnection 操作网络开关");
        mediator.mobileDataController.connect();
        mediator.startSdkConnect(type);
    }
    
}
