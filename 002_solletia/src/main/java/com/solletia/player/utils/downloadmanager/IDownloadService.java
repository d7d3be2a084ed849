package com.solletia.player.utils.downloadmanager;

import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;
import com.solletia.player.utils.downloadmanager.storage.IDownloadTaskStorage;

import java.util.List;

/**
 * A download service: tasks are created with an id and a DownloadTaskParam, found again by id or
 * by uri, run, paused and deleted; listeners hear each state change.
 */
public interface IDownloadService {

	public void init();

	public int createTask(String uri, int maxRetryCount, DownloadTaskParam downloadParam, boolean background);

	public DownloadTaskInfo queryTask(String uri);

	public List<DownloadTaskInfo> queryAllTask(String onwer);

	public List<DownloadTaskInfo> getPending();

	public List<DownloadTaskInfo> getDownloading();

	public int getPendingTaskCount();

	public int getRunningTaskCount();

	public int runTask(String uri);

	public int pauseTask(String uri);

	public void pauseAll();

	public int pauseTaskById(String id);

	public int runTaskById(String id);

	public boolean deleteTaskById(String id, boolean delFromDisk);

	public boolean deleteTask(String uri, boolean delFromDisk);

	public boolean deleteAllTask(boolean delFromDisk);

	public boolean setMaxActiveTaskCount(int n);

	public boolean setDownloadThreadCount(int n);

	public boolean setRateLimit(int speed);

	public boolean hasTasks();

	public void release(boolean stopTask);

	public boolean addDownloadListListener(IDownloadListListener listener);

	public boolean removeDownloadListListener(IDownloadListListener listener);

	public boolean addDownloadListener(IDownloadListener listener);

	public boolean removeDownloadListener(IDownloadListener listener);

	public void setUseStorageTask(boolean use);

	public void setDownloadNotifier(IDownloadNotifier downloadNotifier);

	public <T extends IDownloadNotifier> void setNotifationClass(Class<T> c);

	public int getServiceState();

	public boolean addServiceStateListener(IServiceStateListener listener);

	public boolean removeServiceStateListener(IServiceStateListener listener);

	public void setUpdateDownloadNotify(boolean updateDownloadNotify);

	public void showDownloadNotify();

	public void dismissDownloadNotify();

	public void setNotAcceptTypeList(List<String> fileTypes);

	public void setDownloadTaskStorage(int storageType);

	public void setDownloadTaskStorage(IDownloadTaskStorage downloadTaskStorage);

	public void setStorageName(String storageName);

	public int runAllTask();

	public void recordAllTaskState();

	public void resumeAllTaskState();
}
