/*
 * Receives the download controller's results: removed tasks, messages, per-item start or stop
 * outcomes, rebuilt item lists with a network-change flag, and status codes.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.List;

public interface DownloadCallback {
    public void onTasks(int result, List<NetTaskInfo> tasks);
    public void onMessage(int result, String msg);
    public void onItemStatus(boolean start, VideoFileItem item,
            int result);// 网络任务状态改变回调
    public void onItems(List<VideoFileItem> items, boolean networkChanged);
    public void onStatus(int result);
}
