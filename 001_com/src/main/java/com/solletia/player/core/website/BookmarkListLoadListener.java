package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.BookmarkModel;

import java.util.List;

/**
 * 收藏列表读入完毕
 *
 */
public interface BookmarkListLoadListener {
    
    /**
     * 收藏列表通知
     * @param models
     */
    void onBookmarkListLoaded(List<BookmarkModel> models);
}
