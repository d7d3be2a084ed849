package com.solletia.player.activity.tuitui;

class DisconnectRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebDisconnect(wasConnected, wasRequested);
    }

    final TTWebEventRelay relay;
    final boolean wasConnected;
    final boolean wasRequested;

    DisconnectRunnable(TTWebEventRelay relay, boolean wasConnected, boolean wasRequested) {
        super();
        this.relay = relay;
        this.wasConnected = wasConnected;
        this.wasRequested = wasRequested;
    }
}
