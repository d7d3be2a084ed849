package com.solletia.player.activity.tuitui;

import java.util.List;

class ShareFileListRunnable implements Runnable {
    @Override
    public void run() {
        outer.controller.webEventNotifier.notifyWebShareFileList(code, shareFiles);
    }

    final TTWebEventRelay outer;
    final int code;
    final List shareFiles;

    ShareFileListRunnable(TTWebEventRelay outer0, int i, List list) {
        super();
        outer = outer0;
        code = i;
        shareFiles = list;
    }
}
