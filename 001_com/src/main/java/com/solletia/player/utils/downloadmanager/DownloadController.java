package com.solletia.player.utils.downloadmanager;

import com.solletia.player.utils.downloadmanager.executor.TaskListener;

/**
 * 通过本接口统一控制下载行为，各个控制参数。
 * <p>
 * 
 */
public interface DownloadController extends DownloadTaskOperations, Startable {

    /**
     * 设置最大的同时下载数。
     * 
     * @param n 同时下载数量
     */
    public abstract void setConcurrency(int n);

    /**
     * 设置后台运行
     * 
     * @param background 是否后台
     */
    public abstract void setBackground(boolean background);

    
    /**
     * 设置下载根目录
     * 
     * @param rootpath 下载根目录
     */
	public abstract void setSavePath(String rootpath);

	// 以下为调用者使用的其余控制方法

	/** 停止下载，未完成的任务留在队列中 */
	public abstract void stop();

	/** 释放下载器，stopTask 为 true 时先停止下载 */
	public abstract void release(boolean stopTask);

	/** 同 addTask，返回 KeyConstants 的结果码 */
	public abstract int createTask(String url, int priority, DownloadTaskParam param, boolean start);

	/** 同 setConcurrency */
	public abstract void setMaxDownloadCount(int n);

	/** 同 setConcurrency */
	public abstract void setMaxTasks(int n);

	/** 任务的默认持有者 */
	public abstract void setTaskTag(String tag);

	/** 1 为后台下载，同 setBackground(true) */
	public abstract void setDownloadMode(int mode);

	/** start 时继续上次未完成的任务 */
	public abstract void setAutoResume(boolean autoResume);

	/** 下载失败后的重试次数 */
	public abstract void setRetryCount(int n);

	/** 保存任务的数据库表名（DownloadConfiguration） */
	public abstract void setTableName(String tableName);

	/** 只留下这一个侦听器 */
	public abstract void setListener(TaskListener listener);

	public abstract int pauseTask(String code);

	public abstract int resumeTask(String code);

	public abstract void pauseAll();

	/** 同 startAll */
	public abstract void resumeAll();

	/** 同 startAll */
	public abstract void startAllTasks();

	/** 同 pauseAll */
	public abstract void stopAllTasks();

	/** 同 pauseAll */
	public abstract void stopAll();

	/** 删除全部任务 */
	public abstract void deleteAll(boolean delFiles);

	/** 同 deleteAll */
	public abstract void deleteAllTasks(boolean delFiles);

	/** 同 deleteAll */
	public abstract void clearTasks(boolean delFiles);

	/** 同 deleteAll */
	public abstract void cancelAll(boolean delFiles);

	/** 移除任务记录，同 deleteTask */
	public abstract boolean deleteTaskRecord(String code, boolean delFiles);

	/** 移除任务，保留文件 */
	public abstract boolean removeTask(String code);

}
