/*
 * Holds the outcome of sending a share list, meaning the sequence number, success flag, share
 * count and raw list of thumbnails, so the relay can post it to the handler. run then passes it to
 * the notifier.
 */
package com.solletia.player.activity.tuitui;

import java.util.List;

class SendShareResultRunnable implements Runnable {
    @Override
    public void run() {
        relay.controller.webEventNotifier.notifyWebSendShareFileListResult(seq, success, shareCount, fileThumbs);
    }

    final TTWebEventRelay relay;
    final int seq;
    final boolean success;
    final int shareCount;
    final List fileThumbs;

    SendShareResultRunnable(TTWebEventRelay relay, int seq, boolean success, int shareCount, List fileThumbs) {
        super();
        this.relay = relay;
        this.seq = seq;
        this.success = success;
        this.shareCount = shareCount;
        this.fileThumbs = fileThumbs;
    }
}
