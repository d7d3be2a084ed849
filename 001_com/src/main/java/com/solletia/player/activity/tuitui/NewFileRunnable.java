package com.solletia.player.activity.tuitui;

import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileData;

class NewFileRunnable implements Runnable {
    @Override
    public void run() {
        outer.controller.webEventNotifier.notifyWebNewFile(file, fileData);
    }

    final TTWebEventRelay outer;
    final TTRspSvrForwardFile file;
    final TTRspSvrForwardFileData fileData;

    NewFileRunnable(TTWebEventRelay outer0, TTRspSvrForwardFile file1,
                    TTRspSvrForwardFileData fileData1) {
        super();
        outer = outer0;
        file = file1;
        fileData = fileData1;
    }
}
