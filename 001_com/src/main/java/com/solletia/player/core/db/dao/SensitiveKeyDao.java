/*
 * Concrete keyword table named TABLE_SEN_KEYS. Like the base class, its upgrade drops and rebuilds
 * that table, emptying it, for databases older than version 4.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.log.Logger;

public class SensitiveKeyDao extends BaseSensitiveKeyDao {
	
	public SensitiveKeyDao(){}

	public SensitiveKeyDao(Context context){
		super(context);
	}
	
	@Override
	public String getTableName() {
		return "TABLE_SEN_KEYS";
	}
	
	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("SensitiveKeyDao", "upgradeDao oldVersion: " + oldVersion
				+ " newVersion: " + newVersion);
		if (oldVersion < 4) {
			db.execSQL("drop table TABLE_SEN_KEYS");
			createTable(db);
		}
	}
	
}
