/*
 * Holds a sequence number and the fetched share file list so the relay can post them to the
 * handler, where run passes them to the notifier.
 */
package com.solletia.player.activity.tuitui;

import java.util.List;

class ShareFileListRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebShareFileList(seq, shareFiles);
    }

    final TTWebEventRelay relay;
    final int seq;
    final List shareFiles;

    ShareFileListRunnable(TTWebEventRelay relay, int seq, List shareFiles) {
        super();
        this.relay = relay;
        this.seq = seq;
        this.shareFiles = shareFiles;
    }
}
