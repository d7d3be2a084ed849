package com.solletia.player.core.udisk;

public interface StorageReadyListener {

    /**
     * Run when the storage is ready to use.
     *
     * @param rootPath the root path of the storage, e.g. "/sdcard".
     */
    void onStorageReady(String rootPath, String dbPath);
}
