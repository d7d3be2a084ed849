/*
 * Keeps the app's local game catalogue, download-task records and search-keyword history in one
 * on-device SQLite database reached through a single shared helper. Callers obtain the instance
 * with getInstance and then use small methods that each open the database, run one insert, update,
 * delete or query, and close the handle before returning. Download rows are keyed by the app id,
 * bound as a text argument, and some updates match on hash or package name instead. The download
 * state column drives the list queries: rows in state 1 are picked up as downloading, state 2 is
 * written when pausing, and state 3 rows are gathered separately. Many methods are synchronized on
 * the shared instance, so those calls run one at a time, while the unsynchronized ones do not take
 * that lock.
 */
package com.solletia.kuaiwan.kb.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

/**
 * Wraps SQLiteOpenHelper so schema creation, upgrade and every table access go through one object.
 * Each data method obtains its own readable or writable handle, catches any exception, prints it,
 * and returns a fallback value rather than propagating it. The one exception is queryAllAppData,
 * which declares Exception.
 */
public class KuaiWanDb extends SQLiteOpenHelper {

    /**
     * Log tag used only by getKuaiWanGameList; the other log calls pass getClass() or the literal
     * "KuaiDb".
     */
    private final static String TAG = "KuaiWanDb";
    
    /**
     * Lazily created shared helper, set once by getInstance and then returned on every later call.
     */
    private static KuaiWanDb mInstance = null;
    /**
     * Lock object guarding creation of mInstance, so concurrent first calls to getInstance build
     * only one helper.
     */
    private static Object mInstanceSync = new Object();
    
    /**
     * Returns the process-wide helper, creating it on the first call. The null check and the
     * assignment both sit inside the same synchronized block, so two threads cannot each see null
     * and construct separate helpers.
     */
    public static KuaiWanDb getInstance(Context context) {
        synchronized (mInstanceSync) {
            if (mInstance == null) {
                // Stores the application context rather than the caller's context, so a
                // short-lived activity passed here is not held for as long as the singleton lives.
                mInstance = new KuaiWanDb(context.getApplicationContext());
            }
            return mInstance;
        }// end synchronized
    }//end getInstance
    
    /**
     * Private so getInstance is the only way in. The file name and schema version 3 are handed to
     * SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when an existing file
     * carries a lower version.
     */
    private KuaiWanDb(Context context) {
        super(context, "kuaiwangames.db", null, 3);
    }

    /**
     * Runs once when the database file is first created, and again from onUpgrade after the old
     * tables are dropped, so the four CREATE statements must stay in step with the DROP list
     * there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Catalogue table. The _id primary key is never filled by insertGameInfo or
    	// insertGameInfoList, so rows are found by app_url or packagename instead of by _id.
    	final String SQL_CREATE_TABLE_APP_INFOS = "create table app_infos"
                + " (_id varchar(20) PRIMARY KEY, app_name varchar(20),packagename varchar(50),app_url varchar(100),"
                + "icon_url varchar(100),app_status INTEGER,version_code INTEGER,version_name varchar(50));";
    	
    	// Download task table. Sizes are declared as varchar, so values written as numbers are
    	// stored with text affinity and read back with getInt or getLong. The _id column receives
    	// the int app id from saveDownloadApp, and every lookup binds it as the string form of
    	// that id.
    	final String SQL_CREATE_TABLE_DOWNLOAD_FILE_INFOS = "create table download_file_infos" +
                " (_id varchar(20) PRIMARY KEY,download_id varchar(50),game_class varchar(20),zip_extract_path varchar(100),apk_file_path varchar(100)," +
                "http_url varchar(100),p2p_url varchar(100),app_hash varchar(50),file_type varchar(10),app_name varchar(50)," +
                "app_version_code integer,package_name varchar(50),app_version_name varchar(20),icon_url varchar(100),total_size varchar(20)," +
                "total_size_string varchar(20),current_size varchar(20),app_download_speed varchar(20),app_download_speed_value integer,app_download_state integer);";
        
        // Popular-keyword list filled by saveKeywords; the autoincrement _id gives each insert its
        // own row, so repeated words are stored more than once.
        final String SQL_CREATE_TABLE_KEY_WORDS = "create table keywords" +
                " (_id integer primary key autoincrement," +
                "keyword_name varchar(30));";
        
        // Recent-search list that saveLatestSearchKeyword trims to six rows; _id grows with each
        // insert.
        final String SQL_CREATE_TABLE_LATEST = "create table latest_search" +
                " (_id integer primary key autoincrement," +
                "latest_keyword_name varchar(30));";
        
        db.execSQL(SQL_CREATE_TABLE_APP_INFOS);
        db.execSQL(SQL_CREATE_TABLE_DOWNLOAD_FILE_INFOS);
        db.execSQL(SQL_CREATE_TABLE_KEY_WORDS);
        db.execSQL(SQL_CREATE_TABLE_LATEST);
    }

    /**
     * Handles any version bump by dropping all four tables and rebuilding them through onCreate.
     * Every stored catalogue entry, download record and keyword is therefore lost when the version
     * number in the constructor changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(getClass(), "onUpgrade", "oldVersion=" + oldVersion + "; newVersion=" + newVersion);
        db.execSQL("DROP TABLE IF EXISTS app_infos;");
        db.execSQL("DROP TABLE IF EXISTS download_file_infos;");
        db.execSQL("DROP TABLE IF EXISTS keywords;");
        db.execSQL("DROP TABLE IF EXISTS latest_search;");
        // Reuses onCreate so a rebuilt database ends up with exactly the schema a fresh install
        // gets.
        this.onCreate(db);
    }

    /**
     * Returns every app_infos row with the cursor already moved to the first row. The database
     * handle is closed in the finally block before the caller reads the cursor. Unlike the other
     * methods, it lets exceptions propagate to the caller.
     */
    public Cursor queryAllAppData() throws Exception{
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        try {
            Cursor cursor = sqliteDB.query("app_infos", null, null, null, null, null, null);
            // Positions the cursor on the first row, or after the end when the table is empty, so
            // a caller can loop on isAfterLast straight away.
            cursor.moveToFirst();
            return cursor;
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Builds one Asset per app_infos row. It never returns null: if the query or a column read
     * throws, the exception is printed and the list holds the rows converted up to that point,
     * which is an empty list when the query itself fails.
     */
    public ArrayList<Asset> getKuaiWanGameList(){
        ArrayList<Asset> appInfoList = new ArrayList<Asset>();
        
        Cursor c = null;
        try {
            c = queryAllAppData();
            if(c == null) return appInfoList;
            // Moves to the first row again, so the loop starts at row one even though
            // queryAllAppData already did this.
            c.moveToFirst();
            LogUtil.d(TAG, "getKuaiWanGameList", "c.getCount() = " + c.getCount());
            // Walks the cursor row by row until it passes the end. For three stored apps the loop
            // runs three times and appInfoList ends up with three Assets in query order.
            while(!c.isAfterLast()){
                Asset info = new Asset();
                info.appName = c.getString(c.getColumnIndex("app_name"));
                info.pkgName = c.getString(c.getColumnIndex("packagename"));
                info.versionCode = c.getInt(c.getColumnIndex("version_code"));
                info.versionName = c.getString(c.getColumnIndex("version_name"));
                // Both p2pUrl and httpUrl on the Asset come from the single app_url column. That
                // column is written from p2pUrl by the insert methods, so the two fields always
                // hold the same value after a read.
                info.p2pUrl = c.getString(c.getColumnIndex("app_url"));
                info.iconUrl = c.getString(c.getColumnIndex("icon_url"));
                info.state = c.getInt(c.getColumnIndex("app_status"));
                info.httpUrl = c.getString(c.getColumnIndex("app_url"));
                
                appInfoList.add(info);
                c.moveToNext();
            }
        } catch (Exception e) {
            // Swallows the failure so callers always get a list; the stack trace is the only sign
            // of a partial read.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return appInfoList;
    }
    
    /**
     * Inserts one catalogue row and returns the new row id. It returns -1 when the insert fails,
     * either because SQLiteDatabase.insert reports -1 or because an exception is caught and i
     * keeps its starting value.
     */
    public long insertGameInfo(Asset model) {
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put("app_name", model.appName);
        content.put("packagename", model.pkgName);
        content.put("version_code", model.versionCode);
        content.put("version_name", model.versionName);
        // The Asset's p2pUrl is what fills app_url, so later lookups by app_url, such as
        // updateStateByAppUrl and deleteGameByApkUrl, must be given the p2p URL. httpUrl is not
        // stored at all.
        content.put("app_url", model.p2pUrl);
        content.put("icon_url", model.iconUrl);
        content.put("app_status", model.state);
        // Starts at -1 so an exception thrown by insert leaves the method returning the failure
        // value.
        long i = -1;
        try {
            i = sqliteDB.insert("app_infos", null, content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
        return i;
    }
    
    /**
     * Inserts a batch of catalogue rows inside one transaction, so a single commit covers the
     * whole list. An empty list commits nothing, and a null list throws inside the try, which
     * prints the error and inserts nothing.
     */
    public void insertGameInfoList(ArrayList<Asset> appInfoList){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        try {
            // Grouping the inserts means SQLite writes them in one commit instead of one commit
            // per row, which matters for long lists.
            sqliteDB.beginTransaction();
            for (int i = 0; i < appInfoList.size(); i++) {
                Asset model = appInfoList.get(i);
                ContentValues content = new ContentValues();
                content.put("app_name", model.appName);
                content.put("packagename", model.pkgName);
                content.put("version_code", model.versionCode);
                content.put("version_name", model.versionName);
                content.put("app_url", model.p2pUrl);
                content.put("icon_url", model.iconUrl);
                content.put("app_status", model.state);
                sqliteDB.insert("app_infos", null, content);
            }
            // Marks the batch for commit. endTransaction then commits because
            // setTransactionSuccessful ran first; if anything in the loop throws, control jumps to
            // the catch before these two calls.
            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Sets app_status on every app_infos row whose app_url equals the argument. Since app_url
     * holds the value stored from p2pUrl, the argument must match that value, and zero matching
     * rows simply changes nothing.
     */
    public void updateStateByAppUrl(String httpUrl, int state){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_status", state);
        try {
            sqliteDB.update("app_infos", values, "app_url=?", new String[]{httpUrl});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Sets app_status on every row with the given package name. Duplicate catalogue rows for one
     * package all receive the same state.
     */
    public void updateStateByPackageName(String packageName, int state) {
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_status", state);
        try {
            sqliteDB.update("app_infos", values, "packagename=?", new String[]{packageName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Fills in the package name and status for rows located by app_url. This lets a row inserted
     * before its package name was known be tied to that package afterwards.
     */
    public void setPackageNameAndStateByUrl(String p2pUrl, String packagename, int state){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("packagename", packagename);
        values.put("app_status", state);
        try {
            sqliteDB.update("app_infos", values, "app_url=?", new String[]{p2pUrl});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Deletes every catalogue row with this app_url and returns how many went. It returns 0 when
     * nothing matched and -1 when the delete threw.
     */
    public int deleteGameByApkUrl(String url) {
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        int i = -1;
        try {
            i = sqliteDB.delete("app_infos", "app_url =?", new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
        return i;
    }
    
    /**
     * Reads current_size for one download row and returns it as an int. It returns 0 both when no
     * row has this id and when the query fails, so a zero result does not show whether the row
     * exists.
     */
    public synchronized int getFileCurrentSizeByAppId(int id){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        int currentSize = 0;
        try {
            // The int id is turned into text with ""+id. For id 42 the bound argument is "42",
            // which matches the text value stored in the _id column.
            cursor = sqliteDB.query("download_file_infos", null, "_id=?", new String[]{""+id}, null, null, null);
            if(cursor.getCount() != 0){
                cursor.moveToFirst();
                currentSize = cursor.getInt(cursor.getColumnIndex("current_size"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
            
            if(cursor != null){
                cursor.close();
            }
        }
        return currentSize;
    }
    
    /**
     * Reports whether a download row exists for this id by counting matching rows. A failed query
     * prints the error and falls through to the final return false.
     */
    public synchronized boolean isContainTheApp(int appid){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqliteDB.query("download_file_infos", null, "_id=?", new String[]{""+appid}, null, null, null);
            LogUtil.i(getClass(), "isContainTheApp", "appid="+appid+" ;count="+cursor.getCount());
            if(cursor.getCount() != 0){
                // Returning from inside the try still runs the finally block, so the handle and
                // cursor are closed before the boolean reaches the caller.
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }

            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }
    
    /**
     * Returns the stored apk_file_path for this id, or null when no row matches or the query
     * fails.
     */
    public synchronized String getFileUrlByAppId(int id){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        String apkUrl = null;
        try {
            cursor = sqliteDB.query("download_file_infos", null, "_id=?", new String[]{""+id}, null, null, null);
            if(cursor.getCount() != 0){
                cursor.moveToFirst();
                apkUrl = cursor.getString(cursor.getColumnIndex("apk_file_path"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
            
            if (cursor != null) {
                cursor.close();
            }
        }
        return apkUrl;
    }
    
    /**
     * Inserts a new download row keyed by downloadApp.appId, copying every DownloadApp field the
     * table has except fileType and the version name, which stay NULL until set elsewhere. Later
     * updates locate this row by _id, app_hash or package_name.
     */
    public synchronized void saveDownloadApp(DownloadApp downloadApp){
        LogUtil.i(getClass(), "saveDownloadApp", "download app id=" + downloadApp.appId);
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The int appId becomes the primary key. Because the column is declared PRIMARY KEY, a
        // second save with the same id does not insert a second row.
        values.put("_id", downloadApp.appId);
        values.put("game_class", downloadApp.game_class);
        values.put("zip_extract_path", downloadApp.zip_extract_path);
        values.put("download_id", downloadApp.downloadId);
        values.put("current_size", downloadApp.currentSize);
        values.put("apk_file_path", downloadApp.apkFilePath);
        values.put("http_url", downloadApp.httpUrl);
        values.put("p2p_url", downloadApp.p2pUrl);
        values.put("app_hash", downloadApp.hash);
        values.put("app_name", downloadApp.appName);
        values.put("icon_url", downloadApp.iconUrl);
        values.put("total_size", downloadApp.totalSize);
        values.put("total_size_string", downloadApp.totalSizeString);
        values.put("app_download_state", downloadApp.state);
        values.put("app_download_speed", downloadApp.speed);
        values.put("app_download_speed_value", downloadApp.speedValue);
        values.put("package_name", downloadApp.packageName);
        values.put("app_version_code", downloadApp.versionCode);
        try {
            // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, and
            // that return value is ignored here. Saving an app id that is already present
            // therefore leaves the existing row as it was.
            sqliteDB.insert("download_file_infos", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
        }
    }//end saveDownloadApp
    
    /**
     * Copies only the state field of downloadApp into its row; all other fields on the object are
     * ignored.
     */
    public synchronized void updateDownloadAppState(DownloadApp downloadApp){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_download_state", downloadApp.state);
        try {
            sqliteDB.update("download_file_infos", values, "_id=?", new String[]{downloadApp.appId+""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }//end updateDownloadAppState
    

    /**
     * Writes the progress fields current_size, total_size and total_size_string for the row with
     * this appId, leaving state, speed and paths untouched.
     */
    public synchronized void updateDownloadApp(DownloadApp downloadApp) {
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("current_size", downloadApp.currentSize);
        values.put("total_size", downloadApp.totalSize);
        values.put("total_size_string", downloadApp.totalSizeString);
        try {
            sqliteDB.update("download_file_infos", values, "_id=?", new String[] { "" + downloadApp.appId });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }// end updateDownloadApp

    /**
     * Stores the byte count reached so far for one download row; a missing id updates zero rows
     * without any error.
     */
    public synchronized void updateFileCurrentSizeByAppId(int id, long currentSize){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("current_size", currentSize);
        try {
            sqliteDB.update("download_file_infos", values, "_id=?", new String[]{""+id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }//end updateFileCurrentSizeByAppId
    
    /**
     * Returns the stored app_hash for this id, or null when no row matches or the query throws.
     */
    public synchronized String getDownloadAppHashByAppId(int id) {
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        String hash = null;
        try {
            cursor = sqliteDB.query("download_file_infos", null, "_id=?",
                    new String[] { "" + id }, null, null, null);
            // A freshly returned cursor sits before the first row, so isAfterLast is true only
            // when the result is empty. With one matching row the check is false, moveToFirst
            // selects that row and its hash is read.
            if(!cursor.isAfterLast()){
                cursor.moveToFirst();
                hash = cursor.getString(cursor.getColumnIndex("app_hash"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
        return hash ;
    }
    
    /**
     * Same lookup as the int-keyed readers, but the id arrives as a String. Returns the
     * zip_extract_path value, or null when there is no row.
     */
    public synchronized String getZipExtractPathByAppID(String appId) {
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        String path = null;
        try {
            // ""+appId keeps a String id unchanged. A null id becomes the text "null", which
            // matches only a row whose _id is literally that text.
            cursor = sqliteDB.query("download_file_infos", null, "_id=?",
                    new String[] { "" + appId }, null, null, null);
            if(!cursor.isAfterLast()){
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex("zip_extract_path"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
        return path ;
    }
    
    /**
     * Overwrites only total_size for this row; total_size_string is left as it was, so the two can
     * differ until updateDownloadApp writes both.
     */
    public synchronized void updateFileTotalSizeByAppId(int id, long totalSize){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("total_size", totalSize);
        try {
            sqliteDB.update("download_file_infos", values, "_id=?", new String[]{""+id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }//end updateFileTotalSizeByAppId
    
    /**
     * Stores the local apk path for the row with this id; the same value is what getFileUrlByAppId
     * returns.
     */
    public synchronized void updateFileUrlByAppId(int id, String apkFileUrl){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("apk_file_path", apkFileUrl);
        try {
            sqliteDB.update("download_file_infos", values, "_id=?", new String[]{""+id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }//end updateFileUrlByAppId
    
    /**
     * Same write as updateFileUrlByAppId, but it targets every row whose app_hash equals the
     * argument, so rows sharing a hash all get the same path.
     */
    public synchronized void updateFileUrlByAppHash(String hash, String apkFileUrl){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("apk_file_path", apkFileUrl);
        try {
            sqliteDB.update("download_file_infos", values, "app_hash=?", new String[]{hash});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Saves the speed text for display; the numeric app_download_speed_value column is not touched
     * here.
     */
    public synchronized void updateAppDownloadSpeedByAppId(int id, String speed){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_download_speed", speed);
        try {
            sqliteDB.update("download_file_infos", values, "_id=?", new String[]{""+id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }//end updateAppDownloadSpeedByAppId
    
    /**
     * Sets app_download_state for one id. It is the call updateAllTaskDownloading2Pause makes for
     * each running task, and each call opens and closes its own handle.
     */
    public synchronized void updateDownloadFileState(int appID, int state){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_download_state", state);
        try {
            sqliteDB.update("download_file_infos", values, "_id=?", new String[]{""+appID});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Sets the state on every row carrying this hash; zero matches change nothing.
     */
    public synchronized void updateDownloadFileStateByHash(String hash, int state){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_download_state", state);
        try {
            sqliteDB.update("download_file_infos", values, "app_hash=?", new String[]{hash});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }

    /**
     * Synchronized like the _id-keyed updates. It changes every row with this package name.
     */
    public synchronized void updateFileStateByPkgName(String localPackageName, int state){
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_download_state", state);
        try {
            sqliteDB.update("download_file_infos", values, "package_name=?", new String[]{localPackageName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Stores the download identifier text for the row with this appId; getDownloadIdByAppId reads
     * it back.
     */
    public synchronized void updateDownloadIdByAppId(int appId, String downloadId) {
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("download_id", downloadId);
        try {
            sqliteDB.update("download_file_infos", values, "_id=?", new String[]{""+appId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Returns download_id for this app, or null when no row matches, when the column was never
     * set, or when the query throws.
     */
    public synchronized String getDownloadIdByAppId(int appId){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        String downLoadId = null;
        try {
            cursor = sqliteDB.query("download_file_infos", null, "_id=?", new String[]{""+appId}, null, null, null);
            if(!cursor.isAfterLast()){
                cursor.moveToFirst();
                downLoadId = cursor.getString(cursor.getColumnIndex("download_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null) {
                sqliteDB.close();
            }
            
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return downLoadId;
    }
    
    /**
     * Finds the first row with this hash and returns its _id as text. Unlike most download-table
     * methods here, it is not synchronized, so it does not wait for the object lock.
     */
    public String getAppIdByHash(String hash){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        String appId = null;
        try {
            cursor = sqliteDB.query("download_file_infos", null, "app_hash=?", new String[]{hash}, null, null, null);
            if(!cursor.isAfterLast()){
                cursor.moveToFirst();
                // The _id is read with getString, so a row saved with app id 42 yields "42", which
                // callers must parse themselves if they need the number.
                appId = cursor.getString(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return appId;
    }
    
    /**
     * Records the file type for every row with this hash. The log message uses the name
     * saveFileTypeByAppId even though this variant matches on the hash.
     */
    public synchronized void saveFileTypeByAppHash(String hash, String fileType){
        LogUtil.i("KuaiDb", "saveFileTypeByAppId", "fileType="+fileType+"; hash="+hash);
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_type", fileType);
        try {
            sqliteDB.update("download_file_infos", values, "app_hash=?", new String[]{hash});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Records the file type for the single row whose _id is this appId.
     */
    public synchronized void saveFileTypeByAppId(int appId, String fileType){
        LogUtil.i("KuaiDb", "saveFileTypeByAppId", "fileType="+fileType+"; appId="+appId);
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_type", fileType);
        try {
            sqliteDB.update("download_file_infos", values, "_id=?", new String[]{""+appId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Loads one download row into a new DownloadApp, or returns null when the id is absent or the
     * read throws. p2pUrl, downloadId and versionCode are not filled from the row here.
     */
    public synchronized DownloadApp getDownloadAppByAppId(int appId){
        LogUtil.i("KuaiDb", "getDownloadAppByAppId="+appId);
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        DownloadApp downloadApp = null;
        try {
            cursor = sqliteDB.query("download_file_infos", null, "_id=?", new String[]{appId+""}, null, null, null);
            LogUtil.i("KuaiDb", "getDownloadAppByAppId="+cursor.getCount());
            // moveToFirst returns false on an empty result, which leaves downloadApp null and acts
            // as the not-found signal.
            if(cursor.moveToFirst()) {
                downloadApp = new DownloadApp();
                downloadApp.appId = cursor.getInt(cursor.getColumnIndex("_id"));
                downloadApp.game_class = cursor.getString(cursor.getColumnIndex("game_class"));
                downloadApp.zip_extract_path = cursor.getString(cursor.getColumnIndex("zip_extract_path"));
                downloadApp.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                downloadApp.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                downloadApp.apkFilePath = cursor.getString(cursor.getColumnIndex("apk_file_path"));
                downloadApp.hash = cursor.getString(cursor.getColumnIndex("app_hash"));
                downloadApp.fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                downloadApp.speed = cursor.getString(cursor.getColumnIndex("app_download_speed"));
                downloadApp.speedValue = cursor.getInt(cursor.getColumnIndex("app_download_speed_value"));
                downloadApp.currentSize = cursor.getLong(cursor.getColumnIndex("current_size"));
                downloadApp.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                downloadApp.totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
                downloadApp.totalSizeString = cursor.getString(cursor.getColumnIndex("total_size_string"));
                downloadApp.state = cursor.getInt(cursor.getColumnIndex("app_download_state"));
                downloadApp.httpUrl = cursor.getString(cursor.getColumnIndex("http_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close calls get their own try, so an error while closing is printed without
            // being thrown and the loaded object is still returned.
            try {
                if (cursor != null) {
                    cursor.close();
                }
               
                if (sqliteDB != null) {
                    sqliteDB.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return downloadApp;
    }

    /**
     * Same mapping as getDownloadAppByAppId but matches on package_name and returns only the first
     * matching row. It is not synchronized.
     */
    public DownloadApp getDownloadAppByPkgName(String localPackageName){
        LogUtil.i("KuaiDb", "getDownloadAppByPkgName="+localPackageName);
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        DownloadApp downloadApp = null;
        try {
            cursor = sqliteDB.query("download_file_infos", null, "package_name=?", new String[]{localPackageName}, null, null, null);
            LogUtil.i("KuaiDb", "getDownloadAppByPkgName="+cursor.getCount());
            if(cursor.moveToFirst()) {
                downloadApp = new DownloadApp();
                downloadApp.appId = cursor.getInt(cursor.getColumnIndex("_id"));
                downloadApp.game_class = cursor.getString(cursor.getColumnIndex("game_class"));
                downloadApp.zip_extract_path = cursor.getString(cursor.getColumnIndex("zip_extract_path"));
                downloadApp.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                downloadApp.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                downloadApp.apkFilePath = cursor.getString(cursor.getColumnIndex("apk_file_path"));
                downloadApp.hash = cursor.getString(cursor.getColumnIndex("app_hash"));
                downloadApp.fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                downloadApp.speed = cursor.getString(cursor.getColumnIndex("app_download_speed"));
                downloadApp.speedValue = cursor.getInt(cursor.getColumnIndex("app_download_speed_value"));
                downloadApp.currentSize = cursor.getLong(cursor.getColumnIndex("current_size"));
                downloadApp.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                downloadApp.totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
                downloadApp.totalSizeString = cursor.getString(cursor.getColumnIndex("total_size_string"));
                downloadApp.state = cursor.getInt(cursor.getColumnIndex("app_download_state"));
                downloadApp.httpUrl = cursor.getString(cursor.getColumnIndex("http_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        
        return downloadApp;
    }
    
    /**
     * Removes every download row with this package name. It is not synchronized, unlike
     * deleteDownloadAppByAppId.
     */
    public void deleteAppByPackageName(String localPackageName){
        LogUtil.i("KuaiDb", "deleteAppByPackageName="+localPackageName);
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        try {
            sqliteDB.delete("download_file_infos", "package_name=?", new String[]{localPackageName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Removes the download row for this app id; a missing id deletes nothing.
     */
    public synchronized void deleteDownloadAppByAppId(int appId){
        LogUtil.i("KuaiDb", "deleteAppByAppId="+appId);
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        try {
            sqliteDB.delete("download_file_infos", "_id=?", new String[]{appId+""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Returns app_download_state for this id. It returns -1 when no row exists or the query fails,
     * a value the state codes 1, 2 and 3 used elsewhere in this class do not take.
     */
    public synchronized int getAppStateByAppId(int id){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        int state = -1;
        try {
            cursor = sqliteDB.query("download_file_infos", null, "_id=?", new String[]{""+id}, null, null, null);
            if(!cursor.isAfterLast()){
                cursor.moveToFirst();
                state = cursor.getInt(cursor.getColumnIndex("app_download_state"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }
    
    /**
     * Returns the stored game_class, starting from an empty string so that a missing row yields
     * "". A row whose column is NULL yields null instead.
     */
    public synchronized String getAppGameClassByAppId(int id){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        String gameClass = "";
        try {
            cursor = sqliteDB.query("download_file_infos", null, "_id=?", new String[]{""+id}, null, null, null);
            if(!cursor.isAfterLast()){
                cursor.moveToFirst();
                gameClass = cursor.getString(cursor.getColumnIndex("game_class"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return gameClass;
    }
    
    /**
     * Looks up the download state by package name and returns -1 when the name is null or empty,
     * when no row matches, or on failure. With several matching rows, only the first row's state
     * is returned.
     */
    public synchronized int getDownloadAppStateByPkgName(String pkgName){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        int state = -1;
        // Guards the query, since binding a null argument is not allowed. An empty name returns -1
        // here without touching the table.
        if(pkgName == null || pkgName.equals("")){
        	return state;
        }
        
        Cursor cursor = null;
        try {
            cursor = sqliteDB.query("download_file_infos", null, "package_name=?",
                    new String[] { pkgName }, null, null, null);
            if(!cursor.isAfterLast()){
                cursor.moveToFirst();
                state = cursor.getInt(cursor.getColumnIndex("app_download_state"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(sqliteDB != null){
                sqliteDB.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }
    
    /**
     * Converts every download row into a DownloadApp, in whatever order the query yields them,
     * because no ORDER BY is given. An empty table or a failed query gives an empty list, never
     * null.
     */
    public synchronized ArrayList<DownloadApp> getDownloadAppList(){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        ArrayList<DownloadApp> downloadApps = new ArrayList<DownloadApp>();
        Cursor cursor = null;
        try {
              cursor = sqliteDB.query("download_file_infos", null, null, null, null, null, null);
              if(cursor.getCount() != 0){
                  cursor.moveToFirst();
                  while(!cursor.isAfterLast()){
                      DownloadApp downloadApp = new DownloadApp();
                      downloadApp.appId = cursor.getInt(cursor.getColumnIndex("_id"));
                      downloadApp.game_class = cursor.getString(cursor.getColumnIndex("game_class"));
                      downloadApp.zip_extract_path = cursor.getString(cursor.getColumnIndex("zip_extract_path"));
                      downloadApp.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                      downloadApp.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                      downloadApp.apkFilePath = cursor.getString(cursor.getColumnIndex("apk_file_path"));
                      downloadApp.httpUrl = cursor.getString(cursor.getColumnIndex("http_url"));
                      downloadApp.p2pUrl = cursor.getString(cursor.getColumnIndex("p2p_url"));
                      downloadApp.currentSize = cursor.getLong(cursor.getColumnIndex("current_size"));
                      downloadApp.speed = cursor.getString(cursor.getColumnIndex("app_download_speed"));
                      downloadApp.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                      downloadApp.totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
                      downloadApp.totalSizeString = cursor.getString(cursor.getColumnIndex("total_size_string"));
                      downloadApp.state = cursor.getInt(cursor.getColumnIndex("app_download_state"));
                      downloadApp.speedValue = cursor.getInt(cursor.getColumnIndex("app_download_speed_value"));
                      downloadApp.versionCode = cursor.getInt(cursor.getColumnIndex("app_version_code"));
                      downloadApp.hash = cursor.getString(cursor.getColumnIndex("app_hash"));
                      downloadApp.fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                      downloadApp.httpUrl = cursor.getString(cursor.getColumnIndex("http_url"));
                      // Normalises missing speeds so the caller always has display text. For
                      // example, a row whose speed is SQL NULL, the text "null" or "" comes back
                      // with speed "0K", while "120K" is kept as is.
                      if(downloadApp.speed == null || downloadApp.speed.equals("null") || downloadApp.speed.equals("")){
                          downloadApp.speed = "0K";
                      }
                      downloadApps.add(downloadApp);
                      
                      cursor.moveToNext();
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              if(sqliteDB != null){
                  sqliteDB.close();
              }

              if (cursor != null) {
                  cursor.close();
              }
          }
        
        LogUtil.i(getClass(), "getDownloadAppList", "size="+downloadApps.size());
        return downloadApps;
    }
    
    /**
     * Moves every task in state 1 to state 2. The ids are collected first, the read handle is
     * closed, and then each id is updated through updateDownloadFileState. For rows in states 1, 3
     * and 1, the two state-1 rows become 2 and the state-3 row is left alone.
     */
    public void updateAllTaskDownloading2Pause() {
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Vector<Integer> idList = new Vector<Integer>();
        Cursor cursor = null;
        try {
              // state 1: downloading
              cursor = sqliteDB.query("download_file_infos", null, "app_download_state=?", new String[]{"1"}, null, null, null);
              if(cursor.getCount() != 0){
                  cursor.moveToFirst();
                  while(!cursor.isAfterLast()){
                      int id = cursor.getInt(cursor.getColumnIndex("_id"));
                      // The ids go into a list instead of being updated mid-scan because each
                      // update opens and closes its own handle. Doing this after the read finishes
                      // keeps the cursor from being used across those calls.
                      idList.add(id);
                      
                      cursor.moveToNext();
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              if(sqliteDB != null){
                  sqliteDB.close();
              }

              if (cursor != null) {
                  cursor.close();
              }
          }
        
        // state 2: paused
        for(int i=0; i<idList.size(); i++){
            // Each call takes the instance lock separately, so other synchronized methods may run
            // between individual updates.
            updateDownloadFileState(idList.get(i), 2);
        }
    }
    
    /**
     * Scans all download rows and keeps those in state 1. Filtering happens in Java after reading
     * the whole table, so every row is visited even when few are running. Speed is not normalised
     * to "0K" here.
     */
    public synchronized ArrayList<DownloadApp> getDownloadingAppList(){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        ArrayList<DownloadApp> downloadApps = new ArrayList<DownloadApp>();
        Cursor cursor = null;
        try {
              cursor = sqliteDB.query("download_file_infos", null, null, null, null, null, null);
              if(cursor.getCount() != 0){
                  cursor.moveToFirst();
                  while(!cursor.isAfterLast()){
                      int state = cursor.getInt(cursor.getColumnIndex("app_download_state"));
                      
                      // Only state 1 rows are mapped; other rows are skipped without being read
                      // beyond their state column.
                      if(1 == state){
                          DownloadApp downloadApp = new DownloadApp();
                          downloadApp.appId = cursor.getInt(cursor.getColumnIndex("_id"));
                          downloadApp.game_class = cursor.getString(cursor.getColumnIndex("game_class"));
                          downloadApp.zip_extract_path = cursor.getString(cursor.getColumnIndex("zip_extract_path"));
                          downloadApp.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                          downloadApp.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                          downloadApp.apkFilePath = cursor.getString(cursor.getColumnIndex("apk_file_path"));
                          downloadApp.httpUrl = cursor.getString(cursor.getColumnIndex("http_url"));
                          downloadApp.p2pUrl = cursor.getString(cursor.getColumnIndex("p2p_url"));
                          downloadApp.currentSize = cursor.getLong(cursor.getColumnIndex("current_size"));
                          downloadApp.speed = cursor.getString(cursor.getColumnIndex("app_download_speed"));
                          downloadApp.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                          downloadApp.totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
                          downloadApp.totalSizeString = cursor.getString(cursor.getColumnIndex("total_size_string"));
                          downloadApp.state = cursor.getInt(cursor.getColumnIndex("app_download_state"));
                          downloadApp.speedValue = cursor.getInt(cursor.getColumnIndex("app_download_speed_value"));
                          downloadApp.versionCode = cursor.getInt(cursor.getColumnIndex("app_version_code"));
                          downloadApp.hash = cursor.getString(cursor.getColumnIndex("app_hash"));
                          downloadApp.fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                          downloadApps.add(downloadApp);
                      }
                      
                      cursor.moveToNext();
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              if(sqliteDB != null){
                  sqliteDB.close();
              }

              if (cursor != null) {
                  cursor.close();
              }
          }
        
        LogUtil.i(getClass(), "getDownloadAppList", "size="+downloadApps.size());
        return downloadApps;
    }//end getDownloadingAppList
    
    /**
     * Same scan as getDownloadingAppList but keeps the rows whose state is 3. An empty table or a
     * failed query yields an empty list.
     */
    public synchronized ArrayList<DownloadApp> getWaitingDownloadAppList(){
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        ArrayList<DownloadApp> downloadApps = new ArrayList<DownloadApp>();
        Cursor cursor = null;
        try {
              cursor = sqliteDB.query("download_file_infos", null, null, null, null, null, null);
              if(cursor.getCount() != 0){
                  cursor.moveToFirst();
                  while(!cursor.isAfterLast()){
                      int state = cursor.getInt(cursor.getColumnIndex("app_download_state"));
                      
                      // Rows in any other state, including 1 and 2, are skipped.
                      if(3 == state){
                          DownloadApp downloadApp = new DownloadApp();
                          downloadApp.appId = cursor.getInt(cursor.getColumnIndex("_id"));
                          downloadApp.game_class = cursor.getString(cursor.getColumnIndex("game_class"));
                          downloadApp.zip_extract_path = cursor.getString(cursor.getColumnIndex("zip_extract_path"));
                          downloadApp.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                          downloadApp.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                          downloadApp.apkFilePath = cursor.getString(cursor.getColumnIndex("apk_file_path"));
                          downloadApp.httpUrl = cursor.getString(cursor.getColumnIndex("http_url"));
                          downloadApp.p2pUrl = cursor.getString(cursor.getColumnIndex("p2p_url"));
                          downloadApp.currentSize = cursor.getLong(cursor.getColumnIndex("current_size"));
                          downloadApp.speed = cursor.getString(cursor.getColumnIndex("app_download_speed"));
                          downloadApp.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                          downloadApp.totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
                          downloadApp.totalSizeString = cursor.getString(cursor.getColumnIndex("total_size_string"));
                          downloadApp.state = cursor.getInt(cursor.getColumnIndex("app_download_state"));
                          downloadApp.speedValue = cursor.getInt(cursor.getColumnIndex("app_download_speed_value"));
                          downloadApp.versionCode = cursor.getInt(cursor.getColumnIndex("app_version_code"));
                          downloadApp.hash = cursor.getString(cursor.getColumnIndex("app_hash"));
                          downloadApp.fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                          downloadApps.add(downloadApp);
                      }
                      
                      cursor.moveToNext();
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              if(sqliteDB != null){
                  sqliteDB.close();
              }

              if (cursor != null) {
                  cursor.close();
              }
          }
        
        LogUtil.i(getClass(), "getWaitingDownloadAppList", "size="+downloadApps.size());
        return downloadApps;
    }//end getWaitingDownloadAppList
    
    /**
     * Appends each keyword as its own row inside one transaction, so a list of ten words becomes
     * ten new rows in one commit. Existing rows are not removed first; clearKeywords does that.
     */
    public void saveKeywords(ArrayList<String> keywordList) {
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        try {
            sqliteDB.beginTransaction();

            int size = keywordList.size();
            for (int i = 0; i < size; i++) {
                ContentValues values = new ContentValues();
                values.put("keyword_name", keywordList.get(i));
                sqliteDB.insert("keywords", null, values);
            }

            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
    }
    
    /**
     * Returns one page of keywords, with pageNo counted from 1. Rows come in the table's natural
     * order, because no ORDER BY is given.
     */
    public ArrayList<String> getKeywords(int pageNo , int pageSize) {
        ArrayList<String> keywords = new ArrayList<String>();
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Builds the "offset,count" limit. For pageNo 2 and pageSize 10 the limit is "10,10",
            // which skips the first ten rows and returns rows 11 to 20. Page 1 starts at offset 0.
            cursor = sqliteDB.query("keywords", null, null, null, null, null, null, ((pageNo-1)*pageSize)+","+pageSize);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String keyword = cursor.getString(cursor.getColumnIndex("keyword_name"));
                    keywords.add(keyword);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }

        return keywords;
    }
    
    /**
     * Reads every keyword into a HashSet, so words saved more than once by saveKeywords appear
     * only once and no ordering is kept.
     */
    public HashSet<String> getAllKeywords() {
        HashSet<String> keywords = new HashSet<String>();
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqliteDB.query("keywords", null, null, null, null, null, null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String keyword = cursor.getString(cursor.getColumnIndex("keyword_name"));
                    keywords.add(keyword);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }

        return keywords;
    }
    
    /**
     * Deletes all keyword rows and returns the result of delete, or -1 if it threw.
     */
    public int clearKeywords() {
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        int result = -1;
        try {
             result = sqliteDB.delete("keywords", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
        LogUtil.i(getClass(), "clearKeywords", "result=" + result);
        return result;
    }
    
    /**
     * Records a searched keyword in the recent list and returns the new row id, or -1 when nothing
     * was inserted. The list is held at six entries: when it is full, one existing row is deleted
     * before the new one goes in.
     */
    public long saveLatestSearchKeyword(String keyword) {
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        long result = -1;
        try {
            // Starts at 1 so the insert condition holds when no trimming is needed; it only
            // changes when a trim delete runs.
            int deleteCount = 1;
            Cursor cursor = sqliteDB.query("latest_search", null, null, null, null, null, null);
            boolean exist = false;

            // Scans the stored rows. A keyword already present is not inserted
            // again and keeps its old position, and the method then returns -1.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String key = cursor.getString(cursor.getColumnIndex("latest_keyword_name"));
                if (key.equals(keyword)) {
                    exist = true;
                    break;
                } else {
                    cursor.moveToNext();
                }
            }
            // keep at most six entries by dropping the oldest one
            if (!exist && cursor.getCount() >= 6) {
                // The cursor is rewound so the row it yields first is the one removed. With six
                // entries and a new keyword, one is deleted, leaving five, and the insert brings
                // the count back to six.
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                deleteCount = sqliteDB.delete("latest_search", "_id=?", new String[] { "" + id });
            }
            cursor.close();

            // Inserts only when the keyword was new and either no trim was needed or the trim
            // removed a row. If the trim delete matched nothing, deleteCount is 0 and the keyword
            // is not stored.
            if (deleteCount > 0 && (!exist)) {
                ContentValues values = new ContentValues();
                values.put("latest_keyword_name", keyword);
                result = sqliteDB.insert("latest_search", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
        return result;
    }
    
    /**
     * Returns every stored recent keyword in the order the query yields them, without removing
     * duplicates or applying a limit; failures yield the entries read so far.
     */
    public ArrayList<String> getLatestKeywords(){
        ArrayList<String> keywords = new ArrayList<String>();
        SQLiteDatabase sqliteDB = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqliteDB.query("latest_search", null, null, null, null, null, null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String keyword = cursor.getString(cursor.getColumnIndex("latest_keyword_name"));
                keywords.add(keyword);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqliteDB != null) {
                sqliteDB.close();
            }
        }
        
        return keywords;
    }
}
