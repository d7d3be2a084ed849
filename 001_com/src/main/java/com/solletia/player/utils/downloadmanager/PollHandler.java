/*
 * Runs the download manager's polling and network start/stop on the main thread. A start message
 * sets the manager's polling flag and polls at once. Each poll then schedules the next one five
 * seconds later, and a stop message clears the flag and drops the pending poll.
 */
package com.solletia.player.utils.downloadmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 轮询。
 * 
 */
class PollHandler extends Handler {

    private static final int MSG_START = 1;
    private static final int MSG_POLL = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_START_NET = 4;
    private static final int MSG_STOP_NET = 5;

    /** 轮询间隔（毫秒） */
    private static final long POLL_INTERVAL = 5000L;

    /** 下载管理器 */
    final DownloadManagerImpl manager;

    PollHandler(DownloadManagerImpl manager) {
        // Because of this, every manager call made from this handler runs on the main thread.
        super(Looper.getMainLooper()); // 管理器也在无 Looper 的线程中建立
        this.manager = manager;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                if (!manager.polling) {
                    manager.polling = true;
                    manager.pollHandler.sendEmptyMessageDelayed(MSG_POLL,
                            POLL_INTERVAL);
                } else {
                    // Already polling: returning here keeps a second start from adding a second
                    // poll chain.
                    return;
                }
                // DO NOT break here
            case MSG_POLL:
                manager.poll();
                // Dropping any queued poll before scheduling the next one keeps only a single poll
                // pending, even when a start and a poll arrive together.
                manager.pollHandler.removeMessages(MSG_POLL);
                manager.pollHandler.sendEmptyMessageDelayed(MSG_POLL,
                        POLL_INTERVAL);
                break;
            case MSG_STOP:
                manager.polling = false;
                manager.pollHandler.removeMessages(MSG_POLL);
                return;
            case MSG_START_NET:
                manager.startNetwork();
                return;
            case MSG_STOP_NET:
                manager.stopNetwork();
                return;
            default:
                break;
        }
    }
}
