/*
 * Turns a PreLoadingTask into a PlayItemInfo and starts playback through HashUtil.startPlay with
 * the given Activity and play index. The task's source is mapped with
 * PlayerLauncher.fromLegacyType, the display name is taken from the file name in the path, and the
 * reference URL and title are copied. A null task does nothing.
 */
package com.solletia.player.core.website;

import android.app.Activity;

import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.PlayItemInfo;

class PlayItemTask implements Runnable {
    final BrowserSession controller;
    Activity activity;
    int playIndex;
    PreLoadingTask task;

    public PlayItemTask(BrowserSession controller, Activity activity, PreLoadingTask task, int playIndex) {
        this.controller = controller;
        this.playIndex = playIndex;
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (task != null) {

            int fromType = PlayerLauncher.fromLegacyType(task.source);
            Logger.debug("AfterParsePlayDataController", "PlayRunnable task source: " + task.source +
                    " fromType: " + fromType + " refUrl:" + task.referenceUrl);
            PlayItemInfo playItem = new PlayItemInfo();
            playItem.setPlayPath(task.path);

            playItem.setFromType(fromType);
            String playName = MediaUrlUtil.extractFileName(task.path);
            playItem.setName(playName);
            playItem.setReferUrl(task.referenceUrl);
            playItem.setReferTitle(task.referenceTitle);
            // Only property 1 marks the item private; any other value plays it as not private.
            boolean isPrivate = task.property == 1 ? true : false;
            playItem.setPrivate(isPrivate);

            HashUtil.startPlay(activity, null, playItem, playIndex);
        }
    }
}
