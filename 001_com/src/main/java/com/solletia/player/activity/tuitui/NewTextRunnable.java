/*
 * Holds a forwarded text message and its data so the relay can post them to the controller's
 * handler. On the handler's thread, run passes both to the web event notifier.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardText;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardTextData;

class NewTextRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebNewTextMessage(text, textData);
    }

    final TTWebEventRelay relay;
    final TTRspSvrForwardText text;
    final TTRspSvrForwardTextData textData;

    NewTextRunnable(TTWebEventRelay relay,TTRspSvrForwardText text,
                    TTRspSvrForwardTextData textData) {
        super();
        this.relay = relay;
        this.text = text;
        this.textData = textData;
    }
}
