/*
 * Posted by postGprsDialog, so showRequestGprsDialog builds and shows the mobile-data request
 * dialog on the main thread for the given carrier type.
 */
package com.solletia.player.core.internet;

class ShowGprsDialogTask implements Runnable {
    
    final WifiConnectMediator mediator;
    
    final WifiConnectType type;
    
    ShowGprsDialogTask(WifiConnectMediator mediator, WifiConnectType type) {
        this.mediator = mediator;
        this.type = type;
    }

    @Override
    public void run() {
        mediator.showRequestGprsDialog(type);
    }
}
