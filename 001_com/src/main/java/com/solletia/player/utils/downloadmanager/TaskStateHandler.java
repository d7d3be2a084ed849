/*
 * Turns task status reports into manager updates, using each report's message as the code to look
 * up the task. States -1, 0 and 2 put the task back in the queue and report it stopped. State 3 is
 * ignored, and any other state is reported as a change.
 */
package com.solletia.player.utils.downloadmanager;

import com.solletia.player.utils.downloadmanager.executor.DownloadTask;
import com.solletia.player.utils.downloadmanager.executor.TaskInfo;
import com.solletia.player.utils.downloadmanager.executor.TaskListener;

/**
 * 下载状态处理。
 */
class TaskStateHandler implements TaskListener {

    /** 下载管理器 */
    final DownloadManagerImpl manager;

    TaskStateHandler(DownloadManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onStatus(TaskInfo taskinfo) {
        switch (taskinfo.getState()) {
            case -1: {
                DownloadTask task = manager.findTask(taskinfo.getMessage());
                if (null != task) {
                    // Unlike state 2, states -1 and 0 clear the worker before putting the task
                    // back in the queue.
                    task.worker = null; // 解除绑定
                    manager.taskQueue.requeue(task);
                    // 进度值为-1或-2时以false通知
                    boolean stillRunning = taskinfo.getProgress() == -1 || taskinfo.getProgress() == -2;
                    manager.onTaskStopped(task, !stillRunning);
                }
                break;
            }
            case 2: {
                DownloadTask task = manager.findTask(taskinfo.getMessage());
                if (null != task) {
                    // State 2 puts the task back in the queue and reports it stopped while keeping
                    // its worker bound.
                    manager.taskQueue.requeue(task);
                    manager.onTaskStopped(task, true);
                }
                break;
            }
            case 0: {
                DownloadTask task = manager.findTask(taskinfo.getMessage());
                if (null != task) {
                    task.worker = null; // 解除绑定
                    manager.taskQueue.requeue(task);
                    manager.onTaskStopped(task, true);
                }
                break;
            }
            case 3: {
                // State 3 leaves the queue and the manager untouched.
                break;
            }
            default: {
                DownloadTask task = manager.findTask(taskinfo.getMessage());
                // With no null check here, a code that matches no task passes null to
                // onTaskChanged.
                manager.onTaskChanged(task);
                break;
            }
        }
    }
}
