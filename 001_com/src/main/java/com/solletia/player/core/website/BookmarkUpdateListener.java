package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 更新通知
 *
 */
public interface BookmarkUpdateListener {
    /**
     * 更新
     * @param result
     * @param model 
     */
    void onBookmarkUpdated(int result, BookmarkModel model);
}
