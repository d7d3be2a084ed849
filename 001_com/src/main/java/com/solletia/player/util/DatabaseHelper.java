/*
 * Defines the SQLite schema for the player's local database and publishes table and column names
 * for other code to use in queries. SQLiteOpenHelper calls onCreate the first time the file is
 * opened and onUpgrade when the stored version is lower than DATABASE_VERSION. The upgrade either
 * adds one column in place or drops all six tables and rebuilds them through onCreate. queryLimit
 * builds the paging clause used with PAGE_SIZE.
 */
package com.solletia.player.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "qplayer.db";

    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases. onUpgrade tests for
     * 9 explicitly, so a new value sends upgrades down the drop-and-recreate path, which deletes
     * every stored row.
     */
    private static final int DATABASE_VERSION = 9;
    
    private static final int DATABASE_VERSION_OLD_1 = 1;
    
    private static final int DATABASE_VERSION_OLD_2 = 2;
    
    public static final String TAG = "DatabaseHelper";
    
    public final static String TABLE_MEDIA_INFO = "T_MEDIA_INFO";
    
    public final static String TABLE_HISTORY = "T_HISTORY";
    
    public final static String TABLE_WEB_BOOKMARK = "T_WEB_BOOKMARK";
    
    public final static String TABLE_WEB_HISTORY = "T_WEB_HISTORY";

	public final static String TABLE_PATH = "T_PATH";

    public final static String TABLE_PLAY_LIST = "T_PLAY_LIST ";
    
    public static final String ID = "_id";
    
    public static final String PATH = "path";
    
    public static final String USER_NAME = "userName";
    
    public static final String PASSWORD = "password";
    
    /**
     * Row count per page; queryLimit uses it as the LIMIT count.
     */
    public static final int PAGE_SIZE = 20;
    
	public static final String ASC = "asc";

    public static final String DESC = "desc";
     
    public static final String BOOKMARK_NAME = "bookmarkName";
    
    public static final String BOOKMARK_SITE = "bookmarkSite";
    
    public static final String BOOKMARK_PLAY_COUNT = "bookmarkPlayCount";

    public static final String BOOKMARK_FAVICON = "bookmarkFavicon";
    
    public static final String CREATE_TIME = "createTime";
    
    public static final String MOVIE_NAME = "movieName";
    
    public static final String MOVIE_PATH = "moviePath";
    
    public static final String PLAY_PROGRESS = "playProgress";
    
    public static final String DURATION_TIME = "durationTime";
    
    public static final String HISTORY_SITE = "historySite";
	
	public static final String MEDIA_NAME = "mediaName";

    public static final String MEDIA_PATH = "mediaPath";

    public static final String SYNOPSIS = "synopsis";

    public DatabaseHelper(Context context) {
        // The null factory gives default cursors. The file is only opened, and onCreate or
        // onUpgrade only run, on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	Log.i(TAG, "onCreate");

    	// The t_-prefixed columns have no constants in this class. Both timestamps default as
    	// written, and t_is_played starts at 0.
    	String sql = "CREATE TABLE IF NOT EXISTS T_MEDIA_INFO( _id INTEGER PRIMARY KEY AUTOINCREMENT, t_name TEXT NOT NULL, t_path TEXT NOT NULL,t_pic blob,t_size INTEGER,t_size_value TEXT, t_file_create_time INTEGER, t_played_duration INTEGER,t_width INTEGER, t_height INTEGER,t_duration INTEGER, t_bitrate INTEGER ,t_acodetype TEXT,  t_vcodetype TEXT , t_samplerate INTEGER ,t_artist TEXT,t_title TEXT, t_album TEXT,t_folder TEXT,t_create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP, t_is_played INTEGER DEFAULT 0, t_latest_play_date TIMESTAMP DEFAULT NULL,t_type INTEGER,t_scan INTEGER ) ";
    	db.execSQL(sql);
    	// The unique index rejects a second row with the same t_name and t_path, unless the insert
    	// names a conflict strategy.
    	sql = "CREATE UNIQUE INDEX IF NOT EXISTS I_MEDIA_INFO ON T_MEDIA_INFO(t_name, t_path)";
    	db.execSQL(sql);
    	
    	// Column names match the MOVIE_*, PLAY_PROGRESS and DURATION_TIME constants. The unique
    	// index below keeps at most one history row per name and path pair.
    	sql = "CREATE TABLE IF NOT EXISTS T_HISTORY(_id INTEGER PRIMARY KEY AUTOINCREMENT, movieName TEXT NOT NULL, moviePath TEXT NOT NULL, playProgress INTEGER NOT NULL, durationTime INTEGER NOT NULL, createTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";
    	db.execSQL(sql);
    	sql = "CREATE UNIQUE INDEX IF NOT EXISTS I_HISTORY ON T_HISTORY(movieName, moviePath)";
    	db.execSQL(sql);

		// T_PATH gets no unique index, so identical path, user and password rows can coexist.
		sql = "CREATE TABLE IF NOT EXISTS T_PATH(_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL, userName TEXT NOT NULL, password TEXT NOT NULL, createTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";
		Log.i(TAG, "sql: " + sql);
    	db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS T_PLAY_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, mediaName TEXT NOT NULL, mediaPath TEXT NOT NULL, synopsis TEXT NOT NULL, createTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";
    	db.execSQL(sql);
    	sql = "CREATE UNIQUE INDEX IF NOT EXISTS I_PLAY_LIST ON T_PLAY_LIST(mediaName, mediaPath)";
    	db.execSQL(sql);

    	// bookmarkFavicon is the only nullable column here; it is also the column the version 9
    	// upgrade adds to older databases.
    	sql = "CREATE TABLE IF NOT EXISTS T_WEB_BOOKMARK(_id INTEGER PRIMARY KEY AUTOINCREMENT, bookmarkName TEXT NOT NULL, bookmarkSite TEXT NOT NULL,bookmarkPlayCount INTEGER NOT NULL,bookmarkFavicon BLOB,createTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";
    	db.execSQL(sql);
    	sql = "CREATE UNIQUE INDEX IF NOT EXISTS I_BOOKMARK ON T_WEB_BOOKMARK(bookmarkName, bookmarkSite)";
    	db.execSQL(sql);
    	
    	sql = "CREATE TABLE IF NOT EXISTS T_WEB_HISTORY(_id INTEGER PRIMARY KEY AUTOINCREMENT, historySite TEXT NOT NULL,createTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";
    	db.execSQL(sql);
    	sql = "CREATE UNIQUE INDEX IF NOT EXISTS I_BOOKMARK ON T_WEB_HISTORY(historySite)";
    	db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Log.i(TAG, "onUpgrade");
    	// With DATABASE_VERSION at 9 this branch only adds the favicon column, so existing rows
    	// survive. The else branch drops all six tables and recreates them empty.
    	if (newVersion == 9) {
    		db.execSQL("ALTER TABLE T_WEB_BOOKMARK ADD COLUMN bookmarkFavicon blob DEFAULT NULL;");
    	} else {
	    	db.execSQL("DROP TABLE IF EXISTS " + "T_WEB_HISTORY");
	    	db.execSQL("DROP TABLE IF EXISTS " + "T_WEB_BOOKMARK");
	    	db.execSQL("DROP TABLE IF EXISTS " + "T_MEDIA_INFO");
	    	db.execSQL("DROP TABLE IF EXISTS " + "T_HISTORY");
			db.execSQL("DROP TABLE IF EXISTS " + "T_PATH");

			db.execSQL("DROP TABLE IF EXISTS " + "T_PLAY_LIST ");
	        // The drops must come first, because every CREATE uses IF NOT EXISTS and would
	        // otherwise keep the old table definitions.
	        onCreate(db);
    	}
    	
    }
    
    /**
     * Returns "offset,count", which SQLite's LIMIT reads as offset followed by row count. For
     * example, offset 40 gives "40,20", which selects rows 41 to 60.
     */
    public static String queryLimit(int offset) {
    	return offset+","+PAGE_SIZE;
    }
    
}
