package com.solletia.player.core.p2p.service;

import android.content.Context;

import com.solletia.player.core.db.dao.TaskInfoDao;
import com.solletia.player.core.player.HistoryInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 任务库: the P2P tasks kept in the database (TaskInfoDao), with a cache of each task's record by
 * hash. In database mode it also runs, pauses and deletes the engine's tasks.
 */
public class TaskStore {

	private TaskInfoDao dao;

	/** 任务记录, hash为key */
	private HashMap<String, TaskMetadata> taskDataMap;

	/** 当前用户 */
	private String user = "";

	private int userMode = 0;

	public TaskStore(Context context) {
		dao = new TaskInfoDao(context);
		taskDataMap = dao.getAllTasks();
	}

	public synchronized HashMap<String, TaskMetadata> getTaskDataMap() {
		return taskDataMap;
	}

	public void saveTask(NetTaskInfo info) {
		dao.insert(info);
	}

	/** 新任务已写入数据库, 重新读取记录 */
	public synchronized void onTaskAdded(String hash) {
		taskDataMap = dao.getAllTasks();
	}

	/** 当前用户可见的任务, with the engine's download progress written in first */
	public List<NetTaskInfo> queryTasks() {
		refreshTasks(P2PJniWrapper.queryTaskList());
		return dao.listVisibleTasks(userMode == 1 ? user : null);
	}

	public List<NetTaskInfo> getAllTasks() {
		return dao.listVisibleTasks(user);
	}

	public void saveHistory(HistoryInfo historyInfo) {
		dao.updateHistory(historyInfo);
	}

	public HistoryInfo getHistoryInfo(String hash) {
		return dao.findHistoryByHash(hash);
	}

	public void setUserMode(String user, int userMode) {
		this.user = user;
		this.userMode = userMode;
	}

	/** dataType非0时把任务设为用户dataPath的私有任务, 0时取消 */
	public boolean updateTaskData(String hash, String dataPath, int dataType) {
		int rows = (dataType != 0) ? dao.markPrivate(hash, dataPath) : dao.unmarkPrivate(hash, dataPath);
		onTaskAdded(hash);
		return rows > 0;
	}

	/** 取消任务的私有属性 */
	public boolean updateTaskField(String hash, String dataPath) {
		return updateTaskData(hash, dataPath, 0);
	}

	public int runTask(String hash) {
		return P2PJniWrapper.runTask(hash);
	}

	public int pauseTask(String hash) {
		return P2PJniWrapper.pauseTask(hash);
	}

	public synchronized boolean containsTask(String hash) {
		return taskDataMap.containsKey(hash);
	}

	/** 删除引擎任务和数据库记录 */
	public synchronized int deleteTask(String hash) {
		int ret = P2PJniWrapper.deleteTask(hash);
		dao.deleteByHash(hash);
		taskDataMap.remove(hash);
		return ret;
	}

	/** 把引擎的下载进度写入数据库 */
	public void refreshTasks(List<NetTaskInfo> tasks) {
		dao.insertTasks(tasks);
	}

	public void release() {
		dao.close();
	}
}
