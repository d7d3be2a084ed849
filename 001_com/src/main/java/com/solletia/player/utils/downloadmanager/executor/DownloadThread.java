/*
 * Runs a background loop that takes tasks from the manager's queue and hands each to the manager's
 * config executor as a runnable.
 */
package com.solletia.player.utils.downloadmanager.executor;

import com.solletia.player.utils.Log;

class DownloadThread extends Thread {
    final DownloadExecutorManager manager;

    DownloadThread(DownloadExecutorManager downloadExecutorManager) {
        manager = downloadExecutorManager;
    }

    /**
     * Each run creates a new Downloader and stores it on the task so the manager can cancel or
     * read it. After download() returns, the task goes to addTask, and progress is copied only if
     * the worker still reports running.
     */
    private void submitTask(DownloadTask task) {
        final DownloadTask fTask = task;
        manager.config.execute(new Runnable() {
            @Override
            public void run() {
                Downloader worker = new Downloader(fTask);
                fTask.worker = worker;
                worker.setListener(manager.listener);
                worker.download();
                manager.addTask(fTask);
                if (worker.isRunning()) {
                    manager.syncTaskProgress(fTask);
                    fTask.state.paused = false;
                }
            }
        });
    }

    public DownloadTask takeTask() {
        DownloadTask task = null;
        try {
            task = (DownloadTask) manager.queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            task = null;
        }
        return task;
    }

    @Override
    public void run() {
        while (manager.running) {
            Log.v("DownloadExecutorManager", "DownloaderThread 开始下一个任务");
            DownloadTask task = takeTask();
            if (task != null) {
                submitTask(task);
            }
        }
    }
}
