/*
 * Builds the TTDatabaseHelper for tt.db and registers TTChatMessageDao with it, so that DAO's
 * table belongs to that database.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;

import com.solletia.player.utils.db.ISQLiteHelperFactory;
import com.solletia.player.utils.db.SQLiteHelper;

public class TTDatabaseFactory implements ISQLiteHelperFactory {

	@Override
	public SQLiteHelper createSQLiteHelper(Context context) {
		TTDatabaseHelper helper = new TTDatabaseHelper(context);
		helper.addDao(TTChatMessageDao.class);
		return helper;
	}

}
