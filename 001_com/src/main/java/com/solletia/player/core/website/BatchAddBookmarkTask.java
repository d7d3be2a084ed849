/*
 * Runs controller.updateIndex on each model in the list between bookmarkDb.release() and
 * refreshDatabase(). A missing DAO or a null or empty list does nothing.
 */
package com.solletia.player.core.website;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.widget.adapter.data.BookmarkModel;

import java.util.List;

/**
 * 添加收藏线程
 */
class BatchAddBookmarkTask implements Runnable {
    
    List<BookmarkModel> bookmarks;
    
    final BookmarkController2 controller;
    
    public BatchAddBookmarkTask(BookmarkController2 controller,
            List<BookmarkModel> bookmarks) {
        this.controller = controller;
        this.bookmarks = bookmarks;
    }

    @Override
    public void run() {
        BookmarkDao bookmarkDb = controller.bookmarkDb;
        // The guard comes before release(), so release() is only called when the matching
        // refreshDatabase() below will also run.
        if (bookmarkDb != null && bookmarks != null && bookmarks.size() > 0) {
            bookmarkDb.release();
            for (BookmarkModel model : bookmarks) {
                controller.updateIndex(bookmarkDb, model);
            }
            bookmarkDb.refreshDatabase();
        }
    }
}
