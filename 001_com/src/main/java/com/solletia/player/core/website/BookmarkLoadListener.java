package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 收藏读入完毕
 *
 */
public interface BookmarkLoadListener {
    
    /**
     * 收藏通知
     * @param model
     */
    void onBookmarkLoaded(BookmarkModel model);
}
