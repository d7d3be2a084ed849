/*
 * Holds the two disconnect flags so the relay can post them to the controller's handler; run then
 * passes them to the web event notifier on the handler's thread.
 */
package com.solletia.player.activity.tuitui;

class DisconnectRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebDisconnect(isServerRedirect, notify);
    }

    final TTWebEventRelay relay;
    final boolean isServerRedirect;
    final boolean notify;

    DisconnectRunnable(TTWebEventRelay relay, boolean isServerRedirect, boolean notify) {
        super();
        this.relay = relay;
        this.isServerRedirect = isServerRedirect;
        this.notify = notify;
    }
}
