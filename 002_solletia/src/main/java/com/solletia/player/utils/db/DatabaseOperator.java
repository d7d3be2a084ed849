package com.solletia.player.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类：对一个 SQLiteOpenHelper 打开的数据库进行增删改查，由 DatabaseFactory 按 ISQLiteHelperFactory 创建
 */
public class DatabaseOperator {

	// Statements are not synchronized here: SQLiteDatabase serialises them itself, and a lock held
	// around them would deadlock against another thread's open transaction.

	private final SQLiteOpenHelper mHelper;
	private SQLiteDatabase mDatabase;

	/** Opens the database at once, so a failing ROM is seen when the operator is created */
	public DatabaseOperator(SQLiteOpenHelper helper, Context context) {
		mHelper = helper;
		openDatabase();
	}

	/** 打开（或取得已打开的）可写数据库 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized boolean isOpened() {
		return mDatabase != null && mDatabase.isOpen();
	}

	public void execSQL(String sql) throws SQLException {
		openDatabase().execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		openDatabase().execSQL(sql, bindArgs);
	}

	public void execSql(String sql) throws SQLException {
		execSQL(sql);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return openDatabase().rawQuery(sql, selectionArgs);
	}

	/** 执行一条查询语句（同 rawQuery） */
	public Cursor query(String sql, String[] selectionArgs) {
		return rawQuery(sql, selectionArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return openDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return openDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return openDatabase().insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return openDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return openDatabase().delete(table, whereClause, whereArgs);
	}

	public void beginTransaction() {
		openDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		openDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		openDatabase().endTransaction();
	}

	/** 关闭数据库 */
	public synchronized void closeDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mDatabase = null;
	}

	public void close() {
		closeDatabase();
	}

	/** 释放资源：关闭数据库与 helper */
	public synchronized void release() {
		closeDatabase();
		mHelper.close();
	}
}
