/*
 * Saves edits to one bookmark. It checks canEditBookmark, writes url, property, owner, name and
 * sometimes the upload and naming flags by _ID, and optionally uploads the site. It then posts
 * action 2 (0 with the model, or -1) and follows up on the server according to syncServer and
 * property.
 */
package com.solletia.player.core.website;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 修改收藏任务
 */
class SaveBookmarkTask implements Runnable {
    /**
     * 收藏
     */
    BookmarkModel model = null;

    /**
     * 是否需要上传
     */
    boolean isUpload = false;

    /**
     * 是否同步到服务器
     */
    boolean syncServer = true;

    /**
     * controller
     */
    final BookmarkController2 controller;

    /**
     * constructor
     * 
     * @param controller
     * @param model
     * @param isUpload
     * @param syncServer
     */
    public SaveBookmarkTask(BookmarkController2 controller, BookmarkModel model,
            boolean isUpload, boolean syncServer) {
        this.controller = controller;
        this.model = model;
        this.isUpload = isUpload;
        this.syncServer = syncServer;
    }

    @Override
    public void run() {
        BookmarkDao bookmarkDb = controller.bookmarkDb;
        MainThreadTask mainTask = new MainThreadTask(controller);
        mainTask.action = 2;
        boolean canEdit = false;
        // With a missing DAO or model, canEdit stays false and -1 is posted.
        if (bookmarkDb != null && model != null) {
            canEdit = bookmarkDb.canEditBookmark(model.url, model.id);
        }
        // 不可编辑
        if (!canEdit) {
            mainTask.position = -1;
            mainTask.payload = null;
            controller.postToMain(mainTask);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", model.url);
        values.put("property", model.property);
        values.put("owner", model.owner);
        Logger.info("BookmarkController", "real name: " + model.realName);
        // On upload, is_uploaded is reset to false, and an empty name becomes the URL's default
        // name with is_named false. Otherwise an empty name takes realName, falling back to the
        // default name, and is_named is left untouched.
        if (isUpload) {
            values.put("is_uploaded", false);
            if (StringUtils.isEmpty(model.name)) {
                model.name = StringUtils.getDefaultName(model.url);
                values.put("is_named", false);
            }
        } else {
            if (StringUtils.isEmpty(model.name)) {
                // 名称为空，名称设置为realName
                model.name = (model.realName != null) ? model.realName : StringUtils
                        .getDefaultName(model.url);
            }
        }
        // model.name has already been resolved at this point, so the stored row and the posted
        // payload carry the same name.
        values.put("name", model.name);
        bookmarkDb.updateBookmarkByColumn(BaseColumns._ID, String.valueOf(model.id), values);
        // The upload only happens when connected; being offline still posts success.
        if (isUpload && NetworkUtils.isConnected(controller.context)) {
            controller.uploadSite(model.name, model.url);
        }
        mainTask.position = 0;
        mainTask.payload = model;
        // The result is posted before server sync, so listeners don't wait on it.
        controller.postToMain(mainTask);
        // With syncServer, property 1 is added on the server with the named flag false and other
        // properties are deleted there. Without it, only property 1 is edited on the server.
        if (syncServer) {
            if (model.property == 1) {
                controller.syncAddBookmark(model, bookmarkDb, false);
            } else {
                // 删除服务器中关键词
                controller.deleteSyncBookmark(model);
            }
        } else if (model.property == 1) {
            controller.syncEditBookmark(model, bookmarkDb);
        }
    }
}
