/*
 * Run through AsyncTasks after addTrafficReceiver adds a listener; it calls stopTimer on the
 * mediator's account away from the caller's thread.
 */
package com.solletia.player.core.internet;

class RefreshTrafficTask implements Runnable {

    final WifiConnectMediator mediator;
    
    RefreshTrafficTask(WifiConnectMediator mediator) {
        this.mediator = mediator;
    }
    

    @Override
    public void run() {
        mediator.wifiAccount.stopTimer(); 
    }
}
