/*
 * Creates a DownloadDatabaseHelper and registers the DownloadTaskDao class on it before returning
 * it as the BasicSQLiteHelper for download storage.
 */
package com.solletia.player.utils.downloadmanager.storage.db;

import android.content.Context;

import com.solletia.player.utils.db.BasicSQLiteHelper;
import com.solletia.player.utils.db.ISQLiteHelperFactory;

public class DownloadDatabaseFactory implements ISQLiteHelperFactory
{

	@Override
	public BasicSQLiteHelper createSQLiteHelper(final Context context)
	{
		DownloadDatabaseHelper mDownloadDatabaseHelper = new DownloadDatabaseHelper(context);
		mDownloadDatabaseHelper.registerDao(DownloadTaskDao.class);
		return mDownloadDatabaseHelper;
	}

}
