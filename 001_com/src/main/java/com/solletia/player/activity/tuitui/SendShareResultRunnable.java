package com.solletia.player.activity.tuitui;

import java.util.List;

class SendShareResultRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebSendShareFileListResult(error, success, count, resultList);
    }

    final TTWebEventRelay relay;
    final int error;
    final boolean success;
    final int count;
    final List resultList;

    SendShareResultRunnable(TTWebEventRelay relay, int error, boolean success, int count, List resultList) {
        super();
        this.relay = relay;
        this.error = error;
        this.success = success;
        this.count = count;
        this.resultList = resultList;
    }
}
