package com.solletia.player.utils.downloadmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.downloadmanager.executor.DownloadExecutorManager;
import com.solletia.player.utils.downloadmanager.executor.DownloadTask;
import com.solletia.player.utils.downloadmanager.executor.TaskInfo;
import com.solletia.player.utils.downloadmanager.executor.TaskListener;
import com.solletia.player.utils.downloadmanager.executor.TaskQueue;
import com.solletia.player.utils.downloadmanager.storage.DownloadBean;
import com.solletia.player.utils.downloadmanager.storage.DownloadTaskStorageFractory;
import com.solletia.player.utils.downloadmanager.storage.IDownloadTaskStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载管理器：任务以建立时的 code（网址）为键，排在 taskQueue 中，由 DownloadExecutorManager 的
 * 线程下载，同时下载数不超过 concurrency。侦听器收到的 TaskInfo 以 KeyConstants 的状态为 state，
 * 以任务 code 为 message。设了表名时任务记入下载数据库。
 */
class DownloadManagerImpl implements DownloadController {

    private static final String TAG = "DownloadManagerImpl";

    // PollHandler 的消息
    private static final int MSG_START = 1;
    private static final int MSG_STOP = 3;
    private static final int MSG_START_NET = 4;
    private static final int MSG_STOP_NET = 5;

    /** 一个任务 */
    private static class Entry {
        DownloadTask task;
        DownloadTaskInfo info = new DownloadTaskInfo();
        DownloadTaskParam param;
        int priority;
        boolean paused;
        int failures;
    }

    final Context context;
    final String name;
    final DownloadExecutorManager executor;
    final TaskQueue<DownloadTask> taskQueue = new TaskQueue<DownloadTask>();
    final PollHandler pollHandler;
    boolean polling;

    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>();
    private final List<TaskListener> listeners = new CopyOnWriteArrayList<TaskListener>();
    private IDownloadTaskStorage storage;
    private String savePath;
    private String taskTag;
    private int concurrency = 1;
    private int retryCount;
    private boolean background;
    private boolean wifiOnly;
    private boolean autoResume;
    private boolean networkEnabled = true;
    private boolean started;

    DownloadManagerImpl(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.executor = new DownloadExecutorManager(this.context);
        this.executor.addListener(new TaskStateHandler(this));
        this.pollHandler = new PollHandler(this);
    }

    // ---------------------------------------------------------- 调度

    /** 在并发数以内把排队的任务交给下载线程 */
    synchronized void poll() {
        if (!started || !networkEnabled || (wifiOnly && !isWifi())) {
            return;
        }
        int active = taskQueue.getActiveTasks().size();
        for (DownloadTask task : taskQueue.getWaitingTasks()) {
            if (active >= concurrency) {
                break;
            }
            Entry e = entries.get(task.taskKey);
            if (e == null || e.paused || e.info.status == KeyConstants.DOWNLOAD_STATE_SUC
                    || e.info.status == KeyConstants.DOWNLOAD_STATE_FAIL) {
                taskQueue.removeTask(task);
                continue;
            }
            if (executor.containsTask(task)) {
                continue; // 上一次的下载还未收尾
            }
            taskQueue.moveToFront(task);
            try {
                taskQueue.take();
            } catch (InterruptedException ex) {
                return;
            }
            executor.offerTask(task);
            e.info.status = KeyConstants.DOWNLOAD_STATE_START;
            active++;
            dispatch(e);
        }
    }

    synchronized void startNetwork() {
        networkEnabled = true;
        poll();
    }

    /** 断网：停下正在下载的任务，它们留在队列中 */
    synchronized void stopNetwork() {
        networkEnabled = false;
        executor.pauseAllTasks();
    }

    synchronized DownloadTask findTask(String code) {
        Entry e = find(code);
        return e == null ? null : e.task;
    }

    /** 下载中的进度 */
    synchronized void onTaskChanged(DownloadTask task) {
        Entry e = task == null ? null : entries.get(task.taskKey);
        if (e == null) {
            return;
        }
        executor.syncTaskProgress(task);
        e.info.status = KeyConstants.DOWNLOAD_STATE_DOWNLOADING;
        sync(e);
        dispatch(e);
    }

    /**
     * 下载线程停下了任务。ok 为 false 时是出错，在重试次数内留在队列中再下；
     * 否则完成的任务记为成功，暂停的记为暂停，其余（停止、断网）留在队列中。
     */
    synchronized void onTaskStopped(DownloadTask task, boolean ok) {
        Entry e = entries.get(task.taskKey);
        if (e == null || e.task != task) {
            taskQueue.removeTask(task); // 已删除的任务
            poll();
            return;
        }
        sync(e);
        if (ok && task.progress == 100 && task.position == task.totalLength) {
            e.info.status = KeyConstants.DOWNLOAD_STATE_SUC;
            taskQueue.removeTask(task);
        } else if (e.paused) {
            e.info.status = KeyConstants.DOWNLOAD_STATE_PAUSE;
            taskQueue.removeTask(task);
        } else if (!ok && ++e.failures > retries(e)) {
            Log.w(TAG, "download failed " + e.info.uri + " error " + task.errorCode);
            e.info.status = KeyConstants.DOWNLOAD_STATE_FAIL;
            taskQueue.removeTask(task);
        } else {
            e.info.status = KeyConstants.DOWNLOAD_STATE_PENDING;
        }
        save(e);
        dispatch(e);
        poll();
    }

    private int retries(Entry e) {
        return e.param != null && e.param.retryCount >= 0 ? e.param.retryCount : retryCount;
    }

    private void sync(Entry e) {
        DownloadTask task = e.task;
        e.info.downloadLen = task.position;
        if (task.totalLength > 0) {
            e.info.filelen = task.totalLength;
        }
        e.info.downloadrate = Math.max(0, task.speed);
    }

    private void dispatch(Entry e) {
        TaskInfo info = new TaskInfo();
        info.setState(e.info.status);
        info.setMessage(e.info.downloadId);
        info.setFileName(e.info.fileName);
        info.setTotalSize(e.info.filelen);
        info.setSpeed((int) e.info.downloadrate);
        info.setProgress(progress(e));
        info.setRetryCount(e.failures);
        info.setErrorCode(e.task.errorCode);
        for (TaskListener l : listeners) {
            l.onStatus(info);
        }
    }

    private static int progress(Entry e) {
        if (e.info.status == KeyConstants.DOWNLOAD_STATE_SUC) {
            return 100;
        }
        return e.info.filelen > 0 ? (int) (e.info.downloadLen * 100 / e.info.filelen) : 0;
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** code 或网址对应的任务 */
    private Entry find(String code) {
        if (code == null) {
            return null;
        }
        Entry e = entries.get(code);
        if (e != null) {
            return e;
        }
        for (Entry x : entries.values()) {
            if (code.equals(x.info.uri)) {
                return x;
            }
        }
        return null;
    }

    // ---------------------------------------------------------- 存储

    private DownloadBean toBean(Entry e) {
        DownloadBean b = new DownloadBean();
        b.downloadId = e.info.downloadId;
        b.url = e.info.uri;
        b.fileName = e.info.fileName;
        b.folder = e.info.folder;
        b.path = e.info.path;
        b.downloadState = e.info.status;
        b.filelen = (int) e.info.filelen;
        b.downloadLen = (int) e.info.downloadLen;
        b.owner = e.param.onwer;
        b.retryCount = e.param.retryCount;
        b.isPriv = e.param.isPrivate ? 1 : 0;
        b.httpMethod = e.param.httpMethod;
        b.postParam = e.param.postParam;
        return b;
    }

    private void save(Entry e) {
        if (storage != null) {
            DownloadBean b = toBean(e);
            if (!storage.updateTask(b)) {
                storage.addTask(b);
            }
        }
    }

    @Override
    public synchronized void saveTasks() {
        for (Entry e : entries.values()) {
            save(e);
        }
    }

    /** 读入数据库中的任务；自动继续时未暂停、未结束的任务重新排队 */
    @Override
    public synchronized void loadTasks() {
        if (storage == null) {
            return;
        }
        for (DownloadBean b : storage.queryAllTask()) {
            if (b.downloadId == null || entries.containsKey(b.downloadId)) {
                continue;
            }
            DownloadTaskParam param = new DownloadTaskParam();
            param.uri = b.url;
            param.fileName = b.fileName;
            param.saveFolder = b.folder;
            param.onwer = b.owner;
            param.retryCount = b.retryCount;
            param.isPrivate = b.isPriv == 1;
            param.postParam = b.postParam;
            if (b.httpMethod != null) {
                param.httpMethod = b.httpMethod;
            }
            Entry e = newEntry(b.downloadId, 0, param);
            e.info.filelen = b.filelen;
            e.info.downloadLen = b.downloadLen;
            e.task.position = b.downloadLen;
            e.task.totalLength = b.filelen;
            int state = b.downloadState;
            if (state == KeyConstants.DOWNLOAD_STATE_SUC || state == KeyConstants.DOWNLOAD_STATE_FAIL) {
                e.info.status = state;
            } else if (autoResume && state != KeyConstants.DOWNLOAD_STATE_PAUSE) {
                e.info.status = KeyConstants.DOWNLOAD_STATE_PENDING;
                taskQueue.offer(e.task);
            } else {
                e.paused = true;
                e.info.status = KeyConstants.DOWNLOAD_STATE_PAUSE;
            }
            entries.put(b.downloadId, e);
        }
    }

    @Override
    public synchronized void setTableName(String tableName) {
        storage = DownloadTaskStorageFractory.createDownloadStorage(context,
                DownloadTaskStorageFractory.STORAGE_TYPE_DB_FILE_MANAGER);
        storage.init(context, tableName);
    }

    // ---------------------------------------------------------- 任务

    private Entry newEntry(String code, int priority, DownloadTaskParam param) {
        Entry e = new Entry();
        e.param = param;
        e.priority = priority;
        if (param.onwer == null) {
            param.onwer = taskTag;
        }
        String uri = param.uri != null ? param.uri : code;
        String folder = param.saveFolder;
        if (folder == null) {
            folder = new File(context.getFilesDir(), savePath != null ? savePath : name).getPath();
        }
        String fileName = param.fileName != null ? param.fileName : DownloadUtil.getUrlFileName(uri);
        e.info.downloadId = code;
        e.info.uri = uri;
        e.info.folder = folder;
        e.info.fileName = fileName;
        e.info.path = new File(folder, fileName).getPath();
        e.info.fileVersion = param.fileVersion;
        DownloadTask task = new DownloadTask();
        task.taskKey = code;
        task.url = uri;
        task.filePath = folder;
        task.fileName = fileName;
        task.headers = param.httpHead;
        task.retryCount = retries(e);
        task.priority = background ? DownloadTask.DEFAULT_PRIORITY : priority;
        e.task = task;
        return e;
    }

    @Override
    public synchronized int addTask(String url, int priority, DownloadTaskParam param, boolean start) {
        if (url == null) {
            return KeyConstants.OPERATE_FAIL;
        }
        if (find(url) != null) {
            return KeyConstants.CREATE_TASK_ERROR_EXIST;
        }
        if (param == null) {
            param = new DownloadTaskParam();
        }
        Entry e = newEntry(url, priority, param);
        e.paused = !start;
        e.info.status = start ? KeyConstants.DOWNLOAD_STATE_PENDING : KeyConstants.DOWNLOAD_STATE_PAUSE;
        entries.put(url, e);
        save(e);
        if (start) {
            taskQueue.offer(e.task);
            poll();
        }
        return KeyConstants.CREATE_TASK_SUC;
    }

    @Override
    public int createTask(String url, int priority, DownloadTaskParam param, boolean start) {
        return addTask(url, priority, param, start);
    }

    @Override
    public synchronized DownloadTaskInfo getTaskInfo(String taskId) {
        Entry e = find(taskId);
        if (e == null) {
            return null;
        }
        if (e.task.worker != null && e.task.worker.isRunning()) {
            executor.syncTaskProgress(e.task);
            sync(e);
        }
        return e.info;
    }

    @Override
    public synchronized List<DownloadTaskInfo> getAllTasks() {
        return findTasks(null);
    }

    /** 网址或文件名含有 keyword 的任务，keyword 为 null 时为全部 */
    @Override
    public synchronized List<DownloadTaskInfo> findTasks(String keyword) {
        List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();
        for (Entry e : entries.values()) {
            if (keyword == null || (e.info.uri != null && e.info.uri.contains(keyword))
                    || (e.info.fileName != null && e.info.fileName.contains(keyword))) {
                list.add(e.info);
            }
        }
        return list;
    }

    @Override
    public synchronized boolean deleteTask(String code, boolean delFiles) {
        Entry e = find(code);
        if (e == null) {
            return false;
        }
        entries.remove(e.info.downloadId);
        taskQueue.removeTask(e.task);
        executor.stopTask(e.task);
        if (storage != null) {
            storage.deleteTask(e.info.downloadId);
        }
        if (delFiles) {
            new File(e.info.path).delete();
        }
        return true;
    }

    /** 按 getTaskIndex 的位置移除任务，保留文件 */
    @Override
    public synchronized boolean removeTask(int taskId) {
        if (taskId < 0 || taskId >= entries.size()) {
            return false;
        }
        return deleteTask(new ArrayList<String>(entries.keySet()).get(taskId), false);
    }

    @Override
    public boolean removeTask(String code) {
        return deleteTask(code, false);
    }

    @Override
    public boolean deleteTaskRecord(String code, boolean delFiles) {
        return deleteTask(code, delFiles);
    }

    @Override
    public synchronized void deleteAll(boolean delFiles) {
        for (String code : new ArrayList<String>(entries.keySet())) {
            deleteTask(code, delFiles);
        }
    }

    @Override
    public void deleteAllTasks(boolean delFiles) {
        deleteAll(delFiles);
    }

    @Override
    public void clearTasks(boolean delFiles) {
        deleteAll(delFiles);
    }

    @Override
    public void cancelAll(boolean delFiles) {
        deleteAll(delFiles);
    }

    @Override
    public void clearTasks() {
        deleteAll(false);
    }

    /** 继续全部未完成的任务，失败的重新计数 */
    @Override
    public synchronized void startAll() {
        for (Entry e : entries.values()) {
            if (e.info.status != KeyConstants.DOWNLOAD_STATE_SUC) {
                resume(e);
            }
        }
        poll();
    }

    @Override
    public void resumeAll() {
        startAll();
    }

    @Override
    public void startAllTasks() {
        startAll();
    }

    @Override
    public synchronized void pauseAll() {
        for (Entry e : entries.values()) {
            pause(e);
        }
    }

    @Override
    public void stopAllTasks() {
        pauseAll();
    }

    @Override
    public void stopAll() {
        pauseAll();
    }

    private void pause(Entry e) {
        if (e.info.status == KeyConstants.DOWNLOAD_STATE_SUC) {
            return;
        }
        e.paused = true;
        if (taskQueue.isWaiting(e.task) || e.task.worker == null) {
            taskQueue.removeTask(e.task); // 没有下载线程时不会再有报告
        }
        if (executor.containsTask(e.task)) {
            executor.stopTask(e.task); // 下载线程停下后报告
        }
        if (e.info.status != KeyConstants.DOWNLOAD_STATE_FAIL) {
            e.info.status = KeyConstants.DOWNLOAD_STATE_PAUSE;
        }
        save(e);
    }

    private void resume(Entry e) {
        e.paused = false;
        e.failures = 0;
        e.info.status = KeyConstants.DOWNLOAD_STATE_PENDING;
        taskQueue.offer(e.task);
    }

    @Override
    public synchronized boolean setTaskPaused(String code, boolean pause) {
        Entry e = find(code);
        if (e == null) {
            return false;
        }
        if (pause) {
            pause(e);
            dispatch(e);
        } else if (e.info.status != KeyConstants.DOWNLOAD_STATE_SUC) {
            resume(e);
            poll();
        }
        return true;
    }

    @Override
    public int pauseTask(String code) {
        return setTaskPaused(code, true) ? KeyConstants.OPERATE_SUC : KeyConstants.OPERATE_NO_TASK;
    }

    @Override
    public int resumeTask(String code) {
        return setTaskPaused(code, false) ? KeyConstants.OPERATE_SUC : KeyConstants.OPERATE_NO_TASK;
    }

    @Override
    public synchronized int getTaskCount() {
        return entries.size();
    }

    @Override
    public synchronized int getTaskIndex(String code) {
        Entry e = find(code);
        return e == null ? -1 : new ArrayList<Entry>(entries.values()).indexOf(e);
    }

    @Override
    public synchronized int getTaskPriority(String code) {
        Entry e = find(code);
        return e == null ? DownloadTask.DEFAULT_PRIORITY : e.priority;
    }

    /** 标志：1 为私密任务 */
    @Override
    public synchronized int getTaskFlags(String code) {
        Entry e = find(code);
        return e != null && e.param.isPrivate ? 1 : 0;
    }

    @Override
    public synchronized int getTaskStatus(String code) {
        Entry e = find(code);
        return e == null ? KeyConstants.DOWNLOAD_STATE_NONE : e.info.status;
    }

    @Override
    public synchronized int getProgress(String code) {
        Entry e = find(code);
        return e == null ? 0 : progress(e);
    }

    // ---------------------------------------------------------- 设置与运行

    @Override
    public synchronized boolean setWifiOnly(boolean wifionly) {
        this.wifiOnly = wifionly;
        if (!wifionly) {
            poll();
        }
        return true;
    }

    @Override
    public void setNetworkEnabled(boolean enable) {
        pollHandler.sendEmptyMessage(enable ? MSG_START_NET : MSG_STOP_NET);
    }

    @Override
    public boolean addListener(TaskListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    @Override
    public boolean removeListener(TaskListener listener) {
        return listener != null && listeners.remove(listener);
    }

    @Override
    public void setListener(TaskListener listener) {
        listeners.clear();
        addListener(listener);
    }

    @Override
    public synchronized void setConcurrency(int n) {
        concurrency = Math.max(1, n);
        poll();
    }

    @Override
    public void setMaxDownloadCount(int n) {
        setConcurrency(n);
    }

    @Override
    public void setMaxTasks(int n) {
        setConcurrency(n);
    }

    @Override
    public synchronized void setBackground(boolean background) {
        this.background = background;
    }

    @Override
    public void setDownloadMode(int mode) {
        setBackground(mode == 1);
    }

    @Override
    public synchronized void setSavePath(String rootpath) {
        this.savePath = rootpath;
    }

    @Override
    public synchronized void setTaskTag(String tag) {
        this.taskTag = tag;
    }

    @Override
    public synchronized void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    @Override
    public synchronized void setRetryCount(int n) {
        this.retryCount = Math.max(0, n);
    }

    /** 读入保存的任务，开始轮询与下载 */
    @Override
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        loadTasks();
        pollHandler.sendEmptyMessage(MSG_START);
        poll();
    }

    /** 停止轮询与下载，未完成的任务留在队列中 */
    @Override
    public synchronized void stop() {
        started = false;
        pollHandler.sendEmptyMessage(MSG_STOP);
        executor.pauseAllTasks();
    }

    @Override
    public void release(boolean stopTask) {
        if (stopTask) {
            stop();
        }
        saveTasks();
        listeners.clear();
    }
}
