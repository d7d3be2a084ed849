/*
 * Implements the task storage contract by passing each call straight to a DownloadTaskDao bound to
 * one table. init must run first, since it creates the DAO and every other method reads it.
 */
package com.solletia.player.utils.downloadmanager.storage.db;

import android.content.Context;

import com.solletia.player.utils.downloadmanager.DownloadUtil;
import com.solletia.player.utils.downloadmanager.storage.DownloadBean;
import com.solletia.player.utils.downloadmanager.storage.IDownloadTaskStorage;

import java.util.List;

public class DownloadTaskDaoStorage implements IDownloadTaskStorage 
{
	private DownloadTaskDao dao;
	
	@Override
	public void init(Context context, String tableName) 
	{
		// A null name falls back to file_download_task, which still goes through the support check
		// below.
		if(tableName == null)
		{
			tableName = "file_download_task";
		}
		boolean ret = DownloadUtil.isSupportTable(tableName);
		// An unsupported name throws, so no DAO is created for that table.
		if(!ret)
		{
			throw new RuntimeException("DownloadTaskDaoStorage 初始化错误，不支持的TableName:"+tableName);
		}
		dao = new DownloadTaskDao(context, tableName);
	}

	@Override
	public List<DownloadBean> queryAllTask() {
		return dao.queryAll();
	}

	@Override
	public List<DownloadBean> queryAllTask(String owner) {
		return dao.queryAll(owner);
	}
	
	@Override
	public DownloadBean queryTask(String downloadId) {
		return dao.queryById(downloadId);
	}

	@Override
	public boolean updateTask(DownloadBean downloadBean) {
		return dao.update(downloadBean);
	}

	@Override
	public boolean addTask(DownloadBean downloadBean) {
		// save returning -1 maps to false; any other return value counts as success.
		return dao.save(downloadBean) == -1 ? false : true;
	}
	
	@Override
	public boolean addTasks(List<DownloadBean> downloadBeans) {
		
		return dao.save(downloadBeans);
	}
	
	@Override
	public boolean deleteTask(String downloadId) {
		return dao.delete(downloadId);
	}

	@Override
	public boolean deleteAllTask()
	{
		return dao.deleteAll();
	}

}
