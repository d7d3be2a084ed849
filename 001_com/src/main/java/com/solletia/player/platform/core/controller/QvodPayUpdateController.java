/*
 * Checks a remote properties file for a newer pay-SDK version and downloads or installs the APK it
 * points to. checkUpdate runs the request on a new thread and reports through OnPayUpdateListener;
 * updateApk records the install paths and, on another thread, either installs an already present
 * matching file or starts an HttpDownloadTask into the temp path. Download callbacks come back to
 * this class, which deletes or renames files and forwards them to mDownloadListener. The
 * mIsUpdating flag, set on the caller thread and cleared on worker threads, makes both public
 * entry points return early while work is in progress.
 */
package com.solletia.player.platform.core.controller;

import android.content.Context;

import com.solletia.player.platform.activity.QvodUpdateHelper;
import com.solletia.player.platform.core.mapping.UpdateBean;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.http.download.HttpDownloadTask;
import com.solletia.player.utils.http.download.HttpDownloadTaskListener;

import java.io.File;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Properties;

public class QvodPayUpdateController implements HttpDownloadTaskListener {
    boolean mIsUpdating;
    private OnPayUpdateListener mListener;

    private HttpDownloadTask mDownloadTask;
    private String installPath;
    private String installTempPath;
    private static final String TAG = "QvodPayUpdateController";
    
    private HttpDownloadTaskListener mDownloadListener;
    
    /**
     * URL and MD5 are non-null only when isUpdated is true; every other outcome passes nulls.
     */
    public interface OnPayUpdateListener {
		void onBeginCheckUpdate();
		void onEndCheckUpdate(boolean isUpdated, String URL, String MD5);
	}
    
    /**
     * Runs on the worker thread; any exception from the request, including a non-numeric
     * versionCode, is treated as no update, and the listener is called on this thread.
     */
    final void doCheckUpdate(final int versionCode) {

		UpdateBean bean = null;
		try {
			bean = requestCheckUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bean == null) {
			onCheckUpdateEnd(false, null);
		} else {
			// An equal server version counts as already up to date.
			if (versionCode >= bean.getVersionCode()) {
				Log.d(TAG, "当前已是最新版本");
				onCheckUpdateEnd(false, null);
			} else {
				Log.v(TAG, "检测到新版本");

				// 检测到新版本
				onCheckUpdateEnd(true, bean);
			}
		}
	}
    
    /**
     * Needs installPath and installTempPath, which updateApk sets. A file at installPath that
     * passes the md5 check is installed directly; otherwise it is deleted and the APK is
     * downloaded to the temp path, with this object as listener so onDownloadSuccess can move it
     * into place.
     */
    final void doUpdateApk(final Context context, final String apkUrl, final String md5){
    	//已经下载的存在，直接进行安装
    	if(QvodUpdateHelper.checkExistInstallApk(installPath, md5)){
    		QvodUpdateHelper.installApk(context, installPath);
    	}else{
    		//已下载文件删除
    		File installedFile = new File(installPath);
    		installedFile.delete();
    		
    		//开始下载
    		mDownloadTask = new HttpDownloadTask(context, apkUrl, installTempPath);
    		mDownloadTask.setDownloadListener(QvodPayUpdateController.this);
    		mDownloadTask.setMode(0);
    		mDownloadTask.start();
    	}
    }
    
    private void onCheckUpdateBegin() {
		mIsUpdating = true;
		if (mListener != null) {
			mListener.onBeginCheckUpdate();
		}
	}

	private void onCheckUpdateEnd(boolean isUpdated, UpdateBean bean) {
		mIsUpdating = false;
		if (mListener != null) {
			if (bean != null) {
				mListener.onEndCheckUpdate(isUpdated, bean.getUpgradeURL(), bean.getMd5());
			} else {
				mListener.onEndCheckUpdate(isUpdated, null, null);
			}
		}
	}

	/**
	 * Reads the response as a Properties file and returns a bean only when versionCode, upgradeURL
	 * and md5 are all present; otherwise null.
	 */
	private UpdateBean requestCheckUpdate() throws IOException {
		String checkUpdateUrl = "https://downloads.example/android/pay_sdk_update.cfg";
		String ret = WebUtils.doGet(checkUpdateUrl);
		if (ret != null) {
			StringBufferInputStream sbInputStream = new StringBufferInputStream(
					ret);
			Properties p = new Properties();
			p.load(sbInputStream);
			String versionCode = p.getProperty("versionCode");
			String upgradeURL = p.getProperty("upgradeURL");
			String md5 = p.getProperty("md5");

			if (versionCode != null && upgradeURL != null && md5 != null) {
				UpdateBean bean = new UpdateBean();
				int code = Integer.parseInt(versionCode);
				bean.setVersionCode(code);
				bean.setUpgradeURL(upgradeURL);
				bean.setMd5(md5);
				return bean;
			}
		}
		return null;
	}

	/**
	 * 检察更新
	 * 
	 * @param versionCode
	 *            apk的版本号
	 */
	public void checkUpdate(final int versionCode) {
		// A second call during work returns without notifying the listener.
		if (mIsUpdating){
			return;
		}
		
		// onBeginCheckUpdate fires on the caller thread before the worker starts.
		this.onCheckUpdateBegin();
		
		new Thread(){
			@Override
			public void run(){
				doCheckUpdate(versionCode);
			}
		}.start();
	}
	
	/**
	 * 更新应用
	 * @param context
	 */
	public void updateApk(final Context context, final String apkUrl, final String md5,
			final String installPath, final String installTempPath){
		// Any null argument or work in progress makes the call a no-op.
		if(installPath == null || installTempPath == null|| apkUrl == null 
				|| md5 == null || context == null || mIsUpdating){
			return;
		}
		
		mIsUpdating = true;
		this.installPath = installPath;
		this.installTempPath = installTempPath;
		new Thread(){
			@Override
			public void run(){
				doUpdateApk(context, apkUrl, md5);
				// Cleared on the worker thread once doUpdateApk returns.
				mIsUpdating = false;
			}
		}.start();
	}
	
	public HttpDownloadTaskListener getDownloadListener() {
		return mDownloadListener;
	}

	public OnPayUpdateListener getUpdateListener() {
		return mListener;
	}

	@Override
	public void onDownloadError(int errorCode) {
		//已下载文件删除
		File installedTip = new File(installTempPath);
		installedTip.delete();
		
		if(mDownloadListener != null){
			mDownloadListener.onDownloadError(errorCode);
		}
	}

	@Override
	public void onDownloadPrepare() {
		if(mDownloadListener != null){
			mDownloadListener.onDownloadPrepare();
		}
	}

	@Override
	public void onDownloadProgress(int process) {
		if(mDownloadListener != null){
			mDownloadListener.onDownloadProgress(process);
		}
	}

	@Override
	public void onDownloadStart() {
		if(mDownloadListener != null){
			mDownloadListener.onDownloadStart();
		}
	}

	@Override
	public void onDownloadStop() {
		if(mDownloadListener != null){
			mDownloadListener.onDownloadStop();
		}
	}

	@Override
	public void onDownloadSuccess() {
		//下载成功后重命名安装文件
		if(installTempPath != null && !installTempPath.equals(installPath)){
			File apkFile = new File(installTempPath);
			if(!apkFile.exists()){
				return;
			}

			apkFile.renameTo(new File(installPath));
		}
		
		if(mDownloadListener != null){
			mDownloadListener.onDownloadSuccess();
		}
	}

	public void setDownloadListener(HttpDownloadTaskListener downloadListener) {
		this.mDownloadListener = downloadListener;
	}

	public void setUpdateListener(OnPayUpdateListener updateListener) {
		this.mListener = updateListener;
	}
	
	/** 停止下载 */
	public void stopDownload() {
		// Does nothing if updateApk never started a download.
		if (mDownloadTask != null) {
			mDownloadTask.stop();
		}
	}
}
