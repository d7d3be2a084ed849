package com.solletia.player.activity.tuitui;

import java.util.List;

class ShareFileListRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebShareFileList(code, shareFiles);
    }

    final TTWebEventRelay relay;
    final int code;
    final List shareFiles;

    ShareFileListRunnable(TTWebEventRelay relay, int code, List shareFiles) {
        super();
        this.relay = relay;
        this.code = code;
        this.shareFiles = shareFiles;
    }
}
