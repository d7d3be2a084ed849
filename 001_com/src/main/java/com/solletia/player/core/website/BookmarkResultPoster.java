package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.BookmarkModel;

class BookmarkResultPoster implements Runnable {
	final BookmarkController outer;
	BookmarkModel bookmark;

	BookmarkResultPoster(BookmarkController outer) {
		this.outer = outer;
	}

	public void run() {
		// Listener and bookmark are checked when this runs on the main thread.
		if (outer.listener != null && bookmark != null) {
			outer.listener.onBookmarkCorrected(bookmark);
		}
	}

}
