package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardExitRoom;

class UserExitRunnable implements Runnable {
    @Override
    public void run() {
        outer.controller.webEventNotifier.notifyWebUserExitRoom(exitRoom);
    }

    final TTWebEventRelay outer;
    final TTRspSvrForwardExitRoom exitRoom;

    UserExitRunnable(TTWebEventRelay outer0,TTRspSvrForwardExitRoom exitRoom1) {
        super();
        outer = outer0;
        exitRoom = exitRoom1;
    }
}
