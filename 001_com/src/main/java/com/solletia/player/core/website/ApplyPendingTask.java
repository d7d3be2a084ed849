/*
 * Runnable queued by scheduleApplyPending; when run, it calls applyPendingBookmarks with the flag
 * it was built with.
 */
package com.solletia.player.core.website;

class ApplyPendingTask implements Runnable {
    final BookmarkController2 controller;
    final boolean enabled;

    ApplyPendingTask(BookmarkController2 controller, boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        controller.applyPendingBookmarks(enabled);
    }
}
