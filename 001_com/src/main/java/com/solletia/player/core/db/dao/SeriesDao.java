/*
 * Stores the episodes of series in TABLE_SERIES, one row per entry, with the entry hash, the
 * series_id it belongs to and its list_index. querySeries starts from one entry's hash, finds its
 * series_id and returns every entry of that series in list_index order, and queryIndex returns the
 * list_index of one hash. saveEmptySeries writes a placeholder row whose hash equals its series
 * id, so a lookup by the id alone still resolves to that series. deleteSeries removes a whole
 * series by id. The table is created on a new database and added on upgrades from version 13 or
 * lower.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.RemoteEntry;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视剧系列
 */

public class SeriesDao implements IDatabaseDao{
	
	/**
	 * Set only by the Context constructor; the no-arg form is for createDao and upgradeDao, which
	 * use the database passed to them.
	 */
	private DatabaseOperator database ;
	
	public SeriesDao() {}

	public SeriesDao(Context context) {
		database = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);
	}
	
	private void createTable(SQLiteDatabase db) {
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn("hash", DataType.TEXT, null, false));
		columns.add(new DataColumn("name", DataType.TEXT, null, false));
		columns.add(new DataColumn("item_name", DataType.TEXT, null, false));
		columns.add(new DataColumn("series_id", DataType.TEXT, null, false));
		columns.add(new DataColumn("list_index", DataType.INTEGER, 0, true));
		columns.add(new DataColumn("size", DataType.INTEGER, 0, true));
		columns.add(new DataColumn("suffix", DataType.TEXT, null, true));
		columns.add(new DataColumn("has_ended", DataType.INTEGER, null, true));
		TableHelper.createTable(db, "TABLE_SERIES", columns);
	}
	
	private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 13 and earlier had no series table, so it is created outright.
		if (oldVersion <= 13) {
			createTable(db);
		}
	}
	
	/**
	 * 转义单引号, null 原样返回
	 */
	private static String escapeSql(String value) {
		// Doubling quotes keeps a value inside the single-quoted SQL literals, so ab'c becomes
		// ab''c. A null result is appended by StringBuilder as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 
	 * 构造查询
	 * 
	 * @return
	 */
	private String buildSeriesQuery(String hash) {
		// Yields select * from TABLE_SERIES where series_id = (select series_id from TABLE_SERIES
		// where hash = 'h') order by list_index asc. If no row has hash h, the subquery is NULL
		// and nothing matches; if several do, SQLite takes the first row the subquery returns.
		StringBuilder sql = new StringBuilder();
		sql.append("select");
		sql.append(" * ");
		sql.append("from");
		sql.append(" ");
		sql.append("TABLE_SERIES");
		sql.append(" ");
		sql.append("where");
		sql.append(" ");
		sql.append("series_id");
		sql.append(" = (select ");
		sql.append("series_id");
		sql.append(" from ");
		sql.append("TABLE_SERIES");
		sql.append(" where ");
		sql.append("hash");
		sql.append(" = ");
		sql.append("'");
		sql.append(escapeSql(hash));
		sql.append("'");
		sql.append(")");
		sql.append(" ");
		sql.append("order by ");
		sql.append("list_index");
		sql.append(" asc;");
		return sql.toString();
	}
	
	private String buildIndexQuery(String hash) {
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append("list_index");
		sql.append(" from ");
		sql.append("TABLE_SERIES");
		sql.append(" where ");
		sql.append("hash");
		sql.append(" = ");
		sql.append("'");
		sql.append(escapeSql(hash));
		sql.append("'");
		sql.append(";");
		return sql.toString();
	}
	
	/**
	 * The placeholder has has_ended 1, empty texts, and zero size and index.
	 */
	public void saveEmptySeries(String seriesId) {
		if (seriesId == null || seriesId.length() <= 0) {
			return;
		}
		ContentValues values = new ContentValues();
		// The hash is set to the series id so that querySeries(seriesId) finds this row through
		// the subquery.
		values.put("hash", seriesId);
		values.put("name", "");
		values.put("item_name", "");
		values.put("series_id", seriesId);
		values.put("list_index", 0);
		values.put("suffix", "");
		values.put("size", 0);
		values.put("has_ended", 1);
		long count = database.insert("TABLE_SERIES", null, values);
		Logger.debug("SeriesDao", "saveEmptySeries : " + count);
	}
	
	public void saveSeries(List<RemoteEntry> entries) {
		if (entries == null || entries.size() <= 0) {
			return;
		}
		// All entries commit together in one transaction.
		database.beginTransaction();
		for (RemoteEntry remoteEntry : entries) {
			ContentValues values = new ContentValues();
			values.put("hash", remoteEntry.hash);
			values.put("name", remoteEntry.name);
			values.put("item_name", remoteEntry.itemName);
			values.put("series_id", remoteEntry.seriesId);
			values.put("list_index", remoteEntry.listIndex);
			values.put("suffix", remoteEntry.suffix);
			values.put("size", remoteEntry.size);
			values.put("has_ended", remoteEntry.hasEnded);
			long count = database.insert("TABLE_SERIES", null, values);
			Logger.debug("SeriesDao", "saveSeries: " + count);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	/**
	 * Returns null for a null or empty hash and when no row matches.
	 */
	public List<RemoteEntry> querySeries(String hash) {
		if (hash == null || hash.length() < 1) {
			return null;
		}
		String sql = buildSeriesQuery(hash);
		Logger.debug("SeriesDao", "querySeries: " + sql);
		Cursor cursor = database.rawQuery(sql, null);
		List<RemoteEntry> list = null;
		if (cursor != null && cursor.moveToFirst()) {
			// Column positions are looked up once and reused for every row.
			final int hashIndex = cursor.getColumnIndex("hash");
			final int listIndex = cursor.getColumnIndex("list_index");
			final int seriesIdIndex = cursor.getColumnIndex("series_id");
			final int itemNameIndex = cursor.getColumnIndex("item_name");
			final int nameIndex = cursor.getColumnIndex("name");
			final int sizeIndex = cursor.getColumnIndex("size");
			final int suffixIndex = cursor.getColumnIndex("suffix");
			final int hasEndedIndex = cursor.getColumnIndex("has_ended");
			list = new ArrayList<RemoteEntry>();
			do {
				RemoteEntry entry = new RemoteEntry();
				entry.hash = cursor.getString(hashIndex);
				entry.listIndex = cursor.getInt(listIndex);
				entry.itemName = cursor.getString(itemNameIndex);
				entry.name = cursor.getString(nameIndex);
				entry.size = cursor.getLong(sizeIndex);
				entry.seriesId = cursor.getString(seriesIdIndex);
				entry.suffix = cursor.getString(suffixIndex);
				entry.hasEnded = cursor.getInt(hasEndedIndex);
				list.add(entry);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 
	 * 获取索引
	 * 
	 * @param hash
	 * @return
	 */
	public int queryIndex(String hash) {
		String sql = buildIndexQuery(hash);
		Logger.debug("SeriesDao", "queryIndex sql: " + sql);
		Cursor cursor = database.rawQuery(sql, null);
		// Stays 0 when the hash is not found, which callers cannot tell apart from an entry at
		// index 0.
		int index = 0;
		if (cursor != null && cursor.moveToFirst()) {
			index = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		Logger.debug("SeriesDao", "queryIndex result: " + index);
		return index;
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		createTable(db);
	}
	
	/**
	 * 根据seriesId 删除 数据
	 */
	public int deleteSeries(String seriesId) {
		// A null or empty id deletes nothing and returns 0.
		int count = 0;
		if (seriesId != null && seriesId.length() > 0) {
			StringBuilder where = new StringBuilder("series_id");
			where.append("=\'").append(escapeSql(seriesId)).append('\'');
			count = database.delete("TABLE_SERIES", where.toString(), (String[])null);
		}
		return count;
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTable(db, oldVersion, newVersion);
	}
	
}
