package com.solletia.player.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 播放器各数据库的 helper 基类：BasicSQLiteHelper 加上 addDao（同 registerDao）
 */
public class SQLiteHelper extends BasicSQLiteHelper {

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public void addDao(Class<? extends IDatabaseDao> cls) {
		registerDao(cls);
	}
}
