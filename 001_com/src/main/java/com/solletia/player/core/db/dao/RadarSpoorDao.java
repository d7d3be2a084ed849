/*
 * Caches one record per user name in the T_RADAR_SPOOR_CACHE table, mapping UploadInfo fields onto
 * columns: name to user_name, state to spoor_version, path to spoor_data and createTime to
 * update_time. The schema hooks createDao and upgradeDao work on the SQLiteDatabase they are
 * handed. The insert, query and update methods go through dbOperator, which only the Context
 * constructor sets. Timestamps are written and read as text with the same millisecond pattern, so
 * the two must stay in step.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.UploadInfo;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

public class RadarSpoorDao implements IDatabaseDao {

	private static final String TABLE_NAME = "T_RADAR_SPOOR_CACHE";

	private static final String COLUMN_USER_NAME = "user_name";
	private static final String COLUMN_SPOOR_VERSION = "spoor_version";
	private static final String COLUMN_SPOOR_DATA = "spoor_data";
	private static final String COLUMN_UPDATE_TIME = "update_time";

	/**
	 * Shared database access for the row methods; it stays null after the no-argument constructor.
	 */
	private DatabaseOperator dbOperator;

	public RadarSpoorDao() {

	}

	public RadarSpoorDao(Context context) {
		dbOperator = DatabaseFactory.getOperator(context,
				MainSQLiteHelperFactory.class);
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is created for any database coming from version 18 or lower. For example, an
		// upgrade from 18 to 21 creates it, and one from 19 to 21 leaves the schema alone.
		if (oldVersion <= 18) {
			createTable(db);
		}
	}

	private void createTable(SQLiteDatabase db) {
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn(COLUMN_USER_NAME, DataType.TEXT, null, true));
		columns.add(new DataColumn(COLUMN_SPOOR_DATA, DataType.TEXT, null, true));
		columns.add(new DataColumn(COLUMN_SPOOR_VERSION, DataType.INTEGER, null, false));
		columns.add(new DataColumn(COLUMN_UPDATE_TIME, DataType.TIMESTAMP, DataType.CURRENT_TIMESTAMP, false));
		TableHelper.createTable(db, TABLE_NAME, columns);
	}

	public long insert(UploadInfo radarCache) {

		long rowId = -1;
		if (radarCache == null) {
			return rowId;
		}

		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_NAME, radarCache.name);
		values.put(COLUMN_SPOOR_VERSION, radarCache.state);
		values.put(COLUMN_SPOOR_DATA, radarCache.path);
		// This pattern must match the one query parses with; otherwise createTime would not read
		// back.
		values.put(COLUMN_UPDATE_TIME, StringUtils.formatDate(radarCache.createTime, "yyyy-MM-dd HH:mm:ss.SSS"));

		// The returned row id is also stored on the passed object, so the caller sees it without
		// re-reading.
		rowId = dbOperator.insert(TABLE_NAME, null, values);
		radarCache.id = rowId;
		return rowId;

	}

	public UploadInfo findByUserName(String userName) {
		UploadInfo radarCache = null;

		// No order is given, so if several rows share the name, whichever row SQLite returns first
		// wins.
		List<UploadInfo> list = query(null, COLUMN_USER_NAME + "=?", new String[] { userName },
				null, null, null, null);
		if ((list != null) && (list.size() > 0)) {
			radarCache = list.get(0);
		}

		return radarCache;
	}

	/**
	 * Always returns a list, empty when nothing matches. If an exception is thrown, it is printed
	 * and the rows read so far are returned. The cursor is closed in every case.
	 */
	public List<UploadInfo> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		List<UploadInfo> dataList = new ArrayList<UploadInfo>();
		Cursor cursor = null;

		try {
			cursor = dbOperator.query(TABLE_NAME, columns,
					selection, selectionArgs, groupBy, having, orderBy, limit);
			if ((cursor != null) && (cursor.moveToFirst())) {
				UploadInfo info;

				// Indices are looked up once, before the loop, and are reused for each row.
				int idIndex = cursor.getColumnIndex(BaseColumns._ID);
				int userNameIndex = cursor.getColumnIndex(COLUMN_USER_NAME);
				int spoorVersionIndex = cursor.getColumnIndex(COLUMN_SPOOR_VERSION);
				int updateTimeIndex = cursor.getColumnIndex(COLUMN_UPDATE_TIME);
				int spoorIndex = cursor.getColumnIndex(COLUMN_SPOOR_DATA);
				
				do {
					info = new UploadInfo();
					info.id = cursor.getLong(idIndex);
					info.name = cursor.getString(userNameIndex);
					info.state = cursor.getInt(spoorVersionIndex);
					info.createTime = StringUtils.parseDate(cursor.getString(updateTimeIndex), "yyyy-MM-dd HH:mm:ss.SSS");
					info.path = cursor.getString(spoorIndex);
					dataList.add(info);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return dataList;
	}

	public boolean update(UploadInfo radarCache) {
		boolean ret = false;
		if (radarCache == null) {
			return ret;
		}

		ContentValues values = new ContentValues();
		values.put(COLUMN_SPOOR_VERSION, radarCache.state);
		values.put(COLUMN_SPOOR_DATA, radarCache.path);
		// The user name is not in the values, so it only selects the row and is never changed. A
		// null name becomes the text "null" via String.valueOf.
		values.put(COLUMN_UPDATE_TIME, StringUtils.formatDate(radarCache.createTime, "yyyy-MM-dd HH:mm:ss.SSS"));

		// the user name is passed as a bound argument
		long affectedRow = dbOperator.update(TABLE_NAME, values, COLUMN_USER_NAME
				+ "=?", new String[] { String.valueOf(radarCache.name) });
		// True when at least one row was changed; a missing user gives false and inserts nothing.
		if (affectedRow > 0) {
			ret = true;
		}

		
		return ret;
	}
}
