/*
 * Worker job that starts one download by hash and reports through onItemStatus with true. The
 * manager's return code becomes 0 on success, 2 for -6 and 1 for any other value.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.widget.adapter.data.VideoFileItem;

class StartTaskTask implements Runnable{

        final VideoFileItem item;
        final DownloadInfoController controller;
    StartTaskTask(DownloadInfoController controller, VideoFileItem fileItem) {
        this.controller = controller;
        item = fileItem;
    }

    @Override
        public void run() {
            String id = item.hash;
            int ret = controller.taskManager.startTask(id);
            int result = 1;
            if (ret == 0) {
                result = 0;
            } else if (ret == -6) {
                result = 2;
            }
            if (controller.callback != null) {
                controller.callback.onItemStatus(true, item, result);
            }
        }
    }
