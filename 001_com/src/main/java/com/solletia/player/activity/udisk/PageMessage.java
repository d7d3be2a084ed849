package com.solletia.player.activity.udisk;

import com.solletia.player.core.udisk.MediaType;

/**
 * A file or media event of a U disk page, carried through the page's handler.
 */
class PageMessage {
	final PageFragment page;
	final String path;
	long currFileSize;
	long totalFileSize;
	MediaType mediaType;
	int mediaCount;
	long mediaSize;

	PageMessage(PageFragment page, String path, long currFileSize, long totalFileSize) {
		this.page = page;
		this.path = path;
		this.currFileSize = currFileSize;
		this.totalFileSize = totalFileSize;
	}

	PageMessage(PageFragment page, String path, MediaType mediaType, int mediaCount, long mediaSize) {
		this.page = page;
		this.path = path;
		this.mediaType = mediaType;
		this.mediaCount = mediaCount;
		this.mediaSize = mediaSize;
	}
}
