/*
 * A singleton download manager that runs HTTP downloads of apps, games and packages through an
 * IDownloadService and keeps the app's own records in step with it. Starting, continuing, pausing,
 * cancelling and deleting each update the KuaiWanDb row, the KuaiWanAdapter, and the static
 * SystemNotifierManager.downloadingAppCount behind the notification. As the listener on its own
 * service, it receives each state change. It saves progress to the database, and when a download
 * finishes it marks the row finished, then unzips or installs the file. tmpTaskList holds the last
 * byte count written for each appId, so repeated progress callbacks don't rewrite unchanged
 * values.
 */
package com.solletia.kuaiwan.kb.components;

import android.content.Context;
import android.util.Log;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.flash.NToastUtil;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.utils.AppInstallUtil;
import com.solletia.kuaiwan.kb.utils.FileUtils;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.downloadmanager.DownloadServiceManager;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.DownloadTaskParam;
import com.solletia.player.utils.downloadmanager.DownloadUtil;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;
import com.solletia.player.utils.downloadmanager.IDownloadService;
import com.solletia.player.utils.downloadmanager.IServiceStateListener;
import com.solletia.player.utils.downloadmanager.KeyConstants;
import com.solletia.player.utils.downloadmanager.excutor.DownloadState;
import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance exists per process and is reached through getInstance; it also implements
 * IDownloadListener so the service reports task changes back to it.
 */
public class DownloaderByHTTP extends Downloader implements
		IDownloadListener {

	// 类变量，保存该类的唯一实例
	public static DownloaderByHTTP mInstance = null;

	/**
	 * The task service every call goes to. Tasks are keyed by the appId as a string (queryTask,
	 * createTask, runTaskById, deleteTaskById), while runTask and pauseTask are given the download
	 * URL instead.
	 */
	private IDownloadService httpDownloader;

	private HashMap<String, Boolean> mInstallState = new HashMap<String, Boolean>();

	/**
	 * Maps appId to the downloaded length last written to the database. startDownload and
	 * continueDownload seed it with 0 so the next progress callback is saved.
	 */
	private HashMap<Integer, Long> tmpTaskList = new HashMap<Integer, Long>();

	/**
	 * The service is configured (at most three active tasks) before init() is called, and this
	 * object is registered as a download listener last.
	 */
	private DownloaderByHTTP(Context context) {

		mContext = context;
		// 获得相关工具类的实例
		kuaiwandb = KuaiWanDb.getInstance(context);
		notifierManager = SystemNotifierManager.getInstance(context);
		kuaiwanAdapter = new KuaiWanAdapter(null);
		httpDownloader = DownloadServiceManager.getInstance(
				1,
				context, null);
		httpDownloader.setMaxActiveTaskCount(3);
		httpDownloader.setDownloadTaskStorage(1);
		httpDownloader.init();
		httpDownloader.addDownloadListener(this);
	}

	/**
	 * 获得该类的单例
	 */
	public synchronized static DownloaderByHTTP getInstance(Context mContext) {
		// Creation happens only on the first call, under the class lock; the context passed on
		// later calls is ignored.
		if (mInstance == null) {
			mInstance = new DownloaderByHTTP(mContext);
		}
		return mInstance;
	}

	/*
	 * 当有用户UI界面添加需要监听下载状态的时候，可以通过 这个接口把您生成的监听器加入列表中。
	 */
	public boolean addDownloadListener(IDownloadListener listener) {
		return httpDownloader.addDownloadListener(listener);

	}

	/** 删除下载监听器 */
	public boolean removeDownloadListener(IDownloadListener listener) {
		return httpDownloader.removeDownloadListener(listener);
	}

	/** 添加服务状态监听器 */
	public boolean addServiceStateListener(IServiceStateListener listener) {
		return httpDownloader.addServiceStateListener(listener);
	}

	/** 删除服务状态监听器 */
	public boolean removeServiceStateListener(
			IServiceStateListener listener) {
		return httpDownloader.removeServiceStateListener(listener);
	}

	/** 添加获取任务列表监听器 */
	public boolean addDownloadListListener(
			IDownloadListListener listener) {
		return httpDownloader.addDownloadListListener(listener);
	}

	/** 删除获取任务列表监听器 */
	public boolean removeDownloadListListener(
			IDownloadListListener listener) {
		return httpDownloader.removeDownloadListListener(listener);
	}

	/**
	 * 记录所有任务的状态
	 */
	public void recordAllTaskState() {
		httpDownloader.recordAllTaskState();
	}

	/**
	 * 恢复所有任务的状态
	 */
	public void resumeAllTaskState() {
		httpDownloader.resumeAllTaskState();
	}

	/**
	 * Picks the file name for a new task. Three special negative appIds get fixed names. Otherwise
	 * flash gives appId.swf, rom gives packageName.rom, and a URL ending in apk or zip gives
	 * appId.apk or appId.zip; for example, appId 57 with a URL ending ".zip" gives "57.zip". For
	 * ordinary ids game_class must be non-null, and any other URL leaves fileName unset.
	 */
	private DownloadTaskParam newDownloadTaskParam(DownloadApp downloadApp) {
		DownloadTaskParam param = new DownloadTaskParam();

		if (downloadApp.appId == -100) {
			param.fileName = "ion.apk";
			param.uri = downloadApp.httpUrl;
			param.saveFolder = Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE;

		} else if (downloadApp.appId == -101) {
			param.fileName = "rom.apk";
			param.uri = downloadApp.httpUrl;
			param.saveFolder = Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE;
			
		} else if (downloadApp.appId == -10000) {
			// 快玩程序包
			param.fileName = "kuaiwan.apk";
			param.uri = downloadApp.httpUrl;
			param.saveFolder = Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE;

		} else {
			if (downloadApp.game_class.equals("flash")) {
				param.fileName = downloadApp.appId + ".swf";
			} else {
				if (downloadApp.game_class.equals("rom")) {
					param.fileName = downloadApp.packageName + ".rom";
				} else {
					if (downloadApp.httpUrl.endsWith("apk")) {
						param.fileName = downloadApp.appId + ".apk";
					} else {
						if (downloadApp.httpUrl.endsWith("zip")) {
							param.fileName = downloadApp.appId + ".zip";
						}
					}
				}
			}

			param.uri = downloadApp.httpUrl;
			param.saveFolder = Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE;

		}
		return param;
	}

	private DownloadTaskParam newDownloadTaskParam(DownloadTaskInfo taskInfo) {
		DownloadTaskParam param = new DownloadTaskParam();
		param.uri = taskInfo.uri;
		param.fileName = taskInfo.fileName;
		param.saveFolder = taskInfo.folder;
		return param;
	}

	/**
	 * Builds text such as "45% - " followed by the downloaded and total sizes as formatted by
	 * DownloadUtil.parseFileSize.
	 */
	public String getDownloadItemProgress(int progress, long downloadLen,
			long totalLen) {
		return progress + "% - " + DownloadUtil.parseFileSize(downloadLen) + "/"
				+ DownloadUtil.parseFileSize(totalLen);
	}

	public String queryFilePathByAppId(String appId) {

		DownloadTaskInfo taskInfo = httpDownloader.queryTask(appId);
		// Returns null when the service has no task with this id.
		return taskInfo == null ? null : taskInfo.path;
	}

	// 获取下载任务的文件大小
	public String[] queryTaskFileLength(String appId) {

		// Returns null when there is no task; otherwise the raw byte length as a string and its
		// formatted size replace both defaults.
		String[] result = { "0", "0 M" };
		DownloadTaskInfo taskInfo = httpDownloader.queryTask(appId);
		if (taskInfo == null)
			return null;
		else {
			result[0] = taskInfo.filelen + "";
			result[1] = FileUtils.parseFileSize(taskInfo.filelen);

		}
		return result;
	}

	// 查询某个任务的下载百分比
	public String queryTaskLoadingPercent(String appid) {
		// A missing task reads as "0%" rather than null.
		DownloadTaskInfo taskInfo = httpDownloader.queryTask(appid);
		String result;
		if (taskInfo == null)
			result = "0%";
		else {

			int pregress = getDownloadProgress(taskInfo.filelen,
					taskInfo.downloadLen);
			result = pregress + "%";

		}
		return result;
	}

	public int queryTaskLoadingProgress(String appid) {
		DownloadTaskInfo taskInfo = httpDownloader.queryTask(appid);
		int pregress;
		if (taskInfo == null)
			pregress = 0;
		else {

			pregress = getDownloadProgress(taskInfo.filelen,
					taskInfo.downloadLen);

		}
		return pregress;
	}

	/**
	 * Gives a whole-number percent, or 0 when the total is unknown (not positive) or nothing is
	 * downloaded yet. Multiplying by 100L first keeps the maths in long: 250 of 1000 gives 25000 /
	 * 1000 = 25, and 999 of 1000 truncates to 99.
	 */
	public static int getDownloadProgress(long totalSize, long downloadSize) {
		int progress = 0;
		if (totalSize > 0 && downloadSize > 0) {
			progress = (int) (100L * downloadSize / totalSize);
		}
		return progress;
	}

	// 从HTTPclient查询到任务信息，然后转换为应用状态
	public int queryTaskStateByAppID(String appid) {
		// A result of -1 means the service has no such task; any other value is an app-state
		// constant.
		DownloadTaskInfo taskInfo = httpDownloader.queryTask(appid);
		int result = -1;
		if (taskInfo == null)
			result = -1;
		else {

			result = getDownloadAppStateByTaskInfoStatus(taskInfo.status);

		}
		return result;
	}

	//把任务管理器表示的状态转换为 下载应用状态
	public static int getDownloadAppStateByTaskInfoStatus(int status) {
		// Prepare, start, downloading and pending all count as downloading for the app; any status
		// not listed falls back to APP_STATE_NON_EXISTENT.
		int appState = Constants.APP_STATE_NON_EXISTENT;
		switch (status) {
		
		case KeyConstants.DOWNLOAD_STATE_NONE:
			appState = Constants.APP_STATE_NON_EXISTENT;
			break;
		case KeyConstants.DOWNLOAD_STATE_FAIL:
			appState = Constants.APP_STATE_ERROR;
			break;
		case KeyConstants.DOWNLOAD_STATE_SUC:
			appState = Constants.APP_STATE_DOWNLOADED;
			break;
		case KeyConstants.DOWNLOAD_STATE_PREPARE:
		case KeyConstants.DOWNLOAD_STATE_START:
		case KeyConstants.DOWNLOAD_STATE_DOWNLOADING:
		case KeyConstants.DOWNLOAD_STATE_PENDING:
			appState = Constants.APP_STATE_DOWNLOADING;
			break;
		case KeyConstants.DOWNLOAD_STATE_PAUSE:
			appState = Constants.APP_STATE_PAUSE;
			break;
		}
		return appState;
	}
	
	//把任务管理器表示的状态转换为 下载应用状态
		public static int getDownloadAppStateByDownloadState(int status) {
			// The same mapping as above, applied to listener states in onDownloadStateChanged.
			int appState = Constants.APP_STATE_NON_EXISTENT;
			switch (status) {
			
			case KeyConstants.DOWNLOAD_STATE_NONE:
				appState = Constants.APP_STATE_NON_EXISTENT;
				break;
			case KeyConstants.DOWNLOAD_STATE_FAIL:
				appState = Constants.APP_STATE_ERROR;
				break;
			case KeyConstants.DOWNLOAD_STATE_SUC:
				appState = Constants.APP_STATE_DOWNLOADED;
				break;
			case KeyConstants.DOWNLOAD_STATE_PREPARE:
			case KeyConstants.DOWNLOAD_STATE_START:
			case KeyConstants.DOWNLOAD_STATE_DOWNLOADING:
			case KeyConstants.DOWNLOAD_STATE_PENDING:
				appState = Constants.APP_STATE_DOWNLOADING;
				break;
			case KeyConstants.DOWNLOAD_STATE_PAUSE:
				appState = Constants.APP_STATE_PAUSE;
				break;
			}
			return appState;
		}

	/**
	 * A new task is created, started, saved to the database, announced to the adapter, cached at 0
	 * bytes and counted in the notification. An existing task not already downloading is handed to
	 * continueDownload, which does its own counting. In every case the stored state then becomes
	 * downloading and the notification is refreshed.
	 */
	@Override
	public void startDownload(DownloadApp downloadApp) {
		
		// 查询下载库是否已经有该任务
		DownloadTaskInfo taskInfo = httpDownloader.queryTask(downloadApp.appId
				+ "");
		
		if (taskInfo == null) {
			
			// 如果下载库查不到改任务则添加该任务
			DownloadTaskParam param = newDownloadTaskParam(downloadApp);
			httpDownloader.createTask(downloadApp.appId + "",
					0, param, false);
			
			// 启动该任务的下载
			httpDownloader.runTaskById(downloadApp.appId + "");
			// The stored path is saveFolder + "/" + fileName, e.g. the download folder plus
			// "/57.zip".
			downloadApp.apkFilePath = param.saveFolder + "/" + param.fileName;
			kuaiwandb.saveDownloadApp(downloadApp);
			kuaiwanAdapter.startDownload(downloadApp.appId);
			// 缓存下载应用的当前进度，用来判断该应用是否在下载
			tmpTaskList.put(downloadApp.appId, 0L);
			// 经通知栏中的下载数量加一
			SystemNotifierManager.downloadingAppCount++;
		} else {
			
			// 如果任务已经存在且不是状态3，就继续下载该任务
			if (taskInfo.status != KeyConstants.DOWNLOAD_STATE_DOWNLOADING) {
				continueDownload(downloadApp, false);
			}
		}
		
		// 在应用的数据库更新该任务的应用状态为正在下载状态
		downloadApp.state = Constants.APP_STATE_DOWNLOADING;
		kuaiwandb.updateDownloadAppState(downloadApp);
		notifierManager.updateDownloadNotification();
	}

	@Override
	public void startDownload(DownloadApp downloadApp,
			DownloadService.AppDownloadCallBackListener callbackListener, boolean isShowToast) {

	}

	/**
	 * Returns without effect when the app or its URL is null. The task is run by URL, the count
	 * goes up by one, and the cache is reset to 0 so the next progress value is written.
	 */
	@Override
	public void continueDownload(DownloadApp downloadApp, boolean isShowToast) {
		if (downloadApp == null || downloadApp.httpUrl == null) {
			return;
		}

		LogUtil.i(this.getClass(), "continueDownload", "hash="
				+ downloadApp.hash);

		// 更新“下载管理”数据库数据
		downloadApp.state = Constants.APP_STATE_DOWNLOADING;
		kuaiwandb.updateDownloadFileState(downloadApp.appId,
				downloadApp.state);
		httpDownloader.runTask(downloadApp.httpUrl);

		// 经通知栏中的下载数量加一
		SystemNotifierManager.downloadingAppCount++;
		notifierManager.updateDownloadNotification();

		tmpTaskList.put(downloadApp.appId, 0L);
	}

	@Override
	public void pauseDownload(DownloadApp downloadApp) {
		if (downloadApp == null || downloadApp.httpUrl == null) {
			return;
		}

		// Codes 0, 1 and 2 mean success, failure and no such task, as the log lines show. The
		// database state and the count change whatever code comes back.
		int result = httpDownloader.pauseTask(downloadApp.httpUrl);
		switch (result) {
		case 0:
			Log.e("debug", "pause task success!");
			break;
		case 1:
			Log.e("debug", "pause task failed");
			break;
		case 2:
			Log.e("debug", "pause task failed --- task not exist!");
			break;
		}
		// 更新“下载管理”数据库数据
		downloadApp.state = Constants.APP_STATE_PAUSE;
		kuaiwandb.updateDownloadFileState(downloadApp.appId,
				downloadApp.state);

		// 经通知栏中的下载数量减一
		SystemNotifierManager.downloadingAppCount--;
		notifierManager.updateDownloadNotification();
	}

	/**
	 * Pauses the service's tasks only; database states and the notification count stay as they
	 * are.
	 */
	public void pauseAll() {
		httpDownloader.pauseAll();

	}

	/**
	 * The adapter is told only when the database still holds a download id for the app.
	 */
	@Override
	public void cancelDownload(DownloadApp downloadApp) {
		if (downloadApp == null || downloadApp.httpUrl == null) {
			return;
		}

		// 从“我的下载”界面数据里面删除
		// 从“下载管理”数据库里面删除

		String downloadId = kuaiwandb.getDownloadIdByAppId(downloadApp.appId);
		if (downloadId != null) {
			kuaiwanAdapter.cancelDownload(downloadApp.appId + "", downloadId);
		}

		kuaiwandb.deleteDownloadAppByAppId(downloadApp.appId);

		// 经通知栏中的下载数量减一 (only a task still counted: running or broken off)
		int taskState = queryTaskStateByAppID(downloadApp.appId + "");
		if (taskState == Constants.APP_STATE_DOWNLOADING || taskState == Constants.APP_STATE_ERROR) {
			SystemNotifierManager.downloadingAppCount--;
		}
		notifierManager.updateDownloadNotification();

		// 从任务列表中删除相应任务，并删除已经下载的文件
		httpDownloader.deleteTaskById(downloadApp.appId + "", true);

	}

	@Override
	public void deleteDownload(DownloadApp downloadApp) {
		if (downloadApp == null || downloadApp.httpUrl == null) {
			return;
		}

		// 从“下载管理”数据库里面删除
		kuaiwandb.deleteDownloadAppByAppId(downloadApp.appId);

		// 经通知栏中的下载数量减一 (only a task still counted: running or broken off)
		int taskState = queryTaskStateByAppID(downloadApp.appId + "");
		if (taskState == Constants.APP_STATE_DOWNLOADING || taskState == Constants.APP_STATE_ERROR) {
			SystemNotifierManager.downloadingAppCount--;
		}
		notifierManager.updateDownloadNotification();

		httpDownloader.deleteTaskById(downloadApp.appId + "", true);

	}

	/**
	 * Combines downloading and pending tasks. Entries that lack a size string are filled with
	 * name, type, icon, package and version from the database. Tasks with no database row stay in
	 * the list with only task fields.
	 */
	public List<DownloadApp> getDownloadingAppList() {

		List<DownloadTaskInfo> taskList = httpDownloader.getDownloading();

		int pendingCount = httpDownloader.getPendingTaskCount();
		if (pendingCount > 0) {
			List<DownloadTaskInfo> pendingList = httpDownloader.getPending();
			taskList.addAll(pendingList);
		}

		List<DownloadApp> downloadAppList = convertTaskInfoListToDownloadAppList(taskList);
		int size = downloadAppList.size();
		for (int i = 0; i < size; i++) {
			if (downloadAppList.get(i).totalSizeString == null
					|| downloadAppList.get(i).totalSizeString.equals("")) {
				DownloadApp app = kuaiwandb
						.getDownloadAppByAppId(downloadAppList.get(i).appId);
				if (app == null) {
					continue;
				}

				downloadAppList.get(i).appName = app.appName;
				downloadAppList.get(i).fileType = app.fileType;
				downloadAppList.get(i).game_class = app.game_class;
				downloadAppList.get(i).iconUrl = app.iconUrl;
				downloadAppList.get(i).packageName = app.packageName;
				downloadAppList.get(i).versionCode = app.versionCode;
				downloadAppList.get(i).zip_extract_path = app.zip_extract_path;
				// The size text is formatted from the task's own file length, not the database
				// value.
				downloadAppList.get(i).totalSizeString = FileUtils
						.parseFileSize(downloadAppList.get(i).totalSize);
			}
		}
		return downloadAppList;
	}

	/**
	 * Each downloadId must be a numeric string, because it is parsed back into appId;
	 * startDownload creates ids as appId + "". The download rate is truncated to int before it is
	 * formatted as a speed.
	 */
	private List<DownloadApp> convertTaskInfoListToDownloadAppList(
			List<DownloadTaskInfo> taskList) {
		List<DownloadApp> downloadAppList = new ArrayList<DownloadApp>();
		if (taskList != null) {
			for (DownloadTaskInfo taskInfo : taskList) {
				DownloadApp downloadApp = new DownloadApp();
				downloadApp.appId = Integer.parseInt(taskInfo.downloadId);
				downloadApp.httpUrl = taskInfo.uri;
				downloadApp.apkFilePath = taskInfo.path;
				downloadApp.totalSize = taskInfo.filelen;
				downloadApp.currentSize = taskInfo.downloadLen;
				downloadApp.speedValue = (int) taskInfo.downloadrate;
				downloadApp.speed = FileUtils.parseSpeed(downloadApp.speedValue);
				downloadApp.state = getDownloadAppStateByTaskInfoStatus(taskInfo.status);
				downloadAppList.add(downloadApp);
			}
		}
		return downloadAppList;
	}

	/**
	 * Pauses and releases the service, turns every downloading row in the database into paused,
	 * and zeroes the notification count.
	 */
	@Override
	public void destroy() {

		// 完全停掉所有下载
		httpDownloader.pauseAll();
		httpDownloader.release(true);
		kuaiwandb.updateAllTaskDownloading2Pause();
		SystemNotifierManager.downloadingAppCount = 0;
		notifierManager.updateDownloadNotification();

	}

	public boolean hasTaskById(String downloadId) {
		DownloadTaskInfo taskInfo = httpDownloader.queryTask(downloadId);
		if (taskInfo != null) {
			// 如果不为空表示任务存在
			return true;
		} else {
			// 如果任务为空 表示任务不存在
			return false;
		}

	}

	@Override
	public void downloadCompleted(DownloadApp app) {
	}

	// 实现的监听接口
	@Override
	public void onDownloadStateChanged(DownloadState item) {
		if (item.getState() == KeyConstants.DOWNLOAD_STATE_FAIL) {

			// 存储空间不足时提示用户
			if (item.getErrorReason() == -4 && Config.currentContext != null) {
				try {
					// Any exception from showing the toast is printed instead of escaping into the
					// download service's callback.
					NToastUtil.getInstance(Config.currentContext).show(
							R.string.sdcard_not_enough_space);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		
		int dAppState = getDownloadAppStateByDownloadState(item.getState());
		LogUtil.e("zip-debug", "http -> onDownloadStateChanged");

		// Throws NumberFormatException if the download id is not numeric.
		int itemAppID = Integer.parseInt(item.getDownloadId());
		if (item.getState() == KeyConstants.DOWNLOAD_STATE_START) {
			DownloadApp downloadApp = new DownloadApp();

			downloadApp.appId = itemAppID;
			downloadApp.currentSize = item.getDownloadLen();
			downloadApp.totalSize = item.getTotalLen();
			downloadApp.totalSizeString = FileUtils.parseFileSize(item
					.getTotalLen());
			kuaiwandb.updateDownloadApp(downloadApp);
		}
		
		// The first callback for an id only caches its length. After that, a row is written only
		// when the length grows: with 2048 cached, a callback reporting 4096 writes and caches
		// 4096, while another at 2048 is skipped.
		if (dAppState == Constants.APP_STATE_DOWNLOADING) {
			if (tmpTaskList.containsKey(itemAppID)) {
				if (tmpTaskList.get(itemAppID).longValue()
						< item.getDownloadLen()) {
					DownloadApp downloadApp = new DownloadApp();

					downloadApp.appId = itemAppID;
					downloadApp.currentSize = item.getDownloadLen();
					downloadApp.totalSize = item.getTotalLen();
					downloadApp.totalSizeString = FileUtils.parseFileSize(item
							.getTotalLen());
					kuaiwandb
							.updateDownloadApp(downloadApp);

					tmpTaskList.put(itemAppID,
							item.getDownloadLen());
				} 
			} else {
				tmpTaskList.put(itemAppID, item.getDownloadLen());
			}
			
		} 
		
		// Completion marks the row downloaded, lowers the count and tells the adapter. It then
		// reads the stored game class: rom and .swf files are left as they are, .zip files are
		// unpacked through openDownloadZip, and anything else is installed.
		if (dAppState == Constants.APP_STATE_DOWNLOADED) {
			kuaiwandb.updateDownloadFileState(itemAppID,
					dAppState);
			// a finished task is no longer downloading
			SystemNotifierManager.downloadingAppCount--;
			notifierManager.updateDownloadNotification();
			String downloadId = kuaiwandb
					.getDownloadIdByAppId(itemAppID);
			if (downloadId != null) {
				kuaiwanAdapter.finishDownload(itemAppID + "", downloadId);
			}

			DownloadApp downloadAppByAppId = kuaiwandb
					.getDownloadAppByAppId(itemAppID);

			if (downloadAppByAppId != null) {
				if (downloadAppByAppId.game_class.equals("rom")) {
					LogUtil.i("downloader - zip", "rom, no unzip!");

				} else {
					if (item.getUri().endsWith(".swf")) {
						// swf 文件下载完成后无需处理

					} else {
						
						
						if(item.getUri().endsWith(".zip"))
						{
							LogUtil.e("zip-debug", "http -> onDownloadStateChanged --> start unzip!!!");

						
							DownloadApp downloadApp = new DownloadApp();

							downloadApp.appId = itemAppID;
							downloadApp.state = dAppState;

							
							String filePath = queryFilePathByAppId(item.getDownloadId());
							openDownloadZip(filePath, downloadApp, null);
							
							
						}else
						{
						
						String path = queryFilePathByAppId(item.getDownloadId());
						// Installs using Config.currentContext, not the context this singleton was
						// built with.
						AppInstallUtil.install(Config.currentContext, path);
						}
					}
				}
			}

		} 

	}

}
