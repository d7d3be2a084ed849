/*
 * Renames the bookmark and the play-site history row for the URL's domain to the given title. A
 * null domain, null title or missing DAO returns with no change.
 */
package com.solletia.player.core.website;

import android.content.ContentValues;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.db.dao.PlaySiteHistoryDao;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StringUtils;

/**
 * 自动更新收藏
 *
 */
class UpdateAutoBookmarkTask implements Runnable {

    /**
     * url
     */
    String url = null;
    
    /**
     * 名称
     */
    String title = null;
    
    /**
     * controller
     */
    final BookmarkController2 controller;
    
    /**
     * 构造函数
     * @param controller
     * @param url url
     * @param title 名称
     */
    public UpdateAutoBookmarkTask(BookmarkController2 controller, String url, String title) {
        this.controller = controller;
        this.url = url;
        this.title = title;
    }

    @Override
    public void run() {
        String domain = StringUtils.getDomain(url);
        BookmarkDao bookmarkDb = this.controller.bookmarkDb;
        PlaySiteHistoryDao historyDb = this.controller.historyDb;
        if (domain == null || title == null || bookmarkDb == null || historyDb == null) {
            return;
        }
        Logger.info("BookmarkController", "UpdateAutoBookmarkTask domain: " + domain);
        // The bookmark is matched by the domain, the same key AutoAddBookmarkTask stores, rather
        // than by the full URL.
        bookmarkDb.updateBookmarkName(domain, title);
        // 更新自动添加标题
        ContentValues values = new ContentValues();
        values.put("name", title);
        // The history row is found by its url column equal to the domain, matching how
        // AutoAddBookmarkTask records history under the domain.
        historyDb.updateByColumn("url", domain, values);
    }

}
