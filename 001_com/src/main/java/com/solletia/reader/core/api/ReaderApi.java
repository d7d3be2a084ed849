package com.solletia.reader.core.api;

import android.content.Context;

import com.solletia.reader.core.book.download.BookImageLoader;
import com.solletia.reader.core.bookshelf.db.BookDao;
import com.zalratec.epubreader.core.application.FBReaderAppOptions;

import java.io.File;

/** Starts and ends the reader part: its files' folder and its book table. */
public class ReaderApi {
	private static Context context;

	public static synchronized void init(Context appContext) {
		context = appContext.getApplicationContext();
		File prefs = new File(FBReaderAppOptions.PREFS_FILE_PATH);
		if (prefs.getParentFile() != null) {
			prefs.getParentFile().mkdirs();
		}
		BookDao.getInstance(context);
	}

	public static synchronized void release() {
		BookImageLoader.release();
		context = null;
	}
}
