package com.solletia.player.core.website;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.db.model.TaskInfo;

import java.util.List;

/**
 * 后台加载收藏
 *
 */
class LoadBookmarksTask implements Runnable {

    final BookmarkController controller;

    /**
     * constructor
     * 
     * @param controller
     */
    LoadBookmarksTask(BookmarkController controller) {
        super();
        this.controller = controller;
    }

    /**
     * Posts nothing to the main thread. It only hands offline bookmarks (failed or never uploaded)
     * to uploadBookmarks, and skips that when there are none.
     */
    @Override
    public void run() {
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
