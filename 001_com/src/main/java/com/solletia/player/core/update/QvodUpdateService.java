package com.solletia.player.core.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.widget.RemoteViews;

import com.solletia.player.R;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.http.download.HttpDownloadTask;

import java.io.File;

public class QvodUpdateService extends Service {
	
	static final String TAG = "QvodUpdateService";

	static final String ACTION_P2P_WILL_TERMINATE = "QvodPlayer.ACTION_P2P_WILL_TERMINATE";
	private static final String PROTOCOL_QVOD = "qvod://";

	static final String UPDATE_KEY_URL = "URL";
	static final String UPDATE_KEY_VERSION = "VERSION";
	static final String UPDATE_KEY_MD5 = "MD5";
	private static final int NOTIFY_ID = 9999;
	/**
	 * Message codes for ServiceMessageHandler; the progress message carries an Integer percent in
	 * obj.
	 */
	static final int MSG_ID_PROGRESS = 1;
	static final int MSG_ID_DOWNLOAD_SUCCESS = 2;
	static final int MSG_ID_CHECK_MD5_FAIL = 3;
	static final int MAX_RETRY_COUNT = 1;

	/** 是否使用P2P进行的下载 */
	private boolean downloadByP2p = false;

	private String downloadUrl = null;
	/**
	 * Expected checksum from the intent; null or empty makes every MD5 check fail.
	 */
	String md5 = null;

	private P2pDownloadTask downloadTask;
	
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Cleared only when the download has finished, so the install notification outlives the
	 * service.
	 */
	private boolean dismissNotifyOnDestroy = true;
	
	private UpdateBinder binder = new UpdateBinder();
	
	ServiceMessageHandler handler = null;
	/**
	 * Written from the MD5 worker thread in DownloadCallback, hence volatile.
	 */
	volatile int retryCount = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.verbose(TAG, "onBind() called");
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.verbose(TAG, "onCreate() called");
		super.onCreate();
		// The receiver field is set when the instance is built, before onCreate runs, so it is
		// ready to register here.
		registerP2pReceiver(this);
		// Created on the thread running onCreate, so progress and MD5 messages from download
		// threads are applied there.
		handler = new ServiceMessageHandler(this);
		initNotification();
	}

	@Override
	public void onDestroy() {
		Logger.verbose(TAG, "onDestroy() called mNeedDismissNotify: " + dismissNotifyOnDestroy);
		super.onDestroy();
		unregisterP2pReceiver();
		if (dismissNotifyOnDestroy) {
			cancelNotification();
		}
		if (null != downloadTask) {
			downloadTask.release();
		}
		Process.killProcess(Process.myPid());
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.verbose(TAG, "onStart() called");
		// A missing intent or an empty URL stops the service instead of downloading.
		if (null != intent && initFromIntent(intent)) {
			startDownload();
		} else {
			stopSelf();
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.warn(TAG, "onUnbind() called");
		return super.onUnbind(intent);
	}
	
	void showProgress(int progress) {
		StringBuilder sb = new StringBuilder(getString(R.string.update_now));
		sb.append(" QvodPlayer.apk ").append(progress).append("%");
		String text = sb.toString();
		updateProgress(text, progress);
		Logger.debug(TAG, "-------progress = " + progress + " info: " + text);
	}
	
	private void setContentIntent(PendingIntent pendingIntent) {
		notification.contentIntent = pendingIntent;
	}
	
	private void registerP2pReceiver(Context context) {
		Logger.debug(TAG, "registerBroadcast");
		IntentFilter intentFilter = new IntentFilter(ACTION_P2P_WILL_TERMINATE);
		context.registerReceiver(p2pReceiver, intentFilter);
	}
	
	BroadcastReceiver p2pReceiver = new P2pReceiver(this);
	
	private void unregisterP2pReceiver() {
		Logger.debug(TAG, "unRegisterBroadcast");
		unregisterReceiver(p2pReceiver);
	}
	
	void updateNotificationText(String desc) {
		// The assignment replaces any other flags; auto-cancel lets a tap dismiss the
		// notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后通知即消失
		notification.contentView.setTextViewText(R.id.text_download_process, desc);
		notificationManager.notify(NOTIFY_ID, notification);
	}
	
	private void updateProgress(String desc, int progress) {
		// The bar's maximum is 100, matching the percent values.
		notification.contentView.setProgressBar(R.id.download_bar, 100, progress, false);
		updateNotificationText(desc);
	}
	
	private boolean initFromIntent(Intent intent) {

		// 获取传递进来的参数
		Bundle bundle = intent.getExtras();
		String url = bundle.getString(UPDATE_KEY_URL);
		bundle.getString(UPDATE_KEY_VERSION);
		String md5 = bundle.getString(UPDATE_KEY_MD5);

		Logger.info(TAG, "initIntent - url:" + url);

		// 无效URL判断
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		
		downloadUrl = url;
		this.md5 = md5;
		
		return true;
	}
	
	private void cancelNotification() {
		notificationManager.cancel(NOTIFY_ID);
	}
	
	final boolean checkMd5(String md5) {
		Logger.info(TAG, "checkMD5");
		boolean checkMd5Ok = false;
		// A null or empty expected MD5 counts as a failed check and also posts
		// MSG_ID_CHECK_MD5_FAIL.
		if (null != md5 && !md5.equals("")) {
			Logger.debug(TAG, "checkMD5 mDownloadByP2p: " + downloadByP2p);
			// For P2P the APK path is checked; for HTTP it is the download path, which
			// onDownloadFinished later moves to the APK path.
			String path = downloadByP2p ? AppConfig.getApkFilePath()
					: AppConfig.getDownloadFilePath();
			checkMd5Ok = FileUtils.checkFileMd5(md5, path);
			if (!checkMd5Ok) {
				Logger.info(TAG, "checkMD5 检查失败");
				handler.sendEmptyMessage(MSG_ID_CHECK_MD5_FAIL);
			}
		} else {
			handler.sendEmptyMessage(MSG_ID_CHECK_MD5_FAIL);
		}
		return checkMd5Ok;
	}
	
	private void initNotification() {
		Logger.debug(TAG, "--------- initNotification --------------");
		notificationManager = (NotificationManager) this.getSystemService(java.lang.String.valueOf(
				Context.NOTIFICATION_SERVICE));
		// The click target starts as an empty intent until onDownloadFinished replaces it with the
		// installer.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = getString(R.string.update_notify_title);
		notification.contentIntent = contentIntent;

		notification.contentView = new RemoteViews(getPackageName(), R.layout.notification);
		notification.contentView.setProgressBar(R.id.download_bar, 100, 0, false);
		notificationManager.notify(NOTIFY_ID, notification);
	}
	
	private PendingIntent createInstallIntent() {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);

		String app = AppConfig.getApkFilePath();
		File f = new File(app);
		installIntent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from a service. The installer opens at once, and
		// the returned PendingIntent lets a tap on the notification open it again.
		installIntent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(installIntent);

		return PendingIntent.getActivity(this, 0, installIntent, 0);
	}
	
	final void startDownload() {
		String root = StorageUtils.getStorageRoot();
		// Requires an existing storage root and a URL; otherwise nothing is started.
		if (null != root && null != downloadUrl && new File(root).exists()) {
			if (downloadUrl.startsWith(PROTOCOL_QVOD)) {
				// 使用P2P进行下载
				downloadByP2p = true;
				// The P2P task and its callback are created once and reused when a retry calls
				// startDownload again.
				if (null == downloadTask) {
					downloadTask = new P2pDownloadTask();
					downloadTask.setDownloadListener(new DownloadCallback(this));
				}
				String downloadName = MediaUrlUtil.extractFileName(
						AppConfig.getApkFilePath());
				Logger.debug(TAG, "download name: " + downloadName);
				downloadTask.start(downloadUrl, downloadName, AppConfig.getP2pSavePath());
				ConfigStore.saveString(this, 41, HashUtil.getHash(downloadUrl));
			} else {
				// 使用HTTP进行下载
				downloadByP2p = false;
				// Old files at both paths are removed before the HTTP download writes to the
				// download path.
				FileUtils.deleteFile(AppConfig.getDownloadFilePath());
				FileUtils.deleteFile(AppConfig.getApkFilePath());
				HttpDownloadTask httpTask = new HttpDownloadTask(
						this, downloadUrl, AppConfig.getDownloadFilePath());
				DownloadCallback listener = new DownloadCallback(this);
				httpTask.setDownloadListener(listener);
				httpTask.setThreadCount(2);
				httpTask.start();
			}
		}
	}

	final void cleanupDownload() {
		// Deletes the P2P task and the APK file, or the HTTP temporary file, so that startDownload
		// can retry from scratch.
		if (downloadByP2p && null != downloadTask) {
			downloadTask.stop();
			FileUtils.deleteFile(AppConfig.getApkFilePath());
		} else {
			FileUtils.deleteFile(AppConfig.getDownloadFilePath());
		}
	}

	final void onDownloadFinished() {
		// Keeps the notification, which now carries the install intent, after stopSelf destroys
		// the service.
		dismissNotifyOnDestroy = false;
		Logger.debug(TAG, "downloadSuccess mDownloadByP2p: " + downloadByP2p);
		// Only HTTP downloads need moving from the download path to the APK path.
		if (!downloadByP2p) {
			FileUtils.moveFile(AppConfig.getDownloadFilePath(),
					AppConfig.getApkFilePath());
		}
		setContentIntent(createInstallIntent());
		updateNotificationText(getString(R.string.update_finish));
		stopSelf();
	}

	public class UpdateBinder extends Binder {
	}
	
}
