/*
 * Shows the user's game downloads in an expandable list with two groups: tasks still downloading
 * and apps that are downloaded or installed. Rows come from the local database and are checked
 * against installed packages in initDownloadApps. Live updates come from a shared HTTP downloader.
 * The downloader is fetched on a worker thread, so every use checks it for null, and a late
 * arrival is wired up from a posted runnable. onResume builds a fresh adapter, loads the rows and
 * registers this activity as a download listener; onPause undoes the registration. Downloader
 * callbacks are turned into messages on DownloadHandler so the adapter only changes on the main
 * thread.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.components.FileUpdate;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.ui.adapter.MyGameAdapter;
import com.solletia.kuaiwan.kb.utils.FileUtils;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;
import com.solletia.player.utils.downloadmanager.excutor.DownloadState;
import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class MyGameActivity extends Activity implements IDownloadListener,
		IDownloadListListener, MyGameAdapter.OnButtonClickListener {
	private ExpandableListView expandableListView;
	private MyGameAdapter expandableListViewAdapter;
	private DownloaderByHTTP httpDownloader;
	private DownloadHandler mDownloadHandler;
	/**
	 * True only from the end of onResume until onPause. Callbacks and the late downloader wiring
	 * read it so they skip work while the activity is paused.
	 */
	private boolean mIsActive;

	/**
	 * onResume sets this and onPause clears it, so initDownloadApps runs again on every resume.
	 */
	private boolean mInitFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mygame);
		KuaiWanApplication app = ((KuaiWanApplication) getApplicationContext());
		app.newActivity(this);
		Config.currentContext = this;
		KuaiWanApplication mApp = (KuaiWanApplication) Config.currentContext
				.getApplicationContext();

		// Created on the main thread, so every runnable and message posted to it runs there.
		mDownloadHandler = new DownloadHandler();
		expandableListView = (ExpandableListView) findViewById(R.id.listView_download);
		ThreadPoolManager.initThreadPoolManager(this);
		// getInstance runs off the main thread, so httpDownloader may still be null when onResume
		// follows right after.
		ThreadPoolManagerQuick.execute(new Runnable() {

			@Override
			public void run() {
				httpDownloader = DownloaderByHTTP
						.getInstance(MyGameActivity.this);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Config.currentContext = this;

		// A new adapter is built on each resume and starts empty, which is why initDownloadApps
		// must refill it.
		expandableListViewAdapter = new MyGameAdapter(MyGameActivity.this);
		expandableListViewAdapter.setButtonClickListener(MyGameActivity.this);
		expandableListView.setAdapter(expandableListViewAdapter);

		if (httpDownloader != null) {
			expandableListViewAdapter.setDownloadService(httpDownloader);
		}

		MobclickAgent.onResume(this);
		KuaiWanApplication app = (KuaiWanApplication) getApplicationContext();
		app.addActivity(this);
		if (!mInitFinish) {
			initDownloadApps();
			mInitFinish = true;

			if (httpDownloader != null) {
				httpDownloader.setHandler(mDownloadHandler);
			} else {
				// The downloader is not ready yet, so it is fetched again and the wiring is posted
				// back to the main thread. The mIsActive check drops the wiring if the activity
				// paused in between.
				ThreadPoolManager.initThreadPoolManager(this);
				ThreadPoolManagerQuick.execute(new Runnable() {

					@Override
					public void run() {
						httpDownloader = DownloaderByHTTP
								.getInstance(MyGameActivity.this);
						mDownloadHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!mIsActive) {
									return;
								}
								expandableListViewAdapter
										.setDownloadService(httpDownloader);
								httpDownloader.setHandler(mDownloadHandler);
								httpDownloader.addDownloadListListener(MyGameActivity.this);
								httpDownloader.addDownloadListener(MyGameActivity.this);
							}
						});
					}
				});
			}
		}

		// 默认展开
		new Handler().postDelayed(new Runnable() {
			// Expands groups 0 and 1 after 200 ms using a Handler bound to the main thread.
			@Override
			public void run() {
				expandableListView.expandGroup(0);
				expandableListView.expandGroup(1);

			}
		}, 200);

		// Set only after setup, so no callback can touch the adapter before it holds data.
		mIsActive = true;
		if (httpDownloader != null) {
			httpDownloader.addDownloadListListener(this);
			httpDownloader.addDownloadListener(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i(getClass(), "onPause", "onPause");
		MobclickAgent.onPause(this);
		KuaiWanApplication app = (KuaiWanApplication) getApplicationContext();
		app.removeActivity(this);

		// Clearing this makes the next onResume reload everything from the database.
		mInitFinish = false;
		if (httpDownloader != null){
			// The handler is detached and both listeners are removed, matching what onResume
			// registered.
			httpDownloader.setHandler(null);
		}

		expandableListViewAdapter.saveDownloadSpeed();
		mIsActive = false;
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListListener(this);
			httpDownloader.removeDownloadListener(this);
		}
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Reads every stored download and reconciles its state with the installed package. It then
	 * adds each row to the downloading group or the downloaded group. Rows that fit neither group
	 * are left out.
	 */
	private void initDownloadApps() {
		expandableListViewAdapter.clearData();

		DownloadApp downloadApp;
		LocalApp localApp = null;

		ArrayList<DownloadApp> downloadAppList = KuaiWanDb.getInstance(this)
				.getDownloadAppList();

		for (DownloadApp item : downloadAppList) {
			LogUtil.i(getClass(), "initDownloadApps", "appid=" + item.appId
					+ ";appname=" + item.appName + ";currentsize="
					+ item.currentSize + "; totalsize=" + item.totalSize
					+ "; totalsizeString=" + item.totalSizeString + "; state="
					+ item.state + "; fileType=" + item.fileType
					+ "; packageName=" + item.packageName);
			downloadApp = item;
			// Rows with these three reserved ids are never listed; onDownloadStateChanged filters
			// the same ids.
			if (downloadApp.appId == -100 || downloadApp.appId == -101
					|| downloadApp.appId == -10000) {
				continue;
			}

			// A size of 0 is filled in from the downloader when the downloader exists. The first
			// returned element is parsed as the size and the second is kept as display text.
			if (downloadApp.totalSize == 0 && httpDownloader != null) {
				String[] tmp = httpDownloader.queryTaskFileLength(""
						+ downloadApp.appId);
				if (tmp != null) {
					downloadApp.totalSize = Integer.parseInt(tmp[0]);
					downloadApp.totalSizeString = tmp[1];
				}
			}

			localApp = FileUpdate.getInstance(this).getPackageInfoByPkgName(
					downloadApp.packageName);
			if (localApp != null) {
				downloadApp.icon = localApp.icon;
				LogUtil.i(getClass(), "initDownloadApps",
						"localApp.versionCode=" + localApp.versionCode
								+ "; app.versionCode="
								+ downloadApp.versionCode
								+ "; localApp=" + localApp);
				// An installed version older than the record counts as not installed. For example,
				// local versionCode 3 against a record of 5 sets localApp to null.
				if (localApp.versionCode < downloadApp.versionCode) {
					localApp = null;
				}
			}
			// state 9: installed
			if (localApp != null && downloadApp.state != Constants.APP_STATE_INSTALLED) {
				downloadApp.state = Constants.APP_STATE_INSTALLED;
				KuaiWanDb.getInstance(this).updateDownloadFileState(
						downloadApp.appId, downloadApp.state);

				if (downloadApp.fileType != null && downloadApp.apkFilePath != null) {
					final String apkFilePath = downloadApp.apkFilePath;
					final String fileType = downloadApp.fileType;
					final int appId = downloadApp.appId;
					new Thread() {

						@Override
						public void run() {
							// For zip downloads, the file name is cut at its first dot to rebuild
							// the apk name. For example, "game.v2.zip" gives "game.apk" under the
							// root path, and "<appId>.zip" is removed from the download folder.
							if (fileType.equals("zip")) {
								String apkName = FileUtils.getFileNameFromUrl(apkFilePath)
										.split("\\.")[0];
								FileUtils.deleteFile(Config.SDCARD_ROOT_PATH
										+ "/" + apkName + ".apk");
								FileUtils.deleteFile(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE
										+ "/" + appId + ".zip");
							} else if (fileType.equals("apk")) {
								FileUtils.deleteFile(apkFilePath);
							}
						}

					}.start();
				}
			} else if (localApp == null
					&& downloadApp.state == Constants.APP_STATE_INSTALLED) {
				if (httpDownloader != null) {
					httpDownloader.deleteDownload(downloadApp);
				}
				downloadApp.state = Constants.APP_STATE_NON_EXISTENT;
			}

			// Active, paused and waiting tasks all go in the downloading group.
			if (downloadApp.state == Constants.APP_STATE_DOWNLOADING
					|| downloadApp.state == Constants.APP_STATE_PAUSE
					|| downloadApp.state == Constants.APP_STATE_WAITING) {
				expandableListViewAdapter.addDownloadingApp(downloadApp);

			} else if ((downloadApp.state == Constants.APP_STATE_INSTALLED && localApp != null)
					|| downloadApp.state >= Constants.APP_STATE_DOWNLOADED) {
				if (downloadApp.icon == null) {
					downloadApp.icon = FileUpdate.getInstance(this)
							.getIconByPkgName(downloadApp.packageName);
				}
				expandableListViewAdapter.addDownloadedApp(downloadApp);
			}
		}

		// The refresh is posted so it runs after the current main-thread work rather than inside
		// onResume.
		mDownloadHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				expandableListViewAdapter.notifyDataSetChanged();
			}
		}, 10);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(getClass(), "onDestroy", "onDestroy");
		KuaiWanApplication app = (KuaiWanApplication) getApplicationContext();
		app.deleteActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled and super is skipped, so the activity's default back
		// handling does not run here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Counts task-list messages. It is touched only on the handler's main thread.
	 */
	int msgNum = 0;

	public class DownloadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ServiceConstants.MSG_DOWNLOAD_FINISHED:
				DownloadApp downloadApp = (DownloadApp) msg.obj;

				// The adapter returns its own copy of the row, or null if the id was not
				// downloading. The state is then copied from the message object before the row
				// moves to the downloaded group.
				downloadApp = expandableListViewAdapter
						.removeDownloadingAppById(downloadApp.appId);

				if (downloadApp != null) {
					downloadApp.state = ((DownloadApp) msg.obj).state;
					expandableListViewAdapter.addDownloadedApp(downloadApp);
					expandableListViewAdapter.notifyDataSetChanged();
				}
				break;

			case ServiceConstants.MSG_EXTRACTING:
			case ServiceConstants.MSG_EXTRACT_FAILED: {
				final DownloadApp updateDownloadApp = (DownloadApp) msg.obj;
				// Extraction progress and failure are applied to the downloaded row after a 100 ms
				// delay.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						expandableListViewAdapter
								.updateDownloadedApp(updateDownloadApp);
					}
				}, 100);
				break;
			}
			case ServiceConstants.MSG_GET_DOWNLOAD_TASKLIST:
				// Messages 1 and 2 are discarded. Message 3 replaces the downloading list and
				// resets the count to 0.
				msgNum++;
				// only every third list update is applied
				if (msgNum == 3) {
					@SuppressWarnings("unchecked")
					List<DownloadApp> downloadApps = (List<DownloadApp>) msg.obj;
					expandableListViewAdapter
							.updateDownloadingAppList(downloadApps);
					msgNum = 0;
				}
				break;
			}
		}
	}

	@Override
	public void onDownloadButtonClick(DownloadApp downloadApp, int type) {
		switch (type) {
		case MyGameAdapter.BTN_CANCEL:
			httpDownloader.cancelDownload(downloadApp);
			break;
		case MyGameAdapter.BTN_CONTINUE:
			httpDownloader.continueDownload(downloadApp, false);
			break;
		case MyGameAdapter.BTN_PAUSE:
			httpDownloader.pauseDownload(downloadApp);
			break;
		case MyGameAdapter.BTN_DELETE:
			httpDownloader.cancelDownload(downloadApp);
			break;
		}
	}

	@Override
	public void onDownloadListStateChanged() {
		// Only handled while active, focused and not finishing. The downloading list is read
		// inside the posted runnable on the main thread.
		if (mIsActive && hasWindowFocus() && !isFinishing()) {
			mDownloadHandler.post(new Runnable() {
				public void run() {
					Message msg = mDownloadHandler.obtainMessage();
					msg.obj = httpDownloader.getDownloadingAppList();
					msg.what = ServiceConstants.MSG_GET_DOWNLOAD_TASKLIST;
					mDownloadHandler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	public void onDownloadStateChanged(final DownloadState item) {
		// Reacts only to states that map to APP_STATE_DOWNLOADED. It builds a DownloadApp holding
		// just the id and state, and the finished-message handler moves that row.
		if (mIsActive
				&& hasWindowFocus()
				&& !isFinishing()
				&& DownloaderByHTTP.getDownloadAppStateByDownloadState(item
						.getState()) == Constants.APP_STATE_DOWNLOADED) {
			mDownloadHandler.post(new Runnable() {
				public void run() {
					String id = item.getDownloadId();
					if(id.equals("-100") || id.equals("-101")
							|| id.equals("-10000"))
						return;
					DownloadApp app = new DownloadApp();
					// The download id is parsed as an int, so an id that is not numeric throws
					// here.
					app.appId = Integer.parseInt(id);
					app.state = Constants.APP_STATE_DOWNLOADED;
					Message msg = mDownloadHandler.obtainMessage();
					msg.obj = app;
					msg.what = ServiceConstants.MSG_DOWNLOAD_FINISHED;
					mDownloadHandler.sendMessage(msg);
				}
			});
		}
	}

}
