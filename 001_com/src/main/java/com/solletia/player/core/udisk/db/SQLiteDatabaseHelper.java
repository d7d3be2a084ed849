/*
 * Wraps one SQLite file with lazy opening and idle closing. Each data and transaction call goes
 * through ensureOpen, which reopens the file if needed under dbLock, stamps lastUseTime and
 * cancels the pending close, then reposts closeTask two minutes out on a main-looper Handler. The
 * close runs on a new thread and happens only if no transaction is open and two minutes have
 * passed since the last use. init opens an existing file, calling the subclass upgrade hook on a
 * version mismatch, or copies an asset over the file and opens that. Wrapper failures are logged,
 * and the data calls return -1 or null.
 */
package com.solletia.player.core.udisk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.SystemClock;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.FileIOUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SQLiteDatabaseHelper
{
    private static final String TAG = "SQLiteDatabaseHelper";
    /**
     * Written by ensureOpen, init and the close thread; the close thread only touches it under
     * dbLock.
     */
    SQLiteDatabase database;
    /**
     * Guards the open step in ensureOpen and the delayed close.
     */
    private Object dbLock = new Object();
    private Context context;
    private File dbFile;
    private String dbFileName;
    private String assetDbName;
    private int dbVersion;
    private Handler handler;
    /**
     * Posted on the handler after each use; when it runs it starts the conditional background
     * close.
     */
    private Runnable closeTask;
    private boolean debug = false;
    /**
     * Volatile because callers on any thread write it and the close thread reads it.
     */
    private volatile long lastUseTime;
    /**
     * Open transactions begun through this helper; the close thread skips closing while it is
     * above zero.
     */
    private final AtomicInteger transactionCount = new AtomicInteger();

    public SQLiteDatabaseHelper(Context context, File dbFile, String assetDbName, int dbVersion)
    {
        this.context = context;
        this.dbFile = dbFile;
        this.dbFileName = this.dbFile.getName();
        this.assetDbName = assetDbName;
        this.dbVersion = dbVersion;

        // Delayed closes run on the main looper, whichever thread used the DB.
        handler = new Handler(context.getMainLooper());
        closeTask = new Runnable() {
            @Override
            public void run()
            {
                closeDatabase();
            }
        };
    }

    /**
     * Any failure while opening or upgrading closes and clears the handle and returns false; init
     * then deletes the file.
     */
    private boolean initFromExistingFile(File dbFile)
    {
        boolean isSuccess = false;
        try {
            database = openDbFile(dbFile);
            int dbVersion = this.getDatabaseVersion();
            if (dbVersion != this.dbVersion) {
                onUpgradeDb(database, dbVersion, this.dbVersion);
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initDbFromExistingFile>>>e=" + e.toString());
            if (database != null) {
                database.close();
                database = null;
            }
        }
        return isSuccess;
    }

    private SQLiteDatabase openDbFile(File dbFile)
    {
        // Opens read-write without the create flag, so a missing file throws instead of producing
        // an empty DB.
        return SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public abstract String getDatabaseName();

    public abstract void onCreateDb(SQLiteDatabase db);

    public abstract void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion);

    public abstract void onCreateOrOpenFail();

    /**
     * Returns at once. The close and the null assignment happen later on a new thread, under
     * dbLock, and are skipped if the DB was used in the last two minutes or a transaction is open.
     */
    private void closeDatabase()
    {
        Log.i(TAG, "closeDatabase>>>");
        if (!this.isDatabaseOpen()) {
            return;
        }
        new Thread() {
            public void run()
            {
                Log.i(TAG, "closeDatabase-run>>>closeDatabase");
                synchronized (dbLock) {
                    // Example: with the last use at uptime 10 000 ms, a close thread running at
                    // 100 000 ms skips the close, while at 130 000 ms or later it closes. release
                    // backdates lastUseTime by two minutes so this check passes at once.
                    if (isDatabaseOpen() && transactionCount.get() == 0
                            && SystemClock.uptimeMillis() - lastUseTime >= 2 * 60 * 1000) {
                        database.close();
                        database = null;
                    }
                }
            }
        }.start();
    }

    final boolean isDatabaseOpen()
    {
        return database != null && database.isOpen();
    }

    /**
     * 
     * @param tableName
     * @param whereClause
     * @param whereArgs
     * @return number of rows deleted, -1 on failure.
     */
    public int delete(String tableName, String whereClause, String[] whereArgs)
    {
        int rowNumber = -1;
        if (ensureOpen()) {
            try {
                rowNumber = database.delete(tableName, whereClause, whereArgs);
            } catch (Exception e) {
                if (isDebug())
                    e.printStackTrace();
                Log.e(TAG, "delete>>>e=" + e.toString());
            }
            if (handler != null) {
                // ensureOpen removed any pending close, so this post makes the close due two
                // minutes after the latest use. After release the handler is null and nothing is
                // scheduled.
                handler.postDelayed(closeTask, 2 * 60 * 1000);
            }
        }
        return rowNumber;
    }

    /**
     * 
     * @param tableName
     * @param nullColumnHack
     *            refer to the document of {@link SQLiteDatabase#insert(String, String, ContentValues)}
     * @param values
     * @return
     */
    public long insert(String tableName, String nullColumnHack, ContentValues values)
    {
        long rowNumber = -1;
        if (ensureOpen()) {
            try {
                rowNumber = database.insert(tableName, nullColumnHack, values);
            } catch (Exception e) {
                if (isDebug())
                    e.printStackTrace();
                Log.e(TAG, "insert>>>e=" + e.toString());
            }

            if (handler != null) {
                handler.postDelayed(closeTask, 2 * 60 * 1000);
            }
        }
        return rowNumber;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
        // The cursor belongs to the caller, who closes it; null means the DB couldn't be opened or
        // the query failed.
        Cursor cursor = null;
        if (ensureOpen()) {
            try {
                cursor = database.rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                if (isDebug())
                    e.printStackTrace();
                Log.e(TAG, "rawQuery>>>e=" + e.toString());
            }

            if (handler != null) {
                handler.postDelayed(closeTask, 2 * 60 * 1000);
            }
        }
        return cursor;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
        Cursor cursor = null;
        if (ensureOpen()) {
            try {
                cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } catch (Exception e) {
                if (isDebug())
                    e.printStackTrace();
                Log.e(TAG, "query>>>e=" + e.toString());
            }

            if (handler != null) {
                handler.postDelayed(closeTask, 2 * 60 * 1000);
            }
        }
        return cursor;
    }

    public boolean init(boolean createIfNeeded)
    {
        // Tries the existing file first, deleting it if it can't be opened or upgraded; otherwise,
        // when createIfNeeded allows, copies the asset over the file and opens the copy. Returns
        // true only if a handle is open at the end.
        boolean isSuccess = false;
        if (this.dbFile.exists()) {
            isSuccess = initFromExistingFile(this.dbFile);
            if (!isSuccess) {
                FileIOUtils.deleteQuietly(this.dbFile, null);
            }
        }

        if (!isSuccess) {
            if (!createIfNeeded) {
                return false;
            }
            // With no asset name given, the one from getDatabaseName is used.
            if (this.assetDbName == null) {
                this.assetDbName = this.getDatabaseName();
            }
            boolean isCopied = FileIOUtils.copyAssetToFile(context, this.assetDbName, this.dbFile);
            if (isCopied) {
                if (this.dbFile.exists()) {
                    try {
                        this.database = this.openDbFile(this.dbFile);
                        this.onCreateDb(this.database);
                    } catch (Exception e) {
                        // An open failure here leaves database null, so the check below returns
                        // false without calling onCreateOrOpenFail.
                        e.printStackTrace();
                        Log.e(TAG, "init>>>222 e=" + e.toString());
                    }
                } else {
                    Log.w(TAG, "init>>>isSuccess=" + isCopied + ",but mFile doesn't exist. onCreateOrOpenFail");
                    this.onCreateOrOpenFail();
                    return false;
                }
            } else {
                Log.w(TAG, "init>>>onCreateOrOpenFail");
                this.onCreateOrOpenFail();
                return false;
            }
        }

        // Only the handle decides the result, which also covers an onUpgradeDb that replaced it.
        if (this.database == null) {
            Log.e(TAG, "init>>>mSQLiteDatabase==null");
            isSuccess = false;
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    public boolean isDebug()
    {
        return debug;
    }

    public boolean deleteDbFile()
    {
        // Only deletes the file; an open handle is not closed here.
        return FileIOUtils.deleteQuietly(this.dbFile, null);
    }

    public String getDbPath()
    {
        return this.dbFile.getAbsolutePath();
    }

    public File getDbFile()
    {
        return this.dbFile;
    }

    public int getDatabaseVersion()
    {
        // Needs an open handle; throws a NullPointerException while database is null.
        return database.getVersion();
    }

    protected void applyVersion()
    {
        // Writes the expected version into the file's SQLite user_version.
        this.database.setVersion(dbVersion);
    }

    public void release()
    {
        Log.i(TAG, "release>>>");
        // Backdating by two minutes lets the idle test in closeDatabase pass at once, though an
        // open transaction still blocks the close. With the handler cleared, no further delayed
        // closes are scheduled.
        lastUseTime = SystemClock.uptimeMillis() - 2 * 60 * 1000;
        closeDatabase();
        handler = null;
        closeTask = null;
    }

    public void releaseImmediately()
    {
        // Closes synchronously, without taking dbLock and without checking for open transactions.
        Log.i(TAG, "releaseImmediately>>>");
        if (isDatabaseOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "releaseImmediately>>>e=" + e.toString());
            }
            database = null;
        }
        handler = null;
        closeTask = null;
    }

    public boolean ensureOpen()
    {
        // 需要锁定
        synchronized (dbLock) {
            // Opening and stamping lastUseTime under dbLock means a close thread that takes the
            // lock afterwards sees a fresh use and leaves the handle open. A failed open is logged
            // and leaves database null, giving false.
            if (!this.isDatabaseOpen()) {
                try {
                    database = openDbFile(dbFile);
                } catch (Exception e) {
                    if (isDebug())
                        e.printStackTrace();
                    Log.e(TAG, "openDatabase>>>e=" + e.toString());
                }
                Log.i(TAG, "openDatabase>>>end");
            }
            lastUseTime = SystemClock.uptimeMillis();
        }

        if (database != null) {
            if (handler != null) {
                // Cancels the pending close; the wrapper methods repost it after their work.
                handler.removeCallbacks(closeTask);
            }
            return true;
        } else {
            return false;
        }
    }

    public void beginTransaction()
    {
        if (ensureOpen()) {
            try {
                database.beginTransaction();
                // The count rises only if the begin succeeded, and endTransaction lowers it only
                // if the end succeeded, so a failed call leaves it unchanged.
                transactionCount.incrementAndGet();
            } catch (Exception e) {
                if (isDebug())
                    e.printStackTrace();
                Log.e(TAG, "beginTransaction>>>e=" + e.toString());
            }

            if (handler != null) {
                handler.postDelayed(closeTask, 2 * 60 * 1000);
            }
        }
    }

    public void endTransaction()
    {
        if (ensureOpen()) {
            try {
                database.endTransaction();
                transactionCount.decrementAndGet();
            } catch (Exception e) {
                if (isDebug())
                    e.printStackTrace();
                Log.e(TAG, "endTransaction>>>e=" + e.toString());
            }

            if (handler != null) {
                handler.postDelayed(closeTask, 2 * 60 * 1000);
            }
        }
    }

    public void setTransactionSuccessful()
    {
        if (ensureOpen()) {
            try {
                database.setTransactionSuccessful();
            } catch (Exception e) {
                if (isDebug())
                    e.printStackTrace();
                Log.e(TAG, "setTransactionSuccessful>>>e=" + e.toString());
            }

            if (handler != null) {
                handler.postDelayed(closeTask, 2 * 60 * 1000);
            }
        }
    }
}
