/*
 * Worker job that removes the selected download items: the controller deletes the matching tasks,
 * their stored records are dropped, and the callback receives the removed tasks.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.List;

/*
* 删除网络任务线程
* */
class DeleteTasksTask implements Runnable {

        final List<VideoFileItem> tasks;
        final DownloadInfoController controller;

    DeleteTasksTask(DownloadInfoController controller, List<VideoFileItem> list) {
        this.controller = controller;
        tasks = list;
    }

    @Override
        public void run() {
            List<NetTaskInfo> tasksRemoved = new ArrayList<NetTaskInfo>();
            boolean result = controller.removeTasks(tasks, tasksRemoved);

            // 从数据删除该记录
            controller.removeFromDb(tasksRemoved);

            // Records are deleted for whatever was actually removed, even when the overall result
            // is false; the callback gets 0 on success and 1 otherwise, with the same list.
            if (controller.callback != null) {
                if (result) {
                    controller.callback.onTasks(0, tasksRemoved);
                } else {
                    controller.callback.onTasks(1, tasksRemoved);
                }
            }
    }
}
