/*
 * Shows the details of one advertised game and drives a single button that downloads, pauses,
 * resumes, installs or launches it. The game record is looked up by an id from the host activity's
 * intent, and its text and images are bound into the views. The button's status comes from the
 * download task for the game's URL, an MD5 check of the finished file and the installed version.
 * That status is computed on a background thread or in downloader and package-broadcast callbacks,
 * then applied on the main thread through the handler. onCreate must create the handler and
 * receiver before onCreateContentView resolves the game.
 */
package com.solletia.player.activity.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.ad.buffer.AdGameDetail;
import com.solletia.player.core.ad.buffer.AdGameDetailRecorder;
import com.solletia.player.core.ad.buffer.AdGameIdRecorder;
import com.solletia.player.core.ad.buffer.BufferAdController;
import com.solletia.player.core.ad.buffer.BufferAdGameDownloader;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.HashUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.PackageUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.executor.TaskInfo;
import com.solletia.player.utils.downloadmanager.executor.TaskListener;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.dialog.DialogBuilder;
import com.solletia.player.widget.dialog.DialogBuilderHelper;
import com.solletia.player.widget.ImageGallery;
import com.solletia.player.widget.ListItemData;

import java.io.File;

/**
 * Acts both as the button's click listener and as a download listener. It is registered with the
 * downloader in initController and removed in onDestroy.
 */
public class AdGameDetailFragment extends BasePageFragment implements View.OnClickListener, TaskListener {

	private static final String TAG = "AdGameDetailFragment";

	private ImageView iconView;

	private TextView nameText;
	private TextView sizeText;
	private TextView overviewText;
	private ImageGallery previewGallery;
	private TextView descText;
	private TextView descTitleText;
	private Button controlButton;

	/**
	 * Stays null until resolveIntent finds a record. Until then the getters below return null, or
	 * -1 for the version code.
	 */
	private AdGameDetail gameDetail;
	/**
	 * Every background and callback result is posted through this handler, so views and the status
	 * field are only touched on the thread that created it.
	 */
	Handler handler;
	private BroadcastReceiver packageReceiver;
	/**
	 * The status last applied to the button, written only inside posted runnables and read on
	 * click. It is null until the first refresh lands, and clicks are ignored during that time.
	 */
	volatile AdGameStatus status;
	BufferAdGameDownloader downloadController;

	/**
	 * Must run before resolveIntent, because refreshStatus and getGameStatus query this
	 * downloader.
	 */
	private void initController() {
		downloadController = BufferAdController.getInstance().getDownloader();
		downloadController.addListener(this);
	}

	/**
	 * Adds the game id to the controller's game manager. This runs only after resolveIntent has
	 * set gameDetail.
	 */
	private void registerGameListener() {
		BufferAdController.getInstance().getGameManager().addGame(getGameId());
	}

	/**
	 * Either binds and starts tracking the game, or shows an error toast and finishes the host
	 * activity when there is no intent or the id is unknown. Binding comes before refreshStatus so
	 * the views hold the record by the time the status is posted.
	 */
	private void resolveIntent() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			String id = intent.getStringExtra("ad_game_detail_id");
			Logger.info(TAG, "resolveIntent id: " + id);
			AdGameDetail detail = AdGameDetailRecorder.getInstance().getDetail(id);
			Logger.info(TAG, "resolveIntent detail: " + detail);
			if (detail != null) {
				gameDetail = detail;
				bindDetail(detail);
				refreshStatus();
				registerGameListener();
				return;
			}
		}

		Toast.makeText(getActivity(), R.string.ad_game_detail_error, Toast.LENGTH_SHORT).show();
		getActivity().finish();
	}

	final String getDownloadUrl() {
		return gameDetail != null ? gameDetail.downloadUrl : null;
	}

	/**
	 * Runs getGameStatus, getProgress and the task lookup off the main thread, because they read
	 * the downloader, the package manager and may hash the APK. The results are then posted to the
	 * handler.
	 */
	private void refreshStatus() {
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				final AdGameStatus status = getGameStatus();
				Logger.info(TAG, "updateStatus status: " + status);
				int progress = 0;
				if (status == AdGameStatus.DOWNLOADING) {
					progress = getProgress();
				}
				Logger.info(TAG, "updateStatus progress: " + progress);
				final int shownProgress = progress;
				// The toast is shown only when a task exists, so a game never downloaded (no task
				// and not installed, hence DOWNLOAD_ERROR) just shows the download button with no
				// error.
				final boolean showError = status == AdGameStatus.DOWNLOAD_ERROR
						&& downloadController.getTaskInfo(getDownloadUrl()) != null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						AdGameDetailFragment.this.status = status;
						if (showError) {
							Toast.makeText(getActivity(), R.string.ad_game_download_error, Toast.LENGTH_SHORT)
									.show();
						}
						updateControlBtn(status, shownProgress);
					}
				});
			}
		});
	}

	/**
	 * With no task, the game counts as LAUNCH when the installed version is at least the record's
	 * version code. For example, record 12 with installed 15 gives LAUNCH, and installed 10 gives
	 * DOWNLOAD_ERROR, which is the state that offers a fresh download.
	 */
	final AdGameStatus getGameStatus() {
		if (gameDetail == null) {
			Logger.info(TAG, "未获取到游戏详情数据 getGameStatus GameDetail is null");
			return AdGameStatus.DOWNLOAD_ERROR;
		}

		final String downloadUrl = gameDetail.downloadUrl;
		Logger.info(TAG, "getGameStatus downloadUrl: " + downloadUrl);
		DownloadTaskInfo task = downloadController.getTaskInfo(downloadUrl);
		if (task == null) {
			boolean isInstalled = isInstalledAtLeast(getPackageName(), getVersionCode());
			Logger.info(TAG, "未查询到下载任务 getGameStatus isInstalled: " + isInstalled);
			return isInstalled ? AdGameStatus.LAUNCH : AdGameStatus.DOWNLOAD_ERROR;
		}

		Logger.info(TAG, "getGameStatus task: " + task + " status: " + task.status);
		return toGameStatus(task.status, task.path);
	}

	/**
	 * Reacts to package-added and package-replaced broadcasts by comparing the broadcast package,
	 * ignoring case, with the game's package. Before a record is loaded, getPackageName is null,
	 * so nothing matches.
	 */
	private void registerPackageReceiver() {
		packageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				String action = null;
				if (intent != null) {
					action = intent.getAction();
				}

				// For package broadcasts with the package scheme, the scheme-specific part of the
				// data URI is the package name.
				String installedPackage = intent.getData().getSchemeSpecificPart();
				String gamePackage = getPackageName();
				Logger.info(TAG, "onReceive pkgName: " + installedPackage + " currPkgName: " + gamePackage);
				boolean samePackage = gamePackage != null && gamePackage.equalsIgnoreCase(installedPackage);
				Logger.info(TAG, "onReceive action: " + action + " equals: " + samePackage);
				if (samePackage) {
					onInstallSuccess();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		getActivity().registerReceiver(packageReceiver, filter);
	}

	private void unregisterPackageReceiver() {
		if (packageReceiver != null) {
			getActivity().unregisterReceiver(packageReceiver);
		}
	}

	/**
	 * Recomputes the button state and reports the install for this game's ad.
	 */
	final void onInstallSuccess() {
		Logger.info(TAG, "installSuccess");
		refreshStatus();
		statInstall(getGameId());
	}

	/**
	 * Multiplies as a long before dividing so large files do not overflow an int. For example,
	 * 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50. A missing task or a
	 * non-positive file length gives 0.
	 */
	final int getProgress() {
		int progress = 0;
		if (gameDetail != null) {
			String dUrl = gameDetail.downloadUrl;
			Logger.info(TAG, "getProgress url: " + dUrl);
			DownloadTaskInfo task = downloadController.getTaskInfo(dUrl);
			Logger.info(TAG, "getProgress task: " + task);

			if (task != null && task.filelen > 0) {
				progress = (int) (100L * task.downloadLen / task.filelen);
			}
		}
		return progress;
	}

	/**
	 * Maps the downloader's state codes: 1 to 4 give DOWNLOADING, 5 gives DOWNLOAD_PAUSE, 0 hands
	 * off to the file checks in getStatusAfterDownload, and -1 gives DOWNLOAD_PAUSE when the
	 * network type is 4 and DOWNLOAD_ERROR otherwise. Any other code gives DOWNLOAD_ERROR.
	 */
	private AdGameStatus toGameStatus(int downloadStatus, String apkPath) {
		if (downloadStatus == 3
				|| downloadStatus == 1
				|| downloadStatus == 2
				|| downloadStatus == 4) {
			Logger.info(TAG, "getGameStatus 正在下载中");
			return AdGameStatus.DOWNLOADING;
		} else if (downloadStatus == 5) {
			Logger.info(TAG, "getGameStatus 暂停下载中 ");
			return AdGameStatus.DOWNLOAD_PAUSE;
		} else if (downloadStatus == 0) {
			Logger.info(TAG, "getGameStatus 成功下载: " + apkPath);
			return getStatusAfterDownload(apkPath);
		} else if (downloadStatus == -1) {
			int network = NetworkUtils.getNetworkType(getAppContext());
			Logger.info(TAG, "getGameStatus 下载错误  network: " + network);
			if (network == 4) {
				return AdGameStatus.DOWNLOAD_PAUSE;
			}
			return AdGameStatus.DOWNLOAD_ERROR;
		} else {
			Logger.info(TAG, "getGameStatus 下载状态错误");
			return AdGameStatus.DOWNLOAD_ERROR;
		}
	}

	/**
	 * Joins the parts with a one-character backslash separator, then drops the trailing one. For
	 * example, ("a", "b", "c") becomes a\b\c. A null or empty argument list returns null.
	 */
	private String joinPaths(String... paths) {
		if (paths == null || paths.length == 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (String path : paths) {
			sb.append(path).append("\\");
		}
		sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	/**
	 * Must run before resolveIntent binds data into these views. It also routes the control
	 * button's clicks to onClick.
	 */
	private void bindViews(View view) {
		iconView = (ImageView) view.findViewById(R.id.icon);
		nameText = (TextView) view.findViewById(R.id.name);
		sizeText = (TextView) view.findViewById(R.id.size);
		overviewText = (TextView) view.findViewById(R.id.overview);
		controlButton = (Button) view.findViewById(R.id.control);
		previewGallery = (ImageGallery) view.findViewById(R.id.preview);
		descText = (TextView) view.findViewById(R.id.desc);
		descTitleText = (TextView) view.findViewById(R.id.desc_title);
		controlButton.setOnClickListener(this);
	}

	/**
	 * A null status leaves the button as it was. Only DOWNLOADING uses the progress value,
	 * formatted through a string resource.
	 */
	private void updateControlBtn(final AdGameStatus status, int progress) {
		Logger.info(TAG, "updateControlBtn: " + status);
		if (status == null) {
			return;
		}

		switch (status) {
		case LAUNCH:
			controlButton.setBackgroundResource(R.drawable.btn_ad_game_green);
			controlButton.setText(R.string.ad_game_launch);
			controlButton.setTextColor(Color.WHITE);
			break;
		case UPDATE:
			controlButton.setBackgroundResource(R.drawable.btn_ad_game_green);
			controlButton.setText(R.string.ad_game_update);
			controlButton.setTextColor(Color.WHITE);
			break;

		case DOWNLOAD_PAUSE:
			controlButton.setBackgroundResource(R.drawable.btn_ad_game_yellow);
			controlButton.setText(R.string.ad_game_pause);
			controlButton.setTextColor(Color.WHITE);
			break;
		case DOWNLOADING:
			controlButton.setBackgroundResource(R.drawable.btn_ad_game_white);
			controlButton.setText(getProgressText(progress));
			controlButton.setTextColor(Color.BLUE);
			break;
		case DOWNLOAD_ERROR:
			controlButton.setBackgroundResource(R.drawable.btn_ad_game_white);
			controlButton.setText(R.string.ad_game_download);
			controlButton.setTextColor(Color.BLUE);
			break;
		case INSTALL:
			controlButton.setBackgroundResource(R.drawable.btn_ad_game_green);
			controlButton.setText(R.string.ad_game_install);
			controlButton.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	private void bindDetail(AdGameDetail detail) {
		if (detail != null) {
			nameText.setText(detail.name);
			sizeText.setText(detail.size);
			overviewText.setText(joinPaths(detail.category, detail.language, detail.releaseDate));
			descText.setText(detail.description);
			descTitleText.setText(detail.descriptionTitle);
			ImageLoader loader = ImageLoader.getInstance();
			// Caches the icon on disc and shows the default game icon while it loads and if
			// loading fails.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.showImageOnFail(R.drawable.ic_def_ad_game_icon)
					.showImageOnLoading(R.drawable.ic_def_ad_game_icon)
					.build();
			loader.displayImage(detail.iconUrl, iconView, options);

			previewGallery.setImages(detail.showImgs);
		}
	}

	/**
	 * Runs the action only for the positive button, whose id is set to 1. Cancelling or dismissing
	 * does nothing.
	 */
	private void showNetworkDialog(final Runnable runnable) {
		DialogBuilder dialog = new DialogBuilder();
		dialog.setMessage(getString(R.string.ad_game_network_msg))
				.setNegativeButtonText(getString(R.string.cancel)).setNegativeButtonId(0)
				.setPositiveButtonText(getString(R.string.confirm)).setPositiveButtonId(1)
				.setCancelable(true);

		dialog.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				switch (which) {
				case 1:
					if (runnable != null) {
						runnable.run();
					}
					break;
				}
			}
		});

		DialogBuilderHelper.show(getActivity(), dialog);
	}

	/**
	 * Returns false when there is no package name or the wanted version is negative. Otherwise it
	 * compares the installed version code with the wanted one.
	 */
	private boolean isInstalledAtLeast(String pkgName, int verCode) {
		Logger.info(TAG, "isInstalledLast pkgName: " + pkgName + " verCode: " + verCode);
		if (pkgName == null || verCode < 0) {
			return false;
		}

		int installedVersion = PackageUtils.getVersionCode(getActivity(), pkgName);
		Logger.info(TAG, "isInstalledLast pkgCode: " + installedVersion);
		return installedVersion >= verCode;
	}

	/**
	 * A hashing exception leaves the file hash null, so equalsIgnoreCase returns false and the
	 * file counts as unverified. Letter case of the hex digits does not matter.
	 */
	private boolean verifyMd5(String md5, String filePath) {
		Logger.info(TAG, "verifyMD5 md5: " + md5 + " filePath: " + filePath);
		if (md5 == null || filePath == null) {
			return false;
		}

		String md5File = null;
		try {
			md5File = HashUtils.getFileMd5(new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info(TAG, "verifyMD5 fileMd5: " + md5File);
		return md5.equalsIgnoreCase(md5File);
	}

	private String getGameId() {
		return gameDetail != null ? gameDetail.id : null;
	}

	final String getPackageName() {
		return gameDetail != null ? gameDetail.packageName : null;
	}

	private int getVersionCode() {
		return gameDetail != null ? gameDetail.versionCode : -1;
	}

	/**
	 * Returns the local path recorded on the download task, or null when the game has no task.
	 */
	private String getApkPath() {
		String url = getDownloadUrl();
		DownloadTaskInfo task = downloadController.getTaskInfo(url);
		return task != null ? task.path : null;
	}

	/**
	 * Network type 1 creates the task at once, and types 2 and 3 ask for confirmation first. Any
	 * other type only shows a toast. The confirmed action rereads the URL when it runs.
	 */
	private void startDownload() {
		final String url = getDownloadUrl();
		Logger.info(TAG, "start url: " + url);
		if (url == null) {
			return;
		}

		int network = NetworkUtils.getNetworkType(getAppContext());
		Logger.info(TAG, "start network: " + network);
		if (network == 1) {
			createDownloadTask(url);

		} else if (network == 2 || network == 3) {
			showNetworkDialog(new Runnable() {
				@Override
				public void run() {
					createDownloadTask(getDownloadUrl());
				}
			});

		} else {
			Toast.makeText(getActivity(), R.string.ad_game_download_error_network, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The downloader's result is only logged, and the button changes later through onStatus.
	 */
	private void pauseDownload() {
		String url = getDownloadUrl();
		int res = downloadController.pauseTask(url);
		Logger.debug(TAG, "pause url: " + url + " res: " + res);
	}

	/**
	 * Uses the same network gating as startDownload, but resumes the existing task for the
	 * captured URL instead of creating one.
	 */
	private void resumeDownload() {
		final String url = getDownloadUrl();
		Logger.info(TAG, "run url: " + url);
		if (url == null) {
			return;
		}

		int network = NetworkUtils.getNetworkType(getAppContext());
		Logger.info(TAG, "run network: " + network);
		if (network == 1) {
			int res = downloadController.resumeTask(url);
			Logger.debug(TAG, "run url: " + url + " res: " + res);

		} else if (network == 2 || network == 3) {
			showNetworkDialog(new Runnable() {
				@Override
				public void run() {
					int res = downloadController.resumeTask(url);
					Logger.debug(TAG, "run url: " + url + " res: " + res);
				}
			});

		} else {
			Toast.makeText(getActivity(), R.string.ad_game_download_error_network, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Installs from the path on the download task. Without a task or path, the click does nothing.
	 */
	private void installApk() {
		final String url = getDownloadUrl();
		Logger.info(TAG, "install url: " + url);
		DownloadTaskInfo task = downloadController.getTaskInfo(url);
		String path = task != null ? task.path : null;
		Logger.info(TAG, "install apkPath: " + path);
		if (path != null) {
			PackageUtils.installApk(getActivity(), path);
		}
	}

	/**
	 * Starts the game only when the package manager yields a launch intent for its package.
	 */
	private void launchGame() {
		if (gameDetail != null) {
			String pkgName = gameDetail.packageName;
			Logger.info(TAG, "launch pkgName: " + pkgName);
			Intent intent = PackageUtils.getLaunchIntent(getActivity(), pkgName);
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * Reads the volatile status once into a local before dispatching. DOWNLOAD_ERROR maps to a
	 * fresh download because it is also the state of a game never downloaded.
	 */
	private void onControlBtnClick() {
		AdGameStatus status = this.status;
		Logger.info(TAG, "controlBtnClick status: " + status);
		if (this.status == null) {
			return;
		}

		switch (status) {
		case LAUNCH:
			launchGame();
			break;
		case INSTALL:
		case UPDATE:
			installApk();
			break;

		case DOWNLOAD_PAUSE:
			resumeDownload();
			break;
		case DOWNLOAD_ERROR:
			startDownload();
			break;
		case DOWNLOADING:
			pauseDownload();
			break;
		}
	}

	/**
	 * A failed MD5 check gives DOWNLOAD_ERROR. If the game is installed (version at least 0), a
	 * newer APK gives UPDATE and otherwise LAUNCH: installed 7 with APK 9 is UPDATE, and 9 with 9
	 * is LAUNCH. If it is not installed, a readable APK version gives INSTALL and otherwise
	 * DOWNLOAD_ERROR. This assumes gameDetail is non-null.
	 */
	private AdGameStatus getStatusAfterDownload(String apkPath) {
		final String pkgName = gameDetail.packageName;

		if (verifyMd5(gameDetail.md5, apkPath)) {
			Logger.info(TAG, "getGameStatus md5校验成功 pkgName: " + pkgName);
			int apkVersion = PackageUtils.getApkVersionCode(getActivity(), apkPath);
			int installedVersion = PackageUtils.getVersionCode(getActivity(), pkgName);
			Logger.info(TAG, "对比版本号 localVerCode: " + installedVersion + " apkVerCode: " + apkVersion);

			if (installedVersion >= 0) {
				Logger.info(TAG, "getGameStatus 本地已安装此游戏");
				if (apkVersion > installedVersion) {
					Logger.info(TAG, "getGameStatus apk版本号大于本地，更新");
					return AdGameStatus.UPDATE;
				} else {
					Logger.info(TAG, "getGameStatus apk版本号大于本地，启动");
					return AdGameStatus.LAUNCH;
				}

			} else {
				Logger.info(TAG, "getGameStatus 本地未安装此游戏");

				if (apkVersion >= 0) {
					Logger.info(TAG, "getGameStatus 获取apk版本号成功， 安装");
					return AdGameStatus.INSTALL;
				} else {
					Logger.info(TAG, "getGameStatus 获取apk版本号失败");
					return AdGameStatus.DOWNLOAD_ERROR;
				}
			}

		} else {
			Logger.info(TAG, "getGameStatus md5校验失败 ");
			return AdGameStatus.DOWNLOAD_ERROR;
		}
	}

	/**
	 * Appends the .apk suffix. The caller passes the game id.
	 */
	private String buildApkName(String packageName) {
		return packageName + ".apk";
	}

	/**
	 * A result of -2 resumes the existing task for the URL instead, and -1 shows an error toast.
	 * Other results are only logged, with state changes arriving through onStatus.
	 */
	private void createDownloadTask(String url) {
		int res = downloadController.createTask(url, buildApkName(gameDetail.id));
		Logger.debug(TAG, "createTask res: " + res);
		if (res == -2) {
			res = downloadController.resumeTask(url);
			Logger.debug(TAG, "createTask run res: " + res);

		} else if (res == -1) {
			Toast.makeText(getActivity(), R.string.ad_game_download_error,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Looks up the ad id stored for this game and reports the install under that ad id.
	 */
	private void statInstall(String gameId) {
		String adId = AdGameIdRecorder.getAdId(getActivity(), gameId);
		Logger.info(TAG, "statInstall gameId: " + gameId + " adId: " + adId);

		BufferAdController.getInstance().statBufferAdInstall(adId);
	}

	private String getProgressText(int progress) {
		return getString(R.string.ad_game_progress, progress);
	}

	/**
	 * Views, downloader and game are set up in this order because each step uses the previous one.
	 * The handler and receiver already exist from onCreate.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ad_game_detail, null);
		bindViews(view);
		initController();
		resolveIntent();
		return view;
	}

	/**
	 * Receives updates for every download task, so only tasks whose file name equals this game's
	 * URL update the button. The APK path is looked up only for state 0, the one that needs file
	 * checks. Results are posted to the handler because the logged thread name shows this may not
	 * run on the main thread.
	 */
	@Override
	public void onStatus(TaskInfo task) {
		Logger.info(TAG, "onDownloadStateChanged state: " + task + " thred name: "
				+ Thread.currentThread().getName());
		if (task == null) {
			return;
		}

		String taskUrl = task.getFileName();
		final String downloadUrl = getDownloadUrl();
		final int taskState = task.getState();
		int errReason = task.getProgress();
		Logger.info(TAG, "onDownloadStateChanged dStatus: " + taskState + " sUrl: " + taskUrl);
		if (taskUrl != null && taskUrl.equals(downloadUrl)) {
			final int progress = task.getSpeed();
			String path = taskState == 0 ? getApkPath() : null;
			final AdGameStatus status = toGameStatus(taskState, path);
			Logger.info(TAG, "onDownloadStateChanged status: " + status + " progress: " + progress
					+ " errorReason: " + errReason);
			// Error reason -4 selects the out-of-space message.
			final String msg = errReason == -4 ? getResString(R.string.ad_game_download_error_space)
					: null;
			handler.post(new Runnable() {
				@Override
				public void run() {
					AdGameDetailFragment.this.status = status;
					updateControlBtn(status, progress);
					if (msg != null) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		// 空间不足时暂停此任务
		if (errReason == -4) {
			downloadController.pauseTask(taskUrl);
		}
	}

	/**
	 * Builds the action bar with a style of 1, the detail title and a back item labelled with the
	 * back string.
	 */
	@Override
	public com.solletia.player.widget.ActionBarConfig getActionBarConfig() {
		com.solletia.player.widget.ActionBarConfig tb = new com.solletia.player.widget.ActionBarConfig();
		tb.style = 1;
		tb.title = getResString(R.string.ad_game_detail);
		tb.backItem = new ListItemData(0, 0);
		tb.backItem.title = getResString(R.string.back);
		return tb;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.control:
			onControlBtnClick();
			break;
		}
	}

	/**
	 * Creates the handler here so it is bound to the thread running onCreate. The receiver is
	 * registered before any game is resolved.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(TAG, "onCreate");
		handler = new Handler();
		registerPackageReceiver();
	}

	/**
	 * Drops pending posts so no queued runnable touches views after destruction. It then detaches
	 * from the downloader and unregisters the package receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info(TAG, "onDestroy");
		handler.removeCallbacksAndMessages(null);
		downloadController.removeListener(this);
		unregisterPackageReceiver();
	}

	/**
	 * Releases the preview gallery together with the view hierarchy that holds it.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info(TAG, "onDestroyView");
		previewGallery.release();
	}

}
