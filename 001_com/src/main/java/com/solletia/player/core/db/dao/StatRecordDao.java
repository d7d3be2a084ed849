/*
 * Stores per-hash flags in the T_STAT_RECORD table through the DatabaseOperator obtained in the
 * Context constructor. createDao builds the table from a text hash column and four integer flag
 * columns that default to 0. The insert, find, query, update and delete methods all read and write
 * that table. Each boolean is written as 1 or 0 and read back as "non-zero means true". The record
 * methods need the Context constructor, because only createDao and upgradeDao work on the
 * SQLiteDatabase passed to them instead of dbHelper.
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
import com.solletia.player.core.db.model.StatRecord;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

public class StatRecordDao implements IDatabaseDao {
	
    /**
     * Shared by every record method; it stays null when the no-argument constructor is used.
     */
    private DatabaseOperator dbHelper;
	
    public StatRecordDao(Context context) {
        // Looks up the operator for MainSQLiteHelperFactory through DatabaseFactory; all reads and
        // writes below go through it.
        dbHelper = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);
    }
    
	/**
	 * Leaves dbHelper null, so only createDao and upgradeDao are usable on an instance made this
	 * way.
	 */
	public StatRecordDao() {
	}

	@Override
	public void createDao(SQLiteDatabase db) {
        createTable(db);
	}
	
    private void createTable(SQLiteDatabase db) {
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		// The hash column gets a null default, while each flag column defaults to 0, which
		// queryRecords reads back as false.
		columns.add(new DataColumn(StatRecord.HASH, DataType.TEXT, null, true));
		columns.add(new DataColumn(StatRecord.SEND_INFO, DataType.INTEGER, 0, true));
		columns.add(new DataColumn(StatRecord.SEND_SPEED, DataType.INTEGER, 0, true));
		columns.add(new DataColumn(StatRecord.SEND_SLOW, DataType.INTEGER, 0, true));
		columns.add(new DataColumn(StatRecord.SEND_BUFFER_TIME, DataType.INTEGER, 0, true));
		TableHelper.createTable(db, StatRecord.TABLE_NAME, columns);
	}
    
	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTable(db, oldVersion, newVersion);
	}
	
	/**
	 * An upgrade between any two versions leaves this table as it is.
	 */
	private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A null whereClause drops whereArgs and removes every row; the result is true only when at
	 * least one row was deleted.
	 */
	private boolean deleteRecords(String whereClause, String[] whereArgs) {
		boolean ret;
		if (whereClause == null) {
			ret = (dbHelper.delete(StatRecord.TABLE_NAME, null, null) > 0);
		} else {
			ret = (dbHelper.delete(StatRecord.TABLE_NAME, whereClause, whereArgs) > 0);
		}
		return ret;
	}
	
	/**
	 * Returns -1 for a null record without touching the database; otherwise it returns the id from
	 * insert.
	 */
	public long insertRecord(StatRecord r) {
		long ret;
		if (r == null) {
			ret = -1;
		} else {
			ContentValues cv = new ContentValues();
			cv.put(StatRecord.HASH, r.getHash());
			cv.put(StatRecord.SEND_INFO, r.isSendInfo() ? 1 : 0);
			cv.put(StatRecord.SEND_SPEED, r.isSendSpeed() ? 1 : 0);
			cv.put(StatRecord.SEND_SLOW, r.isSendSlow() ? 1 : 0);
			cv.put(StatRecord.SEND_BUFFER_TIME, r.isSendBufferTime() ? 1 : 0);
			ret = dbHelper.insert(StatRecord.TABLE_NAME, null, cv);
			// Writing the new id back into the record lets a later updateRecord, which matches on
			// _id, find this row.
			r.setId(ret);
		}
		return ret;
	}
	
	public StatRecord findByHash(String hash) {
		String whereClause = StatRecord.HASH + "=?";
		String[] whereArgs = new String[]{ hash };
		List<StatRecord> l = queryRecords(null, whereClause, whereArgs, null, null, null, null);
		// If several rows share the hash, only the first one the query returns is used; no order
		// is requested.
		return (l != null && l.size() > 0) ? l.get(0) : null;
	}
	
	/**
	 * Passes every argument straight to the query. The result is never null: it is empty when
	 * nothing matches or when the query throws. If an exception hits part way through the cursor,
	 * the rows read before it are kept.
	 */
	public List<StatRecord> queryRecords(String[] projtion, String selection, String[] selectionArgs, 
			String groupBy, String having, String sortedBy, String limit) {
		
		List<StatRecord> l = new ArrayList<StatRecord>();
		
		Cursor c = null;
		try {
			c = dbHelper.query(StatRecord.TABLE_NAME, projtion, selection, 
					selectionArgs, groupBy, having, sortedBy, limit);
			if (c != null && c.moveToFirst()) {
				// The indices are looked up once. A projection that leaves out any of these six
				// columns makes getColumnIndex return -1, so the getter throws and the catch below
				// ends the read.
				int indexId = c.getColumnIndex(BaseColumns._ID);
				int indexHash = c.getColumnIndex(StatRecord.HASH);
				int indexSendInfo = c.getColumnIndex(StatRecord.SEND_INFO);
				int indexSendSpeed = c.getColumnIndex(StatRecord.SEND_SPEED);
				int indexSendSlow = c.getColumnIndex(StatRecord.SEND_SLOW);
				int indexSendBufferTime = c.getColumnIndex(StatRecord.SEND_BUFFER_TIME);
				do {
					StatRecord r = new StatRecord();
					r.setId(c.getLong(indexId));
					r.setHash(c.getString(indexHash));
					r.setSendInfo(c.getInt(indexSendInfo) != 0);
					r.setSendSpeed(c.getInt(indexSendSpeed) != 0);
					r.setSendSlow(c.getInt(indexSendSlow) != 0);
					r.setSendBufferTime(c.getInt(indexSendBufferTime) != 0);
					l.add(r);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return l;
	}
	
	/**
	 * Builds a literal IN list instead of bound arguments; for example, ["ab", "c\"d"] becomes IN
	 * ("ab","c""d"). A null or empty list returns false without a database call, and a null entry
	 * becomes the text "null" through String.valueOf.
	 */
	public boolean deleteByHashes(List<String> hashes) {
		boolean ret = false;
		if (hashes != null && hashes.size() >= 1) {
			StringBuilder sb = new StringBuilder(" IN (");
			for (String hash : hashes) {
				// embedded double quotes are doubled so a value cannot end the quoted literal
				sb.append("\"").append(String.valueOf(hash).replace("\"", "\"\"")).append("\"").append(",");
			}
			// At least one hash was appended, so the last character is a comma; for example, ` IN
			// ("a",` becomes ` IN ("a")`.
			sb.replace(sb.length() - 1, sb.length(), ")");
			String whereClause = StatRecord.HASH + sb.toString();
			ret = deleteRecords(whereClause, null);
		}
		return ret;
	}
	
	/**
	 * Rewrites only the four flags, never the hash, on the row whose _id equals r.getId(). It
	 * returns false for null or when no row matches, for example a fresh record still holding id 0
	 * that was never inserted.
	 */
	public boolean updateRecord(StatRecord r) {
		boolean ret = false;
		if (r != null) {
			ContentValues cv = new ContentValues();
			cv.put(StatRecord.SEND_INFO, r.isSendInfo() ? 1 : 0);
			cv.put(StatRecord.SEND_SPEED, r.isSendSpeed() ? 1 : 0);
			cv.put(StatRecord.SEND_SLOW, r.isSendSlow() ? 1 : 0);
			cv.put(StatRecord.SEND_BUFFER_TIME, r.isSendBufferTime() ? 1 : 0);
			int affected = dbHelper.update(StatRecord.TABLE_NAME, cv, 
					BaseColumns._ID + "=" + r.getId(), null);
			ret = affected > 0 ? true : false;
		}
		return ret;
	}
}
