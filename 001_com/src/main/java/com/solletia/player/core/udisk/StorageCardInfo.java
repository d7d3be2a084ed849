/*
 * Keeps per-media-type file counts and byte sums for one storage root, read from a media database,
 * and reports them with free and total space to an OperationListener. The preferred file is the
 * one the helper opens; the backup is copied over it on init (unless the build display mentions
 * Flyme) and refreshed from it after each finished monitor scan. initAsync runs initDataFromDB on
 * a StorageInitThread, and startMonitoring registers a MonitorReceiver whose broadcasts replace
 * the preferred file, reopen it, reload and notify. dbHelper is shared across these threads and
 * most methods touching it are synchronized.
 */
package com.solletia.player.core.udisk;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.solletia.player.core.udisk.db.MediaFileDbHelper;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.FileIOUtils;
import com.solletia.player.utils.udisk.OrderHashtable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageCardInfo {

    private Context context;
    /**
     * Must equal the KEY_MONITOR_PATH extra for MonitorReceiver to act, and is also handed to the
     * database helper and to StatFs.
     */
    String rootPath;// root path of the storage

    private long appSize = 0;
    private long videoSize = 0;
    private long musicSize = 0;
    private long photoSize = 0;
    private int appCount = 0;
    private int videoCount = 0;
    private int musicCount = 0;
    private int photoCount = 0;

    private OperationListener listener;
    /**
     * Cached only by getTotalSpace; getFreeSpace builds a new StatFs each call so free space is
     * read fresh.
     */
    private StatFs statFs; // file system information.
    private MediaFileDbHelper dbHelper;
    private MonitorReceiver receiver = null;
    File backupDbFile = null;//备用数据库文件
    File preferredDbFile = null;//首选数据库文件
    /**
     * When set, built-in APK files under this path are added to the app count and size; null
     * leaves app figures as the database gives them.
     */
    private String scanPath = null;

    /**
     * Only builds File objects; nothing is opened, created or read until initDataFromDB or a
     * monitor broadcast.
     */
    public StorageCardInfo(Context context, String path, String dbFilePath, String backupDbFilePath) {
        Log.i("StorageCardInfo", "StorageCardInfo>>>rootPath=" + path);
        this.context = context;
        rootPath = path;
        preferredDbFile = new File(dbFilePath);
        backupDbFile = new File(backupDbFilePath);
    }

    /**
     * 统计文件个数*
     */
    public static int countFiles(StorageCardInfo sd, MediaType type) {
        // A null card gives 0, and so does MEDIA_TYPE_OTHERS, whose branch sets no count.
        int count = 0;
        if (sd != null) {
            if (type.equals(MediaType.MEDIA_TYPE_APP)) {
                count = sd.getAppCount();
                String unzipPath = sd.getScanPath();
                if (unzipPath != null) {
                    // Built-ins are added only when there are some; a negative database count is
                    // first raised to 0, so -1 plus 3 built-ins gives 3, while 5 plus 3 gives 8.
                    int builtInSize = BuiltInApkManager.countApkFiles(unzipPath);
                    if (builtInSize > 0) {
                        if (count < 0) {
                            count = 0;
                        }
                        count += builtInSize;
                    }
                }
            } else if (type.equals(MediaType.MEDIA_TYPE_VIDEO)) {
                count = sd.getVideoCount();
            } else if (type.equals(MediaType.MEDIA_TYPE_MUSIC)) {
                count = sd.getMusicCount();
            } else if (type.equals(MediaType.MEDIA_TYPE_PHOTO)) {
                count = sd.getPhotoCount();
            } else if (type.equals(MediaType.MEDIA_TYPE_OTHERS)) {
            }
        }
        return count;
    }

    private synchronized void updateDataFromDB(MediaFileDbHelper dbHelper) {
        // Without an open database the previous figures stay as they are, so listeners keep seeing
        // the last loaded values.
        if (dbHelper == null) {
            Log.w("StorageCardInfo", "updateDataFromDB>>>dbHelper is null");
            return;
        }
        // Eight separate queries: a byte sum and a row count for each of apps, video, music and
        // photos; other files get no database figures.
        appSize = dbHelper.sumSizeByType(MediaType.MEDIA_TYPE_APP);
        videoSize = dbHelper.sumSizeByType(MediaType.MEDIA_TYPE_VIDEO);
        musicSize = dbHelper.sumSizeByType(MediaType.MEDIA_TYPE_MUSIC);
        photoSize = dbHelper.sumSizeByType(MediaType.MEDIA_TYPE_PHOTO);

        appCount = dbHelper.countByType(MediaType.MEDIA_TYPE_APP);
        videoCount = dbHelper.countByType(MediaType.MEDIA_TYPE_VIDEO);
        musicCount = dbHelper.countByType(MediaType.MEDIA_TYPE_MUSIC);
        photoCount = dbHelper.countByType(MediaType.MEDIA_TYPE_PHOTO);

        StringBuffer sb = new StringBuffer();
        String TAG = "StorageCardInfo";
        String str = "updateDataFromDB>>>";
        sb.append(str)
                .append("mPresentAppTotalFileSize=").append(appSize).append(",")
                .append("mPresentVideoTotalFileSize=").append(",")
                .append(videoSize).append(",")
                .append("mPresentMusicTotalFileSize=").append(",")
                .append(musicSize).append(",")
                .append("mPresentPhotoTotalFileSize=").append(",")
                .append(photoSize).append(",")
                .append("mPresentAppNumber=").append(appCount).append(",")
                .append("mPresentVideoNumber=").append(videoCount).append(",")
                .append("mPresentMusicNumber=").append(musicCount).append(",")
                .append("mPresentPhotoNumber=").append(photoCount);
        Log.w(TAG, sb.toString());
    }

    /**
     * 通知侦听器路径容量发生变化*
     */
    private void notifyStorage(String root, long free, long total) {
        if (listener != null) {
            listener.onSizeChanged(root, free, total);
        }
    }

    /**
     * 统计该类型文件的总大小*
     */
    public static long sizeOfType(StorageCardInfo sd, MediaType type) {
        // A null card gives 0. Apps add built-in APK sizes the same way countFiles adds their
        // count, while OTHERS is derived from file-system space rather than the database.
        long size = 0;
        if (sd != null) {
            if (type.equals(MediaType.MEDIA_TYPE_APP)) {
                size = sd.getAppSize();
                String path = sd.getScanPath();
                if (path != null) {
                    long builtInSize = BuiltInApkManager.getApkTotalSize(path);
                    if (builtInSize > 0) {
                        if (size < 0) {
                            size = 0;
                        }
                        size += builtInSize;
                    }
                }
            } else if (type.equals(MediaType.MEDIA_TYPE_VIDEO)) {
                size = sd.getVideoSize();
            } else if (type.equals(MediaType.MEDIA_TYPE_MUSIC)) {
                size = sd.getMusicSize();
            } else if (type.equals(MediaType.MEDIA_TYPE_PHOTO)) {
                size = sd.getPhotoSize();
            } else if (type.equals(MediaType.MEDIA_TYPE_OTHERS)) {
                size = sd.getOthersSize();
            }
        }

        return size;
    }

    private void notifyType(StorageCardInfo sdinfo, MediaType type) {
        if (listener != null) {
            // Count and size are recomputed on each call, including the built-in APK lookup and
            // the StatFs queries behind OTHERS.
            int num = countFiles(sdinfo, type);
            long size = sizeOfType(sdinfo, type);
            listener.onMediaChanged(sdinfo.getRootPath(), type, num, size);
        }
    }

    /**
     * 加载媒体数据库。
     * 控制好dbHelper与dbPath的对应关系
     * @return true if setups dbHelper successfully.
     */
    final synchronized boolean setupDBHelper2(String dbFilePath) {
        //如果已经开启了另一个数据库文件。就要关闭掉。
        closeDbIfPathChanged(dbFilePath);

        // Past the close step, a live helper is already bound to dbFilePath and is reused without
        // reopening.
        if (dbHelper != null) {
            return true;
        }

        File file = new File(dbFilePath);

        // A missing file leaves dbHelper null, so isDbReady reports false and fetchMediaTypeFiles
        // returns null.
        if (!file.exists()) {
            Log.w("StorageCardInfo", "setupDBHelper>>>No such file:" + dbFilePath);
            return false;
        }

        dbHelper = new MediaFileDbHelper(context, file);
        dbHelper.setRootPath(rootPath);

        // A failed init drops the helper rather than keeping one that did not initialise.
        if (!dbHelper.init(false)) {
            Log.w("StorageCardInfo", "setupDBHelper>>>mDbHelper.init fails.");
            dbHelper = null;
            return false;
        }

        Log.i("StorageCardInfo", "setupDBHelper>>>Success dbFilePath=" + dbFilePath);

        return true;
    }

    private synchronized void closeDbIfPathChanged(String dbFilePath) {
        // Opening a different file, as a SCAN broadcast does with the monitor's own database,
        // first closes the current helper so setupDBHelper2 can open the new one.
        if (dbHelper != null && !dbHelper.getDbPath().equals(dbFilePath)) {
            dbHelper.releaseImmediately();
            dbHelper = null;
        }
    }

    /**
     * 当系统监视器更新了数据库文件时,这个方法能够同步数据库。
     */
    final synchronized void backupMonitorDatabase(String dbFilePath) {

        File sourceFile = new File(dbFilePath);

        // The copy goes to a temporary name in the preferred file's directory, e.g. a monitor
        // database named media.db becomes media.db.temp there, and is only then renamed over the
        // preferred file.
        String tempDbName = sourceFile.getName() + ".temp";
        try {
            File tempFile = new File(preferredDbFile.getParent(), tempDbName);
            Log.i("StorageCardInfo", "backupMonitorDatabaseToPreferredFile>>>"
                    + "sourceFile=" + sourceFile.getAbsolutePath() + ",tempFile="
                    + tempFile.getAbsolutePath());
            // If this copy throws, the catch runs before the helper is released, so the old
            // database stays open and in use.
            FileIOUtils.copyFile(sourceFile, tempFile, null);

            if (dbHelper != null) {
                // The helper is released before the rename so the preferred file is not held open
                // while it is replaced.
                dbHelper.release();
                dbHelper = null;
            }

            // The rename result is only logged; the reopen below runs either way against whatever
            // preferred file now exists.
            boolean isSuccess = FileIOUtils.renameFile(tempFile, preferredDbFile, true);
            Log.i("StorageCardInfo", "backupMonitorDatabaseToPreferredFile>>>renameFile "
                    + "isSuccess=" + isSuccess + "," + preferredDbFile.getAbsolutePath());

            // If the preferred file is missing or fails to init, dbHelper stays null and a
            // following updateFromDb keeps the old figures.
            setupDBHelper2(preferredDbFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("StorageCardInfo", "backupMonitorDatabaseToPreferredFile>>>e=" + e.toString());
        }
    }

    /**
     * 只是用于通知，不会做一些操作
     *
     * @param root
     *            路径
     */
    void notifyDbPath(String root) {
        // Only forwards the root to onPathAdded; MonitorReceiver calls it on START.
        if (listener != null) {
            listener.onPathAdded(root);
        }
    }

    void notifyDataUpdated(StorageCardInfo sd) {
        Log.i("StorageCardInfo", "notifyListenerWithDataUpdated>>>");
        // Space is reported first, then each of the five types in a fixed order; a null card sends
        // nothing.
        if (sd != null) {
            notifyStorage(sd.getRootPath(), sd.getFreeSpace(), sd.getTotalSpace());
            notifyType(sd, MediaType.MEDIA_TYPE_APP);
            notifyType(sd, MediaType.MEDIA_TYPE_VIDEO);
            notifyType(sd, MediaType.MEDIA_TYPE_MUSIC);
            notifyType(sd, MediaType.MEDIA_TYPE_PHOTO);
            notifyType(sd, MediaType.MEDIA_TYPE_OTHERS);
        }
    }

    final void notifyDbUpdated(String root) {
        if (listener != null) {
            // The root goes out through onPathRemoved; MonitorReceiver calls this last, after the
            // reloaded stats have been sent.
            listener.onPathRemoved(root);
        }
    }

    /**
     * Update size and count data from database.
     */
    final void updateFromDb() {
        // Reads whatever helper is current; with none open the figures do not change.
        updateDataFromDB(dbHelper);
    }

    final synchronized void initDataFromDB() {
        // Returning here keeps a repeated init from copying the backup over a preferred file that
        // is already open.
        if (dbHelper != null) {
            Log.w("StorageCardInfo", "initDataFromDB>>> mDbHelper is not null, return.");
            return;
        }
        try {
            // 如果是 Flyme, DISPLAY 会包含 Flyme
            // true 表示 不是 flyme, false 表示是 Flyme
            String display = Build.DISPLAY;
            // The flag is true when Build.DISPLAY is null or lacks "flyme" in any letter case, and
            // only then is the backup restored.
            boolean flymeOS = !(display != null && display.toLowerCase().contains("Flyme".toLowerCase()));

            if (flymeOS) {
                boolean isBackupDbFileExisted = backupDbFile.exists();
                if (isBackupDbFileExisted) {
                    // The backup overwrites the preferred file on every such init, so the stats
                    // start from the backup copy; a failed copy is only logged and the existing
                    // preferred file is opened as is.
                    FileIOUtils.copyFile(backupDbFile, preferredDbFile, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("StorageCardInfo", "initDataFromDB>>>e=" + e.toString());
        }

        // Set up dbHelper from preferred database.
        boolean success = setupDBHelper2(preferredDbFile.getAbsolutePath());

        // Failure is only logged; the readiness check below then skips the load and notify, so
        // listeners hear nothing until a monitor broadcast opens a database.
        if (!success) {
            Log.w("StorageCardInfo", "initDataFromDB>>>Fail to setupDBHelper():"
                    + preferredDbFile.getAbsolutePath());
        }

        // check if this storage card is ready,
        // update message if storage is ready.
        if (isDbReady()) {
            updateFromDb();
            notifyDataUpdated(this);
        }
    }

    private void registerMonitor() {
        // One receiver is created and kept; each call registers it again with the same filter.
        if (receiver == null) {
            receiver = new MonitorReceiver(this);
        }
        context.registerReceiver(receiver, receiver.filter);
    }

    private void unregisterMonitor() {
        // The receiver object is kept after unregistering, so a later startMonitoring registers
        // the same one.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    // ====== public methods ========

    /**
     * 取类型media
     *
     * @param tp 类型
     *
     * @return 哈希表列表形式
     */
    public synchronized OrderHashtable<String, FileItem> fetchMediaTypeFiles(MediaType tp) {
        // Null means no database is open yet; callers must handle it.
        if (dbHelper != null) {
            return dbHelper.queryMediaByType(tp);
        }
        if (dbHelper == null) {
            Log.w("StorageCardInfo", "fetchMediaTypeFiles>>>mDbHelper==null");
        }
        return null;
    }

    public void startMonitoring() {
        registerMonitor();
    }

    /**
     * 初始化过程异步进行，避免阻塞UI线程。
     *
     * @param scl 初始化完成侦听器
     */
    public void initAsync(StorageReadyListener scl) {
        new StorageInitThread(this, scl).start();
    }

    /**
     * 设置备份的"数据更新"事件监听器。
     *
     * @param ul 数据更新监听器
     */
    public void setListener(OperationListener ul) {
        listener = ul;
    }

    public void setScanPath(String ph) {
        scanPath = ph;
    }

    public void stopMonitoring() {
        unregisterMonitor();
        if (dbHelper != null) {
            dbHelper.release();
        }
    }

    /**
     * 用给定路径更新数据库
     *
     * @param path 路径
     */
    public synchronized void removeFromDb(String path) {
        // Does nothing without an open database or without a path; the single path is wrapped in a
        // list for FileSystemMonitor.updateDbWithPathList.
        if (dbHelper == null || path == null) {
            return;
        }
        List<String> list = new ArrayList<String>();
        list.add(path);
        FileSystemMonitor.updateDbWithPathList(dbHelper, list);
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getScanPath() {
        return scanPath;
    }

    /**
     * Test whether this storage is ready to work.
     *
     * @return true if this storage is ready and accessible.
     */
    public synchronized boolean isDbReady() {
        return (dbHelper != null);
    }

    public StatFs createStatFs() {
        StatFs statfs = null;
        // Null comes back when rootPath is null or the StatFs constructor throws, and the space
        // getters treat that as 0.
        if (rootPath != null) {
            try {
                statfs = new StatFs(rootPath);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("StorageCardInfo", "getStatFs>>>e=" + e.toString());
            }
        }
        return statfs;
    }

    // ====== Inline Get methods, no complex code ========

    /**
     * 获得路径自由空间
     *
     * @return 路径自由空间(字节)
     */
    public long getFreeSpace() {
        StatFs statFs = createStatFs();
        return statFs == null ? 0 : FileIOUtils.getAvailableBytes(statFs);
    }

    /**
     * 得到路径的总容量
     *
     * @return 路径总容量(字节)
     */
    public long getTotalSpace() {
        // The first StatFs that can be built is kept; if building fails, the next call tries
        // again.
        if (statFs == null) {
            statFs = createStatFs();
        }
        return (statFs == null) ? 0 : FileIOUtils.getTotalBytes(statFs);
    }

    public int getAppCount() {
        return appCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public long getAppSize() {
        return appSize;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public long getMusicSize() {
        return musicSize;
    }

    public long getPhotoSize() {
        return photoSize;
    }

    public long getOthersSize() {
        // Used space the database does not account for: e.g. 64 GB total, 20 GB free and 30 GB of
        // app, video, music and photo files gives 14 GB. It goes negative when the database sums
        // exceed used space, and built-in APK sizes are not subtracted.
        return getTotalSpace() - getFreeSpace()
                - (appSize + videoSize + musicSize + photoSize);
    }

    public void notifyAppStats() {
        // Sends only the app figures, computed from values already loaded, without reloading the
        // database.
        if (listener != null) {
            int num = countFiles(this, MediaType.MEDIA_TYPE_APP);
            long size = sizeOfType(this, MediaType.MEDIA_TYPE_APP);
            listener.onMediaChanged(getRootPath(), MediaType.MEDIA_TYPE_APP, num, size);
        }
    }

    public final void refresh() {
        // The reload and all notifications run on the caller's thread.
        updateFromDb();
        notifyDataUpdated(this);
    }
}
