/*
 * Keeps a history of search terms in TABLE_SEARCH_HISTORY, each with a creation time.
 * saveSearchKey writes through an INSERT OR REPLACE with bound arguments and a millisecond
 * timestamp. querySearchKeys reads the newest entries, optionally filtered by prefix, and
 * deleteSearchKey removes a term by exact match. Reads and writes need the operator from the
 * Context constructor, while createDao only uses the database it is given.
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

/**
 * 搜索历史
 */

public class SearchHistoryDao implements IDatabaseDao{
	private DatabaseOperator database ;
	
	/**
	 * Built once per instance; values are bound as arguments at execution, so no quoting is needed
	 * here.
	 */
	private String insertSql = buildInsertSql();
	
	public SearchHistoryDao(){}
	
	public SearchHistoryDao(Context context){
		database = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);
	}
	
	private String buildInsertSql() {
		StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ");
		sql.append("TABLE_SEARCH_HISTORY");
		sql.append("(");
		sql.append("search_key");
		sql.append(", ");
		sql.append("create_time");
		sql.append(") VALUES(?, ?)");
		return sql.toString();
	}
	
	private void createTable(SQLiteDatabase db){
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn("search_key", DataType.TEXT,null, false));
		columns.add(new DataColumn("create_time", DataType.TIMESTAMP,DataType.CURRENT_TIMESTAMP, true));
		TableHelper.createTable(db, "TABLE_SEARCH_HISTORY", columns);
		TableHelper.createIndex(db, "I_SEARCH_HISTORY", "TABLE_SEARCH_HISTORY", new String[]{"search_key"});
	}
	
	/**
	 * A null or empty key returns the newest count rows; otherwise it returns rows whose
	 * search_key starts with key. For example, key it's and count 10 give like 'it''s%' order by
	 * create_time desc limit 0,10. Percent and underscore in key still act as LIKE wildcards.
	 */
	private String buildSearchQuery(String key, int count){
		StringBuilder sql = new StringBuilder();
		if(key == null || key.length() < 1){
			sql.append("select * from ");
			sql.append("TABLE_SEARCH_HISTORY");
			sql.append(" order by ");
			sql.append("create_time");
			sql.append(" desc limit 0,");
			sql.append(count);
		}else{
			sql.append("select * from ");
			sql.append("TABLE_SEARCH_HISTORY");
			sql.append(" where ");
			sql.append("search_key");
			sql.append(" like '");
			// 单引号转义
			sql.append(key.replace("'", "''"));
			sql.append("%' order by ");
			sql.append("create_time");
			sql.append(" desc limit 0,");
			sql.append(count);
		}
		return sql.toString();
	}
	
	/**
	 * 模糊查询
	 */
	public List<String> querySearchKeys(String key, int count){
		String sql = buildSearchQuery(key, count);
		Logger.info("SearchHistoryDao", "queryAcmeSite begain: " + sql);
		Cursor cursor = database.rawQuery(sql, null);
		Logger.info("SearchHistoryDao", "queryAcmeSite end");
		// Stays null when the query yields no rows, so callers get null rather than an empty list.
		List<String> list = null;
		if(cursor != null && cursor.moveToFirst()){
			list = new ArrayList<String>();
			final int columnIndex = cursor.getColumnIndex("search_key");
			do{
				final String value = cursor.getString(columnIndex);
				list.add(value) ;
			}while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		if(list != null){
			Logger.info("SearchHistoryDao", "result size:" + list.size());
		}
		return list ;
	}

	/**
	 * 删除搜索关键字
	 * @param searchKey
	 */
	public void deleteSearchKey(String searchKey){
		if(searchKey == null || searchKey.length() < 1){
			return;
		}
		// Quotes are doubled as in buildSearchQuery, so a term like it's is compared exactly.
		StringBuilder where = new StringBuilder("search_key");
		where.append("=\'").append(searchKey.replace("'", "''")).append('\'');
		// Stays -1 in the log when delete throws, since the exception is only logged.
		int count = -1;
		try {
			count = database.delete("TABLE_SEARCH_HISTORY", where.toString(), (String[])null);
		} catch (Exception e) {
			Logger.debug("SearchHistoryDao", "del Exception: " + e.toString());
		}
		Logger.info("SearchHistoryDao", "delete rows: " + count);
	}
	
	
	/**
	 * 保存搜索关键字
	 * @param searchKey
	 */
	public void saveSearchKey(String searchKey){
		if(searchKey == null || searchKey.equals("")){
			return;
		}
		// This fixed-width format sorts as text in time order, which the order by create_time desc
		// in buildSearchQuery relies on.
		String createTime = StringUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
		database.execSQL(insertSql, new Object[]{searchKey,createTime});
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * There is nothing to migrate, because the table is created only by createDao.
	 */
	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
