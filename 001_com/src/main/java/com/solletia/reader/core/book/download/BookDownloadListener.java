package com.solletia.reader.core.book.download;

import com.solletia.reader.core.api.mapping.bean.Book;

/** Told of each change of a book's download; called on the UI thread. */
public interface BookDownloadListener {

	void onDownloadAdd(Book book);

	void onDownloadPending(Book book);

	void onDownloadStart(Book book);

	void onDownloadUpdate(Book book);

	/** Paused, done, failed or deleted (status 198). */
	void onDownloadStop(Book book);
}
