package com.solletia.player.core.website;

/**
 * Queued through runAsync by reloadBookmarks; it just calls loadBookmarks.
 */
class LoadBookmarksTask implements Runnable {
    final BookmarkController2 controller;

    LoadBookmarksTask(BookmarkController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadBookmarks();
    }
}
