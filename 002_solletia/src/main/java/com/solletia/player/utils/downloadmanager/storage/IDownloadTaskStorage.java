/*
 * Contract for persisting DownloadBean task records: init binds a table, then tasks are queried,
 * added, updated and deleted by download ID or owner, each change reporting success.
 */
package com.solletia.player.utils.downloadmanager.storage;

import android.content.Context;

import java.util.List;

public interface IDownloadTaskStorage 
{
	void init(Context context,String tableName);
	List<DownloadBean> queryAllTask();
	List<DownloadBean> queryAllTask(String owner); //按照持有者查询所有相关任务
	DownloadBean queryTask(String downloadId);
	boolean updateTask(DownloadBean downloadBean);
	boolean addTask(DownloadBean downloadBean);
	boolean addTasks(List<DownloadBean> downloadBeans);
	boolean deleteTask(String downloadId);
	boolean deleteAllTask();
}
