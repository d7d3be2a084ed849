/*
 * Main-thread step of a failed connection: onConnectError posts it, and it closes the progress
 * dialog before toasting a message chosen from the carrier type and the error code.
 */
package com.solletia.player.core.internet;

class ConnectErrorTask implements Runnable {
    
    final WifiConnectMediator mediator;
    
    final int code;
    
    final WifiConnectType type;
    
    ConnectErrorTask(WifiConnectMediator mediator,
            WifiConnectType type, int code) {
        this.mediator = mediator;
        this.type = type;
        this.code = code;
    }

    @Override
    public void run() {
        mediator.dismissConnectDialog();
        mediator.showConnectErrorMsg(type, code);
    }
}
