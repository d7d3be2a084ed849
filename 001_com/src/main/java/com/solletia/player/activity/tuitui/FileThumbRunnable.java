package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileThumb;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileThumbData;

class FileThumbRunnable implements Runnable {
    @Override
    public void run() {
        outer.controller.webEventNotifier.notifyWebFileThumb(thumb, thumbData);
    }

    final TTWebEventRelay outer;
    final TTRspSvrForwardFileThumb thumb;
    final TTRspSvrForwardFileThumbData thumbData;

    FileThumbRunnable(TTWebEventRelay outer0, TTRspSvrForwardFileThumb thumb1,
                      TTRspSvrForwardFileThumbData thumbData1) {
        super();
        outer = outer0;
        thumb = thumb1;
        thumbData = thumbData1;
    }
}
