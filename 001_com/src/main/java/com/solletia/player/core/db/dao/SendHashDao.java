/*
 * Records hashes in T_SENS_SEND_HASH, each stored lowercased, and looks them up again. insertHash
 * and findByHash both lowercase their input, so lookups ignore its case. queryHashes is the
 * general reader and puts each row's _id into the KeyedTimestamp timestamp field, the same field
 * insertHash fills with the value returned by insert. The table is created on a new database and
 * added when upgrading from a version below 6.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.KeyedTimestamp;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 已发送 hash 数据库表
 */

public class SendHashDao implements IDatabaseDao{
	
	private DatabaseOperator database ;
	
	public SendHashDao(){}
	
	public SendHashDao(Context context){
		database = DatabaseFactory.getOperator(context, DatabaseHelperFactory.class);
	}

	private void createTable(SQLiteDatabase db) {
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn("t_hash", DataType.TEXT, null, false));
		TableHelper.createTable(db, "T_SENS_SEND_HASH", columns);
	}

	/**
	 * Versions before 6 had no such table, so it is created here rather than altered.
	 */
	private void upgradeTable(SQLiteDatabase db , int oldVersion, int newVersion){
		if (oldVersion < 6) {
			createTable(db);
		}
	}
	
	public long insertHash(KeyedTimestamp keyedTimestamp){
		// Returned unchanged when keyedTimestamp is null or its key is null or empty, and nothing
		// is written in that case.
		long timestamp = -1;
		if(keyedTimestamp != null){
			String hash = keyedTimestamp.getKey() ;
			if(hash == null || "".equals(hash)){
				return timestamp ;
			}
			// Lowercasing here matches findByHash, which lowercases its argument before comparing.
			hash = hash.toLowerCase();
			ContentValues values = new ContentValues();
			values.put("t_hash", hash);
			timestamp = database.insert("T_SENS_SEND_HASH", null, values);
			keyedTimestamp.setTimestamp(timestamp);
		}
		return timestamp;
	}
	
	/**
	 * 查询 hash
	 * @param hash
	 * @return
	 */
	public KeyedTimestamp findByHash(String hash){
		String selection = "t_hash=?" ;
		// hash must be non-null; it is bound as an argument, so no quoting is needed.
		String args[] = new String[]{hash.toLowerCase()};
		List<KeyedTimestamp> timeStamps = queryHashes(null, selection, args, null, null, null, null);
		if(timeStamps != null && timeStamps.size() > 0){
			return timeStamps.get(0);
		}
		return null;
	}
	
	public List<KeyedTimestamp> queryHashes(String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy,String limit) {
		Cursor cursor = null;
		// Never returns null: errors are printed, and whatever rows were read before the failure
		// are returned.
		List<KeyedTimestamp> hashes = new ArrayList<KeyedTimestamp>();
		try {
			cursor = database.query("T_SENS_SEND_HASH", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			if (cursor != null && cursor.moveToFirst()) {
				final int idIndex = cursor.getColumnIndex("_id");
				final int hashIndex = cursor.getColumnIndex("t_hash");
				do {
					KeyedTimestamp hash = new KeyedTimestamp();
					long id = cursor.getLong(idIndex);
					// The timestamp field receives the row id, not a time.
					hash.setTimestamp(id);
					hash.setKey(cursor.getString(hashIndex));
					hashes.add(hash);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hashes;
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
