/*
 * Opens the database file book.db at schema version 2 through SQLiteHelper, logging the old and
 * new versions before passing upgrades to the base class.
 */
package com.solletia.reader.core.bookshelf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.db.SQLiteHelper;

public class BookSQLiteHelper extends SQLiteHelper {

    public BookSQLiteHelper(Context context) {
        super(context, "book.db", null, 2);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Log.d("BookDatabaseHelper", "onUpgrade oldVersion: " + oldVersion + " newVersion :" + newVersion);
      super.onUpgrade(db, oldVersion, newVersion);
    }
    
}
