/*
 * Worker job that switches cloud acceleration on or off for a list of task hashes through
 * DownloadInfoController.accelerateTasks. It then builds a success or failure message and reports
 * both the code and the text through the controller's callback.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;

import java.util.List;

/*
* 给网络任务加速
* */
class CloudAccelerateTask implements Runnable{

        final List hashes;
        final boolean startFlag;
        final DownloadInfoController controller;

    CloudAccelerateTask(DownloadInfoController controller, List<String> cids, boolean enable) {
        this.controller = controller;
        hashes = cids;
        startFlag = enable;
    }

    @Override
        public void run() {
            int result = controller.accelerateTasks(hashes, startFlag);
            String message;
            // Zero means every hash succeeded; any other value is the last nonzero code, or -1 for
            // a null or empty list.
            if (result == 0) {
                message = PlayerApplication.getResString(R.string.file_acc_cloud_suc);
            } else {
                message = PlayerApplication.getResString(R.string.file_acc_cloud_fail,
                        controller.errorMessage(result));
            }

            if (controller.callback != null) {
                controller.callback.onMessage(result, message);
            }

        }
    }
