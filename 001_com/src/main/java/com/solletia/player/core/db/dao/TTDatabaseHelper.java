/*
 * Opens the chat database tt.db at version 1. onCreate logs and then defers to
 * SQLiteHelper.onCreate, and onUpgrade is empty, so a version change alters no tables.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.db.SQLiteHelper;

public class TTDatabaseHelper extends SQLiteHelper {

	public TTDatabaseHelper(Context context) {
		super(context, "tt.db", null, 1);
		AppLog.debug("TTDatabaseHelper","ctor");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLog.debug("TTDatabaseHelper", "onCreate");
		super.onCreate(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
