/*
 * Keeps, per owner, a table of bookmark server ids in the main database, which callers fill with
 * saveBookmarkOper, read with queryBookmarkOpers and clear with deleteBookmarkOper. The database
 * helper creates the table through createDao or upgradeDao, which receive the SQLiteDatabase
 * directly. The other three methods go through the DatabaseOperator that the Context constructor
 * obtains from DatabaseFactory.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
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

public class SynBookmarkDeleteDao implements IDatabaseDao {

	private static final String TABLE_SYN_DEL_BOOKMARK = "TABLE_SYN_DEL_BOOKMARK";
	private static final String FIELD_SERVER_ID = "server_id";
	private static final String FIELD_OWNER = "owner";
	private static final String FIELD_CREATE_TIME = "create_time";
	/**
	 * Schema threshold for upgradeTable: databases whose old version is below 15 get this table
	 * created during upgrade.
	 */
	private static final int DATABASE_VERSION = 15;
	private static final String TAG = "SynBookmarkDeleteDao";

	// 数据库操作句柄
	private DatabaseOperator database;

	/**
	 * Leaves database null, so on such an instance only createDao and upgradeDao, which take their
	 * own SQLiteDatabase, can run; the other public methods would throw NullPointerException.
	 */
	public SynBookmarkDeleteDao() {
	}

	public SynBookmarkDeleteDao(Context context) {
		database = DatabaseFactory.getDatabase(context,
				MainSQLiteHelperFactory.class);
	}

	private void createTable(SQLiteDatabase db) {
		Logger.debug(TAG, "createTable");
		List<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn(FIELD_SERVER_ID, DataType.INTEGER, null,
				false));
		columns.add(new DataColumn(FIELD_OWNER, DataType.TEXT, null, false));
		// The column has a CURRENT_TIMESTAMP default, but saveBookmarkOper always writes its own
		// formatted local time, so the default only applies to rows inserted elsewhere.
		columns.add(new DataColumn(FIELD_CREATE_TIME, DataType.TIMESTAMP,
				DataType.CURRENT_TIMESTAMP, true));
		TableHelper.createTable(db, TABLE_SYN_DEL_BOOKMARK, columns);
	}

	private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, upgrading from 14 to 16 creates the table, while upgrading from 15 to 16
		// does nothing.
		if (oldVersion < DATABASE_VERSION) {
			createTable(db);
		}
	}

	public void saveBookmarkOper(long serverId, String pOwner) {

		// Invalid input is dropped silently. No duplicate check is made, so saving the same id
		// twice adds two rows and queryBookmarkOpers then returns it twice.
		if (serverId <= 0 || StringUtils.isEmpty(pOwner)) {
			return;
		}

		Date date = new Date();
		// Local time with milliseconds, for example a value of the form yyyy-MM-dd HH:mm:ss.SSS.
		String createTime = StringUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss.SSS");

		ContentValues cv = new ContentValues();
		cv.put(FIELD_SERVER_ID, serverId);
		cv.put(FIELD_OWNER, pOwner);
		cv.put(FIELD_CREATE_TIME, createTime);

		// The insert result is only logged; a failed insert is not reported to the caller.
		long res = database.insert(TABLE_SYN_DEL_BOOKMARK, null, cv);
		Logger.debug(TAG, "saveSynBookmarkOper result: " + res);
	}

	public void deleteBookmarkOper(String pOwner) {

		if (StringUtils.isEmpty(pOwner)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(FIELD_OWNER).append("=?");
		// Removes every row of the owner at once, whatever its server id, so it suits clearing
		// after all queried ids have been handled.
		long res = database.delete(
				TABLE_SYN_DEL_BOOKMARK, sb.toString(),
				new String[] { pOwner });
		Logger.debug(TAG, "deleteSynBookmarkOper res : " + res);
	}

	/**
	 * Returns null both for an empty owner and when the owner has no rows, never an empty list, so
	 * callers must check for null.
	 */
	public List<Long> queryBookmarkOpers(String pOwner) {
		if (StringUtils.isEmpty(pOwner)) {
			return null;
		}
		List<Long> idList = null;
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("select * from ");
		strBuilder.append(TABLE_SYN_DEL_BOOKMARK);
		strBuilder.append(" where ");
		strBuilder.append(FIELD_OWNER);
		strBuilder.append("=?");
		strBuilder.append(";");
		String sql = strBuilder.toString();
		Logger.debug(TAG, "querySynBookmarkOpers sql: " + sql);
		Cursor cursor = database.rawQuery(sql, new String[] { pOwner });
		if (cursor != null && cursor.moveToFirst()) {
			idList = new ArrayList<Long>();
			// Only server_id is read; owner and create_time are ignored.
			int colServerId = cursor.getColumnIndex(FIELD_SERVER_ID);
			do {
				long serverId = cursor.getLong(colServerId);
				idList.add(serverId);
			} while (cursor.moveToNext());
			Logger.debug(TAG, "querySynBookmarkOpers size: " + idList.size());
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return idList;
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		// 创建表
		createTable(db);
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 更新表
		upgradeTable(db, oldVersion, newVersion);
	}

}
