package com.solletia.reader.core.book;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.api.mapping.bean.CMMonthlyBooks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The books the reader holds in memory: the ids bought (kept in preferences once init has run),
 * the store list last loaded and the book chosen in the store.
 */
public class BookRepository {

	private static final String PREFS = "book_purchased";
	private static final String KEY_IDS = "ids";

	private static final Set<Integer> purchased = new HashSet<Integer>();
	private static SharedPreferences prefs;

	public static List<CMMonthlyBooks> cachedBooks = new ArrayList<CMMonthlyBooks>();
	public static Book selectedBook;

	/** Loads the ids bought before. */
	public static synchronized void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (String id : prefs.getStringSet(KEY_IDS, new HashSet<String>())) {
			purchased.add(Integer.valueOf(id));
		}
	}

	public static synchronized boolean isPurchased(int bookId) {
		return purchased.contains(bookId);
	}

	public static synchronized void markPurchased(int bookId) {
		purchased.add(bookId);
		if (prefs != null) {
			Set<String> ids = new HashSet<String>();
			for (Integer id : purchased) {
				ids.add(String.valueOf(id));
			}
			prefs.edit().putStringSet(KEY_IDS, ids).commit();
		}
	}

	/** After a book was paid: the ids bought are kept in preferences, even when init had not run. */
	public static synchronized void onPurchaseSuccess(Context context) {
		if (prefs == null) {
			init(context);
		}
		Set<String> ids = new HashSet<String>();
		for (Integer id : purchased) {
			ids.add(String.valueOf(id));
		}
		prefs.edit().putStringSet(KEY_IDS, ids).commit();
	}
}
