package com.solletia.player.utils.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Creates a table with an _id key and the given columns.
 */
public class TableHelper {

	public static void createTable(SQLiteDatabase db, String table, List<DataColumn> columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (DataColumn column : columns) {
			sql.append(", ").append(column.toSql());
		}
		sql.append(')');
		db.execSQL(sql.toString());
	}
}
