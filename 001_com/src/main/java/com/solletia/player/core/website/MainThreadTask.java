/*
 * Carries one background bookmark result to the controller's notify methods. action selects the
 * method, position holds the result code and payload holds a model or a list. Background tasks
 * fill the fields before passing the task to postToMain.
 */
package com.solletia.player.core.website;

import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.adapter.data.BookmarkModel;

import java.util.List;

/**
 * 向主线程分发事件
 */
class MainThreadTask implements Runnable {
    /**
     * 成功/失败
     */
    int position;

    /**
     * 传参
     */
    Object payload;

    /**
     * 动作
     */
    int action;
    
    final BookmarkController2 controller;
    
    public MainThreadTask(BookmarkController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Codes are 0 add, 1 delete, 2 save, 3 load, 4 upload and 5 icon; any other value does
        // nothing.
        switch (this.action) {
        case 0:  // 添加
            // The cast is only done when payload is set; a null payload still notifies, with a
            // null model.
            if (payload != null) {
                controller.notifyAdded(position, (BookmarkModel) payload);
            } else {
                controller.notifyAdded(position, null);
            }
            break;
        case 1:   // 删除
            // Delete notifies with position alone, and any payload is ignored.
            controller.notifyDeleted(position);
            break;
        case 2:     // 保存
            if (payload != null) {
                controller.notifyEdited(position, (BookmarkModel) payload);
            } else {
                controller.notifyEdited(position, null);
            }
            break;
        case 3:     // 读入
            Logger.info("BookmarkController", "TYPE_LOAD");
            // For load, upload and icon, a null payload skips notification entirely, unlike add
            // and save.
            if (payload != null) {
                controller.notifyLoaded((List) payload);
            }
            break;
        case 4:   // 上传
            if (payload != null) {
                controller.notifyUpdated((BookmarkModel) payload);
            }
            break;
        case 5:   // 更新图标
            if (payload != null) {
                controller.notifyCorrected(position, (BookmarkModel) payload);
            }
            break;
        }
    }

}
