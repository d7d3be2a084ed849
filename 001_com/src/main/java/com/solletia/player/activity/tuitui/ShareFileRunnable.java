package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFileData;

class ShareFileRunnable implements Runnable {
    @Override
    public void run() {
        outer.controller.webEventNotifier.notifyWebNewShareFileList(shareFile, shareFileData);
    }

    final TTWebEventRelay outer;
    final TTRspSvrForwardShareFile shareFile;
    final TTRspSvrForwardShareFileData shareFileData;

    ShareFileRunnable(TTWebEventRelay outer0,
                      TTRspSvrForwardShareFile shareFile1,
                      TTRspSvrForwardShareFileData shareFileData1) {
        super();
        outer = outer0;
        shareFile = shareFile1;
        shareFileData = shareFileData1;
    }
}
