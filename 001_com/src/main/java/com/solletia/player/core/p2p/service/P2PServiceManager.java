/*
 * Coordinates a native peer-to-peer download engine, reached through P2PJniWrapper, with three
 * in-memory hash queues: downloading, waiting and paused. Together the queues cap how many tasks
 * run at once at maxTaskCount. Public operations such as runTask, pauseTask, deleteTask,
 * setPlayingHash and setMaxDownloadTasks move hashes between the queues, start or pause the native
 * task, and keep DownloadSpeedCollector informed through refreshTask and sampleTask. When
 * nativeTaskMode is false, runTask, pauseTask, deleteTask and getTaskList go to TaskStore instead.
 * A fixed-rate timer promotes waiting tasks as others finish, native events arrive through
 * postEventFromNative and are handled on fresh threads, and UI clients are answered through a
 * RemoteCallbackList. VIP acceleration is tracked in vipAccelerateMap and restored through
 * applyVipAccelerate when queued tasks are started.
 */
package com.solletia.player.core.p2p.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.solletia.player.PlayerAdapterActivity;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.core.log.MessageNotifier;
import com.solletia.player.core.log.SdcardPaths;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.p2p.VipLoginStatus;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.player.HistoryInfo;
import com.solletia.player.core.settings.PathSettings;
import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.core.stat.DownloadSpeedCollector;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages all p2p tasks and their download queues.
 */

public class P2PServiceManager {



    /**
     * Set by setUserMode. filterVisibleTasks shows private tasks only while this is 1, and
     * getUserMode reports it only for the matching user name, returning 0 otherwise.
     */
    private int userMode = 0;

    private String sessionId;

    String logTag = "P2PServiceManager";

    /**
     * Hashes that refreshTaskInfo has already passed to the engine's acceleration search, so each
     * is searched at most once while it is listed. deleteTask removes a hash, so a re-added task
     * is searched again.
     */
    private List<String> searchedAccHashes = new ArrayList<String>();

    private volatile boolean timerCancelled = false;

    /**
     * 当前播放的hash
     */
    String playingHash = null;

    /**
     * 是否有P2p任务播放，在主控制下有playingHash判断
     */
    boolean isPlaying = false;

    /**
     * 全部下载完成时传给监听者的自动播放标记
     */
    volatile boolean autoPlay = false;

    /**
     * Non-null between startTimer and stopTimer; stopTimer cancels it and drops the reference.
     */
    private Timer timer = null;

    /**
     * 下载任务中(进度<100%(总下载进度不准确,直接和大小比较))
     */
    List<String> downloadingHashes = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 等待下载中(进度<100%(总下载进度不准确,直接和大小比较))
     */

    List<String> waitingHashes = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 暂停任务(进度<100%)
     */
    List<String> pausedHashes = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 添加vip任务map
     */
    HashMap<String, Boolean> vipAccelerateMap = new HashMap<String, Boolean>();

    /**
     * 自动开启vip加速(下载)
     */
    private boolean autoAccelerateOnDownload = false;

    String downloadPath;

    /**
     * 自动开启vip加速(播放)
     */
    private boolean autoAccelerateOnPlay = false;

    /**
     * 任务模式 false代表数据库模式 ， true 代表 p2p 模式
     */
    boolean nativeTaskMode = false;

    boolean taskLoopEnabled = false;

    /**
     * 当前用户名
     */
    String currentUser = "";

    /**
     * 后台下载模式
     */
    boolean backgroundDownloadMode = false;

    /**
     * 能否使用3g网络下载
     */
    boolean use3G = false;

    /**
     * UI callbacks reached over Binder. Every broadcasting method here pairs beginBroadcast with
     * finishBroadcast inside a synchronized method, because RemoteCallbackList rejects a second
     * beginBroadcast while one is still open. Callbacks whose process dies are dropped by the list
     * itself.
     */
    private RemoteCallbackList<IP2PServiceCallback> callbackList = new RemoteCallbackList<IP2PServiceCallback>();

    /**
     * Records whether the playing hash was already in vipAccelerateMap when the auto-accelerate
     * thread of setPlayingStatus ran for playback start. On playback stop, acceleration is
     * switched off only if this is false, so acceleration the user turned on earlier survives the
     * end of playback.
     */
    boolean vipAccWasOn = false;

    /**
     * Receives onAllDownloadsFinished from the timer when, in background mode, a finished task
     * leaves no downloading hash and nothing to promote.
     */
    ServiceListener listener;

    Context context;

    /**
     * Persistent task store. In database mode it serves run, pause, delete and list requests. In
     * native mode it supplies the metadata that refreshTaskInfo overlays, and the records that
     * deleteTask checks before deleting a native task.
     */
    TaskStore taskStore;

    /**
     * 允许同时下载的任务数
     */
    private int maxTaskCount = 2;

    /**
     * Shared speed collector. Queue moves call refreshTask right after a hash is started and
     * sampleTask right before one is paused. Completion or deletion ends with reportAndRemove, so
     * its per-task records follow the queues.
     */
    DownloadSpeedCollector downloadController = DownloadSpeedCollector.getInstance();

    /**
     * Needs a Context for settings and storage lookups. The queues start empty and nativeTaskMode
     * starts false, so task operations take the TaskStore path unless that field is changed.
     */
    public P2PServiceManager(Context context) {
        this.context = context;
        taskStore = new TaskStore(context);
        readConfig();
    }

    /**
     * 读取配置信息
     */
    final void readConfig() {
        // 是否使用3G网络下载
        Logger.info(logTag, "readConfig");
        // Reads the 3G permission with default false and the concurrency limit with default 2. The
        // two auto-accelerate flags are not loaded here; they keep their current values, which are
        // only logged.
        use3G = SettingsStore.getBoolean(context, 264, false);
        Logger.info(logTag, "Debug 3G readConfig read from SettingsPreference mUse3G = " + use3G);
        // 最大同时下载任务数
        maxTaskCount = SettingsStore.getInt(context, 262, 2);
        Logger.info(logTag, "config readed, can use 3g :" + use3G + " max task count:" + maxTaskCount
                + " auto acc when downloading : " + autoAccelerateOnDownload
                + " auto acc when playing on line : " + autoAccelerateOnPlay);

    }

    /**
     * 当共享存储存在,而且是第一次启动的时候，删除该共享存储下的p2pcache目录下的所有文件
     */
    final void checkP2pCache() {
        // The first-run flag is cleared before the SD card check. Cache deletion therefore happens
        // only on the first call that sees the flag set, and if no card is available at that
        // moment, later calls never delete caches.
        boolean firstRun = PathSettings.getBoolean(context, 49, true);
        if (firstRun) {
            PathSettings.putBoolean(context, 49, false);
        }
        Logger.debug(logTag, "P2PServiceManager checkP2pCache ! firstRun = " + firstRun);

        if (firstRun && StorageUtils.isSdcardAvailable()) {
            String[] sdcardPaths = SdcardPaths.getAllStoragePaths(context);
            Logger.debug(logTag, " sd card path --> " + Arrays.toString(sdcardPaths));
            MediaUrlUtil.deleteP2pCaches(sdcardPaths);
            Logger.debug(logTag, " delete cache file!");
        }
    }

    /**
     * 检查保存的缓存路径，当不存在或者其sd卡已不在时，选择新的sd卡路径，都没有时采用默认路径，
     * 新选的路径会被保存，返回该路径。
     */
    final String resolveCachePath() {
        // 这里认为的条件是path下面可以有一些东西
        String downloadPathNoP2p = PathSettings.getString(context, 51, null);
        // Set whenever a new path is chosen; only then is the cache suffix appended and the result
        // saved. A saved path that is still valid is returned exactly as stored, suffix included.
        boolean needSaveCachePath = false;
        if (downloadPathNoP2p == null) {
            // 没有添加p2p 文件名的
            downloadPathNoP2p = StorageUtils.getDefaultStoragePath(context);
            needSaveCachePath = true;
        } else {
            String[] sdcardPaths = SdcardPaths.getAllStoragePaths(context);
            // No mounted storage: the path is cleared so that the fallback below picks the fixed
            // default.
            if (sdcardPaths == null || sdcardPaths.length == 0) {
                // 不存在已经安装SD卡的地址，
                downloadPathNoP2p = null;
                needSaveCachePath = true;
            } else {
                // 统一路径的表达形式
                for (int i = 0; i < sdcardPaths.length; i++) {
                    // Normalizes each storage path to match the saved path's leading slash before
                    // comparing. Example: saved "mnt/sdcard/p2pcache/" and mounted "/mnt/sdcard"
                    // give card "mnt/sdcard". That equals the saved path with "/p2pcache/"
                    // removed, so the saved path is kept and nothing is written.
                    String cardPath = sdcardPaths[i];
                    if (cardPath != null && cardPath.startsWith("/")
                            && !downloadPathNoP2p.startsWith("/")) {
                        sdcardPaths[i] = cardPath.substring(1);
                    } else if (cardPath != null && !cardPath.startsWith("/")
                            && downloadPathNoP2p.startsWith("/")) {
                        sdcardPaths[i] = "/" + cardPath;
                    }
                }

                // replace drops every "/p2pcache/" occurrence, leaving the card root that the
                // stored path was built on.
                String privousSdcardPath = downloadPathNoP2p.replace("/p2pcache/", "");
                boolean isPrivousSdNotExsit = true;
                for (String cardpath : sdcardPaths) {
                    Logger.info(logTag, "privousSdcardPath : " + privousSdcardPath + "  cardpath : "
                            + cardpath);
                    if (privousSdcardPath.equals(cardpath)) {
                        // 找到了
                        isPrivousSdNotExsit = false;
                        // 相同返回，不存了
                        break;
                    }
                }

                // No mounted path matches the saved card, so the default storage path is taken and
                // will be saved with the cache suffix.
                if (isPrivousSdNotExsit) {
                    // 取另外的sd卡路径
                    downloadPathNoP2p = StorageUtils.getDefaultStoragePath(context);
                    needSaveCachePath = true;
                    Logger.info(logTag,
                            "the current sdcard not equals the previous one , we choose a new one! "
                                    + "privousSdcardPath : " + privousSdcardPath
                                    + " currentSdCardPath : " + downloadPathNoP2p);
                }
            }
        }

        if (downloadPathNoP2p == null) {
            // 没有获取到合适的目录
            // 默认选择
            downloadPathNoP2p = "mnt/sdcard";
            needSaveCachePath = true;
        }
        if (needSaveCachePath) {
            // Example: a chosen root R is stored and returned as "R/p2pcache/". On later calls
            // resolveCachePath recognizes it by stripping that suffix.
            downloadPathNoP2p += "/p2pcache/";
            saveCachePath(downloadPathNoP2p);
        }

        return downloadPathNoP2p;
    }

    /**
     * 
     * 找出除当前sd卡外可用空间最大的sd卡路径。
     * @return
     */
    final String findLargestSdCard() {
        // Used by the storage-full handler to find another card. It reads the saved cache path and
        // needs more than one storage path. It normalizes leading slashes as resolveCachePath does
        // and skips the card the saved path lives on. It returns the remaining path with the most
        // available space, or null when none qualifies.
        String maxSizeSdCard = null;
        // 这里认为的条件是path下面可以有一些东西
        String downloadPathNoP2p = PathSettings.getString(context, 51, null);
        String[] sdcardPaths = SdcardPaths.getAllStoragePaths(context);
        if (sdcardPaths != null && sdcardPaths.length > 1) {
            // 统一路径的表达形式
            for (int i = 0; i < sdcardPaths.length; i++) {
                String cardPath = sdcardPaths[i];
                if (cardPath != null && cardPath.startsWith("/")
                        && !downloadPathNoP2p.startsWith("/")) {
                    sdcardPaths[i] = cardPath.substring(1);
                } else if (cardPath != null && !cardPath.startsWith("/")
                        && downloadPathNoP2p.startsWith("/")) {
                    sdcardPaths[i] = "/" + cardPath;
                }
            }

            String currentSdcardPath = downloadPathNoP2p.replace("/p2pcache/", "");
            long maxSize = -1;
            for (String cardpath : sdcardPaths) {
                // This availability check does not depend on the card in hand, so it admits either
                // all paths or none.
                if (cardpath != null && StorageUtils.isSdcardAvailable()) {
                    if (!currentSdcardPath.equals(cardpath)) {

                        long size = StorageUtils.getAvailableSize(cardpath);
                        Logger.info(logTag, "currentSdcardPath : " + currentSdcardPath
                                + "  cardpath : " + cardpath);
                        // The strict comparison keeps the first of equal sizes. Example: card A
                        // with 500 free and card B with 800 free: maxSize goes from -1 to 500,
                        // selecting A, then to 800, selecting B.
                        if (maxSize < size) {
                            maxSizeSdCard = cardpath;
                        }
                        maxSize = maxSize < size ? size : maxSize;
                    }
                }
            }
        }

        return maxSizeSdCard;
    }

    /**
     * 通知用户去设置sd卡路径
     */
    final synchronized void notifyStorageFull() {

        // 通知UI返回
        final int beginCount = callbackList.beginBroadcast();

        // Each registered callback gets onConnected as the storage-full signal. A RemoteException
        // from one client is printed and the loop moves on to the rest.
        for (int i = 0; i < beginCount; i++) {
            IP2PServiceCallback cb = callbackList.getBroadcastItem(i);
            try {
                cb.onConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        callbackList.finishBroadcast();

    }

    /**
     * Gives a queue insertion index that mirrors native list order. It walks the list and counts
     * the entries in the given status that come before the entry for hash, returning that count,
     * or -1 when hash is absent. Example: list [A:1, B:5, C:1, D:2] with hash D and status 1
     * returns 2. Callers insert at 0 for -1, append when the index exceeds the queue size, and
     * insert at the index otherwise.
     */
    private int indexInStatus(String hash, int status, List<NetTaskInfo> netTaskList) {
        int result = 0;

        for (NetTaskInfo info : netTaskList) {

            // 在前面
            if (hash.equals(info.getHash())) {
                return result;
            }

            // 有目标状态的
            if (info != null && info.status == status && !hash.equals(info.getHash())) {
                result++;
            }
        }

        return -1;
    }

    /**
     * Every native event is handled on a new thread, so postEventFromNative returns at once and
     * several events may run concurrently. Only what 3 with one of the five error types below is
     * acted on. Anything else is ignored, as is every event while context is null.
     */
    private void handleNativeEvent(final int what, final int errortype, final int arg2,
            final String arg3) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                Logger.info(logTag, "postEventFromNative P2P Error " + "errortype:" + errortype
                        + " what = " + what + " arg1 = " + errortype + " arg2 = " + arg2
                        + " arg3 = " + arg3);

                // 处理sd卡容量不够情况 start
                if (context != null && what == 3 && errortype == 9999) {
                    // Storage-full handling. When arg2 is 1 and arg3 is a peer link, the manager
                    // tries to move the engine's download directory to the roomiest other card and
                    // recreate the play task there. ignore becomes true only if that succeeds;
                    // otherwise playback is stopped and the UI is told.
                    boolean ignore = false;
                    // 容量不够看是不是播放情况，播放则重新切换目录，再次创建任务
                    if (arg2 == 1 && arg3 != null && arg3.startsWith("qvod://")) {
                        // 1. 找出容量最大卡，当前卡排除
                        String findLargestSdCard = findLargestSdCard();
                        // 找到了
                        if (findLargestSdCard != null) {

                            // The target card must hold the link's size plus 1 MiB. Example: a
                            // 734003200-byte link needs at least 735051776 bytes free on that
                            // card.
                            long maxAvailableSize = StorageUtils.getAvailableSize(findLargestSdCard);
                            // parseFileSize yields the size field of the link, or -1 if it cannot
                            // be parsed. In that case the requirement drops to one byte under 1
                            // MiB.
                            long qvodTaskDownloadSize = parseFileSize(arg3);
                            // 满足最小多余1M
                            if (maxAvailableSize >= qvodTaskDownloadSize + 1024 * 1024) {

                                // Appends the cache folder with exactly one slash, so the result
                                // has the same "/p2pcache/" suffix that resolveCachePath strips
                                // and saves.
                                if (findLargestSdCard.endsWith("/")) {
                                    findLargestSdCard += "p2pcache/";
                                } else {
                                    findLargestSdCard += "/p2pcache/";
                                }
                                // 切换目录
                                P2PJniWrapper.setDefaultDownPath(findLargestSdCard);
                                // The engine is pointed at the new folder first and the preference
                                // is saved second, so both the recreated task and later
                                // resolveCachePath calls use the new card.
                                saveCachePath(findLargestSdCard);
                                Logger.info(logTag, "P2P use new sd card to download path :"
                                        + findLargestSdCard);
                                // 重新create task

                                PlayTaskParam param = new PlayTaskParam();
                                param.createTime = System.currentTimeMillis();
                                param.isPrivate = false;
                                param.fromType = 1;
                                param.refUrl = null;
                                param.refUrlTitle = null;

                                // Re-adds the link as task type 1, which addTask creates and
                                // queues through runTask at once. addTask creates it only if the
                                // engine no longer has the hash.
                                addTask(arg3, 1, param);// 添加为播放任务
                                Logger.info(logTag, "P2P use new sd card to download create task : "
                                        + arg3);
                                // Recovers the hash for setPlayingStatus: strip the prefix, treat
                                // '|' as ';', split, and take the second field. Example:
                                // "<prefix>734003200|<hash>|name" gives "<hash>". With fewer than
                                // two fields, the whole link is passed.
                                String[] playingParts = arg3.substring("qvod://".length())
                                        .replace("|", ";").split(";");
                                P2PServiceManager.this.setPlayingStatus(true,
                                        playingParts.length >= 2 ? playingParts[1] : arg3);

                                ignore = true;
                            }

                        }
                    }

                    // Reached for other arg2 values, for non-link arguments, when there is no
                    // other card, or when that card has too little room.
                    if (!ignore) {
                        // 通知播放已经停止
                        P2PServiceManager.this.setPlayingStatus(false, null);

                        P2PServiceManager.this.notifyStorageFull();
                    }
                }
                // 处理sd卡容量不够情况 end
                else if (context != null && what == 3 && errortype == 10000) {
                    Logger.info(logTag, "postEventFromNative called from P2P ,hash为" + arg3
                            + "的网络任务已经下载完毕！");
                    // Completion event. UI callbacks get onTaskCompleted through
                    // notifyVipStateChanged; then the collector takes a last sample, reports the
                    // task with its final type and removes it.
                    P2PServiceManager.this.notifyVipStateChanged(arg3);

                    downloadController.sampleTask(arg3);

                    downloadController.reportAndRemove(arg3, downloadController.getFinalType());

                }
                // 任务创建成功
                else if (context != null && what == 3 && errortype == 9000) {
                    Logger.info(logTag, "postEventFromNative called from P2P ,hash为" + arg3
                            + "的网络任务创建成功！");
                    // Creation event. If the new task is the one being played, the engine is told
                    // so. saveNewNetTask makes the same call after it finds the task.
                    if (P2PServiceManager.this.isPlaying && arg3 != null
                            && arg3.equals(P2PServiceManager.this.playingHash)) {
                        P2PJniWrapper.qnet_setPlayingTask(arg3, P2PServiceManager.this.isPlaying);
                        Logger.info(logTag, "postEventFromNative called from P2P ,通知hash为" + arg3
                                + "网络任务处于播放状态！");
                    }
                } else if (context != null && what == 3 && errortype == 10001) {
                    Logger.info(logTag, "postEventFromNative called from P2P ,通知http链接：" + arg3);
                    // The address goes to the UI callbacks as onTaskFailed, through
                    // notifyHttpAddressQuery.
                    P2PServiceManager.this.notifyHttpAddressQuery(arg3);
                } else if (context != null && what == 3 && errortype == 9997) {
                    Logger.info(logTag, "postEventFromNative called from P2P ,the net task that file "
                            + "was not exist hash ：" + arg3);
                    // The hash goes to the UI callbacks as onMessage, through notifyFileNotExist.
                    P2PServiceManager.this.notifyFileNotExist(arg3);
                }

            }
        }).start();

    }

    /**
     * Changes the status only on matching entries of the caller's list copy and never calls the
     * engine. Callers use it so that later indexInStatus lookups on that same list count the task
     * in its new status.
     */
    private void setTaskStatus(String hash, byte status, List<NetTaskInfo> netTasks) {
        if (hash != null && netTasks != null) {
            for (NetTaskInfo task : netTasks) {
                if (hash.equals(task.getHash())) {
                    task.status = status;
                }
            }
        }
    }

    /**
     * Rebuilds queue from a native list. It clears the queue, appends hashes whose status equals
     * statusToCompare in list order, and runs or pauses each native task by its status. runTask
     * and pauseTask also move hashes between queues, so the queue after this call can differ from
     * the list built here. Synchronized on the manager, like the broadcast methods.
     */
    private synchronized void syncQueue(List<String> queue, int statusToCompare,
            List<NetTaskInfo> netTasks) {

        if (netTasks != null) {
            queue.clear();

            for (NetTaskInfo info : netTasks) {
                String infoHash = info.getHash();
                // 有目标状态的
                if (infoHash != null && info.status == statusToCompare) {
                    queue.add(infoHash);
                    if (info.status == 1 || info.status == 4) {
                        runTask(infoHash);
                    } else if (info.status == 5 || info.status == 2) {
                        pauseTask(infoHash);
                    }

                }// if

            }// for

        }// if

    }

    /**
     * A null record counts as not accelerated; otherwise only vipAccExistFlag 1 counts.
     */
    private boolean isVipAccelerated(NetTaskInfo netTask) {
        return netTask != null ? netTask.vipAccExistFlag == 1 : false;
    }

    /**
     * Overlays manager state on a native record and returns the same object. A finished task,
     * meaning totaldownload is at least a non-zero filelen, gets status 6 and acceleration 0; when
     * nothing is playing, it also leaves every queue and may let one waiting hash start. Otherwise
     * the status comes from the queues: 5 if waiting and not downloading, 1 if downloading, 2 if
     * paused, else the native value. Stored metadata is copied on top last.
     */
    private NetTaskInfo refreshTaskInfo(NetTaskInfo result) {

        if (result != null) {

            String hash = result.getHash();
            if (hash != null) {

                // 完成(在任务列表中完成)
                if (result.totaldownload >= result.filelen && result.filelen != 0) {
                    // 修改状态
                    result.status = 6;
                    // 取消vip加速状态
                    result.vipAccStatus = 0;

                    // While something is playing, the finished hash stays in the queues and no
                    // waiting task is promoted here. The timer, which does not check isPlaying,
                    // removes it on a later run.
                    if (!P2PServiceManager.this.isPlaying) {

                        boolean containsInDownloadingTask = P2PServiceManager.this.downloadingHashes
                                .contains(hash);
                        boolean containsInWaitingTask = P2PServiceManager.this.waitingHashes
                                .contains(hash);
                        boolean containsInPauseTask = P2PServiceManager.this.pausedHashes
                                .contains(hash);

                        if (containsInDownloadingTask) {
                            P2PServiceManager.this.downloadingHashes.remove(hash);
                        }

                        if (containsInWaitingTask) {
                            P2PServiceManager.this.waitingHashes.remove(hash);
                        }

                        if (containsInPauseTask) {
                            P2PServiceManager.this.pausedHashes.remove(hash);
                        }

                        // 下载中的个数是不是比最大个数小
                        if (P2PServiceManager.this.downloadingHashes.size() < P2PServiceManager.this.maxTaskCount
                                && P2PServiceManager.this.waitingHashes.size() > 0) {
                            // 运行
                            String hashFromWaiting = P2PServiceManager.this.pollWaitingHash();

                            // One waiting hash is promoted per finished task, and only while the
                            // downloading queue is below maxTaskCount.
                            if (hashFromWaiting != null) {
                                // 下载中没包含,添加
                                if (!P2PServiceManager.this.downloadingHashes
                                        .contains(hashFromWaiting)) {

                                    // The native list is read before the task is started, so
                                    // indexInStatus places the hash among the tasks the engine
                                    // already reported as downloading.
                                    List<NetTaskInfo> netTaskList = P2PJniWrapper.queryTaskList();

                                    P2PJniWrapper.runTask(hashFromWaiting);
                                    downloadController.refreshTask(hashFromWaiting);

                                    // Restores acceleration for the promoted hash if its
                                    // vipAccelerateMap entry is still set.
                                    applyVipAccelerate(hashFromWaiting);

                                    int indexDownloading = indexInStatus(hashFromWaiting,
                                            1, netTaskList);

                                    if (indexDownloading < 0) {
                                        P2PServiceManager.this.downloadingHashes.add(0,
                                                hashFromWaiting);
                                    } else {
                                        if (indexDownloading > P2PServiceManager.this.downloadingHashes
                                                .size()) {
                                            P2PServiceManager.this.downloadingHashes
                                                    .add(hashFromWaiting);
                                        } else {
                                            P2PServiceManager.this.downloadingHashes.add(
                                                    indexDownloading, hashFromWaiting);
                                        }
                                    }

                                } else {

                                    // Already in the downloading queue: the engine is only told to
                                    // run it again, and its queue position is left alone.
                                    P2PJniWrapper.runTask(hashFromWaiting);
                                    downloadController.refreshTask(hashFromWaiting);

                                    applyVipAccelerate(hashFromWaiting);
                                }

                                P2PServiceManager.this.waitingHashes.remove(hashFromWaiting);
                                P2PServiceManager.this.pausedHashes.remove(hashFromWaiting);

                            }// if hash from waiting

                        }// if down < max and waiting > 0

                    }// if not playing

                } else {

                    // The acceleration status reflects only the manager's map, not the engine's
                    // flag. The lock matches the other users of the map.
                    synchronized (vipAccelerateMap) {
                        if (P2PServiceManager.this.vipAccelerateMap.containsKey(hash)) {
                            result.vipAccStatus = 1;
                        } else {
                            result.vipAccStatus = 0;
                        }
                    }

                    // 在等待队列
                    if (waitingHashes.contains(hash)) {
                        // 还没开始运行
                        if (!downloadingHashes.contains(hash)) {
                            // A hash in both queues counts as downloading; the waiting status is
                            // shown only for hashes not yet running.
                            result.status = 5;
                        }
                    }// 在下载队列
                    else if (downloadingHashes.contains(hash)) {
                        result.status = 1;
                    }// 在暂停中
                    else if (pausedHashes.contains(hash)) {

                        // The paused status comes from pausedHashes. getTaskList clears that queue
                        // before refreshing in native mode, so tasks refreshed there keep their
                        // native status instead.
                        result.status = 2;
                    }

                }

                // For VIP users, meaning a non-blank name and bIsVip 1, the hash is searched for
                // acceleration the first time it is refreshed; searchedAccHashes prevents repeats.
                boolean isVip = this.isVipUser();
                if (isVip) {
                    String searchAccHash = new String(result.hash);
                    if (!this.searchedAccHashes.contains(searchAccHash)) {

                        P2PJniWrapper.searchAccHash(searchAccHash);
                        this.searchedAccHashes.add(searchAccHash);
                    }
                }

                // Stored values override the native ones, including createTime, which
                // saveNewNetTask stored in milliseconds. A hash without a stored record keeps its
                // native fields.
                TaskMetadata storedTask = taskStore.getTaskDataMap().get(result.getHash());
                if (storedTask != null) {
                    result.setIsPriv(storedTask.isPrivate);
                    result.setId(storedTask.id);
                    result.setOwner(storedTask.owner);
                    result.bitrate = storedTask.rate;
                    result.duration = storedTask.duration;
                    result.width = storedTask.videoWidth;
                    result.height = storedTask.videoHeight;

                    result.setLastPlayTime(storedTask.lastPlayTime);
                    result.setHistoryTime(storedTask.historyTime);

                    result.createTime = storedTask.createTime;
                    result.fromType = storedTask.fromType;
                    result.refUrl = storedTask.refUrl;
                    result.refUrlTitle = storedTask.refUrlTitle;
                }
            }

        }

        return result;
    }

    /**
     * 过滤任务
     * 
     * @param netTaskInfoList
     * @return
     */
    private List<NetTaskInfo> filterVisibleTasks(List<NetTaskInfo> netTaskInfoList) {

        // A task is shown when it is public (isPriv 0), or when it is private (isPriv 1), userMode
        // is 1 and its owner equals a non-empty currentUser. Example: with userMode 0, only public
        // tasks are returned, even leaving out the current user's own private ones.
        ArrayList<NetTaskInfo> filteredResult = new ArrayList<NetTaskInfo>();
        for (NetTaskInfo netTaskInfo : netTaskInfoList) {
            // 任务是公共的或者任务所属是当前用户?
            if (netTaskInfo.getIsPriv() == 0
                    || (userMode == 1 && this.currentUser != null && this.currentUser.length() != 0
                            && this.currentUser.equals(netTaskInfo.getOwner()) && netTaskInfo
                            .getIsPriv() == 1)) {

                filteredResult.add(netTaskInfo);
            }
        }

        return filteredResult;
    }

    /**
     * Records a newly created task in the TaskStore from a background thread, since the engine may
     * not list the task right after createTask. It polls for the task, then, if the store has no
     * record yet, builds one from the native record plus pData, broadcasts the addition and tells
     * the store.
     */
    private void saveNewNetTask(final String hash, final PlayTaskParam pData) {
        // 新开一个线程

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Thread.sleep(50);

                    NetTaskInfo netTaskInfo = P2PJniWrapper.queryTask(hash);
                    // Polling budget: 50 ms first, then up to 120 retries of 50 ms each, about
                    // 6.05 seconds in all. An interrupt ends the wait early.
                    int waitCounts = 10 * 12;
                    while (true) {
                        if (netTaskInfo != null) {
                            break;
                        }
                        waitCounts--;
                        Thread.sleep(50);
                        netTaskInfo = P2PJniWrapper.queryTask(hash);

                        // When the budget runs out the loop just stops. If the engine still has no
                        // record, the lookup below returns null and nothing is saved.
                        if (waitCounts == 0) {
                            // 目前相信能查得到
                            break;
                        }

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The collector is refreshed even when the task is never found or is already
                // stored.
                downloadController.refreshTask(hash);
                // 保存到数据库
                TaskMetadata managedData = taskStore.getTaskDataMap().get(hash);
                Logger.info(logTag, "saveNewNetTask managedData = " + managedData);
                // An existing store record is left untouched, so a repeated call for a known hash,
                // such as the one setPlayingHash makes, changes nothing in the store.
                if (managedData == null) {

                    NetTaskInfo info = P2PJniWrapper.queryTask(hash);

                    Logger.info(logTag, "saveNewNetTask NetTaskInfo info = " + info
                            + "  pData.isPrivate : " + pData.isPrivate + "  mUser : " + currentUser);

                    if (info != null) {
                        
                        if(isPlaying && hash != null && hash.equals(playingHash)){
                            P2PJniWrapper.qnet_setPlayingTask(hash, isPlaying);
                        }
                        // 底层的createTime为秒
                        info.createTime *= 1000;
 
                        // A pData.createTime of -1 keeps the engine's time, converted from seconds
                        // to milliseconds; example: native 1500 becomes 1500000. Any other pData
                        // value replaces it.
                        if (pData.createTime != -1) {
                            info.createTime = pData.createTime;
                        }
                        Logger.info(logTag, " createTime netTaskCreateTime : " + pData.createTime);

                        // Private ownership is set only when the caller asked for it and
                        // currentUser is non-null; otherwise the native privacy fields are kept.
                        if (pData.isPrivate && currentUser != null) {
                            info.setIsPriv(1);
                            info.setOwner(currentUser);
                        }
                        // The last play time is stamped with the current time, also for tasks
                        // added only for download.
                        info.setLastPlayTime(new Date(System.currentTimeMillis()));
                        info.fromType = pData.fromType;
                        info.refUrl = pData.refUrl;
                        info.refUrlTitle = pData.refUrlTitle;

                        taskStore.saveTask(info);

                        // addTask also sends this broadcast right after createTask. A new task
                        // added that way therefore triggers it twice: once before and once after
                        // the store record exists.
                        sendAddTaskBroadcast();

                        taskStore.onTaskAdded(hash);
                    }

                }
            }
        }).start();

    }

    /**
     * 解析文件大小
     * 
     * @param hash
     * @return
     */
    final long parseFileSize(String hash) {

        // Expects "<prefix>SIZE;HASH" or "<prefix>SIZE;HASH;NAME", with '|' accepted as the
        // separator. It returns SIZE only when that field is numeric, the second field is exactly
        // 40 characters, and there are two or three fields; otherwise it returns -1. Example:
        // "<prefix>1048576|<40 chars>|movie" returns 1048576. A null argument returns -1.
        long fileSize = -1;

        if (hash != null) {

            String qvodUrl = hash.substring("qvod://".length());
            qvodUrl = qvodUrl.replace("|", ";");
            String componentsStr[] = qvodUrl.split(";");
            if (componentsStr != null && StringUtils.isNumeric(componentsStr[0])
                    && componentsStr[1].length() == 40
                    && (componentsStr.length == 2 || componentsStr.length == 3)) {
                try {
                    fileSize = Long.parseLong(componentsStr[0]);
                } catch (Exception e) {

                }
            }
        }

        return fileSize;
    }

    /**
     * 应用网络加速到指定的任务
     * 
     * @param hash
     */
    final void applyVipAccelerate(String hash) {

        // Acts only on hashes whose map entry is true. Tasks paused by queue rebalancing keep
        // their entry and so regain acceleration here when restarted. pauseTask removes the entry,
        // so a task the user paused does not.
        Boolean applyVipAccelerate;
        synchronized (vipAccelerateMap) {
            applyVipAccelerate = vipAccelerateMap.get(hash);
        }

        if (applyVipAccelerate == null || applyVipAccelerate.booleanValue() == false) {
            return;
        }

        VipUserInfo vipUserInfo = new VipUserInfo();
        CloudService cloudService = (CloudService) PlatformRegistry
                .getService(PlatformRegistry.CLOUD_SERVICE);
        
        cloudService.getVipUserInfo(vipUserInfo);
        
        // Unlike isVipUser, this checks only bIsVip, not the user name; the map entry is written
        // again with the same value.
        if (vipUserInfo.bIsVip == 1) {
            P2PJniWrapper.setVipTaskAccelerate(hash, true);
            synchronized (vipAccelerateMap) {
                vipAccelerateMap.put(hash, true);
            }
        }
    }

    /**
     * 保存缓存路径
     * 
     * @param cachePath
     */
    final void saveCachePath(String cachePath) {
        // Stores the preference only. The engine's path is changed separately, through
        // setDefaultDownPath or the storage-full handler.
        PathSettings.putString(context, 51, cachePath);
    }

    /**
     * 通知界面vip的加速情况
     * 
     * @param hash
     */
    final synchronized void notifyVipStateChanged(String hash) {
        // 通知UI返回
        final int beginCount = callbackList.beginBroadcast();
        // Signals task completion to each callback as onTaskCompleted with the hash; a failing
        // client is logged and skipped.
        Logger.info(logTag, "callback vip state to ui , beginBroadcast() return listener count : "
                + beginCount);

        for (int i = 0; i < beginCount; i++) {
            IP2PServiceCallback cb = callbackList.getBroadcastItem(i);
            try {
                cb.onTaskCompleted(hash);
            } catch (RemoteException e) {
                Logger.error(logTag, "callback vip state to ui,but occured remote exception");
                e.printStackTrace();
            }
        }
        callbackList.finishBroadcast();
    }

    /**
     * 回调http地址给UI 通知ui查询http的地址
     * 
     * @param httpAddress
     */
    final synchronized void notifyHttpAddressQuery(String httpAddress) {
        // 通知UI返回
        final int beginCount2 = this.callbackList.beginBroadcast();
        // Delivers the address to each callback through onTaskFailed; a failing client is logged
        // and skipped.
        Logger.info(logTag, "callback sendP2pQueryHttpAddressCallback to ui , beginBroadcast() return listener count : "
                + beginCount2);

        for (int i = 0; i < beginCount2; i++) {
            IP2PServiceCallback cb = this.callbackList.getBroadcastItem(i);
            try {
                cb.onTaskFailed(httpAddress);
            } catch (RemoteException e) {
                Logger.error(logTag, "callback sendP2pQueryHttpAddressCallback to ui,but occured remote exception");
                e.printStackTrace();
            }
        }
        this.callbackList.finishBroadcast();
    }

    /**
     * P2P通知UI, 所查询的资源在服务器上面已经下架
     * 
     * @param hash
     */
    final synchronized void notifyFileNotExist(String hash) {
        // 通知UI返回
        int count = callbackList.beginBroadcast();
        // Delivers the hash to each callback through onMessage; a failing client is logged and
        // skipped.
        Logger.info(logTag, "callback sendP2pFileNotExistCallback to ui , beginBroadcast() return listener count : "
                + count);

        for (int i = 0; i < count; i++) {
            IP2PServiceCallback cb = callbackList.getBroadcastItem(i);
            try {
                cb.onMessage(hash);
            } catch (RemoteException e) {
                Logger.error(logTag, "callback sendP2pFileNotExistCallback to ui,but occured remote exception");
                e.printStackTrace();
            }
        }
        callbackList.finishBroadcast();
    }

    /**
     * 是不是没完成的任务
     * 
     * @param hash
     * @return
     */
    private boolean isIncomplete(String hash) {
        // True only for a task the engine knows, with a non-zero filelen and downloadlen below it;
        // recoveryNetTaskState restarts only such tasks. Completion elsewhere is judged by
        // totaldownload, not downloadlen.
        NetTaskInfo task = P2PJniWrapper.queryTask(hash);
        return task != null && task.filelen > task.downloadlen && task.filelen != 0;
    }

    /**
     * 允许外网链接
     */
    final int enableNetwork() {

        // Returns the engine's status code unchanged; callers here ignore it.
        return P2PJniWrapper.setNetworkStatus(true);
    }

    /**
     * 在3g状态下并且不许使用3g的情况下禁用网络访问
     */
    final int disableNetwork() {
        return P2PJniWrapper.setNetworkStatus(false);
    }

    /**
     * 添加任务广播给所有的监听者
     */
    final void sendAddTaskBroadcast() {

        // Sends an implicit broadcast with a fixed action and no extras; nothing is sent if
        // context is null.
        if (context != null) {
            Intent intent = new Intent("QvodPlayer.ADD_NET_TASK");
            context.sendBroadcast(intent);
        }

    }

    /**
     * VIP here means a non-blank user name and bIsVip 1. Each call fetches fresh info from the
     * cloud service.
     */
    private boolean isVipUser() {
        VipUserInfo vipUserInfo = new VipUserInfo();
        CloudService cloudService = (CloudService) PlatformRegistry
                .getService(PlatformRegistry.CLOUD_SERVICE);
        cloudService.getVipUserInfo(vipUserInfo);
        return vipUserInfo.szUserName != null && vipUserInfo.szUserName.trim().length() > 0
                && vipUserInfo.bIsVip == 1;
    }

    /**
     * 从等待任务中取一个hash
     * 
     * @return
     */
    final String pollWaitingHash() {

        // Removes and returns the head of the waiting queue, or null when it is empty. An
        // exception from remove, such as when another thread empties the list after the size
        // check, also yields null.
        if (waitingHashes.size() != 0) {

            try {

                return waitingHashes.remove(0);
            } catch (Exception e) {

            }
        }

        return null;
    }

    /**
     * Turning acceleration on is refused with -101 for a non-VIP, -102 for an expired VIP, and
     * -103 when the global remaining flow is zero or less. Otherwise the task goes through
     * runTask, unless it is queued as waiting. Turning acceleration off skips all checks. The map
     * changes only when the engine returns 0.
     */
    public int setTaskVipAccelerate(final String hash, boolean isAcc) {

        if (isAcc == true) {
            // 登录后查询网络有无vip帐户,如没有登录或无vip，不允许设置加速
            VipUserInfo vipUserInfo = new VipUserInfo();
            CloudService cloudService = (CloudService) PlatformRegistry
                    .getService(PlatformRegistry.CLOUD_SERVICE);
            cloudService.getVipUserInfo(vipUserInfo);
            if (vipUserInfo.bIsVip == 0) // 不是vip
            {
                return -101;
            } else if (vipUserInfo.bIsVip == 2) // 过期vip
            {
                return -102;

            }
            // 可用加速流量为0的情况也要提示,并返回错误信息。
            VipAccInfo quetTaskInfo = P2PJniWrapper.getVipGlobalAccelerateInfo();
            // A null info object does not block the request.
            if (quetTaskInfo != null && quetTaskInfo.surplusAccFlow <= 0) {
                return -103;
            }

            // A waiting hash stays waiting; for any other hash, runTask either starts it or queues
            // it, depending on free slots.
            if (!this.waitingHashes.contains(hash)) {
                runTask(hash);
            }
        }

        int intResult = P2PJniWrapper.setVipTaskAccelerate(hash, isAcc);

        if (intResult == 0) {
            // 用map来存储
            synchronized (vipAccelerateMap) {
                if (isAcc) {
                    vipAccelerateMap.put(hash, isAcc);
                } else {
                    vipAccelerateMap.remove(hash);
                }
            }
        }

        return intResult;

    }

    /**
     * 添加一个新任务
     * 
     * @param protocol
     * @param taskType
     * @param pData
     * @return
     */
    public String addTask(String protocol, int taskType, PlayTaskParam pData) {

        // Extracts the hash from the protocol string before creating the task. Peer links are
        // "SIZE;HASH..." after the prefix, with '|' allowed. Http links have the path
        // host/SIZE/CODE/..., and the code is converted to a hash by P2pUtil. A zero or unparsable
        // size returns the empty string with nothing created.
        String result = "";

        if (protocol == null) {
            return result;
        }

        String hash = null;

        if (protocol.startsWith("qvod://")) {

            String qvodUrl = protocol.replaceAll("qvod://", "");
            qvodUrl = qvodUrl.replace("|", ";");
            String componentsStr[] = qvodUrl.split(";");
            // With fewer than two fields the hash stays null.
            if (componentsStr.length >= 2) {

                try {
                    // Example: "<prefix>734003200|<hash>|name" becomes the fields [734003200,
                    // <hash>, name]. The hash is taken before the size is parsed, but a parse
                    // failure still returns early.
                    hash = componentsStr[1];
                    long fileLen = Long.parseLong(componentsStr[0]);
                    if (fileLen == 0) {
                        return result;
                    }
                } catch (Exception e) {
                    return result;
                }

            }

        }
        // http 协议 获取hash
        else if (protocol.startsWith("http://")) {

            String httpUrl = protocol.replaceAll("http://", "");
            httpUrl = httpUrl.replace("/", ";");
            String componentsStr[] = httpUrl.split(";");
            if (componentsStr.length >= 3) {

                try {
                    // Example: after the scheme is removed, "host/734003200/<code>/name" splits
                    // into [host, 734003200, <code>, name]. Field 2 is converted and field 1 is
                    // the size.
                    hash = P2pUtil.httpHash2QvodHash(componentsStr[2]);
                    long fileLen = Long.parseLong(componentsStr[1]);
                    if (fileLen == 0) {
                        return result;
                    }
                } catch (Exception e) {
                    return result;
                }
            }

        }

        // 不存在，添加
        if (!isTaskExisting(hash)) {

            // 任务类型 1 和 2 创建后立即运行
            if (taskType == 2 || taskType == 1) {
                // Types 1 and 2 go through runTask right after creation, which starts them or
                // places them in waiting depending on free slots; other types are only created.
                // The returned string is whatever createTask gave.
                result = P2PJniWrapper.createTask(protocol, 3);
                runTask(hash);
            } else {
                result = P2PJniWrapper.createTask(protocol, 3);
            }

            // The store record is written asynchronously, so it may not exist yet when this method
            // returns.
            saveNewNetTask(hash, pData);

            sendAddTaskBroadcast();
        }

        // Applied even when the task already existed, and without the remaining-flow check that
        // runTask makes.
        if (autoAccelerateOnDownload) {

            boolean isVipUser = this.isVipUser();
            if (isVipUser) {
                P2PJniWrapper.setVipTaskAccelerate(hash, true);
                synchronized (vipAccelerateMap) {
                    vipAccelerateMap.put(hash, true);
                }
            }
        }

        return result;
    }

    /**
     * Hidden tasks bypass the queues and the store; getHiddenTaskList reads them back.
     */
    public String createHiddenTask(String hash, String dstPath) {
        return P2PJniWrapper.createHideTask(hash, dstPath);
    }

    /**
     * In database mode this returns stored tasks filtered for visibility, and user is not read.
     * In native mode it rebalances the queues against maxTaskCount, then returns a fresh native
     * list with queue state and stored fields overlaid.
     */
    public List<NetTaskInfo> getTaskList(String user, List<NetTaskInfo> netTaskList) {

        if (!nativeTaskMode) {
            List<NetTaskInfo> tasks = taskStore.queryTasks();
            return this.filterVisibleTasks(tasks);
        } else {
            // A fresh native list that the rebalancing below edits through setTaskStatus, so the
            // returned records reflect the new queue states. The caller's list seeds the
            // downloading and waiting queues only when all three queues are empty.
            List<NetTaskInfo> netTaskInfoList = P2PJniWrapper.queryTaskList();

            // 第一次取的
            if (netTaskList != null && netTaskList.size() != 0 && downloadingHashes.size() == 0
                    && waitingHashes.size() == 0 && pausedHashes.size() == 0) {
                // 下载队列同步
                syncQueue(downloadingHashes, 1, netTaskList);
                // 等待队列同步
                syncQueue(waitingHashes, 5, netTaskList);

            }

            // pausedHashes is emptied on every native-mode call. From here on, refreshTaskInfo
            // cannot report status 2 from the queue and keeps the engine's status for those tasks.
            pausedHashes.clear();

            // 正在播放
            if (isPlaying) {

                // isPlaying is reset here, which is how setPlayingStatus(false) ends playback.
                // Waiting hashes then fill the free slots up to maxTaskCount. Example: limit 2,
                // downloading [A], waiting [B, C]: A and B end up downloading and started, and C
                // stays waiting.
                isPlaying = false;

                if (waitingHashes.size() != 0) {
                    List<String> nextDownloadingHashes = new ArrayList<String>(downloadingHashes);
                    for (String hash : new ArrayList<String>(waitingHashes)) {
                        if (nextDownloadingHashes.size() < this.maxTaskCount && hash != null) {
                            nextDownloadingHashes.add(hash);
                        }
                    }

                    // 任务状态设置 添加任务状态设置
                    for (String hash : nextDownloadingHashes) {
                        setTaskStatus(hash, (byte) 1, netTaskInfoList);
                    }

                    downloadingHashes.clear();

                    for (String hash : nextDownloadingHashes) {
                        // 添加到下载队列
                        if (hash != null) {

                            this.downloadingHashes.add(hash);
                            P2PJniWrapper.runTask(hash);
                            downloadController.refreshTask(hash);
                            // vip的情况下
                            applyVipAccelerate(hash);

                            waitingHashes.remove(hash);
                            pausedHashes.remove(hash);

                        }

                    }

                }
            } else {
                // 下载中队列超过了默认下载数
                if (downloadingHashes.size() > this.maxTaskCount) {
                    // Over the limit: hashes are taken from the tail of downloading until it fits,
                    // and marked 5 together with the old waiting ones. The waiting queue is then
                    // rebuilt from every native record now in status 5, in native order, and each
                    // of those is sampled and paused. Example: limit 1 with downloading [A, B, C]
                    // leaves [A] downloading, and puts B and C into waiting among any others the
                    // engine lists as 5.
                    List<String> nextWaitingHashes = new ArrayList<String>(waitingHashes);

                    while (downloadingHashes.size() > this.maxTaskCount) {
                        String hash = downloadingHashes.remove(downloadingHashes.size() - 1);
                        if (hash != null) {
                            nextWaitingHashes.add(hash);
                        }
                    }

                    // 进入(强制暂停)等待队列
                    for (String hash : nextWaitingHashes) {
                        setTaskStatus(hash, (byte) 5, netTaskInfoList);
                        if (pausedHashes.contains(hash)) {
                            pausedHashes.remove(hash);
                        }

                        if (downloadingHashes.contains(hash)) {
                            downloadingHashes.remove(hash);
                        }
                    }

                    waitingHashes.clear();
                    for (NetTaskInfo netTaskInfo : netTaskInfoList) {
                        if (netTaskInfo != null && netTaskInfo.status == 5) {
                            String waitingHash = netTaskInfo.getHash();
                            if (waitingHash != null) {
                                waitingHashes.add(waitingHash);

                                downloadController.sampleTask(waitingHash);
                                P2PJniWrapper.pauseTask(waitingHash);
                            }
                        }
                    }
                    //
                } else if (downloadingHashes.size() < this.maxTaskCount
                        && waitingHashes.size() > 0) {

                    // Promotes the smaller of the waiting count and the number of free slots.
                    // Example: limit 3, one downloading, five waiting: two are started from the
                    // head of waiting.
                    int addNum = waitingHashes.size();
                    if (addNum > this.maxTaskCount - downloadingHashes.size()) {
                        addNum = this.maxTaskCount - downloadingHashes.size();
                    }

                    while (addNum > 0) {
                        addNum--;
                        String hashToDownloading = waitingHashes.remove(0);

                        // 开始
                        P2PJniWrapper.runTask(hashToDownloading);
                        downloadController.refreshTask(hashToDownloading);

                        applyVipAccelerate(hashToDownloading);
                        // The index is read before this hash is marked 1, while hashes promoted
                        // earlier in the loop are already marked, so they count toward its
                        // position.
                        int indexDownloading = indexInStatus(hashToDownloading, 1,
                                netTaskInfoList);

                        setTaskStatus(hashToDownloading, (byte) 1, netTaskInfoList);

                        if (!downloadingHashes.contains(hashToDownloading)) {
                            if (indexDownloading < 0) {
                                downloadingHashes.add(0, hashToDownloading);
                            } else {
                                if (indexDownloading > downloadingHashes.size()) {
                                    downloadingHashes.add(hashToDownloading);
                                } else {
                                    downloadingHashes.add(indexDownloading, hashToDownloading);
                                }
                            }

                        }

                        pausedHashes.remove(hashToDownloading);

                    }

                }

            }

            // Refreshing may itself promote waiting hashes for finished tasks when nothing is
            // playing. It also fills in status and stored metadata before the visibility filter
            // runs.
            for (NetTaskInfo netTaskInfo : netTaskInfoList) {
                refreshTaskInfo(netTaskInfo);
            }
            return filterVisibleTasks(netTaskInfoList);
        }

    }

    /**
     * A null argument returns the hidden list itself; otherwise the hidden tasks are appended to
     * the caller's list, which is mutated and returned.
     */
    public List<NetTaskInfo> getHiddenTaskList(List<NetTaskInfo> netTaskList) {
        List<NetTaskInfo> tList = P2PJniWrapper.queryHidenTaskList();

        if(netTaskList == null){
            netTaskList = tList;
        }else {
            for (NetTaskInfo info : tList) {
                netTaskList.add(info);
            }
        }
        return netTaskList;
    }

    /**
     * 设置最大允许同时下载的任务数
     * 
     * @param num 最大同时下载任务数
     */
    public void setMaxDownloadTasks(int num) {
        // Changes the limit and rebalances the queues at once, using one native list for all
        // position lookups. A call with the current value does nothing.
        Logger.debug(logTag, "begin setMaxDownloadTaskNum " + "****** " + "downloadingTask = "
                + downloadingHashes);
        Logger.debug(logTag, "begin setMaxDownloadTaskNum " + "****** " + "waitingDownloadTask = "
                + waitingHashes);
        Logger.debug(logTag, "begin setMaxDownloadTaskNum " + "****** " + "pauseTask = " + pausedHashes);
        Logger.debug(logTag, "begin setMaxDownloadTaskNum " + "****** " + "premax number = " + maxTaskCount
                + " current max number = " + maxTaskCount);

        if (num != this.maxTaskCount) {
            this.maxTaskCount = num;
            List<NetTaskInfo> netTasks = P2PJniWrapper.queryTaskList();
            P2PJniWrapper.getDownloadingTaskCount(netTasks);

            List<String> takeToWaitingHashes = new ArrayList<String>();
            // 要取的多
            if (downloadingHashes.size() > this.maxTaskCount) {

                // Hashes come off the tail and are inserted at the front of the temporary list,
                // keeping their original order. Example: lowering the limit from 3 to 1 with
                // downloading [A, B, C] gives [B, C] to move and leaves [A].
                while (downloadingHashes.size() > this.maxTaskCount) {
                    takeToWaitingHashes
                            .add(0, downloadingHashes.remove(downloadingHashes.size() - 1));
                }

                // 暂停
                for (String takeToWaitingHash : takeToWaitingHashes) {

                    downloadController.sampleTask(takeToWaitingHash);
                    P2PJniWrapper.pauseTask(takeToWaitingHash);
                    Logger.debug(logTag, "*** setMaxDownloadTaskNum " + "****** " + "pauseTask hash = "
                            + takeToWaitingHash);
                    // 添加到等待中队列
                    if (!this.waitingHashes.contains(takeToWaitingHash)) {
                        // Each moved hash is sampled, paused in the engine, and put into waiting
                        // at its native-order position. Marking it 5 after the lookup lets the
                        // next moved hash count it.
                        int indexWaiting = indexInStatus(takeToWaitingHash, 5,
                                netTasks);
                        setTaskStatus(takeToWaitingHash, (byte) 5, netTasks);

                        if (indexWaiting < 0) {
                            this.waitingHashes.add(0, takeToWaitingHash);
                        } else {
                            if (indexWaiting > this.waitingHashes.size()) {
                                this.waitingHashes.add(takeToWaitingHash);
                            } else {
                                this.waitingHashes.add(indexWaiting, takeToWaitingHash);
                            }

                        }

                    }
                    this.downloadingHashes.remove(takeToWaitingHash);
                    this.pausedHashes.remove(takeToWaitingHash);

                }
            }

            // 少了
            if (this.maxTaskCount > this.downloadingHashes.size() && waitingHashes.size() > 0) {

                // Raising the limit pulls from the head of waiting until the slots are full or
                // waiting is empty. After a shrink the queue is already at the limit, so this loop
                // does not run.
                while (this.maxTaskCount > downloadingHashes.size() && waitingHashes.size() > 0) {
                    String pollHash = waitingHashes.remove(0);
                    int indexDownloading = indexInStatus(pollHash, 1, netTasks);
                    setTaskStatus(pollHash, (byte) 1, netTasks);

                    // 开始下载
                    P2PJniWrapper.runTask(pollHash);
                    downloadController.refreshTask(pollHash);

                    applyVipAccelerate(pollHash);

                    Logger.debug(logTag, "*** setMaxDownloadTaskNum " + "****** " + "runTask hash = "
                            + pollHash);
                    if (!this.downloadingHashes.contains(pollHash)) {
                        if (indexDownloading < 0) {
                            this.downloadingHashes.add(0, pollHash);
                        } else {
                            if (indexDownloading > this.downloadingHashes.size()) {
                                this.downloadingHashes.add(pollHash);
                            } else {
                                this.downloadingHashes.add(indexDownloading, pollHash);
                            }

                        }

                    }
                    this.waitingHashes.remove(pollHash);
                    this.pausedHashes.remove(pollHash);
                }
            }

            Logger.debug(logTag, "end setMaxDownloadTaskNum " + "****** " + "downloadingTask = "
                    + downloadingHashes);
            Logger.debug(logTag, "end setMaxDownloadTaskNum " + "****** " + "waitingDownloadTask = "
                    + waitingHashes);
            Logger.debug(logTag, "end setMaxDownloadTaskNum " + "****** " + "pauseTask = "
                    + pausedHashes);
        }
    }

    /**
     * Passes the status straight to the engine; notifyVipLogin and onVipLogout build the object.
     */
    public void setLoginStatus(final VipLoginStatus userStatus) {

        P2PJniWrapper.qnet_setLoginStatus(userStatus);

    }

    public void registerCallback(IP2PServiceCallback cb) {
        // RemoteCallbackList keys entries by the callback's binder, so registering the same client
        // twice keeps one entry.
        this.callbackList.register(cb);
    }

    /**
     * 设置服务监听者
     * 
     * @param srvListener
     */
    public void setListener(ServiceListener srvListener) {
        this.listener = srvListener;
    }

    /**
     * 保存历史记录
     * 
     * @param historyInfo
     */
    public void saveHistory(HistoryInfo historyInfo) {

        // Silently skipped when no store exists.
        if (taskStore != null)
            taskStore.saveHistory(historyInfo);
    }

    /**
     * 设置当前用户和用户模式
     * 
     * @param user
     * @param mode
     */
    public void setUserMode(String user, int mode) {

        // A null user is kept as the empty string here, but the store receives the argument as
        // given.
        currentUser = user;
        this.currentUser = this.currentUser == null ? "" : this.currentUser;
        userMode = mode;

        Logger.info(logTag, "setUserMode " + "mUser : " + currentUser + "  mUserMode : " + userMode);

        if (taskStore != null)
            taskStore.setUserMode(user, mode);

    }

    /**
     * 设置正在播放的hash
     * 
     * @param hash
     * @param pData
     */
    public void setPlayingHash(String hash, PlayTaskParam pData) {
        // isVip? 是不是进行加速搜索
        playingHash = hash;

        // Gives the played hash the engine to itself. isPlaying follows whether hash is non-empty,
        // and the hash leaves every queue. Each downloading hash is paused and moved to the front
        // of waiting, keeping its old order. The played hash then becomes the only downloading
        // entry, regardless of maxTaskCount. Example: downloading [A, B], waiting [C], play P:
        // waiting becomes [A, B, C] and downloading [P].
        if (hash != null && hash.length() != 0) {
            isPlaying = true;
        } else {
            isPlaying = false;
        }

        // VIP users get an acceleration search on every call, independent of searchedAccHashes.
        boolean isVipUser = this.isVipUser();
        if (isVipUser) {

            Logger.info(logTag, "isVip,searchAccHash:" + hash);
            P2PJniWrapper.searchAccHash(hash);
        }

        // 不论是不是播放
        // 如果已经在任务列表中，将其移除
        if (downloadingHashes.contains(hash)) {
            downloadingHashes.remove(hash);
        }
        if (waitingHashes.contains(hash)) {
            waitingHashes.remove(hash);
        }
        if (pausedHashes.contains(hash)) {
            pausedHashes.remove(hash);
        }

        // 先把正在下载的队列清空，加入等待队列
        ArrayList<String> delDownloadingTask = new ArrayList<String>(downloadingHashes);
        while (delDownloadingTask.size() > 0) {
            String removedHash = delDownloadingTask.remove(delDownloadingTask.size() - 1);
            // 从等待中移除
            waitingHashes.remove(removedHash);
            // 加入等待队列头部（这里先入后出的）
            waitingHashes.add(0, removedHash);

            downloadController.sampleTask(removedHash);
            P2PJniWrapper.pauseTask(removedHash);
            Logger.debug(logTag, "##### setPlayingHash "
                    + " waitingDownloadTask add hash = " + removedHash);

        }
        downloadingHashes.clear();

        if (!downloadingHashes.contains(hash)) {
            downloadingHashes.add(0, hash);

            // Started directly in the engine, without the collector refresh that other starts
            // make, and with any earlier acceleration restored.
            P2PJniWrapper.runTask(hash);
            applyVipAccelerate(hash);

        }
        // Records the task in the store if the store has no record; an existing record is left as
        // is.
        saveNewNetTask(hash, pData);
    }

    /**
     * 设置后台下载模式
     * 
     * @param enabled
     */
    public void setBackgroundDownloadMode(boolean enabled) {
        backgroundDownloadMode = enabled;
    }

    /**
     * Reports playback start or stop to the engine. On stop, getTaskList runs first; in native
     * mode it clears isPlaying and lets waiting tasks take the freed slots.
     */
    public void setPlayingStatus(final boolean playingStatus, final String playingHash) {

        Logger.info(logTag, "setPlayingStatus playingStatus : " + playingStatus);

        if (!playingStatus) {
            this.getTaskList(null, null);
        }

        P2PJniWrapper.qnet_setPlayingTask(playingHash, playingStatus);
        Logger.info(logTag, "setPlayingStatus qnet_setPlayingTask : " + playingStatus);

        // With auto-accelerate on play and a VIP user, a thread waits 3 s, then polls every 500
        // ms, with no limit, until the engine knows the task. On start it turns acceleration on,
        // notes in vipAccWasOn whether the map already had the hash, and adds the hash to the map
        // only if the engine flags acceleration. On stop it turns acceleration off only when
        // vipAccWasOn is false.
        if (this.autoAccelerateOnPlay) {

            boolean isVipUser = this.isVipUser();

            if (isVipUser && playingHash != null) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {

                        }

                        NetTaskInfo task = P2PJniWrapper.queryTask(playingHash);
                        while (task == null) {
                            try {
                                Thread.sleep(500);
                                task = P2PJniWrapper.queryTask(playingHash);
                            } catch (Exception e2) {

                            }

                        }

                        if (playingStatus == true) {
                            P2PJniWrapper.setVipTaskAccelerate(playingHash, true);
                            synchronized (vipAccelerateMap) {
                                if (vipAccelerateMap.keySet().contains(playingHash)) {
                                    vipAccWasOn = true;
                                } else {
                                    vipAccWasOn = false;
                                }

                                if (isVipAccelerated(task)) {
                                    vipAccelerateMap.put(playingHash, true);
                                }
                            }
                        } else {
                            // 取消
                            if (!vipAccWasOn) {
                                P2PJniWrapper.setVipTaskAccelerate(playingHash, false);
                                synchronized (vipAccelerateMap) {
                                    vipAccelerateMap.remove(playingHash);
                                }
                            }
                        }
                    }
                }).start();

            }

        }

    }

    /** P2P引擎是否已启动 */
    public boolean isP2PStarted() {
        return P2PJniWrapper.initState == 2;
    }

    /** P2P引擎是否正在启动 */
    public boolean isStartingP2p() {
        return P2PJniWrapper.initState == 1;
    }

    public boolean isNativeTaskMode() {
        return this.nativeTaskMode;
    }

    /**
     * 是否存在任务
     * 
     * @param hash
     * @return
     */
    public boolean isTaskExisting(String hash) {
        // Any record the engine returns counts, whatever its status.
        return P2PJniWrapper.queryTask(hash) != null;
    }

    /**
     * 更新 任务字段
     * 
     * @param hash
     * @param dataPath
     * @param dataType
     */
    public boolean updateTaskData(String hash, String dataPath, int dataType) {
        return taskStore.updateTaskData(hash, dataPath, dataType);
    }

    /**
     * 让任务运行
     * 
     * @param hash
     */
    public int runTask(String hash) {

        // 数据库方式
        if (!nativeTaskMode) {

            // Database mode hands the request to the TaskStore.
            return taskStore.runTask(hash);
        } else {

            int result = -1;

            // In this native-list copy, every hash the manager holds as waiting is forced to
            // status 5, so position lookups follow the manager's queues rather than the engine's
            // state.
            List<NetTaskInfo> netTaskInfoList = P2PJniWrapper.queryTaskList();
            for (String hashToTest : new ArrayList<String>(waitingHashes)) {
                for (NetTaskInfo netTaskInfo : netTaskInfoList) {
                    if (hashToTest.equals(netTaskInfo.getHash())) {
                        netTaskInfo.status = 5;
                    }
                }
            }

            Logger.debug(logTag, "runTask method " + "start "
                    + "##########################################################################################");

            for (NetTaskInfo netTaskInfo2 : netTaskInfoList) {
                Logger.debug(logTag, "query result "
                        + "hash = " + netTaskInfo2.getHash() + ", " + "status = "
                        + (int) netTaskInfo2.status + ", " + "speed = " + netTaskInfo2.downloadrate);
            }

            // Both positions are computed once, before any of the queue changes below.
            int indexDownloading = indexInStatus(hash, 1, netTaskInfoList);
            int indexWaiting = indexInStatus(hash, 5, netTaskInfoList);

            Logger.debug(logTag, "runTask method " + "start " + "hash = " + hash + ", "
                    + "indexWaiting = " + indexWaiting + ", " + "indexDownloading = "
                    + indexDownloading);

            // 下载任务没超
            if (downloadingHashes.size() < this.maxTaskCount) {
                // 直接加
                result = P2PJniWrapper.runTask(hash);
                downloadController.refreshTask(hash);
                applyVipAccelerate(hash);

                // A free slot: the task was started just above and is inserted at its native-order
                // position unless it is already downloading. Example: an index of 5 with two
                // queued entries appends at the end.
                if (!downloadingHashes.contains(hash)) {
                    if (indexDownloading < 0) {
                        downloadingHashes.add(0, hash);
                    } else {
                        if (indexDownloading > downloadingHashes.size()) {
                            downloadingHashes.add(hash);
                        } else {
                            downloadingHashes.add(indexDownloading, hash);
                        }

                    }

                }

                Logger.debug(logTag, "runTask method " + "run task " + "hash = " + hash + ", "
                        + "indexWaiting = " + indexWaiting + ", " + "indexDownloading = "
                        + indexDownloading);

                waitingHashes.remove(hash);
                pausedHashes.remove(hash);

            }// 下载任务超出
            else if (downloadingHashes.size() >= this.maxTaskCount) {

                // 等待中包含
                if (waitingHashes.contains(hash)) {
                    // 暂停一个
                    String addToWaitingHash = null;
                    // No free slot and the hash is waiting: the last downloading hash is sampled,
                    // paused and put into waiting at its position, then hash is started, so the
                    // downloading count stays at the limit. Example: limit 2, downloading [A, B],
                    // runTask(C) with C waiting leaves A and C downloading and B waiting.
                    if (downloadingHashes.size() > 0) {
                        addToWaitingHash = downloadingHashes.get(downloadingHashes.size() - 1);
                    }

                    if (addToWaitingHash != null) {

                        int index = indexInStatus(addToWaitingHash, 5,
                                netTaskInfoList);
                        Logger.debug(logTag, "runTask method " + "pause task " + "hash = "
                                + addToWaitingHash + " waiting index = " + index);

                        downloadController.sampleTask(addToWaitingHash);
                        P2PJniWrapper.pauseTask(addToWaitingHash);
                        // 关闭了
                        Logger.debug(logTag, "runTask method " + "pause task " + "hash = "
                                + addToWaitingHash);

                        if (!waitingHashes.contains(addToWaitingHash)) {
                            if (index < 0) {
                                waitingHashes.add(0, addToWaitingHash);
                            } else {
                                if (index > waitingHashes.size()) {
                                    waitingHashes.add(addToWaitingHash);
                                } else {
                                    waitingHashes.add(index, addToWaitingHash);
                                }
                            }

                        }
                        pausedHashes.remove(addToWaitingHash);
                        downloadingHashes.remove(addToWaitingHash);
                    }

                    // 添加
                    result = P2PJniWrapper.runTask(hash);
                    downloadController.refreshTask(hash);
                    applyVipAccelerate(hash);

                    if (!downloadingHashes.contains(hash)) {
                        if (indexDownloading < 0) {
                            downloadingHashes.add(0, hash);
                        } else {
                            if (indexDownloading > downloadingHashes.size()) {
                                downloadingHashes.add(hash);
                            } else {
                                downloadingHashes.add(indexDownloading, hash);
                            }

                        }

                    }
                    Logger.debug(logTag, "runTask method " + "run task " + "hash = " + hash + ", "
                            + "indexWaiting = " + indexWaiting + ", " + "indexDownloading = "
                            + indexDownloading);

                    this.waitingHashes.remove(hash);
                }// 下载中包含
                else if (this.downloadingHashes.contains(hash)) {
                    // Already downloading: the engine is asked to run it again, and the queues do
                    // not change.
                    Logger.debug(logTag, "runTask method " + " hash = " + hash + "in downloading queue !");
                    result = P2PJniWrapper.runTask(hash);
                    downloadController.refreshTask(hash);
                    applyVipAccelerate(hash);

                }// 加入等待队列
                else {
                    // No free slot and the hash is neither waiting nor downloading: it is only
                    // queued as waiting, the engine is not called, and the result stays -1.
                    if (indexWaiting < 0) {
                        this.waitingHashes.add(0, hash);
                    } else {
                        if (indexWaiting > this.waitingHashes.size()) {
                            this.waitingHashes.add(hash);
                        } else {
                            this.waitingHashes.add(indexWaiting, hash);
                        }

                    }

                    Logger.debug(logTag, "Run task in wait state "
                            + "hash = " + hash + ", " + "indexWaiting = " + indexWaiting + ", "
                            + "indexDownloading = " + indexDownloading);

                    // 下载中的个数在减少 不用管
                }
            }

            // 由于没开始，直接移出暂停队列
            this.pausedHashes.remove(hash);

            Logger.debug(logTag, "runTask method " + "end " + "downloadingTask = " + downloadingHashes);
            Logger.debug(logTag, "runTask method " + "end " + "waitingDownloadTask = "
                    + waitingHashes);
            Logger.debug(logTag, "runTask method " + "end " + "pauseTask = " + pausedHashes);
            Logger.debug(
                    logTag,
                    "runTask method "
                            + "end "
                            + "********************************************************************************************");

            // 当task开始后并且自动添加加速标记
            if (this.autoAccelerateOnDownload) {

                // For a VIP user with remaining flow, acceleration is switched on even when the
                // task was only queued. The map entry then lets applyVipAccelerate restore it when
                // the task starts.
                if (this.isVipUser()) {
                    VipAccInfo vipAccInfo = P2PJniWrapper.getVipGlobalAccelerateInfo();
                    if (vipAccInfo != null && vipAccInfo.surplusAccFlow > 0) {
                        P2PJniWrapper.setVipTaskAccelerate(hash, true);
                        synchronized (vipAccelerateMap) {
                            vipAccelerateMap.put(hash, true);
                        }
                    }
                }
            }

            return result;
        }

    }

    /**
     * Passes the rate straight to the engine and returns its code.
     */
    public int setPlayFileRate(String hash, int rate) {
        return P2PJniWrapper.qnet_setPlayFileRate(hash, rate);

    }

    /**
     * Sends the progress to each callback's onProgressChanged. A RemoteException skips one client,
     * and any other exception is logged without being rethrown.
     */
    public synchronized void notifyStateChanged(int percent) {

        try {
            int beginCount = callbackList.beginBroadcast();
            for (int i = 0; i < beginCount; i++) {
                IP2PServiceCallback cb = callbackList.getBroadcastItem(i);
                try {
                    cb.onProgressChanged(percent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            callbackList.finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(logTag, "sendP2PStateChagnedCallback Exception:" + e.getMessage());
        }

    }

    public void unregisterCallback(IP2PServiceCallback callback) {
        callbackList.unregister(callback);
    }

    /**
     * 设置当前用户
     * 
     * @param user
     * @param sessionId
     */
    public void setUser(String user, String sessionId) {
        // Only the user name is stored; this method does not keep sessionId.
        currentUser = user;
    }

    /**
     * 是否能使用3G下载
     * 
     * @param canUse3G
     */
    public void setCanUse3G(final boolean canUse3G) {
        // The flag is stored at once. The network switch runs on a thread and reads use3G when it
        // runs, so a later call can change what an earlier thread applies. On wifi it does
        // nothing. Off wifi, with 3G allowed and present, it enables the engine's network, in
        // native mode only; in every other case it disables the network and samples all tasks.
        Logger.info(logTag, "Debug 3G setCanUse3G:" + canUse3G);

        use3G = canUse3G;

        new Thread(new Runnable() {

            @Override
            public void run() {

                if (!NetworkUtils.isWifiConnected(context)) {
                    boolean isNetwork3G = NetworkUtils.is3GNetwork(context);
                    Logger.info(logTag, "Debug 3G setCanUse3G use 3G to download use_3G = "
                            + canUse3G + " isNetwork3G = " + isNetwork3G);
                    if (use3G && isNetwork3G) {
                        Logger.info(logTag, "Debug 3G use 3G to download "
                                + "************************** !!!!!!!!!!!!!!!" + canUse3G
                                + " isNetwork3G = " + isNetwork3G);
                        // 如果用户允许外网播放

                        if (nativeTaskMode) {
                            // 设置可下载
                            Logger.info(logTag, "Debug 3G enableDownload use 3G to download use_3G = "
                                    + canUse3G + " isNetwork3G = " + isNetwork3G);
                            enableNetwork();
                            downloadController.refreshAllTasks();
                        }
                    } else {
                        Logger.info(logTag, "Debug 3G disableDownload use 3G to download use_3G = "
                                + canUse3G + " isNetwork3G = " + isNetwork3G);
                        // 非wifi 跟 3G网络
                        disableNetwork();
                        downloadController.sampleAllTasks();
                    }
                }

            }
        }).start();

    }

    public boolean isTaskLoopEnabled() {
        return taskLoopEnabled;
    }

    /**
     * Passes the page value straight to the engine and returns its code.
     */
    public int setOnWhichPage(int onWhichPage) {
        return P2PJniWrapper.qnet_setOnWhichPage(onWhichPage);
    }

    /**
     * 开始 native 任务
     * 
     * @param hash
     * @return 0 代表成功
     */
    public int startNativeTask(String hash) {
        // Runs the engine task directly, bypassing the queues, the collector and acceleration;
        // null returns -1.
        if (hash == null) {
            return -1;
        } else {
            return P2PJniWrapper.runTask(hash);
        }
    }

    /**
     * wifi 连接
     */
    public void onWifiConnected() {
        // Rechecks wifi, then enables both upload and download and refreshes all collector
        // records.
        if (NetworkUtils.isWifiConnected(context)) {
            // 允许上传
            P2PJniWrapper.setUploadStatus(true);
            // 允许下载
            enableNetwork();
            downloadController.refreshAllTasks();
            Logger.info(logTag, "Debug 3G wifiConnected enableDownload use 3G to download mUse3G = "
                    + use3G + " is wifi connected = " + NetworkUtils.isWifiConnected(context));

        }
    }

    /**
     * 通知vip用户登录
     * 
     * @param szUserName
     * @param szSessionID
     */
    void notifyVipLogin(String szUserName, String szSessionID) {

        // The session id is masked in the log.
        Logger.info(logTag, "debug notifiy user status " + "onVipUserLogined:" + szUserName
                + " session:" + (szSessionID != null ? "***" : null));

        // Both values are needed. An empty user name keeps the previous currentUser but still
        // sends a logged-in status.
        if (szUserName != null && szSessionID != null) {
            if (szUserName != null && szUserName.length() > 0) {
                this.currentUser = szUserName;
            }

            if (szSessionID != null && szUserName != null) {

                VipLoginStatus userStatus = new VipLoginStatus();
                userStatus.szIsLogin = true;
                userStatus.szSessionID = szSessionID;
                userStatus.szUserName = szUserName;
                setLoginStatus(userStatus);
            }

        }

    }

    /**
     * 设置自动vip加速
     * 
     * @param enable
     */
    public void setAutoAccelerateOnDownload(boolean enable) {
        // Read by addTask and runTask.
        autoAccelerateOnDownload = enable;
    }

    /**
     * 删除native任务
     * 
     * @param hash
     * @return 0 代表删除成功
     */
    public int deleteNativeTask(String hash) {
        // Deletes only the engine task; the queues, the store and the acceleration map are
        // untouched.
        if (hash == null) {
            return -1;
        } else {
            return P2PJniWrapper.deleteTask(hash);
        }

    }

    /**
     * wifi连接断开
     */
    public void onWifiDisconnected() {
        // Off wifi, downloads continue only on 3G with permission; otherwise the network is
        // disabled and all tasks are sampled. Upload is turned off in both cases.
        if (use3G && NetworkUtils.is3GNetwork(context)) {
            Logger.info(logTag, "Debug 3G wifiDisconnect enableDownload use 3G to download mUse3G = "
                    + use3G + " isNetwork3G = "
                    + NetworkUtils.is3GNetwork(context));
            // 设置可下载
            enableNetwork();
            downloadController.refreshAllTasks();
        } else {
            Logger.info(logTag, "Debug 3G wifiDisconnect disableDownload use 3G to download mUse3G = " + use3G
                    + " isNetwork3G = "
                    + NetworkUtils.is3GNetwork(context));
            // 非wifi 跟3G网络
            disableNetwork();
            downloadController.sampleAllTasks();
        }
        P2PJniWrapper.setUploadStatus(false);
    }

    /**
     * 设置自动vip加速(播放)
     * 
     * @param enable
     */
    public void setAutoAccelerateOnPlay(boolean enable) {
        // Read by setPlayingStatus.
        autoAccelerateOnPlay = enable;
    }

    /**
     * 更新 任务字段
     * 
     * @param hash
     * @param dataPath
     */
    public boolean updateTaskField(String hash, String dataPath) {
        return taskStore.updateTaskField(hash, dataPath);
    }

    /**
     * 暂停任务
     * 
     * @param hash
     */
    public int pauseTask(String hash) {

        Logger.debug(logTag, "\n");
        Logger.debug(logTag, "pauseTask method start @@@@@@@@@@@@@@@@@@@@@@ ");
        Logger.debug(logTag, "pauseTask method pause hash = " + hash);

        // 数据库模式
        if (!nativeTaskMode) {

            // Database mode hands the request to the TaskStore.
            return taskStore.pauseTask(hash);
        } else {
            int result = -1;
            // 在暂停中

            if (!pausedHashes.contains(hash)) {
                // The hash enters pausedHashes even if no queue held it. If it was downloading and
                // waiting tasks exist, the head of waiting is started in its place, at its
                // native-order position.
                pausedHashes.add(hash);
            }

            boolean isMainTask = downloadingHashes.remove(hash);
            boolean isSubTask = waitingHashes.remove(hash);

            if (isMainTask) {
                if (waitingHashes.size() != 0) {
                    List<NetTaskInfo> netTaskInfoList = P2PJniWrapper.queryTaskList();
                    // Marked 2 in the list copy so that indexInStatus does not count the paused
                    // hash as downloading when placing its replacement.
                    setTaskStatus(hash, (byte) 2, netTaskInfoList);

                    String hashToRun = waitingHashes.remove(0);

                    // 不为null
                    if (hashToRun != null) {
                        int runningIndex = indexInStatus(hashToRun, 1,
                                netTaskInfoList);

                        // 开始下载
                        result = P2PJniWrapper.runTask(hashToRun);
                        downloadController.refreshTask(hashToRun);
                        applyVipAccelerate(hashToRun);

                        Logger.debug(logTag, "pauseTask method " + "run task " + "hashToRun = "
                                + hashToRun + " runningIndex = " + runningIndex);

                        if (!downloadingHashes.contains(hashToRun)) {
                            if (runningIndex < 0) {
                                downloadingHashes.add(0, hashToRun);
                            } else {
                                if (runningIndex > downloadingHashes.size()) {
                                    downloadingHashes.add(hashToRun);
                                } else {
                                    downloadingHashes.add(runningIndex, hashToRun);
                                }

                            }

                        }

                        // 移出暂停队列
                        this.pausedHashes.remove(hashToRun);
                    }

                }
            }

            // A hash found in waiting just leaves that queue; nothing else is done for it.
            if (isSubTask) {
                Logger.debug(logTag, "pauseTask method " + "there is something wrong " + "hash = "
                        + hash + " in the waiting queue !");
            }

            Logger.debug(logTag, "pauseTask method end downloadingTask = " + downloadingHashes);
            Logger.debug(logTag, "pauseTask method end waitingDownloadTask = " + waitingHashes);
            Logger.debug(logTag, "pauseTask method end pauseTask = " + pausedHashes);
            Logger.debug(logTag, "pauseTask method end ^^^^^");

            // 都要取消
            P2PJniWrapper.setVipTaskAccelerate(hash, false);
            synchronized (vipAccelerateMap) {
                vipAccelerateMap.remove(hash);
            }

            downloadController.sampleTask(hash);
            // The returned code is the engine's pause result for hash, replacing the run result of
            // any promoted task.
            result = P2PJniWrapper.pauseTask(hash);

            return result;
        }

    }

    /**
     * 开启定时器，检查下载完成的任务并调度任务队列
     */
    public void startTimer() {
        // Every 6 s, starting now, the timer checks a copy of the downloading queue for finished
        // tasks, meaning totaldownload is at least a non-zero filelen. Each finished hash leaves
        // all queues. If a waiting hash can be promoted, it is started and, in background mode,
        // the notification count is updated. Otherwise the store is refreshed; if the downloading
        // queue is then empty, notification 100 is cancelled, the listener is told in background
        // mode, and the saved queue state is cleared. It does not check isPlaying.
        timerCancelled = false;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            ArrayList<String> downloadTaskHash = new ArrayList<String>();
            VipUserInfo vipUserInfo = new VipUserInfo();

            @Override
            public void run() {
                // All of this runs on the Timer's single thread; an exception escaping run cancels
                // the Timer, so later checks stop.
                downloadTaskHash.clear();
                // The loop walks a copy because it removes from downloadingHashes while iterating,
                // which would throw ConcurrentModificationException on the live list.
                downloadTaskHash.addAll(downloadingHashes);
                for (String hash : downloadTaskHash) {
                    if (hash != null) {
                        NetTaskInfo netTaskInfo = P2PJniWrapper.queryTask(hash);
                        // 完成(在任务列表中)
                        if (netTaskInfo != null && netTaskInfo.totaldownload >= netTaskInfo.filelen
                                && netTaskInfo.filelen != 0) {
                            Logger.debug(logTag, "timer run task finished  hash = " + hash
                                    + " downloadingTask = " + String.valueOf(downloadingHashes)
                                    + " waitingDownloadTask = " + String.valueOf(waitingHashes)
                                    + "  mBackgroundDownloadMode = " + backgroundDownloadMode);
                            // 任务列表中删除
                            if (downloadingHashes.contains(hash)) {
                                downloadingHashes.remove(hash);
                            }
                            if (waitingHashes.contains(hash)) {
                                waitingHashes.remove(hash);
                            }
                            if (pausedHashes.contains(hash)) {
                                pausedHashes.remove(hash);
                            }

                            // 增加下载任务
                            String newAddHash = pollWaitingHash();
                            if (newAddHash != null) {
                                List<NetTaskInfo> netTaskList = P2PJniWrapper.queryTaskList();
                                P2PJniWrapper.runTask(newAddHash);
                                downloadController.refreshTask(newAddHash);
                                applyVipAccelerate(newAddHash);
                                int indexDownloading = indexInStatus(newAddHash, 1, netTaskList);
                                if (!downloadingHashes.contains(newAddHash)) {
                                    if (indexDownloading < 0) {
                                        downloadingHashes.add(0, newAddHash);
                                    } else if (indexDownloading > downloadingHashes.size()) {
                                        downloadingHashes.add(newAddHash);
                                    } else {
                                        downloadingHashes.add(indexDownloading, newAddHash);
                                    }
                                }
                                waitingHashes.remove(newAddHash);
                                pausedHashes.remove(newAddHash);

                                // 后台模式下更新通知
                                if (backgroundDownloadMode) {
                                    // Notification 100 shows the engine's count of unfinished
                                    // running tasks, not the queue size.
                                    MessageNotifier.showNotification(context,
                                            (NotificationManager) context.getSystemService("notification"),
                                            PlayerAdapterActivity.class, 100,
                                            "有" + getDownloadingTaskCount() + "个下载任务进行中，点击查看",
                                            false);
                                }
                                // A promotion skips the store refresh and the idle checks below
                                // for this finished hash.
                                continue;
                            }

                            refreshTaskStore();

                            // 没有任务下载，取消通知并通知监听者
                            if (downloadingHashes.size() == 0) {
                                MessageNotifier.cancelNotification(context,
                                        (NotificationManager) context.getSystemService("notification"),
                                        100);
                                if (listener != null && backgroundDownloadMode) {
                                    // autoPlay is passed through as set by setAutoPlay. The
                                    // listener is called only in background mode, but the saved
                                    // state is cleared either way.
                                    listener.onAllDownloadsFinished(autoPlay);
                                }
                                clearNetTaskState();
                                continue;
                            }

                            if (backgroundDownloadMode) {
                                MessageNotifier.showNotification(context,
                                        (NotificationManager) context.getSystemService("notification"),
                                        PlayerAdapterActivity.class, 100,
                                        "有" + getDownloadingTaskCount() + "个下载任务进行中，点击查看",
                                        false);
                            }
                        }
                    }
                }
            }

        }, 0, 6000);
    }

    /**
     * 
     * 设置自动播放
     * 
     * @param enabled
     */
    public void setAutoPlay(boolean enabled) {
        // Passed to onAllDownloadsFinished; the field is volatile because the timer thread reads
        // it.
        autoPlay = enabled;
    }

    /**
     * 暂停native 任务
     * 
     * @param hash
     * @return 0 代表成功
     */
    public int pauseNativeTask(String hash) {
        // Pauses only the engine task; the queues, the collector and acceleration are untouched.
        if (hash == null) {
            return -1;
        } else {
            return P2PJniWrapper.pauseTask(hash);
        }

    }

    /**
     * 停止timer
     */
    public void stopTimer() {
        // cancel stops future runs; a run already in progress finishes.
        timerCancelled = true;

        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * 清理
     * 
     * @param isLoadSo
     */
    public void release(boolean isLoadSo) {
        // The timer is stopped before the engine is released, so no later run is scheduled against
        // it; isLoadSo is passed on unchanged.
        this.stopTimer();

        P2PJniWrapper.release(isLoadSo);

        if (taskStore != null)
            taskStore.release();
    }

    /**
     * 
     * 删除任务
     * 
     * @param hash
     */
    public int deleteTask(String hash) {

        // 数据库方式
        if (!nativeTaskMode) {
            // Database mode: the store deletes the task.
            return taskStore.deleteTask(hash);
        } else {
            // 在等待队列，删了
            if (this.waitingHashes.contains(hash)) {
                this.waitingHashes.remove(hash);
            }

            // 不在数据库中，删除底层任务
            if (!taskStore.containsTask(hash)) {
                // The engine task is deleted here only when the store has no record; for stored
                // tasks, only the taskStore.deleteTask call at the end runs. The collector reports
                // the task with its periodic type and forgets it.
                downloadController.sampleTask(hash);
                downloadController.reportAndRemove(hash, downloadController.getPeriodicType());

                P2PJniWrapper.deleteTask(hash);
            }

            // 移除vip加速记录
            synchronized (vipAccelerateMap) {
                vipAccelerateMap.remove(hash);
            }

            // 正在下载
            if (downloadingHashes.contains(hash)) {
                // 移除下载队列
                downloadingHashes.remove(hash);

                // 有等待的，开始一个
                if (this.waitingHashes.size() > 0) {
                    // A deleted downloading task frees one slot, which is filled from the head of
                    // waiting. Here the native list is read after the task is started.
                    String newAddHash = this.waitingHashes.remove(0);

                    P2PJniWrapper.runTask(newAddHash);
                    downloadController.refreshTask(newAddHash);
                    applyVipAccelerate(newAddHash);

                    List<NetTaskInfo> netTaskInfoList = P2PJniWrapper.queryTaskList();
                    int indexDownloading = indexInStatus(newAddHash, 1,
                            netTaskInfoList);

                    if (indexDownloading < 0) {
                        P2PServiceManager.this.downloadingHashes.add(0, newAddHash);
                    } else {
                        if (indexDownloading > P2PServiceManager.this.downloadingHashes.size()) {
                            P2PServiceManager.this.downloadingHashes.add(newAddHash);
                        } else {
                            P2PServiceManager.this.downloadingHashes.add(indexDownloading,
                                    newAddHash);
                        }

                    }

                }
            }

            // 在暂停队列中，移除
            if (this.pausedHashes.contains(hash)) {
                this.pausedHashes.remove(hash);
            }

            // 搜索集合中移除
            this.searchedAccHashes.remove(hash);

            // Both modes return the store's delete result, not the engine's.
            return taskStore.deleteTask(hash);
        }

    }

    /**
     * 清除当前用户
     */
    public void clearUser() {
        currentUser = "";
    }

    /**
     * 获取P2P任务
     * 
     * @param hash
     * @return
     */
    public synchronized NetTaskInfo getTaskInfo(String hash) {

        // Returns null for an unknown hash or a record without a hash. Otherwise the record passes
        // through refreshTaskInfo, which can promote a waiting task if this one has finished.
        NetTaskInfo result = P2PJniWrapper.queryTask(hash);

        if (result != null && result.getHash() != null) {
            return refreshTaskInfo(result);
        }
        return null;

    }

    /**
     * 获取P2P版本信息
     * 
     * @return
     */
    public String getP2pVersion() {
        return P2PJniWrapper.qnet_getP2pVersion();
    }

    /**
     * 通知vip用户退出登录(取消加速并且重置登录状态)
     */
    void onVipLogout() {

        // Logout clears the user, switches acceleration off for every hash in the map, and sends a
        // logged-out status to the engine.
        Logger.info(logTag, "debug notifiy user status " + "onVipUserLogout");

        this.currentUser = "";

        // 清除vip加速
        clearVipAccelerate();

        VipLoginStatus userStatus = new VipLoginStatus();
        userStatus.szIsLogin = false;
        userStatus.szSessionID = null;
        userStatus.szUserName = null;
        setLoginStatus(userStatus);
    }

    /**
     * 设置session
     * 
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        // Besides storing the id, each call reorders both queues; only the lists change, and no
        // engine call is made.
        this.sessionId = sessionId;

        // 轮询等待队列
        rotateWaitingQueue();

        // 轮询正在下载队列
        rotateDownloadingQueue();
    }

    /**
     * 获取历史记录info
     * 
     * @param hash
     * @return
     */
    public HistoryInfo getHistoryInfo(String hash) {

        if (taskStore != null) {
            return taskStore.getHistoryInfo(hash);
        }

        return null;

    }

    /**
     * 清除所有vip加速
     */
    public void clearVipAccelerate() {

        // The lock keeps other users of the map out while every listed hash is switched off in the
        // engine and the map is emptied.
        synchronized (vipAccelerateMap) {
            Set<String> hashes = vipAccelerateMap.keySet();
            for (String hash : hashes) {
                P2PJniWrapper.setVipTaskAccelerate(hash, false);
            }

            vipAccelerateMap.clear();
        }
    }

    /**
     * 获取模式
     */
    public int getUserMode(String szUserName) {
        Logger.info(logTag, "getUserMode " + "mUser : " + currentUser + "  mUserMode : " + userMode
                + " user : " + szUserName);
        // Returns userMode only when the name equals currentUser; null or another name gives 0.
        return szUserName != null && currentUser != null && currentUser.equals(szUserName) ? userMode
                : 0;
    }

    /**
     * 停止所有的任务，保存暂停状态
     */
    public void stopAllTasks() {

        // Everything running or waiting moves to pausedHashes before the engine stops all tasks;
        // the collector is not sampled here.
        pausedHashes.addAll(downloadingHashes);
        pausedHashes.addAll(waitingHashes);

        waitingHashes.clear();
        downloadingHashes.clear();

        P2PJniWrapper.stopAllTask();

    }

    public int getDownloadingTaskCount() {

        // 查询所有底层任务
        int result = 0;

        // Counts engine tasks in status 1 or 4 that are not finished by the totaldownload rule, so
        // the number can differ from the size of the downloading queue.
        List<NetTaskInfo> netTasks = P2PJniWrapper.queryTaskList();
        for (NetTaskInfo netTaskInfo : netTasks) {
            if (netTaskInfo.status == 1 || netTaskInfo.status == 4) {
                // 还没下载完
                if (!(netTaskInfo.totaldownload >= netTaskInfo.filelen && netTaskInfo.filelen != 0)) {
                    result++;
                }
            }
        }

        Logger.info(logTag, "getDownloadingTaskCount count = " + result);
        return result;
    }

    /**
     * 查询http地址
     * 
     * @param hash
     * @return
     */
    public int queryHttpAddress(String hash) {
        return P2PJniWrapper.qnet_queryHttpAddress(hash);
    }

    /**
     * 设置下载路径
     * 
     * @param path
     * @return
     */
    public int setDefaultDownPath(String path) {
        // The preference is saved before the engine call and kept whatever the engine returns.
        saveCachePath(path);
        return P2PJniWrapper.qnet_setDefaultDownPath(path);
    }

    /**
     * 轮询等待点播队列，使得队列的顺序加以改变。
     */
    public synchronized void rotateWaitingQueue() {

        // One pass removes index i and appends that element, for each i in turn. Example: [A, B,
        // C] becomes [B, C, A], then [B, A, C], then stays [B, A, C]; [A, B] becomes [B, A].
        if (waitingHashes.size() >= 2) {
            int size = waitingHashes.size();
            for (int i = 0; i < size; i++) {
                String removed = waitingHashes.remove(i);
                waitingHashes.add(removed);
            }
        }
    }

    /**
     * 轮询正在下载队列，使得队列的顺序加以改变。
     */
    public synchronized void rotateDownloadingQueue() {

        // Applies the same reordering to the downloading queue. The engine is not touched, and
        // later indexInStatus insertions still follow native order.
        if (downloadingHashes.size() >= 2) {
            int size = downloadingHashes.size();
            for (int i = 0; i < size; i++) {
                String removed = downloadingHashes.remove(i);
                downloadingHashes.add(removed);
            }
        }
    }

    /**
     * 重放
     * 
     * @param hash
     * @return
     */
    public boolean retryTask(String hash) {

        // Retries by running the task again. The result is false only when runTask returns -6, so
        // a task that was merely queued as waiting (-1) counts as success. If the record read
        // first showed status 2 or 3, the task is paused again afterwards; that status already
        // reflects refreshTaskInfo's queue overlay.
        boolean result = false;

        NetTaskInfo queryTask = getTaskInfo(hash);

        int ret = runTask(hash);
        // 错误码为-6，表示该任务无法重试
        result = ret != -6;

        if (queryTask != null && (queryTask.status == 2 || queryTask.status == 3)) {
            pauseTask(hash);
        }

        return result;
    }

    public void startServiceThread() {
        // Starts a ServiceStartThread bound to this manager and returns at once.
        ServiceStartThread serviceStartThread = new ServiceStartThread(
                P2PServiceManager.this);
        serviceStartThread.start();
    }

    public void refreshTaskStore() {
        // Skipped when no store exists; otherwise the store gets the current native list.
        if (taskStore != null)
            taskStore.refreshTasks(P2PJniWrapper.queryTaskList());
    }

    public void postEventFromNative(int what, int errortype, int arg2, String arg3) {

        // Native entry point; handling continues on a new thread in handleNativeEvent.
        handleNativeEvent(what, errortype, arg2, arg3);

    }

    public void saveNetTaskState() {

        // Each queue is saved from a snapshot copy as comma-terminated hashes; example: [A, B] is
        // saved as "A,B,". An empty queue writes nothing, so the previously saved value stays;
        // clearNetTaskState is what blanks them.
        List<String> anotherList = new ArrayList<String>(this.downloadingHashes);
        StringBuilder strf = new StringBuilder("");
        for (String hash : anotherList) {
            if (hash != null && hash.trim().length() != 0) {
                strf.append(hash);
                strf.append(",");
            }
        }
        String downloadingHashesStr = strf.toString();

        if (downloadingHashesStr.trim().length() != 0) {
            PathSettings.putString(context, 52, downloadingHashesStr);
        }

        anotherList = new ArrayList<String>(this.waitingHashes);
        strf = new StringBuilder("");
        for (String hash : anotherList) {
            if (hash != null && hash.trim().length() != 0) {
                strf.append(hash);
                strf.append(",");
            }
        }
        String waitingHashesStr = strf.toString();

        if (waitingHashesStr.trim().length() != 0) {
            PathSettings.putString(context, 53, waitingHashesStr);
        }

        Logger.info(logTag, "saveNetTaskState " + "downloadingHashes : " + downloadingHashesStr
                + "  waitingHashes : " + waitingHashesStr);
    }

    public void recoveryNetTaskState() {
        // Without saved downloading hashes, both keys are cleared and nothing is restored, even if
        // waiting hashes were saved.
        String downloadingHashesStr = PathSettings.getString(context, 52, null);
        if (downloadingHashesStr == null || downloadingHashesStr.trim().length() == 0) {
            clearNetTaskState();
            return;
        }

        String waitingHashesStr = PathSettings.getString(context, 53, null);
        // 有等待任务
        if (waitingHashesStr != null && waitingHashesStr.trim().length() != 0) {
            // split drops the trailing empty field left by the final comma. Waiting hashes are
            // restored through runTask before the downloading ones, and only for tasks that
            // isIncomplete accepts.
            String[] waitingHashesStrArray = waitingHashesStr.split(",");
            waitingHashes.clear();
            for (String hash : waitingHashesStrArray) {
                // 没跑完的选下载
                if (hash != null && hash.trim().length() != 0 && isIncomplete(hash)) {
                    runTask(hash);
                }
            }

        }

        // The downloading queue is emptied before its saved hashes are run. Each goes through
        // runTask, so the limit still decides what starts.
        downloadingHashes.clear();
        String[] downloadingHashesStrArray = downloadingHashesStr.split(",");
        for (String hash : downloadingHashesStrArray) {
            if (hash != null && hash.trim().length() != 0 && isIncomplete(hash)) {
                runTask(hash);
            }
        }

        Logger.info(logTag, "recoveryNetTaskState " + "downloadingHashes : "
                + downloadingHashesStr + "  waitingHashes : " + waitingHashesStr);

    }

    public void clearNetTaskState() {

        // Writes blank values, which recoveryNetTaskState treats as nothing saved.
        PathSettings.putString(context, 52, "");
        PathSettings.putString(context, 53, "");
        Logger.info(logTag, "clearNetTaskState called !");
    }

    public void deleteAllTasks() {
        if (taskStore != null) {

            // Only tasks the store lists are removed. For each one, deleteTask runs the
            // mode-specific delete, and the store delete is then repeated.
            List<NetTaskInfo> netTaskList = this.taskStore.getAllTasks();
            if (netTaskList != null && netTaskList.size() != 0) {

                String hash = null;

                for (NetTaskInfo netTaskInfo : netTaskList) {

                    if (netTaskInfo != null) {
                        hash = netTaskInfo.getHash();
                        deleteTask(hash);
                        taskStore.deleteTask(hash);

                    }
                }
            }

        }
    }

    /**
     * 从设置中取出 p2p下载路径
     * 
     * @return
     */
    public String getP2pDownloadPath() {
        // Returns the raw saved path, possibly null; when resolveCachePath chose it, it carries
        // the "/p2pcache/" suffix.
        String result = PathSettings.getString(context, 51, null);
        Logger.error(logTag, "getP2pDownloadPath " + "debug path = " + result);
        return result;
    }
}
