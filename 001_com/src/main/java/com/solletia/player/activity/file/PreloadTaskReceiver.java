/*
 * Receives a broadcast holding a PreLoadingTask under the "addPreloadObject" extra and hands it to
 * PreloadTaskRunnable through ThreadUtils.execute. There the task is saved into the index. When
 * the save succeeds, a loading indicator is posted to the handler and the index list is reloaded.
 */
package com.solletia.player.activity.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.ThreadUtils;

/**
 * 添加预读成功 则更新界面视图
 * 
 */
class PreloadTaskReceiver extends BroadcastReceiver {

    PreloadTaskReceiver(VideoFragment fragment) {
        this.fragment = fragment;
    }

    final void handlePreloadTask(PreLoadingTask task) {
        // A task that arrives before the index controller or the handler exists is dropped.
        if (task == null || fragment.indexController == null
                || fragment.handler == null) {
            return;
        }
        // 添加预读任务到任务列表中
        if (fragment.indexController.saveTaskToIndex(task)) {
            fragment.handler.post(new ShowLoadingRunnable(this));
            // Private mode loads with the current user name. Otherwise the user is null.
            if (fragment.isPrivateMode()) {
                String username = VipManager.getInstance().getUserName();
                fragment.indexController.loadTasksAsync(username,
                        fragment.localController.getScanPaths());
            } else {
                fragment.indexController.loadTasksAsync(null,
                        fragment.localController
                                .getScanPaths());
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PreLoadingTask task = (PreLoadingTask) intent
                .getSerializableExtra("addPreloadObject");
        Logger.debug("VideoFragment", "IndexLoadBroadcast - onReceive : " + task);
        // A broadcast without the extra is ignored.
        if (task != null) {
            ThreadUtils.execute(new PreloadTaskRunnable(this, task));
        }
    }

    final VideoFragment fragment;

}
