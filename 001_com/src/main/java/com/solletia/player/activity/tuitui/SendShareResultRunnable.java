package com.solletia.player.activity.tuitui;

import java.util.List;

class SendShareResultRunnable implements Runnable {
    @Override
    public void run() {
        outer.controller.webEventNotifier.notifyWebSendShareFileListResult(error, success, count, resultList);
    }

    final TTWebEventRelay outer;
    final int error;
    final boolean success;
    final int count;
    final List resultList;

    SendShareResultRunnable(TTWebEventRelay outer0, int i, boolean flag, int j, List list) {
        super();
        outer = outer0;
        error = i;
        success = flag;
        count = j;
        resultList = list;
    }
}
