package com.solletia.reader.core.bookshelf.db;

import android.content.Context;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.db.ISQLiteHelperFactory;
import com.solletia.player.utils.db.BasicSQLiteHelper;

public class BookSQLiteHelperFactory implements ISQLiteHelperFactory {

	@Override
	public BasicSQLiteHelper createSQLiteHelper(Context context) {
		BookSQLiteHelper helper = new BookSQLiteHelper(context);
		// Each helper made here carries BookDao.class; BookDao's constructor asks DatabaseFactory
		// for this factory.
		helper.registerDao(BookDao.class);
		Log.d("book_db", "createSQLiteHelper");
		return helper;
	}

}
