/*
 * Holds a system message so the relay can post it to the controller's handler, where run hands it
 * to the web event notifier on the handler's thread.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSystemMessage;

class SystemMessageRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebSystemMessage(systemMessage);
    }

    final TTWebEventRelay relay;
    final TTRspSystemMessage systemMessage;

    SystemMessageRunnable(TTWebEventRelay relay, TTRspSystemMessage systemMessage) {
        super();
        this.relay = relay;
        this.systemMessage = systemMessage;
    }
}
