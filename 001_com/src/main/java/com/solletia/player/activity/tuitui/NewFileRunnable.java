/*
 * Holds a forwarded file response and its data so the relay can post them to the controller's
 * handler. On the handler's thread, run passes both to the web event notifier's new-file method.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileData;

class NewFileRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebNewFile(file, fileData);
    }

    final TTWebEventRelay relay;
    final TTRspSvrForwardFile file;
    final TTRspSvrForwardFileData fileData;

    NewFileRunnable(TTWebEventRelay relay, TTRspSvrForwardFile file,
                    TTRspSvrForwardFileData fileData) {
        super();
        this.relay = relay;
        this.file = file;
        this.fileData = fileData;
    }
}
