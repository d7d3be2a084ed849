/*
 * Handles a wall click as a toggle: an item in status 11 or 0 has its download cancelled and its
 * partial file deleted, and any other item goes to handleAppClick. In both cases the listener then
 * receives the refreshed task states.
 */
package com.solletia.player.core.ad.adwall;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.transfer.util.download.DownloadTask;
import com.solletia.player.utils.FileUtils;

/**
 * on wall item clicked event handler runnable
 *
 */
class AppClickRunnable implements Runnable {
    
    final AdController controller;
    final AdItem item;
    
    AppClickRunnable(AdController controller, AdItem item) {
        this.controller = controller;
        this.item = item;
    }
    
    @Override
    public void run() {
        if (item.downloadStatus == 11
                || item.downloadStatus == 0) {
            Logger.debug(AdController.TAG,
                    "app is pending or start , status:" + item.downloadStatus);
            DownloadTask task = controller.takeDownloadTask(item.app_url);
            // With no task under this URL there is nothing to cancel, and the method returns
            // without notifying anyone.
            if (task == null) {
                return;
            }
            item.downloadProgress = 0;
            // Setting -1 moves the item out of 11 and 0, so the next click takes the
            // handleAppClick branch.
            item.downloadStatus = -1;
            controller.cancelDownload(task);
            FileUtils.deleteFile(task.savePath);
        } else {
            controller.handleAppClick(item);
        }

        controller.notifyTaskStatus();

        if (controller.listener != null) {
            controller.listener.onItemChanged(item);
        }
    }
}
