/*
 * Bridges NetTaskManager and the download list screen. The manager reports changes through
 * onStateChanged, which turns each NetTaskInfo into a VideoFileItem, sorts the list and hands it
 * to the DownloadCallback. Start, stop, delete and acceleration requests run on ThreadUtils
 * workers as small Runnable jobs, which call back into this controller and report through the same
 * callback. A broadcast receiver is registered in the constructor and released in destroy; it sets
 * the dirty flag so refreshTasks knows to restart updates, while visible and hasPendingRefresh
 * decide whether refreshes happen now or later.
 */
package com.solletia.player.activity.file.control;

import android.content.Context;
import android.content.IntentFilter;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.task.NetTaskListener;
import com.solletia.player.core.task.NetTaskManager;
import com.solletia.player.core.db.dao.StatRecordDao;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.vip.util.FileFormat;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 网络任务管理.
 */
public class DownloadInfoController implements NetTaskListener {
    
    /** 网络任务 */
    NetTaskManager taskManager;

    /** 网络任务添加广播接收者 */
    TaskAddedReceiver receiver;
    /**
     * Receiver of all results, and it may be null; each use in these files checks for null first.
     * destroy clears it, so worker results that finish later are not reported.
     */
    DownloadCallback callback;

    final static String TAG = "DownloadInfoController";

    /** 上一次的网络状态 */
    private boolean lastConnected;

    /** 是否有延迟刷新  */
    private boolean hasPendingRefresh = false;

    /** 是否只显示下载完成的任务 */
    private boolean onlyCompleted = false;

    /**
     * True while the list is shown; the receiver then starts an update at once, and onStateChanged
     * clears dirty.
     */
    boolean visible;
    /**
     * Set by TaskAddedReceiver when a task is added. startUpdate, stopUpdate and a visible
     * onStateChanged clear it, and refreshTasks restarts updates while it is set.
     */
    boolean dirty;
    private Context context;
    
    /**
     * Creates the task manager with this controller as its listener and registers the task-added
     * receiver on the given context; destroy must be called to unregister it.
     */
    public DownloadInfoController(Context context) {
        taskManager = new NetTaskManager(context, this);
        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction("QvodPlayer.ADD_NET_TASK");
        receiver = new TaskAddedReceiver(this);
        context.registerReceiver(receiver, filter);
        dirty = false;
    }

    /**
     * 将网络任务转换成云库文件.
     * @param task
     *            网络任务
     * @return 云库文件
     */
    public static CloudFile toCloudFile(NetTaskInfo task) {
        // The extension is taken after the last dot only when that dot is past index 0, so
        // "clip.mkv" gives "mkv" while ".mkv" leaves format unset; exceptions from the format
        // lookup are ignored.
        CloudFile cloud = new CloudFile();
        cloud.name = task.getName();
        int pos = cloud.name.lastIndexOf(".");
        try {
            if (pos > 0) {
                cloud.format = FileFormat.getFormat(cloud.name
                        .substring(pos + 1));
            }
        } catch (Exception e) {
        }

        // Creation time is the current time in whole seconds, not the task's own time; duration is
        // divided by 1000, and playback state starts at zero.
        cloud.createDate = (int) (new Date().getTime() / 1000L);
        cloud.duration = task.duration / 1000;
        cloud.hash = task.getHash();
        cloud.lastTime = 0;
        cloud.rate = 0;
        cloud.size = task.filelen;
        cloud.isFolder = false;
        return cloud;
    }

    /**
     * 网络任务状态转内部状态
     */
    private int mapStatus(int taskStatus) {
        // Fixed table from manager status to list status: 0 becomes 6, 1 and 4 become 3, 2 and 3
        // become 4, 5 becomes 2, 6 becomes 5, and anything else becomes 1.
        int status;
        switch (taskStatus) {
            case 0:
                status = 6;
                break;
            case 1:
            case 4:
                status = 3;
                break;
            case 2:
            case 3:
                status = 4;
                break;
            case 5:
                status = 2;
                break;
            case 6:
                status = 5;
                break;
            default:
                status = 1;
                break;
        }
        return status;
    }

    /**
     * Does nothing for null or empty input; otherwise it deletes the stat records for all of the
     * given tasks' hashes in one DAO call.
     */
    void removeFromDb(List<NetTaskInfo> netTasks) {
        if (netTasks == null || netTasks.size() == 0) {
            return;
        }

        List<String> ids = new ArrayList<String>(netTasks.size());
        for (int i = 0; i < netTasks.size(); i++) {
            NetTaskInfo task = netTasks.get(i);
            ids.add(task.getHash());
        }

        new StatRecordDao(context).deleteByHashes(ids);
    }

    /**
     * Lowers both sides before comparing, so "ABC" finds a task stored as "abc"; returns null when
     * no task matches.
     */
    public NetTaskInfo findTaskByHash(String hash) {
        hash = hash.toLowerCase();

        List<NetTaskInfo> list = taskManager.getTasks();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            NetTaskInfo task = list.get(i);
            if (task.getHash().toLowerCase().equals(hash)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Only the three VIP-related codes map to text; any other code, including -1 from
     * accelerateTasks, yields null.
     */
    public String errorMessage(int result) {
        switch (result) {
        case -101:
            // 需要vip帐号
            return PlayerApplication.getResString(R.string.file_acc_cloud_need_vip);
        case -102:
            // vip帐号无效
            return PlayerApplication.getResString(R.string.file_acc_cloud_invalidate_vip);
        case -103:
            // 流量不足
            return PlayerApplication.getResString(R.string.file_acc_cloud_not_enough_flow);
        }

        return null;
    }

    /**
     * Clears dirty before stopping, so a later refreshTasks restarts updates only if it finds a
     * task with status 1 or 4, or if a new add broadcast has arrived.
     */
    public void stopUpdate() {
        dirty = false;
        taskManager.stopUpdate();
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void startTask(VideoFileItem item) {
        // Null items are ignored; the start runs on a worker thread, and its outcome arrives
        // through onItemStatus.
        if (item == null) {
            return;
        }

        ThreadUtils.execute(new StartTaskTask(this, item));
    }

    /** 设置下载任务 公开/隐私 */
    public void setPrivateForTasks(String userId, List<VideoFileItem> items, boolean _private) {
        // Collects the hashes in item order and delegates to setTaskPrivate, which reports one
        // combined status.
        List<String> hashes = new ArrayList<String>(items.size());
        for (VideoFileItem item : items) {
            hashes.add(item.hash);
        }
        setTaskPrivate(userId, hashes, _private);
    }

    /**
     * 设置下载任务是否开宽带
     *
     * @param cid
     *            任务hash
     * @param enable
     *            开宽带/停宽带
     */
    public void setTaskFlag(String cid, boolean enable) {
        taskManager.setTaskFlag(cid, enable);
    }

    public void deleteTasks(List<VideoFileItem> items) {
        // Null or empty lists return before any worker is started.
        if (items == null || items.size() == 0) {
            return;
        }

        ThreadUtils.execute(new DeleteTasksTask(this, items));
    }

    public void startAccelerate(List<String> cids, boolean enable) {
        // No argument check here; accelerateTasks returns -1 for an empty list, and the message
        // then reports failure.
        ThreadUtils.execute(new CloudAccelerateTask(this, cids, enable));
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * 网络任务状态变化回调, 重新生成列表数据
     */
    @Override
    public void onStateChanged(boolean change, boolean connected) {
        // Calls with change false are ignored, so no list is rebuilt and no callback fires.
        if (change) {
            // Compared with the previous call's value before it is overwritten below, so the first
            // call after construction reports a change only when connected is true.
            boolean networkChanged = lastConnected != connected;

            // A visible list is refreshed right now, so any pending added-task mark is consumed.
            if (visible) {
                dirty = false;
            }

            lastConnected = connected;
            List<NetTaskInfo> tasks = taskManager.getTasks();

            List<VideoFileItem> items;
            int size = tasks.size();
            // With no tasks the callback receives null rather than an empty list; if onlyCompleted
            // filters out every task, it receives an empty list.
            if (size > 0) {
                items = new ArrayList<VideoFileItem>();
            } else {
                items = null;
            }
            for (int i = 0; i < size; i++) {
                NetTaskInfo task = tasks.get(i);
                if (onlyCompleted) {
                    // A task counts as completed only when its length is known and equals the
                    // downloaded amount, so tasks of unknown length are always filtered out.
                    if (task.filelen <= 0 || task.totaldownload != task.filelen) {
                        // 该网络任务未下载完成，过滤掉
                        Logger.e(TAG, "onDownloadStateChanged \u8be5\u7f51\u7edc\u4efb\u52a1\u672a\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8fc7\u6ee4\u6389 " + task.getName());
                        continue;
                    }
                }
                VideoFileItem item = new VideoFileItem();
                item.type = 1;
                item.hash = task.getHash();
                item.key = item.hash;
                item.fileName = task.szFileName;
                item.displayName = FileUtils.getTitle(task.szFileName);
                item.createTime = task.createTime;
                item.sizeText = FileUtils.formatSize(task.filelen);
                item.size = task.filelen;
                item.downloadedText = FileUtils.formatSize(task.totaldownload);
                // This value remains only when totaldownload exceeds filelen; otherwise the
                // rounded percentage below replaces it.
                if (task.filelen > 0) {
                    item.progress = (int) (task.totaldownload / task.filelen * 100L);
                } else {
                    item.progress = 0;
                }
                item.status = mapStatus(task.status);
                // Rounds to the nearest percent: 335 of 1000 bytes gives 33.5 + 0.5, which becomes
                // 34, while 334 gives 33.
                if (task.filelen >= task.totaldownload) {
                    if (task.filelen > 0) {
                        item.progress = (int) ((((double) task.totaldownload) / task.filelen) * 100 + 0.5);
                    }
                }
                item.vipAccExists = task.vipAccExistFlag == 1;
                item.vipAccOn = task.vipAccStatus == 1;
                if (task.getLastPlayTime() != null) {
                    item.lastPlayTime = task.getLastPlayTime().getTime();
                }

                item.duration = StringUtils.formatTime(task.duration);
                int position = task.getHistoryTime();
                item.historyTime = StringUtils.formatTime(position);
                // A zero duration leaves playProgress untouched. Otherwise the percentage is
                // truncated and a result of 0 is raised to 1; for example, position 5 of 1000
                // gives 0.5, which truncates to 0 and is shown as 1.
                if (task.duration != 0) {
                    item.playProgress = (int) ((((float) position / task.duration) * 100));
                    if (item.playProgress == 0) {
                        item.playProgress = 1;
                    }
                }

                item.isPrivate = task.isPriv();

                String vipInfo = null;
                // 判断是否显示宽带信息
                if (task.vipAccExistFlag == 1 && task.vipAccStatus == 1
                        && task.status == 1) {
                    // The text is HTML: the base rate divided by 1024, then the accelerated speed
                    // inside a coloured font tag. It is built only when acceleration exists, is
                    // switched on and the task status is 1.
                    vipInfo = task.downloadrate / 1024 + "";
                    vipInfo += " + <font color=\"#1B9FFF\">"
                            + FileUtils.formatSpeed(task.vipAccDownloadSpeed) + "</font>";
                }

                // Without the accelerated text, the plain formatted download rate is shown.
                item.speedText = vipInfo == null ? FileUtils.formatSpeed(task.downloadrate)
                        : vipInfo;

                items.add(item);
            }
            if (items != null) {
                // The list is sorted by creation time before the callback sees it.
                Collections.sort(items, new TaskTimeComparator());
            }
            if (callback != null) {
                callback.onItems(items, networkChanged);
            }
        }
    }

    /**
     * Returns false before asking the manager when no items are given, when the manager has no
     * tasks, or when no type-1 item hash matches a task exactly; this match is case-sensitive,
     * unlike findTaskByHash.
     */
    public boolean removeTasks(List<VideoFileItem> items, List<NetTaskInfo> tasksRemoved) {
        if (items == null || items.size() == 0) {
            return false;
        }

        List<NetTaskInfo> allTasks = taskManager.getTasks();
        if (allTasks == null || allTasks.size() == 0) {
            return false;
        }

        List<NetTaskInfo> removeList = new ArrayList<NetTaskInfo>();
        for (VideoFileItem item : items) {
            if (item.type != 1) {
                continue;
            }
            // 找到对应网络任务
            for (NetTaskInfo task : allTasks) {
                if (task.getHash().equals(item.hash)) {
                    removeList.add(task);
                    break;
                }
            }
        }

        if (removeList.size() == 0) {
            return false;
        }

        // The manager fills tasksRemoved with what it actually removed. Only those tasks get their
        // thumbnail files deleted, and the manager's return value becomes the result.
        boolean needResult = taskManager.removeTasks(removeList, tasksRemoved);
        for (NetTaskInfo task : tasksRemoved) {
            // 删除网络任务缩略图
            String thumb = ActivityLauncher.getThumbnailPath(task.getHash());
            if (thumb != null) {
                File file = new File(thumb);
                if (file.exists()) {
                    boolean result = file.delete();
                    Logger.info(TAG, "\u5220\u9664\u7f51\u7edc\u4efb\u52a1\u7f29\u7565\u56fe:" + result + " -- " + task.getName());
                }
            }
        }

        return needResult;
    }

    /**
     * Every hash is tried even after a failure. The result is 0 only if all succeed, otherwise it
     * is the last nonzero code; for example, codes 0, -101, -103 give -103. Null or empty input
     * returns -1.
     */
    public int accelerateTasks(List<String> cids, boolean enable) {
        if (cids == null || cids.size() == 0) {
            return -1;
        }

        int result = 0;
        for (String cid : cids) {
            int ret = taskManager.accelerateTask(cid, enable);
            if (ret != 0) {
                result = ret;
            }
        }

        return result;
    }

    public void startUpdate() {
        // Clears dirty because the update that is about to start covers any added tasks.
        dirty = false;
        taskManager.startUpdate();
    }

    public void stopTask(VideoFileItem item) {
        if (item == null) {
            return;
        }

        ThreadUtils.execute(new StopTaskTask(this, item));
    }

    /** 设置下载任务 公开/隐私 */
    public void setTaskPrivate(String userId, List<String> hashes, boolean _private) {
        // One failure makes the combined status 1, but the remaining hashes are still processed;
        // the callback gets 0 only when all of them succeed.
        boolean result = true;
        for (String hash : hashes) {
            boolean ret = taskManager.setTaskPrivate(userId, hash, _private);
            if (!ret) {
                result = false;
                Logger.d(TAG, "setNetTaskPrivate Error " + hash);
            }
        }

        if (callback != null) {
            callback.onStatus(result ? 0 : 1);
        }
    }

    public void setVisible(boolean visible) {
        // Visibility is stored for the receiver and onStateChanged and passed to the manager. If a
        // refresh was deferred, a P2PToggleTask then switches the page state on a worker.
        this.visible = visible;

        taskManager.setVisible(visible);

        if(hasPendingRefresh){//如果有延迟刷新，这里需要刷新
            ThreadUtils.execute(new P2PToggleTask(this));
        }
    }

    public void resetTasks() {
        taskManager.resetTasks();
    }

    public void setPendingRefresh(boolean pendingRefresh){
        this.hasPendingRefresh = pendingRefresh;
    }

    public void setOnlyCompleted(boolean onlyCompleted) {
        // Takes effect on the next onStateChanged; the current list is not rebuilt.
        this.onlyCompleted = onlyCompleted;
    }

    /** 检查是否有活跃的网络任务 **/
    public boolean hasActiveTasks() {
        return taskManager.hasActiveTasks();
    }

    public List<NetTaskInfo> getTasks () {
        return taskManager.getTasks();
    }

    public void destroy() {
        // Tears down in order: clears the task flag with a null hash, destroys the manager, drops
        // the callback, unregisters the receiver while ignoring any failure, and releases the
        // context.
        setTaskFlag(null, false);

        taskManager.destroy();
        callback = null;

        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
        context = null;
    }

    public void pause() {
        taskManager.pause();
    }

    /** 如果列表页网络任务有更改，刷新一下网络任务 */
    public void refreshTasks() {
        // When dirty, an added task is pending and updates restart unconditionally. Otherwise they
        // restart only if some task has status 4 or 1, and they stay stopped when the list is null
        // or no task qualifies.
        if (dirty) {
            Logger.info(TAG, " refreshNetTask \u5237\u65b0\u7f51\u7edc\u4efb\u52a1");
            startUpdate();
        } else {
            List<NetTaskInfo> tasks = getTasks();
            if (tasks != null) {
                Logger.info(TAG, "refreshNetTask size: " + tasks.size());
                for (NetTaskInfo task : tasks) {
                    if (task.status == 4 || task.status == 1) {
                        Logger.info(TAG, "refreshNetTask - \u6709\u6b63\u5728\u4e0b\u8f7d\u7684\u7f51\u7edc\u4efb\u52a1\uff0cstartUpdate");
                        startUpdate();
                        return;
                    }
                }
                Logger.info(TAG, "refreshNetTask \u6ca1\u6709\u4e0b\u8f7d\u7684\u7f51\u7edc\u4efb\u52a1");
            } else {
                Logger.info(TAG, "refreshNetTask is null");
            }
        }
    }

    public boolean isReady() {
        return taskManager.isReady();
    }

}
