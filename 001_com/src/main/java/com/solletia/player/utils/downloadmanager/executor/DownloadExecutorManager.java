/*
 * Queues download tasks and runs them in the background, fanning worker status reports out to
 * registered listeners. offerTask and runTaskWithPriority put a task in the queue and call start2,
 * which starts one DownloadThread. That thread takes tasks from the queue and submits each to
 * config, building a Downloader wired to the shared forwarder listener. The forwarder calls
 * dispatchStatus. The listener list is shared across threads and guarded by lock, while task state
 * is written on both the caller and the pool threads.
 */
package com.solletia.player.utils.downloadmanager.executor;

import android.content.Context;

import com.solletia.player.utils.ActivityUtil;
import com.solletia.player.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadExecutorManager {

    /**
     * Single forwarder handed to every Downloader, so workers report to one object while the real
     * listeners are added and removed here.
     */
    TaskListener listener = new ListenerForwarder(this);
    private List<TaskListener> listeners = new ArrayList<TaskListener>();
    /**
     * Guards every read and write of listeners.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Set true only in start2, and read by the DownloadThread loop as its condition to keep going.
     */
    boolean running = false;
    TaskQueue<DownloadTask> queue = new TaskQueue<DownloadTask>();
    /**
     * The key -999 passed here is the same value set again by setKey in the constructor;
     * config.execute runs each submitted download.
     */
    ActivityUtil config = ActivityUtil.getInstance(-999);

    public DownloadExecutorManager(Context context) {
    	config.setContext(context);
        config.setMaxPoolSize(10);
        config.setCorePoolSize(0);
        config.setKeepAliveTime(60000L);
        config.setThreadName("Downloader");    
        config.setKey(-999);
    }

    /**
     * Called from the pool runnable after worker.download() returns, handing the task to
     * queue.finish.
     */
    final void addTask(DownloadTask task) {
        queue.finish(task);
    }

    /**
     * Later calls do nothing while running is true, so the shown code starts the thread at most
     * once per manager.
     */
    public void start2() {
        if (!running) {
            running = true;
            DownloadThread thread = new DownloadThread(this);
            thread.start();
        }
    }

    public void removeAt(int index) {
        queue.removeAt(index);
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners inside onStatus, and the
     * lock is not held during callbacks.
     */
    public void dispatchStatus(TaskInfo status) {
        for (TaskListener listener : getListeners()) {
            listener.onStatus(status);
        }
    }

    /**
     * Returns false when the queue already contains the task; in that case its status is left
     * alone. start2 is still called either way.
     */
    public boolean offerTask(DownloadTask task) {
        boolean ret = true;
        task.state.paused = true;
        if (queue.contains(task)) {
            ret = false;
        } else {
            task.state.status = TaskState.STATUS_WAITING;
            queue.offer(task);
        }
        start2();
        return ret;
    }

    /**
     * Returns false for null or for a listener already registered (by equals).
     */
    public boolean addListener(TaskListener listener) {
        boolean ret = false;
        if (listener != null) {
            lock.lock();
            try {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                    ret = true;
                }
            } finally {
                lock.unlock();
            }
        }
        return ret;
    }

    /**
     * Returns false only when getAllTasks gives null. It cancels each task's worker but does not
     * remove tasks from the queue.
     */
    public boolean pauseAllTasks() {
        List<DownloadTask> tasks = queue.getAllTasks();
        if (tasks == null) {
            return false;
        }
        for (DownloadTask task : tasks) {
            task.state.paused = false;
            if (task.worker != null) {
                task.worker.cancel();
                Log.v("DownloadExecutorManager", "pauseAllTask url:" + task.url);
            }
        }
        return true;
    }

    /**
     * A waiting task moves to the front. An active task is queued again only if its worker is
     * missing or not running; a running one is ignored and false is returned. Any other task is
     * offered.
     */
    public boolean runTaskWithPriority(DownloadTask task) {
        boolean success = false;
        if (queue.isWaiting(task)) {
            task.state.paused = true;
            task.state.status = TaskState.STATUS_WAITING;
            queue.moveToFront(task);
            success = true;
            Log.v("DownloadExecutorManager", "runTaskPriority 插队");
        } else if (queue.isActive(task)) {
            boolean workerRunning = (task.worker != null) && (task.worker.isRunning());
            if (!workerRunning) {
                task.state.paused = true;
                task.state.status = TaskState.STATUS_WAITING;
                queue.offer(task);
                success = true;
                Log.v("DownloadExecutorManager", "runTaskPriority 再次排入队列");
            } else {
                Log.v("DownloadExecutorManager", "runTaskPriority 正在运行中，忽视");
            }
        } else {
            task.state.paused = true;
            task.state.status = TaskState.STATUS_WAITING;
            queue.offer(task);
            success = true;
            Log.v("DownloadExecutorManager", "runTaskPriority 添加");
        }
        // Set in every branch, including the ignored case, and the thread is started regardless.
        task.state.paused = true;
        start2();
        return success;
    }

    /**
     * Returns false for null or when the listener was not registered.
     */
    public boolean removeListener(TaskListener listener) {
        boolean ret = true;
        if (listener == null) {
            ret = false;
        } else {
            lock.lock();
            try {
                ret = listeners.remove(listener);
            } finally {
                lock.unlock();
            }
        }
        return ret;
    }

    public List<DownloadTask> getTasks() {
        return queue.getTasks();
    }

    /**
     * Returns the result of removeTask, but the worker is cancelled even when removal returns
     * false.
     */
    public boolean stopTask(DownloadTask task) {
        boolean ret = false;
        if (task != null) {
            task.state.paused = false;
            ret = queue.removeTask(task);
            if (task.worker != null) {
                task.worker.cancel();
            }
        }
        return ret;
    }

    public List<DownloadTask> getWaitingTasks() {
        return queue.getWaitingTasks();
    }

    /**
     * A speed of -1 keeps the last value; if the worker reported 200 before and now gives -1,
     * task.speed stays 200 while position still updates.
     */
    public void syncTaskProgress(DownloadTask task) {
        if (task != null) {
            Downloader worker = task.worker;
            if (worker != null) {
                task.position = worker.getPosition();
                int speed = worker.getSpeed();
                if (speed != -1) {
                    task.speed = speed;
                }
            }
        }
    }

    public int getTaskCount() {
        return queue.getTaskCount();
    }

    public boolean containsTask(DownloadTask task) {
        // Null returns false without touching the queue.
        return task == null ? false : ((DownloadTask) queue.find(task) != null);
    }

    public boolean hasTasks() {
        return !queue.isEmpty();
    }

    public void clearListeners() {
        lock.lock();
        try {
            listeners.clear();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a fresh snapshot, so changing it does not affect registration.
     */
    public List<TaskListener> getListeners() {
        List<TaskListener> ret = new ArrayList<TaskListener>();
        lock.lock();
        try {
            ret.addAll(listeners);
        } finally {
            lock.unlock();
        }
        return ret;
    }
}
