/*
 * A process-wide singleton that wraps one writable SQLiteDatabase opened through DatabaseHelper.
 * Every operation gets the database through getSQLiteDatabase, which reopens it lazily. If opening
 * fails, operations do nothing, queries return null and writes return -1. Writes and execSQL are
 * synchronized on the instance, but queries and transaction calls are not. close releases the
 * database and helper and clears the singleton, so the next getInstance builds a new instance.
 */
package com.solletia.player.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtil {
	private SQLiteDatabase mSQLiteDatabase;
	private Context context;

	private static DBUtil dbUtil;

	public static final String TAG = "DBUtil";

	private DBUtil(Context context) {
		this.context = context;
		mSQLiteDatabase = getSQLiteDatabase();
	}

	/**
	 * Not synchronized; the first caller's context is kept and later contexts are ignored.
	 */
	public static DBUtil getInstance(Context context) {
		if (dbUtil == null) {
			dbUtil = new DBUtil(context);
		}
		return dbUtil;
	}

	private SQLiteOpenHelper mOpenHelper;

	/**
	 * An open failure is swallowed and leaves the field null, so every later call retries and logs
	 * again.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		if (mSQLiteDatabase == null) {
			Log.e(TAG, "mSQLiteDatabase is NULL......................");
			mOpenHelper = new DatabaseHelper(context);
			try {
				mSQLiteDatabase = mOpenHelper.getWritableDatabase();
			} catch (Exception e) {
				// database stays null; callers check for it
			}
		}
		return mSQLiteDatabase;
	}

	/**
	 * True before the first getInstance call and after close.
	 */
	public static boolean isClose() {
		return dbUtil == null ? true : false;
	}

	public synchronized void execSQL(String sql) throws SQLException {
		if (getSQLiteDatabase() != null) {
			getSQLiteDatabase().execSQL(sql);
		}
	}

	public synchronized void execSQL(String sql, Object[] bindArgs)
			throws SQLException {
		if (getSQLiteDatabase() != null) {
			getSQLiteDatabase().execSQL(sql, bindArgs);
		}
	}

	/**
	 * Normal order is beginTransaction, then setTransactionSuccessful, then endTransaction; each
	 * is a no-op while the database is unavailable.
	 */
	public void beginTransaction() {
		if (getSQLiteDatabase() != null) {
			getSQLiteDatabase().beginTransaction();
		}
	}

	public void endTransaction() {
		if (getSQLiteDatabase() != null) {
			getSQLiteDatabase().endTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (getSQLiteDatabase() != null) {
			getSQLiteDatabase().setTransactionSuccessful();
		}
	}

	public Cursor query(String sql, String[] selectionArgs) {
		return getSQLiteDatabase() != null ? getSQLiteDatabase().rawQuery(sql,
				selectionArgs) : null;
	}

	/**
	 * Same behaviour as query(String, String[]).
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getSQLiteDatabase() != null ? getSQLiteDatabase().rawQuery(sql,
				selectionArgs) : null;
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return getSQLiteDatabase() != null ? getSQLiteDatabase().query(table,
				columns, selection, selectionArgs, groupBy, having, orderBy,
				limit) : null;
	}

	/**
	 * Returns -1 when the database is unavailable, which keeps that case apart from 0 rows
	 * deleted.
	 */
	public synchronized int delete(String table, String whereClause,
			String[] whereArgs) {
		return getSQLiteDatabase() != null ? getSQLiteDatabase().delete(table,
				whereClause, whereArgs) : -1;
	}

	public synchronized long insert(String table, String nullColumnHack,
			ContentValues initialValues) {
		return getSQLiteDatabase() != null ? getSQLiteDatabase().insert(table,
				nullColumnHack, initialValues) : -1;
	}

	public synchronized int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return getSQLiteDatabase() != null ? getSQLiteDatabase().update(table,
				values, whereClause, whereArgs) : -1;
	}

	public synchronized void commit() {
		if (getSQLiteDatabase() != null) {
			getSQLiteDatabase().execSQL("commit;");
		}
	}

	/**
	 * Clearing dbUtil makes isClose true and makes getInstance create a new instance with a new
	 * context.
	 */
	public synchronized void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}
		if (mOpenHelper != null) {
			mOpenHelper.close();
			mOpenHelper = null;
		}
		context = null;
		dbUtil = null;
	}

}
