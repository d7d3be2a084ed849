package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 书签监听器
 * 
 * 
 */
public interface BookmarkListener {
	/**
	 * 书签已被修复
	 * 
	 * @param model
	 *            新书签
	 */
	void onBookmarkCorrected(BookmarkModel model);

}
