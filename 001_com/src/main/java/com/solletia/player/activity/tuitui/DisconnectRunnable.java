package com.solletia.player.activity.tuitui;

class DisconnectRunnable implements Runnable {
    @Override
    public void run() {
        outer.controller.webEventNotifier.notifyWebDisconnect(wasConnected, wasRequested);
    }

    final TTWebEventRelay outer;
    final boolean wasConnected;
    final boolean wasRequested;

    DisconnectRunnable(TTWebEventRelay outer0, boolean flag, boolean flag1) {
        super();
        outer = outer0;
        wasConnected = flag;
        wasRequested = flag1;
    }
}
