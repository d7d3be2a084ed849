/*
 * Caches a user's cloud file listing and a per-user listing version in a local SQLite database.
 * Rows in both tables carry the owner's uid, and every query and delete below filters on it, so
 * several accounts can share one database. Instance methods open the database themselves. The
 * static overloads act on a database passed in by the caller, so they can run inside the caller's
 * own transaction. Any change of DB_VERSION drops both tables and recreates them empty, so the
 * cache must be filled again afterwards.
 */
package com.solletia.player.vip.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solletia.player.util.Log;

import java.util.ArrayList;

public class CloudDBHelper extends SQLiteOpenHelper{
	
	public static final String TAG = "CloudDBHelper";
	
	public static final String DB_NAME = "vip_db";
	/**
	 * Raising this value makes onUpgrade discard every cached file row and version row.
	 */
	public static final int DB_VERSION = 10; 
	
	public static final String TB_FILE = "tbFile";
	
	/**
	 * Owner column present in both tables; every read, write and delete in this class is scoped by
	 * it.
	 */
	public static final String USER_ID = "uid";

	public static final String FILE_ID = "id";

	public static final String FILE_NAME = "name";

	public static final String FILE_PID = "pid";

	public static final String FILE_HASH = "hash"; 

	public static final String FILE_FORMAT = "format";

	public static final String FILE_DUR = "duration";

	public static final String FILE_RATE = "rate";

	public static final String FILE_VIDEO_WIDTH = "videoWidth";

	public static final String FILE_VIDEO_HEIGHT = "videoHeigh";

	public static final String FILE_LAST_TIME = "lastTime";

	public static final String FILE_SIZE = "size";

	public static final String FILE_VERSION = "version";

	public static final String FILE_ISFOLDER = "isFloder";

	public static final String FILE_CREATE_DATE = "createDate";


	public static final String TB_VERSION = "tbVersion";
	
	public static final String VERSION = "version";

	/**
	 * Returned by getVersion when the user has no row or there is no database handle.
	 */
	public static final int INVALID_VERSION = -1;
	
	public CloudDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade old:" + oldVersion + " new:" + newVersion);
		// The tables are dropped before onCreate because createTable uses IF NOT EXISTS and would
		// otherwise keep the old schema.
		dropTable(db, TB_FILE);
		dropTable(db, TB_VERSION);
		onCreate(db);
	}

	/**
	 * 创建表
	 */
	private void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();

		sql.append("CREATE TABLE IF NOT EXISTS ").append(TB_FILE).append(" (");
		// This is only a local row key. The cloud id lives in FILE_ID with no uniqueness
		// constraint, so inserting the same file twice yields two rows.
		sql.append(" _id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append(USER_ID + " TEXT NOT NULL, ");
		sql.append(FILE_ID).append(" INTEGER NOT NULL, ");
		sql.append(FILE_NAME).append(" TEXT NOT NULL, ");
		// getValuesByCloudFile stores the flag as 1 or 0, and getAllFiles filters on those values.
		sql.append(FILE_ISFOLDER).append(" BOOLEAN NOT NULL, ");
		sql.append(FILE_CREATE_DATE).append(" INTEGER , ");
		sql.append(FILE_PID).append(" INTEGER , ");
		sql.append(FILE_HASH).append(" TEXT , ");
		sql.append(FILE_FORMAT).append(" INTEGER , ");
		sql.append(FILE_DUR).append(" INTEGER , ");
		sql.append(FILE_RATE).append(" INTEGER , ");
		sql.append(FILE_VIDEO_WIDTH).append(" INTEGER , ");
		sql.append(FILE_VIDEO_HEIGHT).append(" INTEGER , ");
		sql.append(FILE_LAST_TIME).append(" INTEGER , ");
		sql.append(FILE_SIZE).append(" INTEGER , ");
		sql.append(FILE_VERSION).append(" INTEGER ");
		sql.append(" )");
		
		db.execSQL(sql.toString());

		sql.setLength(0);
		// This table has no key. setVersion keeps one row per user by deleting before it inserts.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TB_VERSION).append(" ( ");
		sql.append(USER_ID + " TEXT NOT NULL, ");
		sql.append(VERSION).append(" INTEGER )");
		
		db.execSQL(sql.toString());
	}
	
	private void dropTable(SQLiteDatabase db, String tbName) {
		String sql = "DROP TABLE IF EXISTS ";

		db.execSQL(sql + tbName);
	}
	
	/**
	 * Removes the user's file rows but leaves that user's version row in place.
	 */
	public void clearFiles(String id) {

		String sql = "DELETE FROM " + TB_FILE + " where " + USER_ID + "=?";
		
		getWritableDatabase().execSQL(sql, new Object[] { id });
	}
	

	/**
	 * Same delete on a caller-supplied database, for use inside a transaction the caller already
	 * holds.
	 */
	public static void clearFiles(SQLiteDatabase db, String id) {

		String sql = "DELETE FROM " + TB_FILE + " where " + USER_ID + "=?";

		db.execSQL(sql, new Object[] { id });
	}
	

		
	/**
	 * Refills outFiles with only the folders, or only the files, of one user, in no guaranteed
	 * order since the query has no ORDER BY. A null list returns at once; otherwise the list is
	 * cleared first, so an empty result leaves it empty. parent and childs are not stored, so the
	 * objects come back unlinked and building the tree is up to the caller.
	 */
	public void getAllFiles(boolean getFolder,
							ArrayList<CloudFile> outFiles,
							String uid) {
		if (null == outFiles) {
			return;
		}
		
		outFiles.clear();
		
		SQLiteDatabase db = getWritableDatabase();
		
		Cursor cur = null;
		try {

			// The folder flag is bound as the text "1" or "0". The BOOLEAN column has numeric
			// affinity, so these compare equal to the stored integers.
			cur = db.query(TB_FILE, new String[] { "*" }, 
					FILE_ISFOLDER + "=? AND " + USER_ID + "=?",
					new String[] { getFolder ? "1" : "0", uid },
					null, null, null);
			int columnIndex;
			while (cur.moveToNext()) {
				CloudFile file = new CloudFile();
				
				// Indexes are looked up by name because the query selects "*", so no fixed column
				// order is assumed.
				columnIndex = cur.getColumnIndex(FILE_CREATE_DATE);
				file.createDate = cur.getInt(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_ID);
				file.id = cur.getInt(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_NAME);
				file.name = cur.getString(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_PID);
				file.parentId = cur.getInt(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_HASH);
				file.hash = cur.getString(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_FORMAT);
				file.format = cur.getInt(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_DUR);
				file.duration = cur.getInt(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_RATE);
				file.rate = cur.getInt(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_VIDEO_WIDTH);
				// Width and height are narrowed to short to match the CloudFile fields.
				file.videoWidth = cur.getShort(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_VIDEO_HEIGHT);
				file.videoHeight = cur.getShort(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_LAST_TIME);
				file.lastTime = cur.getInt(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_SIZE);
				file.size = cur.getLong(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_VERSION);
				file.version = cur.getInt(columnIndex);
				columnIndex = cur.getColumnIndex(FILE_ISFOLDER);
				file.isFolder = (0 != (cur.getInt(columnIndex)));
				outFiles.add(file);
			}
		}finally {
			if(cur != null){
				cur.close();
			}
		}
	}
		
	/**
	 * Keeps at most one row per user by deleting any existing row before inserting the new
	 * version.
	 */
	public void setVersion(String userName, int version) {
		Log.d(TAG, "setVersion:" + version);
		SQLiteDatabase db = getWritableDatabase();
		
		if (null == db) {
			return;
		}

		db.delete(TB_VERSION, USER_ID + "=?", new String[] { userName });

		ContentValues values = new ContentValues();
		values.put(USER_ID, userName);
		values.put(VERSION, version);
		Log.d(TAG, "setVersion:" + version + " userName:" + userName);
		db.insert(TB_VERSION, null, values);
	}
	

	/**
	 * Same replace on a database supplied by the caller, which can wrap it in its own transaction.
	 */
	public static void setVersion(SQLiteDatabase db, String userName, int version) {
		Log.d(TAG, "setVersion:" + version);

		if (null == db) {
			return;
		}

		db.delete(TB_VERSION, USER_ID + "=?", new String[] { userName });

		ContentValues values = new ContentValues();
		values.put(USER_ID, userName);
		values.put(VERSION, version);
		Log.d(TAG, "setVersion:" + version + " userName:" + userName);
		db.insert(TB_VERSION, null, values);
	}

	/**
	 * Returns the stored version for one user: for example 7 after setVersion(user, 7), or
	 * INVALID_VERSION (-1) when the user has no row.
	 */
	public int getVersion(String userName) {
		Log.d(TAG, "getVersion");
		SQLiteDatabase db = getReadableDatabase();

		if (null == db) {
			return INVALID_VERSION;
		}
		
		Cursor cur = null;
		try {
			cur = db.query(TB_VERSION, new String[] { VERSION },
					USER_ID + "=?", new String[] { userName },
					null, null, null);
			
			// Only the first row is read; setVersion keeps at most one row per user.
			if (cur.getCount() > 0) {
				Log.d(TAG, "getVersion hasData");
				cur.moveToFirst();
				return cur.getInt(0);
			}
		}
		finally {
			if(cur != null){
				cur.close();
			}
		}
		
		return INVALID_VERSION;
	}
	

	/**
	 * Inserts all non-null files under uid in a single transaction. A null or empty list returns
	 * before the database is opened.
	 */
	public void insertFiles(ArrayList<CloudFile> files, String uid) {
		Log.d(TAG, "insertFiles");
		if (null == files || files.size() <= 0) {
			return;
		}

		SQLiteDatabase db = getWritableDatabase();

		if (null == db) {
			return;
		}
		try {
			db.beginTransaction();
			ContentValues values;
			for(CloudFile file : files) {
				values = getValuesByCloudFile(file, uid);
				if (null != values) {
					db.insert(TB_FILE, null, values);
				}
			}
			
			// Marked successful only after every insert has run. An exception skips this line, and
			// endTransaction then rolls back all of the inserts.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Runs the same inserts without starting a transaction, so atomicity depends on the caller's
	 * db.
	 */
	public static void insertFiles(SQLiteDatabase db, ArrayList<CloudFile> files, String uid) {
		Log.d(TAG, "insertFiles");
		if (null == files || files.size() <= 0) {
			return;
		}

		if (null == db) {
			return;
		}

		ContentValues values;
		for (CloudFile file : files) {
			values = getValuesByCloudFile(file, uid);
			if (null != values) {
				db.insert(TB_FILE, null, values);
			}
		}
	}

	/**
	 * Deletes the rows that match each given cloud id for the user, treating files and folders
	 * alike. Rows whose pid points at a deleted folder are not touched. Either list may be null or
	 * empty, and all deletes commit together.
	 */
	public void deleteFile(ArrayList<CloudFile> files, ArrayList<CloudFile> folders, String uid) {
		Log.d(TAG, "deleteFiles");
		
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			if(files != null && files.size() > 0) {
				for(CloudFile file : files) {
					db.delete(TB_FILE, 
							FILE_ID + "=? and " + USER_ID + "=? ", 
							new String[] {String.valueOf(file.id), uid});
				}
			}
			
			if(folders != null && folders.size() > 0) {
				for(CloudFile file : folders) {
					db.delete(TB_FILE, 
							FILE_ID + "=? and " + USER_ID + "=? ", 
							new String[] {String.valueOf(file.id), uid});
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}
	

	/**
	 * 根据云端文件信息产生对应的ContentValues
	 * 
	 * @param cloudfile
	 * @param uid 用户id
	 * @return 文件为空时返回null
	 */
	private static ContentValues getValuesByCloudFile(final CloudFile cloudfile, final String uid) {

		if (cloudfile == null) {
			return null;
		}

		ContentValues values = new ContentValues();
		// uid comes from the argument rather than the file, so the same object can be stored under
		// any user.
		values.put(USER_ID, uid);
		values.put(FILE_ID, cloudfile.id);
		values.put(FILE_NAME, cloudfile.name);
		values.put(FILE_ISFOLDER, cloudfile.isFolder);
		values.put(FILE_CREATE_DATE, cloudfile.createDate);
		values.put(FILE_PID, cloudfile.parentId);
		values.put(FILE_HASH, cloudfile.hash);
		values.put(FILE_FORMAT, cloudfile.format);
		values.put(FILE_DUR, cloudfile.duration);
		values.put(FILE_RATE, cloudfile.rate);
		values.put(FILE_VIDEO_WIDTH, cloudfile.videoWidth);
		values.put(FILE_VIDEO_HEIGHT, cloudfile.videoHeight);
		values.put(FILE_LAST_TIME, cloudfile.lastTime);
		values.put(FILE_SIZE, cloudfile.size);
		values.put(FILE_VERSION, cloudfile.version);

		return values;
	}

}
