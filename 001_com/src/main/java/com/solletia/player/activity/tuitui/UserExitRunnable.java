/*
 * Holds a user-exit notice so the relay can post it to the controller's handler, where run passes
 * it to the web event notifier.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardExitRoom;

class UserExitRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebUserExitRoom(exitRoom);
    }

    final TTWebEventRelay relay;
    final TTRspSvrForwardExitRoom exitRoom;

    UserExitRunnable(TTWebEventRelay relay,TTRspSvrForwardExitRoom exitRoom) {
        super();
        this.relay = relay;
        this.exitRoom = exitRoom;
    }
}
