package com.solletia.reader.core.book;

import android.content.Context;
import android.content.Intent;

import com.solletia.reader.activity.file.reader.BookShopActivity;
import com.solletia.reader.core.api.mapping.bean.Book;

/** Goes to the shop's pages for a book. */
public class BookNavigator {

	/** The book's detail in the shop; entrance tells where it was opened from. */
	public static void open(Context context, Book book, int entrance) {
		Intent intent = new Intent(context, BookShopActivity.class);
		intent.putExtra(BookShopActivity.EXTRA_BOOK, book);
		intent.putExtra("entrance", entrance);
		BookLauncher.start(context, intent);
	}
}
