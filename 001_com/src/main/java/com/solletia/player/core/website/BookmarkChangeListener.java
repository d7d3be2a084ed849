package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 改变通知
 *
 */
public interface BookmarkChangeListener {
    /**
     * 改变通知
     * @param result result
     * @param model model
     */
    void onBookmarkChanged(int result, BookmarkModel model);
}
