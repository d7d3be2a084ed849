/*
 * Stores live-search keywords with a timestamp in TABLE_LIVE_SEARCH_HISTORY and returns them
 * newest first, optionally filtered by prefix. Inserts reuse one parameterised INSERT OR REPLACE
 * string built in the no-arg constructor. Queries are raw SQL assembled per call, with the key
 * escaped inline. The Context constructor chains to the no-arg one and then sets dbUtil, which the
 * data methods need. createDao makes the table and its search_key index, and so does any upgrade
 * from below version 18.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveSearchHistoryDao implements IDatabaseDao {
	private DatabaseOperator dbUtil;
	/**
	 * Built once per instance; the bound values are the key first and the creation time second.
	 */
	private String insertSql;

	public LiveSearchHistoryDao() {
		insertSql = buildInsertSql();
	}

	public LiveSearchHistoryDao(Context context) {
		this();
		dbUtil = DatabaseFactory.getOperator(context,
				MainSQLiteHelperFactory.class);
	}

	private String buildInsertSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT OR REPLACE INTO ");
		sql.append("TABLE_LIVE_SEARCH_HISTORY");
		sql.append("(");
		sql.append("search_key");
		sql.append(", ");
		sql.append("create_time");
		sql.append(") VALUES(?, ?)");
		return sql.toString();
	}

	private void createTable(SQLiteDatabase db) {
		List<DataColumn> columnList = new ArrayList<DataColumn>();
		columnList.add(new DataColumn(
				"search_key", DataType.TEXT,
				null, false));
		// The column has a CURRENT_TIMESTAMP default, but insertKey always supplies its own
		// formatted time.
		columnList.add(new DataColumn(
				"create_time",
				DataType.TIMESTAMP, DataType.CURRENT_TIMESTAMP, true));
		TableHelper.createTable(db,
				"TABLE_LIVE_SEARCH_HISTORY", columnList);
		TableHelper.createIndex(db,
				"I_LIVE_SEARCH_HISTORY",
				"TABLE_LIVE_SEARCH_HISTORY",
				new String[] { "search_key" });
	}

	private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The comparison is strictly below 18, so a version 17 database gains the table and
		// version 18 or later is left alone.
		if (oldVersion < 18) {
			createTable(db);
		}
	}

	/**
	 * With a null or empty key, returns the newest rowSize rows by create_time. Otherwise it does
	 * a prefix match; for example, key ab'c with rowSize 10 gives where search_key like 'ab''c%'
	 * order by create_time desc limit 0,10. A % or _ in the key is not escaped and acts as a
	 * wildcard.
	 */
	private String buildQuerySql(String key, int rowSize) {
		StringBuilder sql = new StringBuilder();
		if (key == null || key.length() < 1) {
			sql.append("select * from ");
			sql.append("TABLE_LIVE_SEARCH_HISTORY");
			sql.append(" order by ");
			sql.append("create_time");
			sql.append(" desc limit 0,");
			sql.append(rowSize);
		} else {
			sql.append("select * from ");
			sql.append("TABLE_LIVE_SEARCH_HISTORY");
			sql.append(" where ");
			sql.append("search_key");
			sql.append(" like ");
			sql.append("'");
			sql.append(key.replace("'", "''"));
			sql.append("%' order by ");
			sql.append("create_time");
			sql.append(" desc limit 0,");
			sql.append(rowSize);
		}
		return sql.toString();
	}

	public List<String> queryRecentKeys(String key) {
		// Fixed at ten rows.
		return queryKeys(key, 10);
	}

	/**
	 * Returns null rather than an empty list when no rows match or the cursor is null, so callers
	 * must check for null.
	 */
	public List<String> queryKeys(String key, int rowSize) {
		List<String> result = null;
		String sql = buildQuerySql(key, rowSize);
		Logger.info("LiveSearchHistoryDao", "queryQvodSite begain: " + sql);
		Cursor cursor = dbUtil.rawQuery(sql, null);
		Logger.info("LiveSearchHistoryDao", "queryQvodSite end");
		if ((cursor != null) && (cursor.moveToFirst())) {
			result = new ArrayList<String>();
			// Looked up once before the loop, since every row shares the same column layout.
			int columnIndex = cursor
					.getColumnIndex("search_key");
			do {
				result.add(cursor.getString(columnIndex));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (result != null) {
			Logger.info("LiveSearchHistoryDao", "result size:" + result.size());
		}
		return result;
	}

	/**
	 * A null or empty key is ignored. If delete throws, the error is logged and the logged count
	 * stays -1.
	 */
	public void deleteKey(String key) {
		if (key == null || key.length() < 1)
			return;
		StringBuilder builder = new StringBuilder(
				"search_key");
		builder.append("=?");
		int deleteRowCount = -1;
		try {
			deleteRowCount = dbUtil.delete(
					"TABLE_LIVE_SEARCH_HISTORY",
					builder.toString(), new String[] { key });
		} catch (Exception e) {
			Logger.debug("LiveSearchHistoryDao", "del Exception: " + e.toString());
		}
		Logger.info("LiveSearchHistoryDao", "delete rows: " + deleteRowCount);
	}

	public void insertKey(String key) {
		if (key == null || key.equals(""))
			return;
		// The fixed-width, zero-padded format makes text ordering on create_time follow time
		// order, which buildQuerySql relies on.
		String createTime = StringUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss.SSS");
		dbUtil.execSQL(insertSql, new Object[] { key, createTime });
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTable(db, oldVersion, newVersion);
	}
}
