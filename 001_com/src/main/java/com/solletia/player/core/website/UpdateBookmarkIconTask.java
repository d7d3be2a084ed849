/*
 * Writes the model's icon_url and url to bookmark rows whose real_name equals model.realName. It
 * posts action 5 with 0 and the model, or -1 when the DAO or model is missing.
 */
package com.solletia.player.core.website;

import android.content.ContentValues;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 更新图任务
 *
 */
class UpdateBookmarkIconTask implements Runnable {
    /**
     * model
     */
    BookmarkModel model = null;
    
    final BookmarkController2 controller;
    
    public UpdateBookmarkIconTask(BookmarkController2 controller, BookmarkModel model) {
        super();
        this.controller = controller;
        this.model = model;
    }

    @Override
    public void run() {
        MainThreadTask mainTask = new MainThreadTask(this.controller);
        mainTask.action = 5;
        BookmarkDao bookmarkDb = this.controller.bookmarkDb;
        if (bookmarkDb != null && model != null) {
            ContentValues values = new ContentValues();
            values.put("icon_url", model.iconUrl);
            values.put("url", model.url);
            // Matching is by real_name, not _ID, so every row with that realName is updated. The
            // return value is ignored, so 0 is posted even if no row matched.
            bookmarkDb.updateBookmarkByColumn("real_name", model.realName, values);
            mainTask.position = 0;
            mainTask.payload = model;
            controller.postToMain(mainTask);
        } else {
            mainTask.position = -1;
            mainTask.payload = null;
            controller.postToMain(mainTask);
        }
    }

}
