package com.solletia.reader.core.book;

import android.content.Context;
import android.content.Intent;

import com.solletia.reader.activity.file.reader.BookShopActivity;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.book.download.BookDownloadManager;

/** Goes to the shop's pages for a book. */
public class BookNavigator {

	/** The book's detail in the shop; entrance tells where it was opened from. */
	public static void open(Context context, Book book, int entrance) {
		Intent intent = new Intent(context, BookShopActivity.class);
		intent.putExtra(BookShopActivity.EXTRA_BOOK, book);
		intent.putExtra("entrance", entrance);
		BookLauncher.start(context, intent);
	}

	/**
	 * The action button of a store book: a CM book or a downloaded one is read, a running
	 * download (190, 192) pauses, any other starts (the book goes on the shelf).
	 */
	public static void performBookAction(Context context, Book book, int entrance) {
		BookDownloadManager manager = BookDownloadManager.getInstance(context);
		int status = manager.getStatus(book.getDownloadurl());
		if (book.getSource() == 2 || status == BookDownloadManager.STATUS_SUCCESS) {
			BookLauncher.initBook(book);
			BookLauncher.openBook(context, book, entrance);
		} else if (status == BookDownloadManager.STATUS_PENDING || status == BookDownloadManager.STATUS_RUNNING) {
			manager.pause(book);
		} else {
			manager.start(book);
		}
	}
}
