/*
 * Keeps one process-wide manager around a single IDownloadService made by DownloadServiceFactory,
 * and passes each call on to that service. Every method checks the service for null first. When it
 * is null, int results fall back to KeyConstants.OPERATE_FAIL (-1), booleans to false, and lists
 * and task info to null, and void calls do nothing. The service is chosen once, in the private
 * constructor. Arguments given to getInstance after the first call therefore have no effect.
 */
package com.solletia.player.utils.downloadmanager;

import android.content.Context;

import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;
import com.solletia.player.utils.downloadmanager.storage.IDownloadTaskStorage;

import java.util.List;

public class DownloadServiceManager implements IDownloadService{
	/**
	 * The delegate that receives every call. It is set only in the constructor, and every method
	 * checks it for null before using it.
	 */
	private IDownloadService mDownloadService;
	/**
	 * Created lazily by getInstance under the class lock, and never cleared anywhere in this
	 * class.
	 */
	private static DownloadServiceManager mInstance = null;
	private Context mContext;
	
	/**
	 * Private, so instances can only come from getInstance; the factory receives the downloadType
	 * and storageName passed on that first call.
	 */
	private DownloadServiceManager(int downloadType, Context context, String storageName){
		mContext = context;
		mDownloadService = DownloadServiceFactory.getDownloadService(mContext, downloadType, storageName);
	}
	/**
	 * Synchronized, so two threads making the first call cannot build two managers. Say the first
	 * call passes downloadType 1 and a later call passes 2: the later caller still gets the
	 * manager built with 1.
	 */
	synchronized public static DownloadServiceManager getInstance(int downloadType, Context context, String storageName){
		if (mInstance == null){
			mInstance = new DownloadServiceManager(downloadType, context, storageName);
		}
		return mInstance;
	}
	public void init(){
		if (mDownloadService != null){
			mDownloadService.init();
		}
	}
	/**
	 * Unlike the other int methods, this returns the delegate's code at once. It falls back to
	 * OPERATE_FAIL (-1) only when there is no delegate.
	 */
	public int createTask(String uri, int maxRetryCount, DownloadTaskParam downloadParam, boolean background){
		int ret = KeyConstants.OPERATE_FAIL;
		if (mDownloadService != null){
			return mDownloadService.createTask(uri, maxRetryCount, downloadParam, background);
		}
		return ret;
	}
	public DownloadTaskInfo queryTask(String uri){
		DownloadTaskInfo taskInfo = null;
		if (mDownloadService != null){
			taskInfo = mDownloadService.queryTask(uri);
		}
		return taskInfo;
		
	}
	@Override
	public List<DownloadTaskInfo> queryAllTask(String onwer) {
		List<DownloadTaskInfo> taskList = null;
		if (mDownloadService != null){
			taskList = mDownloadService.queryAllTask(onwer);
		}
		return taskList;
	}
	
	@Override
	public List<DownloadTaskInfo> getPending() {
		List<DownloadTaskInfo> taskList = null;
		if (mDownloadService != null){
			taskList = mDownloadService.getPending();
		}
		return taskList;
	}
	
	@Override
	public List<DownloadTaskInfo> getDownloading() {
		List<DownloadTaskInfo> taskList = null;
		if (mDownloadService != null){
			taskList = mDownloadService.getDownloading();
		}
		return taskList;
	}
	
	/**
	 * Without a delegate this returns -1, not 0. Callers that add counts or compare them must
	 * handle a negative value.
	 */
	@Override
	public int getPendingTaskCount() {
		int num = KeyConstants.OPERATE_FAIL;
		if (mDownloadService != null){
			num = mDownloadService.getPendingTaskCount();
		}
		return num;
	}
	
	@Override
	public int getRunningTaskCount() {
		int num = KeyConstants.OPERATE_FAIL;
		if (mDownloadService != null){
			num = mDownloadService.getRunningTaskCount();
		}
		return num;
	}
	
	@Override
	public int runTask(String uri) {
		int ret = KeyConstants.OPERATE_FAIL;
		if (mDownloadService != null){
			ret = mDownloadService.runTask(uri);
		}
		return ret;
	}
	
	@Override
	public int pauseTask(String uri) {
		int ret = KeyConstants.OPERATE_FAIL;
		if (mDownloadService != null){
			ret = mDownloadService.pauseTask(uri);
		}
		return ret;
	}
	@Override
	public void pauseAll() {
		if(mDownloadService!=null){
			mDownloadService.pauseAll();
		}
		
	}
	
	@Override
	public int pauseTaskById(String id) {
		int ret = KeyConstants.OPERATE_FAIL;
		if (mDownloadService != null){
			ret = mDownloadService.pauseTaskById(id);
		}
		return ret;
	}
	
	@Override
	public int runTaskById(String id) {
		int ret = KeyConstants.OPERATE_FAIL;
		if (mDownloadService != null){
			ret = mDownloadService.runTaskById(id);
		}
		return ret;
	}
	
	/**
	 * A false result cannot tell a missing delegate apart from a delete that the delegate refused.
	 */
	@Override
	public boolean deleteTaskById(String id, boolean delFromDisk) {
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.deleteTaskById(id, delFromDisk);
		}
		
		return bRet;
	}
	public boolean deleteTask(String uri, boolean delFromDisk) {
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.deleteTask(uri, delFromDisk);
		}
		
		return bRet;
	}
	public boolean deleteAllTask(boolean delFromDisk) {
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.deleteAllTask(delFromDisk);
		}
		
		return bRet;
	}
	public boolean setMaxActiveTaskCount(int n) {
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.setMaxActiveTaskCount(n);
		}
		
		return bRet;
	}
	public boolean setDownloadThreadCount(int n){
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.setDownloadThreadCount(n);
		}
		
		return bRet;
	}
	@Override
	public boolean setRateLimit(int speed) {
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.setRateLimit(speed);
		}
		return bRet;
	}
	public boolean hasTasks() {
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.hasTasks();
		}
		
		return bRet;
	}
	/**
	 * stopTask is passed through unchanged; what happens to running tasks is up to the delegate.
	 */
	@Override
	public void release(boolean stopTask) {
		
		if (mDownloadService != null){
			mDownloadService.release(stopTask);
		}
		
	}
	
	@Override
	public boolean addDownloadListListener(IDownloadListListener listener){
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.addDownloadListListener(listener);
		}
		
		return bRet;
	}

	public boolean removeDownloadListListener(
			IDownloadListListener listener) {
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.removeDownloadListListener(listener);
		}
		
		return bRet;
	}
	@Override
	public boolean addDownloadListener(IDownloadListener listener){
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.addDownloadListener(listener);
		}
		
		return bRet;
	}

	public boolean removeDownloadListener(
			IDownloadListener listener) {
		boolean bRet = false;
		if (mDownloadService != null){
			bRet = mDownloadService.removeDownloadListener(listener);
		}
		
		return bRet;
	}

	public void setUseStorageTask(boolean use){
		if (mDownloadService != null){
			mDownloadService.setUseStorageTask(use);
		}
	}
	@Override
	public void setDownloadNotifier(IDownloadNotifier downloadNotifier) {
		if (mDownloadService != null){
			mDownloadService.setDownloadNotifier(downloadNotifier);
		}
		
	}

	@Override
	public <T extends IDownloadNotifier> void setNotifationClass(Class<T> c) {
		if (mDownloadService != null){
			mDownloadService.setNotifationClass(c);
		}
		
	}
	/**
	 * The -1 fallback has the same value as KeyConstants.DOWNLOAD_STATE_FAIL.
	 */
	public int getServiceState(){
		int ret = KeyConstants.OPERATE_FAIL;
		if (mDownloadService != null){
			ret = mDownloadService.getServiceState();
		}
		
		return ret;
	}
	public boolean addServiceStateListener(IServiceStateListener listener){
		boolean ret = false;
		if (mDownloadService != null){
			ret = mDownloadService.addServiceStateListener(listener);
		}
		
		return ret;
	}
	public boolean removeServiceStateListener(IServiceStateListener listener){
		boolean ret = false;
		if (mDownloadService != null){
			ret = mDownloadService.removeServiceStateListener(listener);
		}
		
		return ret;
	}
	public void setUpdateDownloadNotify(boolean updateDownloadNotify) {
		if (mDownloadService != null){
			mDownloadService.setUpdateDownloadNotify(updateDownloadNotify);
		}
		
	}
	public void showDownloadNotify(){
		if (mDownloadService != null){
			mDownloadService.showDownloadNotify();
		}
	}
	public void dismissDownloadNotify(){
		if (mDownloadService != null){
			mDownloadService.dismissDownloadNotify();
		}
	}
	@Override
	public void setNotAcceptTypeList(List<String> fileTypes) {
		if (mDownloadService != null){
			mDownloadService.setNotAcceptTypeList(fileTypes);
		}
		
	}
	/**
	 * This overload picks the storage by a type code; the next one installs a storage object
	 * supplied by the caller.
	 */
	public void setDownloadTaskStorage(int storageType){
		if (mDownloadService != null){
			mDownloadService.setDownloadTaskStorage(storageType);
		}
	}
	public void setDownloadTaskStorage(IDownloadTaskStorage downloadTaskStorage){
		if (mDownloadService != null){
			mDownloadService.setDownloadTaskStorage(downloadTaskStorage);
		}
	}
	public void setStorageName(String storageName){
		if (mDownloadService != null){
			mDownloadService.setStorageName(storageName);
		}
	}
	public int runAllTask(){
		int ret = KeyConstants.OPERATE_FAIL;
		if (mDownloadService != null){
			ret = mDownloadService.runAllTask();
		}
		
		return ret;
	}
	public void recordAllTaskState(){
		if (mDownloadService != null){
			mDownloadService.recordAllTaskState();
		}
	}
	public void resumeAllTaskState(){
		if (mDownloadService != null){
			mDownloadService.resumeAllTaskState();
		}
	}
	
}
