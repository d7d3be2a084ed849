/*
 * Listens for the task-added broadcast registered by DownloadInfoController. Each broadcast marks
 * the controller dirty. When the list is visible it calls startUpdate at once, which clears the
 * mark again; otherwise refreshTasks handles the mark later.
 */
package com.solletia.player.activity.file.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.Logger;

class TaskAddedReceiver extends BroadcastReceiver {
    final DownloadInfoController controller;

    TaskAddedReceiver(DownloadInfoController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(DownloadInfoController.TAG, "\u3010\u5e7f\u64ad\u3011\u7f51\u7edc\u4efb\u52a1\u6570\u636e\u88ab\u6dfb\u52a0");
        controller.dirty = true;

        if (controller.visible) {
            Logger.info(DownloadInfoController.TAG, "\u3010\u5e7f\u64ad\u3011\u7f51\u7edc\u4efb\u52a1 \u754c\u9762\u88ab\u6fc0\u6d3b\uff0c\u76f4\u63a5\u67e5\u8be2\u7f51\u7edc\u4efb\u52a1");
            controller.startUpdate();
        }
    }
}
