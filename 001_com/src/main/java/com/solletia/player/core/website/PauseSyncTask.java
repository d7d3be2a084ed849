/*
 * Runnable queued by pauseSyncIfActive; when run, it calls the controller's pauseSync.
 */
package com.solletia.player.core.website;

class PauseSyncTask implements Runnable {
    final BookmarkController2 controller;

    PauseSyncTask(BookmarkController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.pauseSync();
    }
}
