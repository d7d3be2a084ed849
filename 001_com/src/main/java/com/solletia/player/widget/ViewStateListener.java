package com.solletia.player.widget;

import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 书签弹出窗口的回调: a bookmark picked from the list, or a name entered to bookmark the page
 */
public interface ViewStateListener {
	public void onBookmarkSelected(BookmarkModel bookmark);

	public void onBookmarkNameEntered(String name);
}
