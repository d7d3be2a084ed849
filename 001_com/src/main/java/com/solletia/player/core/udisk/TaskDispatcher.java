/*
 * Runs one worker thread per instance that takes TaskMessages from a FIFO list and hands each to
 * handleTask, which subclasses override. The list is guarded by lock: enqueueTask appends and
 * notifies, and the worker waits on the same lock while the list is empty. All instances share a
 * static epoch; each records the value current at construction, and after resetEpoch every older
 * instance refuses new tasks and its worker ends, so a new dispatcher is needed to keep working.
 * createTask binds a message to this dispatcher so TaskMessage.post reaches it.
 */
package com.solletia.player.core.udisk;

import android.os.SystemClock;

import com.solletia.player.core.proxy.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于在非界面线程中异步派发消息
 */
public class TaskDispatcher implements Runnable {

    /**
     * Zero until the first resetEpoch; e.g. a dispatcher built then records 0, and after
     * resetEpoch at 5000 ms of uptime isCurrentEpoch is false for it but true for one built
     * afterwards.
     */
    private static long epoch = 0;
    private Thread worker = null;
    private Object lock = new Object();
    private long startEpoch = 0;
    private List<TaskMessage> pendingTasks = new ArrayList<TaskMessage>();

    public TaskDispatcher() {
        startEpoch = epoch;
        worker = new Thread(this);
        worker.start();
    }

    public static void resetEpoch() {
        epoch = SystemClock.elapsedRealtime();
    }

    private boolean isCurrentEpoch() {
        return startEpoch == epoch;
    }

    public TaskMessage createTask(int what, int arg1, int arg2, Object obj1, Object obj2) {
        TaskMessage task = new TaskMessage();
        task.owner = this;
        task.what = what;
        task.arg1 = arg1;
        task.arg2 = arg2;
        task.obj1 = obj1;
        task.obj2 = obj2;
        return task;
    }

    public void handleTask(TaskMessage task) {
        // Does nothing here; subclasses process the task.
    }

    public final boolean hasPendingTask(int what) {
        boolean hasTask = false;
        synchronized (lock) {
            for (int i = 0; i < pendingTasks.size(); i++) {
                TaskMessage tm = pendingTasks.get(i);
                if (tm.what == what) {
                    hasTask = true;
                    break;
                }
            }
        }
        return hasTask;
    }

    /**
     * 提交任务
     *
     * @param task 任务
     * @param allowDuplicateTask 为true时，若已有相同id的任务在等待，则不添加
     */
    public final boolean submitTask(TaskMessage task, boolean allowDuplicateTask) {
        // With false only the epoch check in enqueueTask applies, so several tasks with the same
        // what can queue up.
        if (allowDuplicateTask && hasPendingTask(task.what)) {
            return false;
        }
        return enqueueTask(task);
    }

    public final boolean enqueueTask(TaskMessage task) {
        if (!isCurrentEpoch()) {
            // A stale dispatcher drops the task and reports false, since its worker is ending or
            // has ended.
            return false;
        }
        synchronized (lock) {
            pendingTasks.add(task);
            lock.notify();
        }
        return true;
    }

    @Override
    public void run() {
        while (isCurrentEpoch()) {
            synchronized (lock) {
                try {
                    if (pendingTasks.isEmpty()) {
                        // The wait is bounded to 6 seconds so a worker whose epoch was reset, and
                        // which therefore gets no more notifies, still rechecks and exits; a new
                        // task wakes it earlier.
                        lock.wait(6 * 1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    AppLog.d("NonUIHandler", "run>>>111 e="+e.toString());

                }
            }
            try {
                // Drains tasks one at a time, holding the lock only to remove each, so producers
                // can enqueue while handleTask runs. The epoch is checked between tasks, so a
                // reset leaves the rest unprocessed.
                while (isCurrentEpoch()) {
                    TaskMessage task;
                    synchronized (lock) {
                        if (pendingTasks.isEmpty()) {
                            break;
                        }
                        task = pendingTasks.remove(0);
                    }
                    handleTask(task);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.d("NonUIHandler", "run>>>222 e="+e.toString());
            }
        }
    }

}
