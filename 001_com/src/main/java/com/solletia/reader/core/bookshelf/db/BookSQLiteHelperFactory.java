/*
 * Builds the BookSQLiteHelper that BookDao requests from DatabaseFactory, registering the BookDao
 * class on it before returning it.
 */
package com.solletia.reader.core.bookshelf.db;

import android.content.Context;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.db.ISQLiteHelperFactory;
import com.solletia.player.utils.db.SQLiteHelper;

public class BookSQLiteHelperFactory implements ISQLiteHelperFactory {

	@Override
	public SQLiteHelper createSQLiteHelper(Context context) {
		BookSQLiteHelper helper = new BookSQLiteHelper(context);
		helper.addDao(BookDao.class);
		Log.d("book_db", "createSQLiteHelper");
		return helper;
	}

}
