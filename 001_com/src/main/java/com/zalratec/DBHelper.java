package com.zalratec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reader's own database: the bookmarks of every book.
 */
public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "epubreader.db";
	public static final int DB_VERSION = 1;
	public static final String TABLE_BOOKMARK = "bookmark";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT,"
				+ " chapaterIndex INTEGER, chaptaterPageIndex INTEGER, markDate INTEGER, markString TEXT,"
				+ " paragraphSectionIndex INTEGER, startCharIndex INTEGER, chapaterParagraphModelIndex INTEGER,"
				+ " type INTEGER, resourceId INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
		onCreate(db);
	}
}
