/*
 * Worker job that stops one download by hash and reports through onItemStatus with false. The
 * manager's return code becomes 0 on success, 2 for -6 and 1 for any other value, for example -3.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.widget.adapter.data.VideoFileItem;

/*
* 停止网络任务线程
* */
class StopTaskTask implements Runnable {

        final VideoFileItem item;
        final DownloadInfoController controller;

    StopTaskTask(DownloadInfoController controller, VideoFileItem fileItem) {
        this.controller = controller;
        item = fileItem;
        }

    @Override
        public void run() {
            String cid = item.hash;
            int ret = controller.taskManager.stopTask(cid);
            int result = 1;
            if (ret == 0) {
                result = 0;
            } else if (ret == -6) {
                result = 2;
            }
            if (controller.callback != null) {
                controller.callback.onItemStatus(false, item, result);
            }
        }
    }
