/*
 * Maps a row's download button to a task action by item status. Status 2 or 4 starts the task, 3
 * stops it, 5 merges the task file by hash, and other states are ignored.
 */
package com.solletia.player.activity.file;

import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.adapter.ItemClickListener;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.List;

/**
 * Item点击监听
 * 
 */

class DownloadClickListener implements ItemClickListener {

    DownloadClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadClick(int pos) {
        List<VideoFileItem> itemList = fragment.itemList;
        if (itemList == null) {
            return;
        }

        // pos must be a valid index into itemList. A null list turns the click into a no-op.
        VideoFileItem item = itemList.get(pos);
        Logger.debug("VideoFragment", "onDownloadClick :" + item.name + " - hash:" + item.hash
                + " - state:" + item.status);
        int state = item.status;
        switch (state) {
        case 2:
        case 4:
            // The start is not called directly but wrapped in DownloadRunnable and handed to
            // ActivityLauncher.
            ActivityLauncher.launch(fragment.activity, new DownloadRunnable(
                    this, item), null);
            break;
        case 3:
            fragment.netTaskController.stopTask(item);
            break;
        case 5:
            fragment.mergeNetTaskFile(item.hash);
            break;
        default:
            break;
        }
    }
    final VideoFragment fragment;
}
