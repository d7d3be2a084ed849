/*
 * Runnable from resetBookmarkStatus carrying a row id: a positive id resets that row, and -1
 * resets every status-2 row.
 */
package com.solletia.player.core.website;

class ResetStatusTask implements Runnable {
    final BookmarkController2 controller;
    final long bookmarkId;

    ResetStatusTask(BookmarkController2 controller, long bookmarkId) {
        this.controller = controller;
        this.bookmarkId = bookmarkId;
    }

    @Override
    public void run() {
        controller.updateStatusById(bookmarkId);
    }
}
