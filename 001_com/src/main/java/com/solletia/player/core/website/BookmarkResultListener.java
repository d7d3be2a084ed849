package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 收藏结果通知
 *
 */
public interface BookmarkResultListener {
    /**
     * 收藏结果
     * @param result
     * @param model 
     */
    void onBookmarkResult(int result, BookmarkModel model);
}
