/*
 * Records a site play and keeps the automatically added bookmarks in step with it. The URL is
 * reduced to its domain and written to play-site history. If a bookmark already exists, its
 * play_count is raised and its history row is flagged as bookmarked. Otherwise a local bookmark is
 * added, capped at 10 automatic entries, where a new site only displaces the first listed entry
 * when it has more plays. All writes sit between bookmarkDb.release() and refreshDatabase().
 */
package com.solletia.player.core.website;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.db.dao.PlaySiteHistoryDao;
import com.solletia.player.core.db.model.ListItem;
import com.solletia.player.core.db.model.TaskInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StringUtils;

import java.util.List;

/**
 * 自动添加收藏线程
 */
class AutoAddBookmarkTask implements Runnable {
    
    String url = null;
    
    String title = null;
    
    final BookmarkController2 controller;
    
    public AutoAddBookmarkTask(BookmarkController2 controller,
            String url, String title) {
        this.controller = controller;
        this.url = url;
        this.title = title;
    }

    @Override
    public void run() {
        String domain = StringUtils.getDomain(url);
        BookmarkDao bookmarkDb = controller.bookmarkDb;
        PlaySiteHistoryDao historyDb = controller.historyDb;
        // url不正确
        if (domain == null || bookmarkDb == null || historyDb == null) {
            // Returning here, before release(), means no transaction is opened for an unparsable
            // URL or missing DAOs.
            return;
        }
        Logger.info("BookmarkController", "AutoAddBookmarkTask url: " + domain);
        // 记录自动收藏，和保存播放站点历史在一个事务中
        bookmarkDb.release();
        int playCount = 0;
        // 存入历史，播放站点历史要保存播放次数，但是自动收藏只能保存10个
        historyDb.insertPlaySiteHistory(domain, title);
        TaskInfo task = bookmarkDb.queryBookmarkByUrl(domain);
        if (task != null) {
            // 已收藏，更新播放次数
            playCount = task.playCount + 1;
            ContentValues values = new ContentValues();
            values.put("play_count", playCount);
            bookmarkDb.updateBookmarkByColumn(BaseColumns._ID, String.valueOf(task.id), values);
            // 更新playsitehistory中的bookmark标志为1
            historyDb.setBookmark(domain, true);
        } else {
            // 没有收藏
            List<TaskInfo> list = bookmarkDb.queryAutoAddBookmarks();
            // 收藏自动添加超过10条，只自动添加播放次数比最低次数还多的
            ListItem item = historyDb.queryPlaySiteByUrl(domain); 
            // A site with no history row is treated as having 0 plays, so it can never displace an
            // entry when the list is full.
            playCount = (item != null) ? item.count : 0;
            Logger.info("BookmarkController", "AutoAddBookmarkTask history: " + item 
                    + " playCount: " + playCount);
            if (list != null && list.size() >= 10) {
                Logger.info("BookmarkController", "AutoAddBookmarkTask size: " + list.size());
                // The first entry is treated as the lowest. With lowest.playCount 3, a playCount
                // of 5 deletes it, decrements bookmarkCount and adds the new site; a playCount of
                // 3 leaves everything unchanged.
                TaskInfo lowest = list.get(0);
                // 保存的u为10,且播放次数比最低次数还多,则替换掉最低次数的，其他情况不管
                if (lowest != null
                        && lowest.playCount < playCount) {
                    bookmarkDb.deleteBookmark(lowest.id);
                    controller.bookmarkCount--;
                    controller.addLocalBookmark(url, title, playCount);
                }
            } else {
                // A null list or fewer than 10 entries adds directly. The full URL, not the
                // domain, is passed on.
                controller.addLocalBookmark(url, title, playCount);
            }
        }
        // 结束事务
        bookmarkDb.refreshDatabase();
        Logger.info("BookmarkController", "AutoAddBookmarkTask endTransaction");
    }
}
