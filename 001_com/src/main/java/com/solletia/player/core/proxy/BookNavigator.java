package com.solletia.player.core.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.activity.file.reader.fragment.BookShelfFragment;
import com.solletia.reader.activity.file.reader.BookShopActivity;
import com.solletia.reader.core.api.mapping.bean.Book;

/** The player's way into the book pages: the shelf, the store and a book's detail. */
public class BookNavigator {

	public static Class<?> getBookShelfFragment() {
		return BookShelfFragment.class;
	}

	/** The store's main page. */
	public static void openBookStore(Context context) {
		start(context, new Intent(context, BookShopActivity.class));
	}

	/** The detail of the book with this id from this source. */
	public static void openBookDetail(Context context, int id, int source) {
		Book book = new Book();
		book.setBookid(id);
		book.setSource(source);
		Intent intent = new Intent(context, BookShopActivity.class);
		intent.putExtra(BookShopActivity.EXTRA_BOOK, book);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
