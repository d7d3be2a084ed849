/*
 * Stores chat messages in table tb_chat_message of the database built by TTDatabaseFactory and
 * reads them back. toContentValues turns a message and its remote device into a row, and
 * queryMessages rebuilds messages from rows, marking each one as a history message. loadHistory
 * pages backwards through the table in _id windows, using getCount and getLastRowNumber. It adds
 * each page's size to the instance field loadedCount, so paging state lives in the DAO object
 * across calls. The other methods insert, update and delete rows keyed by msg_id.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TTChatMessageDao implements IDatabaseDao {
	private DatabaseOperator database;

	/**
	 * Running total of rows returned by loadHistory on this instance; it is only ever increased
	 * here and nothing in this class resets it.
	 */
	private int loadedCount = 0;

	/**
	 * Leaves database null, so on such an instance only createDao and upgradeDao, which are handed
	 * the SQLiteDatabase, can be used.
	 */
	public TTChatMessageDao() {

	}

	public TTChatMessageDao(Context context) {
		database = DatabaseFactory.getDatabase(context,
				TTDatabaseFactory.class);
	}

	private void createTable(SQLiteDatabase db) {
		List<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn("msg_id", DataType.INTEGER, 0, false, true));
		columns.add(new DataColumn("is_sender", DataType.INTEGER, 0, true));
		// Text defaults are the SQL literal '' and integer defaults are 0, so a column left out of
		// an insert is stored as an empty string or zero rather than NULL.
		columns.add(new DataColumn("content", DataType.TEXT, "''", true));
		columns.add(new DataColumn("type", DataType.INTEGER, 0, true));
		columns.add(new DataColumn("mime", DataType.TEXT, "''", true));
		columns.add(new DataColumn("title", DataType.TEXT, "''", true));
		columns.add(new DataColumn("content_size", DataType.INTEGER, 0,
				true));
		columns.add(new DataColumn("app_action", DataType.TEXT, "''", true));
		columns.add(new DataColumn("app_schema", DataType.TEXT, "''", true));
		columns.add(new DataColumn("res_path", DataType.TEXT, "''", true));
		columns.add(new DataColumn("preview_path", DataType.TEXT, "''", true));
		columns.add(new DataColumn("remote_app_manufacturer", DataType.TEXT, "''", true));
		columns.add(new DataColumn("remote_app_name", DataType.TEXT, "''", true));
		columns.add(new DataColumn("remote_app_pkg", DataType.TEXT, "''", true));
		columns.add(new DataColumn("remote_guid", DataType.TEXT, "''", true));
		columns.add(new DataColumn("remote_device_model", DataType.TEXT, "''", true));
		columns.add(new DataColumn("remote_device_manufacturer", DataType.TEXT, "''", true));
		columns.add(new DataColumn("remote_user_name", DataType.TEXT, "''", true));
		columns.add(new DataColumn("remote_user_avatar_url", DataType.TEXT, "''", true));

		AppLog.debug("TTChatMessageDao", "createTable");
		TableHelper.createTable(db, "tb_chat_message", columns);
	}

	/**
	 * Gets the highest msg_id by sorting descending with limit 1; returns 0 when the table is
	 * empty or the query fails, since queryMessages then yields an empty list.
	 */
	public int getLastId(){
		AppLog.debug("TTChatMessageDao", "getLastId");
		List<TTChatMessage> msgs = queryMessages(null, null, null, null, null, "msg_id desc", "1");
		int id = 0;
		if(msgs == null || msgs.size() == 0){
			AppLog.info("TTChatMessageDao", "no history");
		}else{
			id = msgs.get(0).getId();
		}
		AppLog.debug("TTChatMessageDao", "getLastId:" + id);
		return id;
	}

	/**
	 * Appends the rows with startIndex - limit < _id <= startIndex to list, highest msg_id first. A startIndex
	 * of -1 starts from the last _id. Returns the next startIndex, or -1 when the table is empty
	 * or all rows are loaded. For example, a last _id of 50 and a limit of 20 reads 30 < _id <= 50
	 * and returns 30.
	 */
	public int loadHistory(List<TTChatMessage> list, int startIndex, int limit){
		AppLog.debug("TTChatMessageDao", "get historys,  limit:" + limit + " startIndex:" + startIndex);
		int nextIndex = -1;
		// An empty table returns -1 at once and leaves list untouched.
		int count = getCount();
		if(count == 0){
			AppLog.debug("TTChatMessageDao", "no message");
			return nextIndex;
		}
		if(startIndex == -1){
			startIndex = getLastRowNumber();
		}

		// With a last _id of 50 and limit 20, the pages are 30<_id<=50, 10<_id<=30 and
		// -10<_id<=10; the window is built from ints, so no arguments are bound.
		String where = "_id <= "+ startIndex + " and _id > " + (startIndex - limit);

		AppLog.debug("TTChatMessageDao", "where:" + where + " order:msg_id desc");

		// Rows inside the _id window are ordered by msg_id, not _id, so within a page the order
		// follows message ids.
		List<TTChatMessage> tmpList=queryMessages(null, where, null, null, null, "msg_id desc", String.valueOf(limit));
		if(tmpList != null){
			list.addAll(tmpList);
			loadedCount += tmpList.size();
		}

		// The end is detected by comparing the running loadedCount with the current total. For
		// example, with 50 rows and _id 1 to 50, the third call brings loadedCount to 50 and
		// returns -1.
		if(loadedCount != count){
			nextIndex = startIndex - limit;
			AppLog.debug("TTChatMessageDao", "nextIndex:" + nextIndex);
		}
		return nextIndex;
	}

	public ContentValues toContentValues(TTChatMessage msg){
		ContentValues values = new ContentValues();
		// Every column except those of the remote device is always put. Values that are null
		// become NULL in the row rather than the column default.
		values.put("msg_id", msg.getId());
		values.put("content", msg.getContent());
		values.put("type", msg.getType());
		values.put("mime", msg.getMime());
		values.put("title", msg.getTitle());
		values.put("content_size", msg.getContentSize());
		values.put("app_action", msg.getAppAction());
		values.put("app_schema", msg.getAppSchema());
		// Only the first resource path is stored; a null or empty array is stored as an empty
		// string.
		values.put("res_path", msg.getResourcePathOnDisk() == null || msg.getResourcePathOnDisk().length <= 0 ? "" : msg.getResourcePathOnDisk()[0]);
		values.put("preview_path", msg.getPreviewPathOnDisk());
		values.put("is_sender", msg.isSender() ? 1 : 0);

		TTDevice remote = msg.getRemoteDevice();
		// With no remote device the remote columns are left out. An insert then gets their ''
		// defaults, and an update keeps the values already in the row.
		if(remote == null){
			AppLog.error("TTChatMessageDao", "remote is null");
		}else{
			values.put("remote_app_manufacturer", remote.getAppManufacturer());
			values.put("remote_app_name", remote.getAppName());
			values.put("remote_app_pkg", remote.getAppPkg());
			values.put("remote_guid", remote.getGuid());
			values.put("remote_device_model", remote.getDeviceModel());
			values.put("remote_device_manufacturer", remote.getDeviceManufacturer());
			values.put("remote_user_name", remote.getUserName());
			values.put("remote_user_avatar_url", remote.getUserAvatarUrl());
		}

		return values;
	}

	/**
	 * Never returns null: on any exception the stack trace is printed and the messages read so far
	 * are returned. Each column is looked up and skipped when absent, so a projection with only
	 * some columns still works, and the other fields keep the message's defaults.
	 */
	public List<TTChatMessage> queryMessages(String[] colums, String where, String[] whereArgs, String groupBy, String having, String orderBy, String limit){
		List<TTChatMessage> list = new ArrayList<TTChatMessage>();
		Cursor cursor = null;
		try{
			cursor = database.query("tb_chat_message", colums, where, whereArgs, groupBy, having, orderBy, limit);
			if(cursor != null && cursor.moveToFirst()){
				do{
					int colIndex;
					colIndex = cursor.getColumnIndex("is_sender");
					boolean isSender = false;
					if(colIndex != -1){
						isSender = cursor.getInt(colIndex) != 0;
					}
					// is_sender is read first because the message constructor needs it.
					TTChatMessage msg = new TTChatMessage(isSender);

					msg.setIsHistoryMessage(true);

					colIndex = cursor.getColumnIndex("msg_id");
					if(colIndex != -1){
						msg.setId(cursor.getInt(colIndex));
					}

					colIndex = cursor.getColumnIndex("content");
					if(colIndex != -1){
						msg.setContent(cursor.getString(colIndex));
					}

					colIndex = cursor.getColumnIndex("type");
					if(colIndex != -1){
						msg.setType(cursor.getInt(colIndex));
					}

					colIndex = cursor.getColumnIndex("mime");
					if(colIndex != -1){
						msg.setMime(cursor.getString(colIndex));
					}

					colIndex = cursor.getColumnIndex("title");
					if(colIndex != -1){
						msg.setTitle(cursor.getString(colIndex));
					}

					colIndex = cursor.getColumnIndex("content_size");
					if(colIndex != -1){
						msg.setContentSize(cursor.getLong(colIndex));
					}

					colIndex = cursor.getColumnIndex("app_action");
					if(colIndex != -1){
						msg.setAppAction(cursor.getString(colIndex));
					}

					colIndex = cursor.getColumnIndex("app_schema");
					if(colIndex != -1){
						msg.setAppSchema(cursor.getString(colIndex));
					}

					colIndex = cursor.getColumnIndex("res_path");
					if(colIndex != -1){
						String resPath = cursor.getString(colIndex);
						// A NULL res_path becomes an empty string, so every loaded message carries
						// a one-element path array, matching what toContentValues writes.
						if(resPath == null){
							resPath = "";
						}
						msg.setResourcePathOnDisk(new String[]{resPath});
					}

					colIndex = cursor.getColumnIndex("preview_path");
					if(colIndex != -1){
						msg.setPreviewPathOnDisk(cursor.getString(colIndex));
					}


					// Every loaded message gets a non-null remote device, even when all its
					// columns are empty.
					TTDevice remote = new TTDevice();
					colIndex = cursor.getColumnIndex("remote_app_manufacturer");
					if(colIndex != -1){
						remote.setAppManufacturer(cursor.getString(colIndex));
					}
					colIndex = cursor.getColumnIndex("remote_app_name");
					if(colIndex != -1){
						remote.setAppName(cursor.getString(colIndex));
					}
					colIndex = cursor.getColumnIndex("remote_app_pkg");
					if(colIndex != -1){
						remote.setAppPkg(cursor.getString(colIndex));
					}
					colIndex = cursor.getColumnIndex("remote_guid");
					if(colIndex != -1){
						remote.setGuid(cursor.getString(colIndex));
					}
					colIndex = cursor.getColumnIndex("remote_device_model");
					if(colIndex != -1){
						remote.setDeviceModel(cursor.getString(colIndex));
					}
					colIndex = cursor.getColumnIndex("remote_user_name");
					if(colIndex != -1){
						remote.setUserName(cursor.getString(colIndex));
					}
					colIndex = cursor.getColumnIndex("remote_device_manufacturer");
					if(colIndex != -1){
						remote.setDeviceManufacturer(cursor.getString(colIndex));
					}
					colIndex = cursor.getColumnIndex("remote_user_avatar_url");
					if(colIndex != -1){
						remote.setUserAvatarUrl(cursor.getString(colIndex));
					}

					msg.setRemoteDevice(remote);

					AppLog.debug("TTChatMessageDao", "load msg from db:" + msg);

					list.add(msg);
				} while (cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}

		return list;
	}

	/**
	 * Consumes the iterator. It returns false without touching the database when the iterator is
	 * empty, and true only if at least one row was deleted.
	 */
	public boolean deleteByIds(Iterator<Integer> ids){
		boolean succ = false;
		AppLog.debug("TTChatMessageDao", "deleteIds");
		if(!ids.hasNext()){
			AppLog.debug("TTChatMessageDao", "ids empty");
		}else{
			// Builds a literal list, for example ids 3 and 7 give msg_id in (3,7); the trailing
			// comma is cut off before the closing parenthesis.
			String where = "msg_id in (";
			while(ids.hasNext()){
				Integer id = ids.next();
				where += String.valueOf(id)+",";
			}
			where = where.substring(0, where.length() - 1);
			where += ")";
			AppLog.debug("TTChatMessageDao", "where:" + where);
			succ = database.delete("tb_chat_message", where, (String[])null) > 0;
		}
		return succ;
	}

	/**
	 * The id is bound as an argument; returns true only if a row with that msg_id existed.
	 */
	public boolean deleteById(int id){
		String[] whereArgs = new String[]{String.valueOf(id)};
		return database.delete("tb_chat_message", "msg_id=?", whereArgs) > 0;
	}

	/**
	 * Returns the largest _id, or 0 on an empty table: getInt on an empty cursor throws, the
	 * exception is caught and number stays 0.
	 */
	public int getLastRowNumber(){
		int number = 0;
		Cursor cursor = null;
		AppLog.debug("TTChatMessageDao", "getLastRowNumber");
		try {
			cursor = database.rawQuery("select _id from tb_chat_message order by _id desc limit 1", null);
			cursor.moveToFirst();
			number = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		AppLog.debug("TTChatMessageDao", "getLastRowNumber:" + number);
		return number;
	}

	/**
	 * A null message returns false; a row id of -1 from the insert is treated as failure.
	 */
	public boolean insert(TTChatMessage msg) {
		boolean success = false;

		if(msg != null){
			ContentValues values = toContentValues(msg);
			long rowId = database.insert("tb_chat_message", null, values);
			if(rowId != -1){
				success = true;
			}
		}
		return success;
	}

	public boolean update(TTChatMessage msg){
		ContentValues values = toContentValues(msg);
		// Rows are matched by msg_id only, so a message whose id is not in the table updates
		// nothing and returns false.
		int ret = database.update("tb_chat_message", values, "msg_id = " + msg.getId(), (String [])null);
		AppLog.debug("TTChatMessageDao", "update msg:" + msg + " ret:" + ret);
		return ret > 0;
	}

	public boolean deleteAll(){
		// The where clause 1 matches every row; the result is false when the table was already
		// empty.
		return database.delete("tb_chat_message", "1", (String[])null) > 0;
	}

	/**
	 * Returns 0 on an empty table and also when the query throws, so an error looks like an empty
	 * table to loadHistory.
	 */
	public int getCount(){
		AppLog.debug("TTChatMessageDao", "getCount");
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select count(*) from tb_chat_message", null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		AppLog.debug("TTChatMessageDao", "count:" + count);
		return count; 
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		AppLog.debug("TTChatMessageDao", "createDao");
		createTable(db);
	}

	/**
	 * Does nothing, so a version change leaves tb_chat_message as it is.
	 */
	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
