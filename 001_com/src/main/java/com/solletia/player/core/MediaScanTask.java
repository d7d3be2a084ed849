/*
 * Background job that decides which directories to scan for each media type, then starts the scan.
 * It reads the saved channel states. When there are none, or a type-100 marker entry is found, it
 * rebuilds the lists from the default directories plus saved paths and writes them back. Otherwise
 * it takes entries whose isVisible() is false into the path lists and adds any new extra scan
 * directories. Types with no paths are reported finished at once; if nothing is left at all the
 * load finishes here, and otherwise the scan starts with music and the manager's advanceScan
 * continues the chain.
 */
package com.solletia.player.core;

import android.os.SystemClock;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.db.model.ChannelState;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.media.scan.DefaultScanPaths;
import com.solletia.player.core.media.scan.ScanFileListener;
import com.solletia.player.core.media.scan.ScanProgressListener;
import com.solletia.player.core.media.scan.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件扫描任务
 */
class MediaScanTask implements Runnable {
    final MediaLoadManager manager;

    MediaScanTask(MediaLoadManager manager) {
        this.manager = manager;
    }

    /**
     * New active state for one directory and type, used for extra scan directories that are not
     * yet stored.
     */
    private ChannelState createEntry(String path, int type) {
        ChannelState state = new ChannelState();
        state.setName(path);
        state.setState(type);
        state.setActive(true);
        return state;
    }

    /**
     * Exact name match across every type; entries with a null name never match.
     */
    private boolean containsPath(List<ChannelState> paths, String path) {
        boolean found = false;
        for (ChannelState item : paths) {
            String key = item.getName();
            if (key != null && key.equals(path)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * The size goes to the debug log and each path to the error log.
     */
    void logPaths(String label, List<String> paths) {
        Logger.debug("QvodLoading", label +" - Size： "+paths.size());
        for (String path : paths) {
            Logger.error("QvodLoading", path);
        }
    }

    /**
     * Appends items from array that are not already in dest, keeping first-seen order. A null
     * array adds nothing.
     */
    void addAllUnique(List<String> dest, List<String> array) {
        if (array != null) {
            for (String item : array) {
                if (!dest.contains(item)) { dest.add(item); }
            }
        }
    }

    @Override
    public void run() {

        long start = SystemClock.elapsedRealtime();

        try {
            manager.checkScanning();
        }catch(Exception e){
            e.printStackTrace();
        }

        // The manager is registered before the database read, so thumbnail events reach it during
        // the scan.
        manager.loader = ThumbnailLoader.getInstance(manager.context);
        manager.loader.addListener(manager);

        boolean dbEmpty = false;
        List<String> overdueVideos = new ArrayList<String>();
        List<String> overdueMusics = new ArrayList<String>();
        List<String> overdueImages = new ArrayList<String>();
        List<ChannelState> states = manager.database.queryAll();

        if (states == null || states.size() <= 0) {
            dbEmpty = true;
        } else {
            int birthmarkIndex = -1;
            // 检测通道数据库是否已经存在
            // 存在, 则读取数据
            // 不存在, 默认重新build
            manager.videoPaths = new ArrayList<String>();
            manager.musicPaths = new ArrayList<String>();
            manager.imagePaths = new ArrayList<String>();
            // Entries are split by type: visible ones go to the overdue lists and the rest become
            // scan paths. A type-100 entry marks the store for rebuild and ends the loop, so
            // entries after it are not split here.
            for (int i = 0, L = states.size(); i < L; i++) {
                ChannelState item = states.get(i);
                switch (item.getState()) {
                    case 1:
                        if (item.isVisible()) {
                            overdueVideos.add(item.getName());
                        } else {
                            manager.videoPaths.add(item.getName());
                        }
                        break;
                    case 2:
                        if (item.isVisible()) {
                            overdueMusics.add(item.getName());
                        } else {
                            manager.musicPaths.add(item.getName());
                        }
                        break;
                    case 3:
                        if (item.isVisible()) {
                            overdueImages.add(item.getName());
                        } else {
                            manager.imagePaths.add(item.getName());
                        }
                        break;
                    case 100:
                        //查找到标识
                        dbEmpty = true;
                        birthmarkIndex = i;
                        break;
                }
                if (dbEmpty) {
                    break;
                }
            }

            // The marker is removed so it is not merged back during the rebuild. Entries that came
            // after it stay in states and are merged below.
            if(birthmarkIndex != -1){
                states.remove(birthmarkIndex);
            }
        }
        // DB 空, 则重置Paths, 重新扫描

        if (dbEmpty) {
            // The rebuild starts from the default directories. The casts require DefaultScanPaths
            // to return ArrayList instances and throw ClassCastException otherwise.
            manager.videoPaths = (ArrayList<String>) DefaultScanPaths.getVideoDirs(manager.context);
            manager.musicPaths = (ArrayList<String>) DefaultScanPaths.getMusicDirs(manager.context);
            manager.imagePaths = (ArrayList<String>) DefaultScanPaths.getImageDirs();

            // Saved paths of types 1 to 3 are added once each, so a rebuild keeps directories
            // already stored. Other types are ignored.
            if (states != null) {
                for (int i = 0, L = states.size(); i < L; i++) {
                    ChannelState item = states.get(i);
                    String path = item.getName();
                    switch (item.getState()) {
                        case 1: {
                            if (!manager.videoPaths.contains(path)) {
                                manager.videoPaths.add(path);
                            }
                        }
                        break;

                        case 2: {
                            if (!manager.musicPaths.contains(path)) {
                                manager.musicPaths.add(path);
                            }
                        }
                        break;

                        case 3: {
                            if (!manager.imagePaths.contains(path)) {
                                manager.imagePaths.add(path);
                            }
                        }
                        break;

                        default:
                            break;
                    }
                }
            }

            // Paths are normalized before saving, so the stored entries use the same sorted
            // absolute form the scanner compares against.
            manager.normalizePaths(manager.videoPaths);
            manager.normalizePaths(manager.musicPaths);
            manager.normalizePaths(manager.imagePaths);

            ArrayList<ChannelState> entries = new ArrayList<ChannelState>();

            // Entries for all three types are gathered into one list and saved in a single call.
            manager.database.appendEntries(entries, manager.videoPaths, 1);
            manager.database.appendEntries(entries, manager.musicPaths, 2);
            manager.database.appendEntries(entries, manager.imagePaths, 3);

            manager.database.saveAll(entries);

        }else {
            //非重置
            String[] extraDirs = AppConfig.getExtraScanDirs();
            boolean dbUpdated = false;
            // Example: one new extra directory adds three states (types 1, 2 and 3) and joins all
            // three path lists. A directory already stored under any type is skipped for all
            // three, because containsPath ignores type.
            for (int i = 0; i < extraDirs.length; i++) {
                String item = extraDirs[i];

                if (containsPath(states, item)) {
                    continue;
                }

                dbUpdated = true;

                states.add(createEntry(item, 1));
                manager.videoPaths.add(item);

                states.add(createEntry(item, 2));
                manager.musicPaths.add(item);

                states.add(createEntry(item, 3));
                manager.imagePaths.add(item);
            }

            if (dbUpdated) {
                manager.database.saveAll(states);
            }
        }

        // 没有待扫描路径的类型直接标记为加载完成
        if (manager.videoPaths.size() == 0 && manager.scanning) {
            manager.onVideoScanFinished();
        }

        if (manager.musicPaths.size() == 0 && manager.scanning) {
            manager.onMusicScanFinished();
        }

        if (manager.imagePaths.size() == 0 && manager.scanning) {
            manager.onImageScanFinished();
        }

        // After a rebuild, only video and music paths are posted to the EventBus; otherwise each
        // distinct saved directory name is posted once.
        if (dbEmpty) {
            manager.clearCachedPaths(manager.videoPaths);
            manager.clearCachedPaths(manager.musicPaths);
        } else if (states != null) {
            ArrayList<String> names = new ArrayList<String>();
            for (ChannelState item : states) {
                String key = item.getName();
                if (!names.contains(key)) {
                    names.add(key);
                }
            }
            manager.clearCachedPaths(names);
        }
        // With nothing to scan, the loader listener is detached if no thumbnails are pending, and
        // the load is finished directly on this thread.
        if (manager.videoPaths.size() == 0 && manager.musicPaths.size() == 0 && manager.imagePaths.size() == 0
                && manager.scanning) {
            if (manager.loader != null && manager.loader.getPendingCount() == 0) {
                manager.loader.removeListener(manager);
            }
            Logger.verbose("QvodLoading", "DB Loading 时间：" + (SystemClock.elapsedRealtime() - start));

            manager.clearCaches();
            manager.onLoadingFinished();
            return;
        } else {

            logPaths("扫描本地【视频】", manager.videoPaths);
            logPaths("扫描本地【音乐】", manager.musicPaths);
            logPaths("扫描本地【图片】", manager.imagePaths);
            ArrayList<String> joinPaths = new ArrayList<String>();

            addAllUnique(joinPaths, manager.videoPaths);
            addAllUnique(joinPaths, manager.musicPaths);
            addAllUnique(joinPaths, manager.imagePaths);
            logPaths("扫描本地【合成后的路径】", joinPaths);

            if (manager.scanning) {
                if (joinPaths.size() > 0) {
                    // Both listener interfaces are set, so per-file events and type-finished
                    // events both reach the manager.
                    manager.scanner.setListener((ScanFileListener) manager);
                    manager.scanner.setListener((ScanProgressListener) manager);

                    // The scan starts with music and video is reported finished right away;
                    // advanceScan then moves from music to images and finally posts
                    // onLoadingFinished.
                    manager.startScanByType(2);
                }

                manager.onVideoScanFinished();

                Logger.verbose("QvodLoading", "Loading 时间(开始扫描)：" + (SystemClock.elapsedRealtime() - start));

                manager.clearCaches();

                // joinPaths is the union of the three lists, so it is empty only when all three
                // are.
                if (joinPaths.size() == 0) {
                    manager.onLoadingFinished();
                }
            }
        }
    }

}
