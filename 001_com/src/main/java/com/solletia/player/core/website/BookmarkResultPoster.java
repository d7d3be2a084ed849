/*
 * Main-thread callback that passes a corrected bookmark model to the controller's listener,
 * skipping it when either the listener or the bookmark is null.
 */
package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.BookmarkModel;

class BookmarkResultPoster implements Runnable {
	final BookmarkController controller;
	BookmarkModel bookmark;

	BookmarkResultPoster(BookmarkController controller) {
		this.controller = controller;
	}

	public void run() {
		if (controller.listener != null && bookmark != null) {
			controller.listener.onBookmarkCorrected(bookmark);
		}
	}

}
