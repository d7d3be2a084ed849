/*
 * Runnable that onConnectSuccess posts to the main handler, so the progress dialog is closed on
 * the UI thread.
 */
package com.solletia.player.core.internet;

class DismissConnectDialogTask implements Runnable {
    
    final WifiConnectMediator mediator;
    
    DismissConnectDialogTask(WifiConnectMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public void run() {
        mediator.dismissConnectDialog();
    }
}
