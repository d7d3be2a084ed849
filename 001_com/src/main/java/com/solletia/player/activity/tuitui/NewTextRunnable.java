package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardText;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardTextData;

class NewTextRunnable implements Runnable {
    @Override
    public void run() {
        outer.controller.webEventNotifier.notifyWebNewTextMessage(text, textData);
    }

    final TTWebEventRelay outer;
    final TTRspSvrForwardText text;
    final TTRspSvrForwardTextData textData;

    NewTextRunnable(TTWebEventRelay outer0,TTRspSvrForwardText text1,
                    TTRspSvrForwardTextData textData1) {
        super();
        outer = outer0;
        text = text1;
        textData = textData1;
    }
}
