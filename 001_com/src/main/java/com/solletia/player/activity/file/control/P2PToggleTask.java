package com.solletia.player.activity.file.control;

import com.solletia.player.core.p2p.P2PManager;

class P2PToggleTask implements Runnable {
        final DownloadInfoController outer;

    P2PToggleTask(DownloadInfoController downloadInfoController) {
        outer = downloadInfoController;
    }

    @Override
        public void run() {
            // 根据界面是否可见切换页面状态
            if (outer.visible) {
                // visible is read when the task runs, not when it was queued.
                P2PManager.getInstance().setOnWhichPage(0);
            } else {
                P2PManager.getInstance().setOnWhichPage(2);

            }
        }
    }
