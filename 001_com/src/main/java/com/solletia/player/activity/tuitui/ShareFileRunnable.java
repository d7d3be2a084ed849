/*
 * Holds a forwarded share-file-list notice and its data so the relay can post them to the
 * controller's handler. On the handler's thread, run passes both to the web event notifier's
 * new-share-file-list method.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFileData;

class ShareFileRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebNewShareFileList(shareFile, shareFileData);
    }

    final TTWebEventRelay relay;
    final TTRspSvrForwardShareFile shareFile;
    final TTRspSvrForwardShareFileData shareFileData;

    ShareFileRunnable(TTWebEventRelay relay,
                      TTRspSvrForwardShareFile shareFile,
                      TTRspSvrForwardShareFileData shareFileData) {
        super();
        this.relay = relay;
        this.shareFile = shareFile;
        this.shareFileData = shareFileData;
    }
}
