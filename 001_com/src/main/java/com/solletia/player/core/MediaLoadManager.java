/*
 * Coordinates a one-time scan of storage for video (type 1), music (type 2) and image (type 3)
 * files, and tells listeners when each type and the whole load finish. startScan prepares state
 * and runs a MediaScanTask in the background, which fills the three path lists and starts the
 * first scan. The scanner then reports through onItemChanged, onScanDirFinished and advanceScan,
 * which chains type 2 to type 3 and then posts onLoadingFinished. Loaded flags and listener lists
 * are shared by the scan thread and the UI thread and are guarded by lock. checkLoadingDone
 * releases the scanner and thumbnail loader once every type is loaded and no thumbnails are
 * pending.
 */
package com.solletia.player.core;

import android.content.Context;

import com.solletia.player.R;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.db.dao.MediaPathStore;
import com.solletia.player.core.db.model.VideoFileInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.SoundPlayer;
import com.solletia.player.core.media.scan.MediaScanner;
import com.solletia.player.core.media.scan.ScanFileListener;
import com.solletia.player.core.media.scan.ScanProgressListener;
import com.solletia.player.core.media.scan.ThumbnailListener;
import com.solletia.player.core.media.scan.ThumbnailLoader;
import com.solletia.player.core.observer.DirectoryObserver;
import com.solletia.player.NativePlayerN;
import com.solletia.player.core.website.BookmarkController2;
import com.solletia.player.startup.StartupTasks;
import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.utils.EventBus;
import com.solletia.player.utils.FileTimeComparator;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 影片加载管理器
 */
public class MediaLoadManager implements ScanProgressListener, ScanFileListener, ThumbnailListener {

    /**
     * Lazily created singleton. getInstance creates it without synchronization, and both
     * destroyInstance and release reset it to null, so the next getInstance builds a fresh
     * manager.
     */
    private static MediaLoadManager instance;

    /**
     * Per-type completion flags, set by the onXScanFinished methods and by onLoadingFinished. The
     * add*Listener methods read them under lock to decide between notifying at once and queuing.
     */
    boolean videoLoaded = false;
    boolean musicLoaded = false;
    boolean imageLoaded = false;

    /**
     * Set by startScan. onLoadingFinished skips its network work and finish callbacks when this is
     * null.
     */
    Context context;
    /**
     * Channel-state store opened by startScan and read by MediaScanTask. onLoadingFinished sets it
     * to null, while onScanDirFinished dereferences it before any check, so directory callbacks
     * need it still open.
     */
    MediaPathStore database;
    MediaScanner scanner;


    /**
     * Items reported by the scanner, keyed by file path. The first item seen for a path is kept
     * and later ones for the same path are not stored. Image items are not collected.
     */
    private HashMap<String, VideoFileInfo> videoItems;
    private HashMap<String, VideoFileInfo> musicItems;

    /**
     * Thumbnail loader assigned by MediaScanTask, which also registers this manager as its
     * listener. checkLoadingDone reads its pending count and sets it to null when everything is
     * done.
     */
    ThumbnailLoader loader;

    /**
     * 各类型待扫描路径
     */
    ArrayList<String> videoPaths;
    /**
     * MediaScanTask fills these lists, onScanDirFinished removes each directory once it is
     * scanned, isInScanPath matches against them, and onLoadingFinished sets all three to null.
     */
    ArrayList<String> musicPaths;
    ArrayList<String> imagePaths;

    /**
     * Set true by startScan when storage is mounted and set false only by release. Once it is
     * false, startScanByType and most scanner callbacks do nothing.
     */
    boolean scanning;

    /**
     * Set by onLoadingFinished. After that, addLoadFinishCallback posts new callbacks at once
     * instead of queuing them.
     */
    private boolean loaded;

    /**
     * 文件夹监视
     */
    private DirectoryObserver fileObserver;

    /**
     * Guards the three listener lists, the filter list and the test in checkLoadingDone.
     */
    Object lock = new Object();

    /**
     * 过滤器
     */
    private List<ItemFilter> filters = new ArrayList<ItemFilter>();

    /**
     * Task callbacks
     */
    private List<LoadFinishListener> finishCallbacks = new ArrayList<LoadFinishListener>();

    /**
     * 视频加载完后 需要进行的回调
     */
     List<VideoScanListener> videoListeners;

    /**
     * 音乐加载完后 需要进行的回调
     */
     List<MusicScanListener> musicListeners;

    /**
     * 图片加载完后 需要进行的回调
     */
     List<ImageScanListener> imageListeners;

    /**
     * Only the listener lists are created here. Path lists, maps, database and scanner stay null
     * until startScan and MediaScanTask set them.
     */
    private MediaLoadManager() {
        videoListeners = new ArrayList<VideoScanListener>();
        musicListeners = new ArrayList<MusicScanListener>();
        imageListeners = new ArrayList<ImageScanListener>();
    }

    /**
     * 延迟加载
     */
    public static MediaLoadManager getInstance() {
        if (instance == null) {
            instance = new MediaLoadManager();
        }
        return instance;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    public static void destroyInstance() {
        instance = null;
    }

    /**
     * Posts each path string to the EventBus as its own event, in list order; the list itself is
     * not changed.
     */
    void clearCachedPaths(ArrayList<String> paths) {
        EventBus bus = EventBus.getInstance();
        for (int i = 0, N = paths.size(); i < N; i++) {
            bus.post(paths.get(i));
        }
    }

    /**
     * Drops null entries, sorts the rest as Files with FileTimeComparator, and rewrites the list
     * in place with absolute paths, so later exact-string contains and remove calls see one form.
     * A null or empty list is left untouched.
     */
    void normalizePaths(ArrayList<String> paths) {
        if (paths == null || paths.size() < 1) { return; }
        List<File> files = new LinkedList<File>();
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            files.add(new File(path));
        }
        Collections.sort(files, new FileTimeComparator());

        paths.clear();
        paths.ensureCapacity(files.size());
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
    }

    /**
     * 扫描指定的实体类型
     * @param type 扫描子任务类型
     * @return 成功开启返回true, 否则返回false
     */
    boolean startScanByType(int type) {
        // Type 1 selects the video list, 2 the music list and 3 the image list. Any other type
        // returns false without scanning.
        ArrayList<String> paths;
        switch (type) {
            case 1: {
                paths = videoPaths;
            }
            break;

            case 2: {
                paths = musicPaths;
            }
            break;

            case 3:
                paths = imagePaths;
                break;

            default:
                return false;
        }
        if (paths == null) { return false; }
        if (!scanning) { return false; }

        Logger.debug("QvodLoading", "scanMedia - startScan " + type);
        // The array is a copy, so the scanner's input does not change when onScanDirFinished later
        // removes directories from the live list.
        String[] array = new String[paths.size()];
        array = paths.toArray(array);

        if (scanner == null) { return false; }
        return scanner.startScan(type, array, null, null, true);
    }

    /**
     * 图片加载完成
     */
     final void onImageScanFinished() {
        Logger.debug("QvodLoading", "onScanFinish 图片加载完成");
        List<ImageScanListener> images = null;
        // The flag is set first, so it stays set even on the early return. The queue is copied and
        // cleared under lock, and the copy is notified after the lock is released, so each queued
        // listener hears onScanFinished once. A listener added after this point is called directly
        // by addImageListener.
        synchronized (lock) {
            imageLoaded = true;

            if (imageListeners.size() == 0) { return; }

            images = new ArrayList<ImageScanListener>();
            images.addAll(imageListeners);
            imageListeners.clear();
        }
        for (ImageScanListener item : images) {
            item.onScanFinished();
        }
    }

    /**
     * 音乐加载完成
     */
     final void onMusicScanFinished() {
        Logger.debug("QvodLoading", "onScanFinish 音乐加载完成");
        List<MusicScanListener> musics = null;
        // Same steps as onImageScanFinished, for the music flag and listeners.
        synchronized (lock) {
            musicLoaded = true;

            if (musicListeners.size() == 0) { return; }

            musics = new ArrayList<MusicScanListener>();
            musics.addAll(musicListeners);
            musicListeners.clear();
        }
        for (MusicScanListener item : musics) {
            item.onScanFinished();
        }
    }

    /**
     * 视频加载完成
     */
    final void onVideoScanFinished() {
        Logger.debug("QvodLoading", "onScanFinish 视频加载完成");
        List<VideoScanListener> videos = null;
        synchronized (lock) {
            videoLoaded = true;

            if (videoListeners.size() == 0) { return; }

            videos = new ArrayList<VideoScanListener>();
            videos.addAll(videoListeners);
            videoListeners.clear();
        }
        for (VideoScanListener item : videos) {
            item.onScanFinished();
        }
    }

    /**
     * Marks every type loaded even if one never reported, and drops the database and path lists.
     * With a context, it starts directory watching on Wi-Fi, uploads offline bookmarks when any
     * network is available, and restores unsynced bookmarks. Callbacks run on the calling thread:
     * the UI thread when reached from advanceScan or startScan, but the scan thread when reached
     * from MediaScanTask.
     */
    final void onLoadingFinished() {
        Logger.debug("QvodLoading", "loadingFinish");
        loaded = true;
        videoLoaded = true;
        musicLoaded = true;
        imageLoaded = true;
        database = null;
        videoPaths = null;
        musicPaths = null;
        imagePaths = null;
        if (context != null) {
            if (NetworkUtils.isWifiConnected(context)) {
                fileObserver = new DirectoryObserver(context);
                fileObserver.start();
            }
            if (NetworkUtils.isNetworkAvailable(context)) {
                BookmarkController2.getInstance(context).uploadOfflineBookmarks();
            }
            BookmarkController2.getInstance(context).restoreUnsyncedAsync();

            // The list is set to null before the callbacks run, so a second call runs none of them
            // again and addLoadFinishCallback posts later callbacks directly. This only happens
            // when context is non-null.
            if (finishCallbacks != null) {
                List<LoadFinishListener> callbacks = finishCallbacks;
                finishCallbacks = null;
                for (LoadFinishListener c : callbacks) {
                    c.onFinish();
                }
            }
        }
    }

    /**
     * 开始媒体文件扫描
     */
    public void startScan(final Context context) {
        Logger.debug("QvodLoading", "startScan");
        this.context = context;

        // A new scanner is created on every startScan, even when storage is missing and no scan
        // follows.
        scanner = new MediaScanner(context);

        NativePlayerN.getInstance();

        // Thumbnail width in pixels, taken from the dimension resource and truncated to int.
        int thumbWidth = (int) context.getResources().getDimension(R.dimen.video_item_image_thumb_width);

        ThumbnailLoader.getInstance(context).setThumbWidth(thumbWidth);
        // Without external storage, video, music and image are reported finished in that order,
        // followed by the whole load, all on the UI thread. scanning is not set on this path.
        if (!StorageUtils.isExternalStorageMounted()) {

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MediaLoadManager.this.onVideoScanFinished();
                    MediaLoadManager.this.onMusicScanFinished();
                    MediaLoadManager.this.onImageScanFinished();
                    MediaLoadManager.this.onLoadingFinished();
                }
            });

            return;
        }

        videoItems = new HashMap<String, VideoFileInfo>();
        musicItems = new HashMap<String, VideoFileInfo>();

        database = new MediaPathStore(context);

        // The flags are reset before the task starts, so listeners added from now on are queued
        // rather than notified at once.
        scanning = true;
        videoLoaded = false;
        musicLoaded = false;
        imageLoaded = false;

        AsyncTasks.execute(new MediaScanTask(this));
    }

    @Override
    public void advanceScan(int finished) {
        // Called by the scanner when type finished is done. It posts that type's finish to the UI
        // thread and tries to start the next type, and if starting fails it recurses as if that
        // type had finished. Example: with finished=2, onMusicScanFinished is posted; if
        // startScanByType(3) returns false, advanceScan(3) posts onImageScanFinished and then
        // onLoadingFinished. Type 3 or an unknown type leaves nextTask at -1 and ends with
        // onLoadingFinished.
        Runnable task = null;
        int nextTask = -1;

        switch (finished) {
            case 1: {
                nextTask = 2;
                task = new Runnable() {
                    @Override
                    public void run() {
                        MediaLoadManager.this.onVideoScanFinished();
                    }
                };
            }
            break;

            case 2: {
                nextTask = 3;
                task = new Runnable() {
                    @Override
                    public void run() {
                        MediaLoadManager.this.onMusicScanFinished();
                    }
                };
            }
            break;

            case 3:
                task = new Runnable() {
                    @Override
                    public void run() {
                        MediaLoadManager.this.onImageScanFinished();
                    }
                };
            default:
                break;
        }

        if (task != null) {
            ThreadUtils.runOnUiThread(task);
        }

        if (nextTask != -1) {
            if (startScanByType(nextTask)) {
                return;
            }
            advanceScan(nextTask);
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaLoadManager.this.onLoadingFinished();
            }
        });
    }

    @Override
    public void onItemChanged(VideoFileInfo item) {

        if (!scanning) { return; }

        // Listeners are called on the scanner's thread while holding lock, so a listener that
        // waits on another thread needing lock would stall the scan.
        switch (item.getType()) {
            case 1: {
                if (!videoItems.containsKey(item.getPath())) {
                    videoItems.put(item.getPath(), item);
                }
                synchronized (lock) {
                    for (VideoScanListener listener : videoListeners) {
                        listener.onItemAdded(item);
                    }
                }
            }
            break;

            case 2: {
                if (!musicItems.containsKey(item.getPath())) {
                    musicItems.put(item.getPath(), item);
                }
                synchronized (lock) {
                    for (MusicScanListener listener : musicListeners) {
                        listener.onItemAdded(item);
                    }
                }
            }
            break;

            case 3: {
                synchronized (lock) {
                    for (ImageScanListener listener : imageListeners) {
                        listener.onItemAdded(item);
                    }
                }
            }
            break;

            default:
                break;
        }

    }

    @Override
    public void onScanDirFinished(int type, final String path) {
        Logger.debug("QvodLoading", "onScanDirFinish:" + path);
        // The directory is marked scanned before the scanning check, so it is recorded even after
        // release. The removal below shrinks the list that isInScanPath consults.
        database.setScanned(path, type, true);

        if (!scanning) { return; }

        switch (type) {
            case 1: {
                videoPaths.remove(path);
                break;
            }

            case 2: {
                musicPaths.remove(path);
                break;
            }

            case 3: {
                imagePaths.remove(path);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean isInScanPath(String path, String name,
            String ext, long length, int type) {
        // Matches the directory path against the type's list by exact string. ext and length do
        // not affect the result. An unknown type falls through to the log and returns false.
        boolean result = false;
        switch (type) {
            case 1:
                if (videoPaths == null) { return result; }
                if (videoPaths.contains(path)) { return true; }
                break;

            case 2:
                if (musicPaths == null) { return result; }
                if (musicPaths.contains(path)) { return true; }
                break;

            case 3:
                if (imagePaths == null) { return result; }
                if (imagePaths.contains(path)) { return true; }
                break;
        }
        Logger.error("QvodLoading", "不在需导入的文件夹中，不导入该文件："+name);
        return result;
    }

    @Override
    public void onDatabaseItemChanged(boolean change,
            VideoFileInfo item) {
        // isFiltered runs the filters' accept on the item, and checkLoadingDone then tests whether
        // all types and thumbnails are finished.
        if(change && scanning) {
            isFiltered(item);
            checkLoadingDone();
        }
    }

    @Override
    public boolean isFiltered(VideoFileInfo item) {
        // After release, every item is reported as filtered. Otherwise any one filter returning
        // true makes the item filtered, and with no filters the result is false.
        if (!scanning) {
            Logger.warn("QvodLoading", "IsLoading End");
            return true;
        }

        if (filters == null) { return false; }

        synchronized (lock) {
            for (ItemFilter filter : filters) {
                if (filter.accept(item)) { return true; }
            }
        }
        return false;
    }

    /**
     * 音频是否加载完毕
     */
    public boolean isMusicLoaded() {
        return musicLoaded;
    }

    /**
     * 视频是否加载完毕
     */
    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    /**
     * 图片是否加载完毕
     *
     * @return true 已经加载完毕 false 还没有加载完毕
     */
    public boolean isImageLoaded() {
        return imageLoaded;
    }

    /**
     * Registration happens on the UI thread. If video loading is already done, the listener gets
     * onScanFinished right away; otherwise it is queued for onVideoScanFinished. Items reported
     * before registration are not replayed. The music and image versions below follow the same
     * steps.
     */
    public void addVideoListener(VideoScanListener listener) {
        if (listener == null) { return; }
        final VideoScanListener callback = listener;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (videoLoaded) {
                        callback.onScanFinished();
                        return;
                    }

                    videoListeners.add(callback);
                }
            }
        });
    }

    public void addMusicListener(MusicScanListener listener) {
        if (listener == null) { return; }
        final MusicScanListener callback = listener;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (musicLoaded) {
                        callback.onScanFinished();
                        return;
                    }

                    musicListeners.add(callback);
                }
            }
        });
    }

    public void addImageListener(ImageScanListener listener) {
        if (listener == null) { return; }
        final ImageScanListener callback = listener;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (imageLoaded) {
                        callback.onScanFinished();
                        return;
                    }

                    imageListeners.add(callback);
                }
            }
        });
    }

    /**
     * Queues the callback until onLoadingFinished runs. After that, or when the list is already
     * null, the callback is posted to the UI thread instead. This list is not guarded by lock.
     */
    public void addLoadFinishCallback(LoadFinishListener callback) {
        if (finishCallbacks != null && !loaded) {
            finishCallbacks.add(callback);
        } else {
            final LoadFinishListener c = callback;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    c.onFinish();
                }
            });
        }
    }

    /**
     * Filter changes are made under lock because isFiltered iterates the list from the scan
     * thread.
     */
    public void addFilter(ItemFilter filter) {
        if (filters == null || filter == null) { return; }
        synchronized (lock) {
            filters.add(filter);
        }
    }

    public void removeFilter(ItemFilter filter) {
        if (filters == null || filter == null) { return; }
        synchronized (lock) {
            filters.remove(filter);
        }
    }

    /**
     * Releases the scanner and detaches from the thumbnail loader only when all three types are
     * loaded and no thumbnails are pending. Once loader is null, the test never passes again.
     */
    public void checkLoadingDone() {
        String tag = "QvodLoading";
        synchronized (lock) {
            if (videoLoaded && musicLoaded && imageLoaded && loader != null && loader.getPendingCount() == 0) {
                Logger.debug(tag, "Loading 扫描及截图均完成");
                scanner.release();
                loader.removeListener(this);
                filters.clear();
                loader = null;
                scanner = null;
            }
        }
    }

    public void checkScanning() {
        if (!scanning) {
            return;
        }
    }

    public void stopScanner() {
        if (scanner != null) {
            scanner.stop();
        }
    }

    /**
     * scanning is cleared before the scanner is stopped, so callbacks arriving meanwhile already
     * do nothing. The singleton is dropped, so a later getInstance builds a fresh manager.
     */
    public void release() {
        Logger.warn("QvodLoading", "release");
        scanning = false;

        stopScanner();

        instance = null;

        if (fileObserver != null) {
            fileObserver.stop();
        }
    }

    /**
     * Asset paths that clearCaches preloads through SoundPlayer.
     */
    public String[] getSoundResources() {
        return new String[] {
                "sound/ring_list_begin_refresh_or_droped.mp3",
                "sound/ring_transfer_connected.ogg",
                "sound/ring_transfer_request.ogg",
                "sound/ring_transfer_transfered.ogg",
        };
    }

    /**
     * Order is root, download, cache, thumbnail, log, temp and plugin, then each extra scan
     * directory.
     */
    public String[] getDefaultDirs() {
        String[] extraDirs = AppConfig.getExtraScanDirs();
        List<String> array = new ArrayList<String>();
        array.add(AppConfig.getRootDir());
        array.add(AppConfig.getDownloadDir());
        array.add(AppConfig.getCacheDir());
        array.add(AppConfig.getThumbnailDir());
        array.add(AppConfig.getLogDir());
        array.add(AppConfig.getTempDir());
        array.add(AppConfig.getPluginDir());

        for (int i = 0; i < extraDirs.length; i++) {
            array.add(extraDirs[i]);
        }

        String[] dirs = new String[array.size()];
        array.toArray(dirs);
        return dirs;
    }

    /**
     * If the root path exists as a plain file, it is deleted so that it can be created as a
     * directory. Then every non-null default directory that is missing is created along with its
     * parents. Nothing happens when the root path is null.
     */
    public void createDirs() {
        String configDir = AppConfig.getRootDir();
        if (configDir != null) {
            File file = new File(configDir);
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            String[] paths = getDefaultDirs();
            File dir = null;

            if (paths == null || paths.length == 0) { return; }

            for (int i = 0, size = paths.length; i < size; i++) {
                String path = paths[i];

                if (path == null) { continue; }

                dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
    }

    /**
     * Runs only while scanning. It preloads each sound with the stored context, then runs the
     * startup tasks.
     */
    public void clearCaches() {
        if (scanning) {
            String[] sounds = getSoundResources();
            for (String sound : sounds) {
                SoundPlayer.getInstance().preload(context, sound);
            }
            StartupTasks.run(context);
        }
    }
}
