package com.solletia.player.core.website;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.db.model.TaskInfo;

import java.util.List;

/**
 * 后台加载收藏
 *
 * Queued through runAsync by reloadBookmarks; it calls loadBookmarks, then hands offline bookmarks
 * (failed or never uploaded) to uploadBookmarks, and skips that when there are none.
 */
class LoadBookmarksTask implements Runnable {
    final BookmarkController2 controller;

    LoadBookmarksTask(BookmarkController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadBookmarks();
        BookmarkDao bookmarkDb = this.controller.bookmarkDb;
        if (bookmarkDb != null) {
            List<TaskInfo> localFailedList = bookmarkDb.queryOfflineBookmarks();
            // 上传失败或未上传任务
            if (localFailedList != null && localFailedList.size() > 0) {
                controller.uploadBookmarks(localFailedList);
            }
        }
    }
}
