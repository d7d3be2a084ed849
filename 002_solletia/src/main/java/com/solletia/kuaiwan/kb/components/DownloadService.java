/*
 * Bound service that gives its clients this service instance through a Binder and forwards each
 * download operation to a pluggable Downloader. On creation it rewrites every stored download row
 * left in the downloading or waiting state to paused in the database. Until setDownloader is
 * called, each forwarding method does nothing.
 */
package com.solletia.kuaiwan.kb.components;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.util.ArrayList;

public class DownloadService extends Service{
	public static final String DOWNLOAD_SERVICE_ACTION ="com.solletia.kuaiwan.kb.DownLoadService";
	/**
	 * One binder is shared by all clients, and getDownloadService returns this service object
	 * directly, so a client must run in the same process to use it.
	 */
	private DownLoadBinder downloadBinder = new DownLoadBinder();
	public class DownLoadBinder extends Binder{
		public DownloadService  getDownloadService(){
			return DownloadService.this;
		}
	}
	
	public IBinder onBind(Intent intent) {
		return downloadBinder;
	}
	

	/**
	 * Null until setDownloader runs; every method below checks it and silently skips the call
	 * while it is null.
	 */
	private Downloader downloader;
	public void onCreate() {
		super.onCreate();
		ArrayList<DownloadApp> appList = KuaiWanDb.getInstance(this).getDownloadAppList();
		for(DownloadApp app:appList) {//停止未完成的任务
			if(app.state == Constants.APP_STATE_DOWNLOADING||app.state == Constants.APP_STATE_WAITING) {
				// Only the database row changes; the DownloadApp objects in appList keep their old
				// state.
				KuaiWanDb.getInstance(this).updateDownloadFileState(app.appId, Constants.APP_STATE_PAUSE);
			}
		}
	}
	
	public void setDownloader(Downloader downloader){
		this.downloader = downloader;
	}
	
	public void onDestroy() {
	
		super.onDestroy();
	}

	/**
	 * Separate from onDestroy, which does not call it, so the downloader is torn down only through
	 * this method.
	 */
	public void destroy(){
		if(downloader!=null){
			LogUtil.e("exit p2p  3");
			downloader.destroy();
		}
		LogUtil.e("exit p2p  4");
		
	}

	public void startDownload(DownloadApp downloadApp,AppDownloadCallBackListener listener,boolean isShowToast){
		if(downloader!=null){
			downloader.startDownload(downloadApp, listener,isShowToast);
		}
	}
	
	public void startDownload(DownloadApp downloadApp){
		if(downloader!=null){
			downloader.startDownload(downloadApp);
		}
	}


	public void continueDownload(DownloadApp downloadApp,boolean isShowToast){
		if(downloader!=null){
			downloader.continueDownload(downloadApp,isShowToast);
		}
	}
	
	public void pauseDownload(DownloadApp downloadApp){
		if(downloader!=null){
			downloader.pauseDownload(downloadApp);
		}
	}
	
	public void cancleDownload(DownloadApp downloadApp){
		if(downloader!=null){
			downloader.cancelDownload(downloadApp);
		}
	}
	
	public void deleteDownload(DownloadApp downloadApp){
		if(downloader!=null){
			downloader.deleteDownload(downloadApp);
		}
	}
	
	public interface AppDownloadCallBackListener{
		//界面上updata
		public void appStateChanged(String name,int state);
	}
	
	/**
	 * Forwarded at once rather than stored, so a handler passed before setDownloader is dropped.
	 */
	public void setHandler(Handler handler){
		if(downloader!=null){
			downloader.setHandler(handler);
		}
	}
	
	public Downloader getDownloader(){
		return downloader;
	}

}
