/*
 * Worker job that tells P2PManager which page state to use: 0 while the download list is visible
 * and 2 otherwise, read from the controller when the job runs.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.core.p2p.P2PManager;

class P2PToggleTask implements Runnable {
        final DownloadInfoController controller;

    P2PToggleTask(DownloadInfoController controller) {
        this.controller = controller;
    }

    @Override
        public void run() {
            // 根据界面是否可见切换页面状态
            if (controller.visible) {
                P2PManager.getInstance().setOnWhichPage(0);
            } else {
                P2PManager.getInstance().setOnWhichPage(2);

            }
        }
    }
