package com.solletia.reader.activity.file.reader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.book.BookLauncher;
import com.solletia.reader.activity.file.reader.fragment.SpecificFragmentCM;
import com.solletia.reader.core.book.download.BookDownloadManager;

import java.io.File;

/**
 * 书城: the store's CM monthly packages; with a book given (EXTRA_BOOK), that book's detail, whose
 * button reads it when its file is on the shelf, else puts it on the shelf and downloads it.
 */
public class BookShopActivity extends FragmentActivity {
	public static final String EXTRA_BOOK = "book";
	public static final String EXTRA_PACKAGE_ID = "packageId";
	public static final String EXTRA_TITLE = "title";

	private Book book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_shop);
		book = getIntent().getParcelableExtra(EXTRA_BOOK);
		if (book != null) {
			showDetail();
		} else {
			showList(getIntent().getStringExtra(EXTRA_TITLE));
		}
	}

	private void showDetail() {
		findViewById(R.id.book_shop_detail).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.book_shop_title)).setText(book.getTitle());
		((TextView) findViewById(R.id.book_shop_author)).setText(book.getAuthor());
		((TextView) findViewById(R.id.book_shop_desc)).setText(book.getDescription());
		Button action = (Button) findViewById(R.id.book_shop_action);
		action.setText(isReadable(book) ? R.string.book_read : R.string.book_add_to_shelf);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isReadable(book)) {
					BookLauncher.initBook(book);
					BookLauncher.openBook(BookShopActivity.this, book, getIntent().getIntExtra("entrance", 1));
				} else {
					BookDownloadManager.getInstance(BookShopActivity.this).start(book);
					finish();
				}
			}
		});
	}

	/** A CM book reads online; any other once its file is there. */
	static boolean isReadable(Book book) {
		return book.getSource() == 2
				|| (book.getFileName() != null && new File(book.getFileName()).exists());
	}

	/** The store's page of CM monthly packages. */
	private void showList(String title) {
		if (title != null) {
			setTitle(title);
		}
		if (getSupportFragmentManager().findFragmentById(R.id.book_shop_list) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.book_shop_list, new SpecificFragmentCM()).commit();
		}
	}
}
