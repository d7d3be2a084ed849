package com.solletia.player.core.db.helper;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 建表、建索引、加列的 SQL 拼装；每张表都带自增主键 _id
 */
public class TableHelper {

	public static void createTable(SQLiteDatabase db, String table, List<? extends DataColumn> columns) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (DataColumn column : columns) {
			sb.append(", ").append(column.toSql());
		}
		sb.append(')');
		db.execSQL(sb.toString());
	}

	public static void createIndex(SQLiteDatabase db, String index, String table, String[] columns) {
		StringBuilder sb = new StringBuilder("CREATE INDEX IF NOT EXISTS ").append(index)
				.append(" ON ").append(table).append(" (");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(columns[i]);
		}
		sb.append(')');
		db.execSQL(sb.toString());
	}

	public static void addColumn(SQLiteDatabase db, String table, String column, DataColumn.DataType type) {
		db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type.name());
	}
}
