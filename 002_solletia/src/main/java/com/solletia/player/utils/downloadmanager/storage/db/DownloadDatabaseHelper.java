/*
 * SQLite helper fixed to the file download.db at version 1 with a null cursor factory; all other
 * behavior comes from BasicSQLiteHelper.
 */
package com.solletia.player.utils.downloadmanager.storage.db;

import android.content.Context;

import com.solletia.player.utils.db.BasicSQLiteHelper;

public class DownloadDatabaseHelper extends BasicSQLiteHelper
{
	public static final String TAG = "DownloadDatabaseHelper";
	
	private static final String DATABASE_NAME = "download.db";
	private static final int DATABASE_VERSION = 1;
	
	public DownloadDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
}
