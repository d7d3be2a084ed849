/*
 * Runs initDataFromDB off the caller's thread, then passes the root and preferred database path to
 * the listener on this thread, even when no database could be opened.
 */
package com.solletia.player.core.udisk;

/**
 * 存储异步初始化
 */
class StorageInitThread extends Thread {

    final StorageCardInfo owner;
    final StorageReadyListener listener;

    StorageInitThread(StorageCardInfo owner, StorageReadyListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        owner.initDataFromDB();
        if (listener != null) {
            listener.onStorageReady(owner.rootPath,
                    owner.preferredDbFile.getAbsolutePath());
        }
    }
}
