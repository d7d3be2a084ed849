/*
 * Adds one bookmark off the main thread and reports the outcome through a MainThreadTask with
 * action 0. It first deletes hidden rows for the same URL and lowers the controller's shared
 * autoAddCount to match. If a bookmark for the URL still exists, it reports -3. Otherwise it
 * builds and inserts a TaskInfo, then either syncs it with the owner or uploads the site. It
 * reports 0 with the model on success and -1 on failure or missing input.
 */
package com.solletia.player.core.website;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.db.model.TaskInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 添加收藏线程
 */
class AddBookmarkTask implements Runnable {
    
    BookmarkModel model = null;
    
    final BookmarkController2 controller;
    
    public AddBookmarkTask(BookmarkController2 controller, BookmarkModel model) {
        this.controller = controller;
        this.model = model;
    }

    @Override
    public void run() {
        MainThreadTask mainTask = new MainThreadTask(this.controller);
        mainTask.action = 0;
        BookmarkDao bookmarkDb = controller.bookmarkDb;
        if (bookmarkDb != null && model != null && model.url != null) {
            // The DAO returns how many hidden rows it removed. The counter drops by that amount
            // and is clamped at zero: count 3 with autoAddCount 2 gives 0, not -1.
            int count = bookmarkDb.deleteHiddenByUrl(model.url);
            if (count > 0) {
                // 被删了
                controller.autoAddCount -= count;
                if (controller.autoAddCount < 0) {
                    controller.autoAddCount = 0;
                }
                controller.sendAutoAddBroadcast(controller.autoAddCount);
            }
            // The duplicate check runs after the hidden rows are gone, so only visible bookmarks
            // count as "already saved" (-3).
            TaskInfo task = bookmarkDb.queryBookmarkByUrl(model.url);
            if (task != null) {
                // 已收藏
                mainTask.position = -3;
                mainTask.payload = null;
                controller.postToMain(mainTask);
                Logger.info("BookmarkController", "addTaskToMainThread run exist");
                return;
            }
            task = new TaskInfo();
            // With no name, a default name is derived from the URL and named is false. That flag
            // is later passed negated to syncAddBookmark.
            if (model.name == null || model.name.equals("")) {
                // 名称为空，使用默认名称
                model.name = StringUtils.getDefaultName(model.url);
                task.name = model.name;
                task.named = false;
            } else {
                // 名称不为空
                task.name = model.name;
                task.named = true;
            }
            task.url = model.url;
            task.property = model.property;
            // The pre-increment gives the new row the next index, and the model gets the same
            // value: bookmarkCount 5 gives indexNum 6 and index 6.
            task.indexNum = ++controller.bookmarkCount;
            model.index = controller.bookmarkCount;
            task.owner = model.owner;
            // 图标url
            task.iconUrl = model.iconUrl;
            // 插入task
            long uid = bookmarkDb.insertBookmark(task);
            // 成功插入数据库
            if (uid > -1) {
                // Any id of 0 or more counts as inserted; only a negative id leads to the -1
                // branch.
                model.id = uid;
                // Property 1 with an owner takes the sync path. Every other bookmark is uploaded
                // only when the network is connected, and neither affects the posted result.
                if (model.property == 1 && model.owner != null) {
                    controller.syncAddBookmark(model, bookmarkDb, !task.named);
                } else if (NetworkUtils.isConnected(controller.context)) {
                    controller.uploadSite(task.name, task.url);
                }
                mainTask.position = 0;
                mainTask.payload = model;
            } else {
                mainTask.position = -1;
                mainTask.payload = null;
            }
            Logger.info("BookmarkController", "addTaskToMainThread run added");
            controller.postToMain(mainTask);
        } else {                // null
            // A missing DAO, model or URL is reported as failure, with no database access.
            mainTask.position = -1;
            mainTask.payload = null;
            controller.postToMain(mainTask);
            Logger.info("BookmarkController", "addTaskToMainThread run null");
        }
    }
}
