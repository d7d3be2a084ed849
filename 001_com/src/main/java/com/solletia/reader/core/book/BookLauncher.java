package com.solletia.reader.core.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import com.solletia.player.config.AppConfig;
import com.solletia.reader.activity.file.reader.BookShopActivity;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.zalratec.coreepubreader.activity.EpubReaderActivity;
import com.zalratec.coreepubreader.activity.cm.CMEpubReaderActivity;

/**
 * Opens a shelf book in its reader: a CM book (source 2) in the CM reader, which reads its chapters
 * from the CM server by the book's address; any other in the epub reader from its file.
 */
public class BookLauncher {

	/** The book about to be opened becomes the selected one. */
	public static void initBook(Book book) {
		BookRepository.selectedBook = book;
	}

	public static void openBook(Context context, Book book, int entrance) {
		Intent intent = new Intent();
		if (book.getSource() == 2) {
			intent.setClass(context, CMEpubReaderActivity.class);
			intent.putExtra("treeUrl", book.getDownloadurl());
			intent.putExtra("buyway", 0);
			// the CM reader keeps the book's catalog and chapters in a cache folder of its own
			File dir = new File(AppConfig.getCmReaderPath() + book.getBookid());
			dir.mkdirs();
			intent.putExtra("path", dir.getAbsolutePath());
		} else {
			intent.setClass(context, EpubReaderActivity.class);
			intent.putExtra("ifBuy", book.getIsPay());
			intent.putExtra("source", book.getSource());
			intent.putExtra("path", book.getFileName());
		}
		intent.putExtra("bookid", book.getBookid());
		intent.putExtra("bookName", book.getTitle());
		intent.putExtra("price", book.getPrice());
		intent.putExtra("location", book.getIconurl());
		intent.putExtra("entrance", entrance);
		start(context, intent);
	}

	/** Opens the book list of a monthly package in the shop. */
	public static void openBookPackage(Context context, int packageId, String title) {
		Intent intent = new Intent(context, BookShopActivity.class);
		intent.putExtra(BookShopActivity.EXTRA_PACKAGE_ID, packageId);
		intent.putExtra(BookShopActivity.EXTRA_TITLE, title);
		start(context, intent);
	}

	static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
