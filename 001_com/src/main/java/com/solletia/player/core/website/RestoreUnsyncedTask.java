/*
 * Runnable queued by restoreUnsyncedAsync that runs the controller's restoreUnsynced on its async
 * runner.
 */
package com.solletia.player.core.website;

class RestoreUnsyncedTask implements Runnable {
    final BookmarkController2 controller;

    RestoreUnsyncedTask(BookmarkController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.restoreUnsynced();
    }
}
