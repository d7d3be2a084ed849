/*
 * Posted by onWifiFound after it sets showingUseDialog; runs showUseDialog on the main thread for
 * the access point type that was found.
 */
package com.solletia.player.core.internet;

class ShowUseDialogTask implements Runnable {
    
    final WifiConnectMediator mediator;
    
    final WifiConnectType type;
    
    ShowUseDialogTask(WifiConnectMediator mediator, WifiConnectType type) {
        this.mediator = mediator;
        this.type = type;
    }

    @Override
    public void run() {
        mediator.showUseDialog(type);
    }
}
