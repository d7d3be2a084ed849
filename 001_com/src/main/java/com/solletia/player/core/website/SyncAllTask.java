/*
 * Runnable queued by syncAllAsync that runs syncAllBookmarks: replay local changes, then request a
 * server sync.
 */
package com.solletia.player.core.website;

class SyncAllTask implements Runnable {
    final BookmarkController2 controller;

    SyncAllTask(BookmarkController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.syncAllBookmarks();
    }
}
