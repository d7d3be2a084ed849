/*
 * Deletes one bookmark, drops its cached icon and posts the result with action 1 (0 on success, -1
 * on failure). It then removes the site's play history and follows up by property. Property 3
 * refills from the most-played history site, or purges non-bookmark history once pendingSyncCount
 * reaches 20. Property 1 with a serverId above 0 is also deleted on the server.
 */
package com.solletia.player.core.website;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.db.dao.PlaySiteHistoryDao;
import com.solletia.player.core.db.model.ListItem;
import com.solletia.player.core.website.util.IconCache;
import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 删除收藏任务
 */
class DeleteBookmarkTask implements Runnable {
    /**
     * 收藏项
     */
    BookmarkModel model = null;
    
    /**
     * controller
     */
    final BookmarkController2 controller;
    
    public DeleteBookmarkTask(BookmarkController2 controller, BookmarkModel model) {
        this.controller = controller;
        this.model = model;
    }

    @Override
    public void run() {
        MainThreadTask mainTask = new MainThreadTask(controller);
        mainTask.action = 1;
        BookmarkDao bookmarkDb = controller.bookmarkDb;
        PlaySiteHistoryDao historyDb = controller.historyDb;
        if (historyDb != null && bookmarkDb != null && model != null) {
            boolean success = bookmarkDb.deleteBookmark(model.id);
            // 清理缓存
            IconCache.deleteIcon(model.iconUrl);
            // The result is posted before the history cleanup and server work below, so listeners
            // are notified without waiting for them.
            mainTask.position = (success) ? 0 : -1;
            controller.bookmarkCount--;
            mainTask.payload = null;
            controller.postToMain(mainTask);
            // 删除播放站点历史
            historyDb.deleteByUrl(model.url);
            // 自动收藏被删除时，补充播放次数最多的站点
            if (model.property == 3) {
                // pendingSyncCount counts deletions of automatic bookmarks: the 19th still refills
                // from history, while the 20th and later purge non-bookmark history instead.
                controller.pendingSyncCount++;
                // 删除数达到一定数目时清理播放站点历史
                if (controller.pendingSyncCount >= 20) {
                    historyDb.deleteNonBookmarks();
                } else {
                    ListItem item = historyDb.queryMostPlayed();
                    if (item != null) {
                        // The history row's path is used as the URL and its count as the new
                        // bookmark's play count.
                        controller.addLocalBookmark(item.path, item.name, item.count);
                    }
                }
            } else if (model.property == 1 && model.serverId > 0) {
                controller.deleteSyncBookmark(model);
            }
        } else {
            // A missing DAO or model reports -1 and skips all history and server follow-up.
            mainTask.position = -1;
            mainTask.payload = null;
            controller.postToMain(mainTask);
        }
    }

}
