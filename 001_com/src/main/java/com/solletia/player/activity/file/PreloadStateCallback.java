/*
 * Receives index task results and pushes them to the list. One task's details update the matching
 * row in place, and a full task list goes to the handler as message 5. Deletions and verifications
 * reload the index with the private user name or null and report on the handler. After a full load
 * the preloaded items are checked against the cloud map with type 3.
 */
package com.solletia.player.activity.file;

import android.os.Handler;
import android.os.Message;

import com.solletia.player.activity.file.control.TaskListCallback;
import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取详细大小 加入回调，重置大小判断
 * 索引+云寄存状态刷新显示
 * 
 */
class PreloadStateCallback implements TaskListCallback {

    PreloadStateCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskDetailLoaded(PreLoadingTask task) {
        List<VideoFileItem> items = fragment.itemList;
        Handler mHandler = fragment.handler;
        if (items == null || mHandler == null) {
            return;
        }

        if (fragment.listAdapter == null) {
            return;
        }
        // Hashes match case-insensitively, type 1 items are skipped, and only the first match is
        // updated.
        String hash = task.hash;
        hash = hash.toLowerCase();
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            VideoFileItem fileItem = items.get(i);
            if (fileItem.type == 1) {
                continue;
            }
            String itemHash = fileItem.hash;
            itemHash = itemHash.toLowerCase();
            if (hash.equals(itemHash)) {
                // The fields change on the calling thread; only the row redraw is posted.
                fileItem.size = task.size;
                fileItem.sizeText = FileUtils.formatSize(task.size);
                fileItem.duration = StringUtils.formatDuration(task.duration);
                mHandler.post(new ItemChangedRunnable(this, i));
                return;
            }
        }
    }

    @Override
	public void onTasksLoaded(List<VideoFileItem> preloadItems) {
        List<VideoFileItem> items = preloadItems;

        if (items != null) {
            // While locked, each item's size text is replaced with the formatted value of 100L.
            if (fragment.locked) {
                for (VideoFileItem fileItem : items) {
                    fileItem.sizeText = FileUtils.formatSize(100L);
                }
            }
            Message msg = new Message();
            msg.what = 5;
            msg.obj = items;
            Handler mHandler = fragment.handler;
            mHandler.sendMessage(msg);
        }

        // Runs even when the list is null, checking against the fragment's current cloudFileMap.
        fragment.checkPrivateCloud(fragment.cloudFileMap, items, 3);
    }

    @Override
	public void onItemsDeleted(boolean result, List<VideoFileItem> items) {
        String msg = "成功数量:" + items.size();
        Logger.info("VideoFragment", "onDeleteIndex 索引删除结束, 结果：" + result + " - " + msg);

        // 刷新索引缓存
        if (fragment.isPrivateMode()) {
            String user = VipManager.getInstance().getUserName();
            fragment.indexController.loadTasksAsync(user, fragment.localController.getScanPaths());
        } else {
            fragment.indexController.loadTasksAsync(null, (ArrayList<String>)
                    fragment.localController.getScanPaths());
        }

        fragment.handler.post(new DeleteResultRunnable(this, result));
    }

    @Override
	public void onItemsVerified(boolean result, List<VideoFileItem> items) {
        // A failed verification shows a toast, yet the index is reloaded either way.
        if (!result) {
            fragment.handler.post(new PrivateFileFailRunnable(this));
        }

        if (fragment.isPrivateMode()) {
            String user = VipManager.getInstance().getUserName();
            fragment.indexController.loadTasksAsync(user, fragment.localController.getScanPaths());
        } else {
            fragment.indexController.loadTasksAsync(null, (ArrayList<String>)
                    fragment.localController.getScanPaths());
        }
    }
    final VideoFragment fragment;
}
