/*
 * Holds a forwarded file thumbnail response and its data so the relay can post them to the
 * controller's handler. On the handler's thread, run passes both to the web event notifier.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileThumb;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileThumbData;

class FileThumbRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebFileThumb(thumb, thumbData);
    }

    final TTWebEventRelay relay;
    final TTRspSvrForwardFileThumb thumb;
    final TTRspSvrForwardFileThumbData thumbData;

    FileThumbRunnable(TTWebEventRelay relay, TTRspSvrForwardFileThumb thumb,
                      TTRspSvrForwardFileThumbData thumbData) {
        super();
        this.relay = relay;
        this.thumb = thumb;
        this.thumbData = thumbData;
    }
}
