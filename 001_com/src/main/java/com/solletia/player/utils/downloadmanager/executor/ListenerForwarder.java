package com.solletia.player.utils.downloadmanager.executor;

// Passes status updates from a worker on to every registered listener.
class ListenerForwarder implements TaskListener {
    final DownloadExecutorManager manager;

    ListenerForwarder(DownloadExecutorManager downloadExecutorManager) {
        manager = downloadExecutorManager;
    }

    @Override
    public void onStatus(TaskInfo status) {
        // Goes through the manager so the current listener list is read on each update.
        manager.dispatchStatus(status);
    }
}
