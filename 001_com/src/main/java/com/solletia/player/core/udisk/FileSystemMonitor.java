/*
 * Scans a monitored directory into a freshly recreated SQLite media database and handles requests
 * to recheck paths. initInBackground, normally run on the thread from startInitThread, re-creates
 * the DB, may start a PathCheckTask, then starts a UdiskFileCollector whose callbacks arrive here.
 * Found files are buffered per MediaType and written in one transaction per type every batchSize
 * files, with a last flush in onScanComplete. Check requests made before the scan finishes queue
 * in pendingPaths and are applied after that flush; later ones go to the path checker, if one
 * exists.
 */
package com.solletia.player.core.udisk;

import android.content.Context;

import com.solletia.player.core.udisk.db.MediaFileDbHelper;
import com.solletia.player.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class FileSystemMonitor implements FileScanListener2
{
    private final static int DEFAULT_BATCH_SIZE = 100;
    private final static String LOG_TAG = "FileSystemMonitor";

    private File dbDir;
    private String dbFileName;
    private String monitorPath;
    private Context context;
    /**
     * One list per media type of files awaiting insertion; bufferFile and flushBuffer use it only
     * under this monitor's lock.
     */
    private Hashtable<MediaType, List<File>> bufferedFiles = new Hashtable<MediaType, List<File>>();
    private MediaFileDbHelper bufferDbHelper;
    private int batchSize = DEFAULT_BATCH_SIZE;
    private int fileCount = 0;
    private UdiskFileCollector scanner;
    private Thread scanThread = null;
    private PathCheckTask pathChecker = null;

    private boolean inited = false;
    /**
     * Set inside the pendingPaths lock in onScanComplete; decides whether a check request is
     * queued or given to the path checker.
     */
    private boolean scanFinished = false;
    private String[] scanExtensions = null;

    private boolean requestsEnabled = true;
    /**
     * Queues check requests made during the scan and is also the lock that orders them against the
     * end of the scan.
     */
    private List<String> pendingPaths = new ArrayList<String>();
    private boolean checkThreadDisabled = true;
    FileSystemCallback callback;

    /**
     * 
     * @param context
     *            context for resolving resources
     * @param rootDir
     *            monitored path that should be scanning
     * @param dbDir
     *            directory of the media database that is going to be created,
     *            deleting an existing file if there is any.
     */
    public FileSystemMonitor(Context context, String rootDir, String dbDir)
    {
    	Log.i(LOG_TAG, "FileSystemMonitor>>>monitorPath=" + rootDir);
        initMonitor(context, rootDir, dbDir, UDiskPaths.getMonitorDbPath(rootDir));
    }

    /**
     * Inserts one type's list in a single transaction and returns the rows added. A failed insert
     * marks the batch aborted but stops the loop only if the DB is no longer ready. Example: 100
     * files with 3 rejected while the DB stays open return 97 and fire onBatchFailed once.
     */
    private static int insertFileBatch(MediaFileDbHelper dbHelper, MediaType type, List<File> batchFiles, FileSystemCallback callback, FileSystemMonitor rm, String dbPath)
    {
        int count = 0;
        boolean aborted = false;
        if (batchFiles != null && batchFiles.size() > 0 && isDbReady(dbHelper)) {
            dbHelper.beginTransaction();
            int i = 0;
            for (i = 0; i < batchFiles.size(); i++) {
                File f = batchFiles.get(i);
                if (dbHelper.insertFile(type, f)) {
                    count++;
                } else {
                    aborted = true;
                    if (!isDbReady(dbHelper)) {
                        break;
                    }
                }
            }
            // Marked successful even after failures, so the rows that did insert are committed.
            dbHelper.setTransactionSuccessful();
            dbHelper.endTransaction();
            // Emptied whether or not every file went in, so the next flush never repeats them and
            // rejected files are dropped.
            batchFiles.clear();
            if (aborted && callback != null) {
                callback.onBatchFailed(rm, dbPath);
            }
        }
        return count;
    }

    /**
     * Stops before the next type once the DB is no longer ready; emptied lists stay in the table
     * and are skipped later.
     */
    private static int flushAllBuffers(Hashtable<MediaType, List<File>> buffers, MediaFileDbHelper dbHelper, FileSystemCallback callback, FileSystemMonitor rm, String dbPath)
    {
        int affectedRowNumber = 0;
        Enumeration<MediaType> mediaTypes = buffers.keys();
        while (mediaTypes.hasMoreElements() && isDbReady(dbHelper)) {
            MediaType type = mediaTypes.nextElement();
            List<File> batchFiles = buffers.get(type);
            affectedRowNumber += insertFileBatch(dbHelper, type, batchFiles, callback, rm, dbPath);
        }
        Log.i(LOG_TAG, "popDataFromBufferIntoDB>>>affectedRowNumber=" + affectedRowNumber);
        return affectedRowNumber;
    }

    private void initMonitor(Context context, String rootDir, String dbDir, String dbFile)
    {
    	Log.i(LOG_TAG, "FileSystemMonitor init>>>monitorPath=" + rootDir);
        this.context = context;
        this.monitorPath = rootDir;
        this.dbDir = new File(dbDir);
        this.dbFileName = dbFile;
    }

    private synchronized void bufferFile(MediaType type, File f)
    {
        addToBuffer(bufferedFiles, type, f);
    }

    /**
     * Brings the DB in line with the given paths: existing files are inserted,
     * existing directories are collected and inserted, missing ones are removed.
     * 
     * @param dbHelper
     * @param pathList
     */
    public static synchronized void updateDbWithPathList(MediaFileDbHelper dbHelper, List<String> pathList)
    {
        // Synchronized on the class, not on a monitor, so it doesn't exclude an instance's own
        // flushes; a null helper or empty list does nothing.
        if (dbHelper == null || pathList == null || pathList.size() == 0) {
            return;
        }

        if (isDbReady(dbHelper)) {
            Hashtable<MediaType, List<File>> bufferedFiles = new Hashtable<MediaType, List<File>>();
            for (int i = 0; i < pathList.size(); i++) {
                String path = pathList.get(i);
                File file = new File(path);
                if (file.exists()) {
                    // a file is inserted directly, a directory is collected
                    // into the buffer and flushed afterwards.
                    if (file.isFile()) {
                        // insertFile refuses a null type, so a file for which getMediaType gives
                        // no type adds no row.
                        dbHelper.insertFile(UdiskFileCollector.getMediaType(file, false), file);
                    } else if (file.isDirectory()) {
                        UdiskFileCollector.collectDirectory(bufferedFiles, file);
                    }
                } else {// it doesn't exist any more, so delete it from DB.
                    // A vanished path counts as a single file when it maps to a media type,
                    // otherwise as a folder whose stored entries are all removed.
                    if (UdiskFileCollector.getMediaType(file, false) != null) {// media file
                        int row = dbHelper.deleteByPath(file);
                        Log.i(LOG_TAG, "updateDBWithCheckingPathList>>>row=" + row + ",path=" + file.getAbsolutePath());
                    } else {// everything stored under it
                        int row = dbHelper.deleteUnderFolder(file);
                        Log.i(LOG_TAG, "updateDBWithCheckingPathList>>>row=" + row + ",path=" + file.getAbsolutePath());
                    }
                }
            }
            if (bufferedFiles != null && bufferedFiles.size() > 0) {
                flushAllBuffers(bufferedFiles, dbHelper, null, null, dbHelper.getDbPath());
            }
        }
    }

    public static void addToBuffer(Hashtable<MediaType, List<File>> bufferedFiles, MediaType type, File f)
    {
        List<File> files = bufferedFiles.get(type);
        if (files == null) {
            files = new ArrayList<File>();
            bufferedFiles.put(type, files);
        }
        files.add(f);
    }

    /**
     * Ready means ensureOpen succeeded and the DB file still exists; a file deleted under an open
     * handle counts as not ready.
     */
    private static boolean isDbReady(MediaFileDbHelper dbHelper)
    {
        boolean canOpen = dbHelper.ensureOpen();
        if (!canOpen) {
            Log.w(LOG_TAG, "checkDbAbleToOpen>>>Can't open DB.");
        } else {
            File dbFile = dbHelper.getDbFile();
            canOpen = dbFile != null && dbFile.exists();
        }
        return canOpen;
    }

    /**
     * The collector is reused across calls; clearing scanFinished first makes new check requests
     * queue until onScanComplete.
     */
    private synchronized void startFileScan()
    {
        if (scanner == null) {
            scanner = new UdiskFileCollector();
            scanner.setScanListener(this);
        }
        scanFinished = false;
        scanner.scan(monitorPath, scanExtensions, 0);
    }

    private synchronized int flushBuffer()
    {
        return flushAllBuffers(bufferedFiles, bufferDbHelper, callback, this, getDbPath());
    }

    /**
     * One call per found file. With batchSize 100 it returns true on the 100th, 200th and so on,
     * resetting the count each time; a batchSize of 0 or less makes every call true.
     */
    private boolean shouldFlush()
    {
    	fileCount++;
        if (fileCount >= batchSize) {
            fileCount = 0;
            return true;
        }
        return false;
    }

    @Override
    public void onScanStart()
    {
    	Log.i(LOG_TAG, "onScanStart>>>");
        fileCount = 0;
        if (callback != null) {
            callback.onScanStarted(this, getDbPath());
        }
    }

    @Override
    public void onFileAdded(File f, int mediaTypeCode)
    {

    }

    @Override
    public void onScanError(int maxDepth)
    {
        Log.i(LOG_TAG, "onScanStop>>>");
    }

    @Override
    public void onScanComplete(int maxDepth)
    {
        Log.i(LOG_TAG, "onScanFinish>>>");
        // The final flush comes first so queued paths are applied on top of the complete scan
        // result.
        this.flushBuffer();
        // Draining the queue and setting scanFinished in one pendingPaths block means each request
        // is either queued before the drain or goes to the path checker afterwards.
        synchronized (pendingPaths) {
            if (pendingPaths != null && pendingPaths.size() > 0) {
                updateDbWithPathList(bufferDbHelper, pendingPaths);
                pendingPaths.clear();
            }
            this.scanFinished = true;
        }
        if (callback != null) {
            callback.onScanFinished(this, getDbPath());
        }
    }

    public void setCallback(FileSystemCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onFileFound(File file, int mediaTypeCode)
    {
        // Codes with no MediaType are ignored; onFilesAdded fires only when a periodic flush
        // inserted at least one row.
        MediaType type = MediaType.valueOf(mediaTypeCode);
        if (type != null) {
            bufferFile(type, file);
            if (this.shouldFlush()) {
                int queuedCount = flushBuffer();
                if (queuedCount > 0 && callback != null) {
                    callback.onFilesAdded(this, getDbPath());
                }
            }
        }
    }

    /**
     * Null paths are logged and dropped; so is any path arriving after the scan when no path
     * checker exists.
     */
    public void requestCheckPath(String path)
    {
        if (this.requestsEnabled) {
            if (path == null) {
                Log.w(LOG_TAG, "requestCheckPath>>>path==null");
            } else {
                synchronized (pendingPaths) {
                    if (isScanFinished()) {
                        if (pathChecker != null) {
                            pathChecker.addPath(path);
                        }
                    } else {
                        pendingPaths.add(path);
                    }
                }
            }
        }
    }

    public void requestCheckPaths(List<String> pathList)
    {
        if (this.requestsEnabled) {
            if (pathList == null) {
                Log.w(LOG_TAG, "requestCheckPathList>>>pathList==null");
            } else {
                Log.w(LOG_TAG, "requestCheckPathList>>>pathList.size()=" + pathList.size());
                synchronized (pendingPaths) {
                    if (isScanFinished()) {
                        if (pathChecker != null) {
                            pathChecker.addPaths(pathList);
                        }
                    } else {
                        pendingPaths.addAll(pathList);
                    }
                }
            }
        }
    }

    /**
     * The root path is set before any insert so stored paths are relative, and the old file is
     * deleted so each run starts from a fresh copy. inited turns true even when init fails, so
     * checkValid then reports the missing file.
     */
    public synchronized void initInBackground()
    {
        bufferDbHelper = new MediaFileDbHelper(context, dbDir.getAbsolutePath(), this.dbFileName);
        bufferDbHelper.setRootPath(this.monitorPath);
        bufferDbHelper.deleteDbFile();
        boolean isSuccess = bufferDbHelper.init(true);
        if (isSuccess) {
            if (!checkThreadDisabled) {
                pathChecker = new PathCheckTask(this, bufferDbHelper);
                pathChecker.start();
            }
            startFileScan();
        } else {
            Log.e(LOG_TAG, "initSlowly>>>mBufferDbHelper.init() fails!");
        }
        inited = true;
    }

    /**
     * Runs initInBackground() on a new thread, only once.
     */
    public synchronized void startInitThread()
    {
        // Synchronized so two callers can't both see scanThread as null; release doesn't reset it,
        // so the thread starts only once per monitor.
        if (scanThread == null) {
            scanThread = new Thread() {
                public void run()
                {
                    initInBackground();
                }
            };
            scanThread.start();
        }
    }

    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }

    public synchronized boolean checkValid()
    {
        // Valid until initialization finishes, then only while the DB file exists; bufferDbHelper
        // is assigned before inited is set, so it is non-null here.
        if (!inited || bufferDbHelper.getDbFile().exists()) {
            return true;
        } else {
            Log.e(LOG_TAG, "checkValid>>>mInited=" + inited + ",but DB file is gone:" + bufferDbHelper.getDbFile().getAbsolutePath());
            return false;
        }
    }

    public synchronized void release()
    {
        // The listener is detached before the scan is stopped; the helper's release closes the DB
        // in the background.
        if (scanner != null) {
            scanner.setScanListener(null);
            scanner.stopScan2();
        }
        scanner = null;
        if (pathChecker != null) {
            pathChecker.stopThread();
            pathChecker = null;
        }
        if (bufferDbHelper != null) {
            bufferDbHelper.release();
        }
    }

    public String getMonitorPath()
    {
        return monitorPath;
    }

    public String getDbPath()
    {
        // bufferDbHelper is null until initInBackground runs, so calling this earlier throws a
        // NullPointerException.
        return bufferDbHelper.getDbPath();
    }

    public boolean isScanFinished()
    {
        return this.scanFinished;
    }
}
