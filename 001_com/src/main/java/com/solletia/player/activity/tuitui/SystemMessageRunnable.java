package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSystemMessage;

class SystemMessageRunnable implements Runnable {
    @Override
    public void run() {
        outer.controller.webEventNotifier.notifyWebSystemMessage(systemMessage);
    }

    final TTWebEventRelay outer;
    final TTRspSystemMessage systemMessage;

    SystemMessageRunnable(TTWebEventRelay outer0, TTRspSystemMessage systemMessage1) {
        super();
        outer = outer0;
        systemMessage = systemMessage1;
    }
}
