package com.solletia.player.utils.downloadmanager;

import com.solletia.player.utils.downloadmanager.executor.TaskListener;
import java.util.List;

/**
 * Most methods address a task by its String code, but removeTask takes an int id, so callers must
 * use the key form each method expects. Status changes reach registered TaskListener objects as
 * TaskInfo values. DownloadController extends this interface with concurrency, background and
 * save-path settings.
 */
public interface DownloadTaskOperations {

    /**
     * 获取任务信息
     * <p>
     * 用于查询信息
     * <p>
     * 
     * @param taskId 任务Id
     * @return 任务信息
     */
    DownloadTaskInfo getTaskInfo(String taskId);

    /**
     * 获取当前任务列表
     * <p>
     * 用于查询状态
     * <p>
     * 
     * @return 任务信息列表
     */
    List<DownloadTaskInfo> getAllTasks();

    /**
     * 添加任务
     * 
     * @param url 文件网址
     * @param priority 优先级
     * @param param 附属信息
     * @param start 是否立即开始
     * @return 结果码
     */
    int addTask(String url, int priority, DownloadTaskParam param, boolean start);

    /**
     * 移除任务
     * 
     * @param taskId 任务编号
     * @return 是否成功
     */
    boolean removeTask(int taskId);

    /**
     * 删除任务
     * 
     * @param code
     * @param delFiles 是否删除文件
     * @return 是否成功
     */
    boolean deleteTask(String code, boolean delFiles);

    /**
     * 启动全部任务
     */
    public void startAll();

    /**
     * 清空任务
     */
    public void clearTasks();

    /**
     * 保存任务列表
     */
    public void saveTasks();

    /**
     * 加载任务列表
     */
    public void loadTasks();

    /**
     * 获得任务数
     * <p>
     * 用于查询状态
     * <p>
     * 
     * @return 任务数
     */
    public int getTaskCount();

    /**
     * 获得任务索引
     * <p>
     * 用于查询状态
     * <p>
     * 
     * @param code 任务code
     * @return 任务的位置
     */
    public int getTaskIndex(String code);

    /**
     * 获得任务优先级
     * <p>
     * 用于查询状态
     * <p>
     * 
     * @param code 任务code
     * @return 优先级
     */
    public int getTaskPriority(String code);

    /**
     * 获得任务标志
     * <p>
     * 用于查询状态
     * <p>
     * 
     * @param code 任务code
     * @return 标志
     */
    public int getTaskFlags(String code);

    /**
     * 获得任务状态
     * <p>
     * 用于查询状态
     * <p>
     * 
     * @param code 任务code
     * @return 状态
     */
    public int getTaskStatus(String code);

    /**
     * 暂停下载，或启动下载。
     * 
     * @param code 任务Id
     * @param pause true为暂停，false为启动
     * @return 是否成功
     */
    public boolean setTaskPaused(String code, boolean pause);

    /**
     * 设置仅在wifi情况下进行下载
     * 
     * @param wifionly true代表仅在wifi下下载
     * @return 是否成功
     */
    public boolean setWifiOnly(boolean wifionly);

    /**
     * 添加消息侦听器。
     * 
     * @param listener 侦听器
     * @return true 成功
     */
    public boolean addListener(TaskListener listener);

    /**
     * 删除消息侦听器。
     * 
     * @param listener 侦听器
     * @return 是否成功
     */
    public boolean removeListener(TaskListener listener);

    /**
     * 通过关键字查询下载任务列表
     * 
     * @param keyword 关键字
     * @return 下载任务列表
     */
    public List<DownloadTaskInfo> findTasks(String keyword);

    /**
     * 设置网络是否可用
     * 
     * @param enable
     */
    public void setNetworkEnabled(boolean enable);

    /**
     * 获得任务进度
     * 
     * @param code 任务code
     * @return 进度
     */
    public int getProgress(String code);
}
