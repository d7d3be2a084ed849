/*
 * Checks a server for a newer app version, then installs a cached APK or starts QvodUpdateService
 * to download it. checkUpdate gates the check on network, settings and schedule, and startCheck
 * sends the first request. onResponse routes the version reply to onVersionInfo and the channel
 * reply to onEntriesLoaded. Both post codes to UpdateMessageHandler on the main looper, which
 * shows dialogs and toasts or calls back into this class. The checking dialog and the error and
 * no-update toasts appear only for manual checks, and cancel() makes later responses be ignored.
 */
package com.solletia.player.core.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.config.AppConfig;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.core.api.UpdateApi;
import com.solletia.player.core.api.UpgradeConfig;
import com.solletia.player.core.api.UpgradeInfo;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class UpdateManager implements OnRequestListener {
	
	/**
	 * Result codes 257–260 and dialog codes 513–514 are handled by UpdateMessageHandler.
	 */
	static final int UPDATE_REQUEST_DOWNLOAD = 257;
	static final int UPDATE_REQUEST_INSTALL = 258;
	static final int UPDATE_SERVER_ERROR = 259;
	static final int UPDATE_NO_UPDATE = 260;
	static final int UPDATE_SHOW_DIALOG = 513;
	static final int UPDATE_DISMISS_DIALOG = 514;
	
	private final long oneDayMillis = 24 * 60 * 60 * 1000; // 一天的毫秒数
	private final long oneWeekMillis = 7 * oneDayMillis; // 一周的毫秒数
	private final long oneMonthMillis = 30 * oneDayMillis; // 一个月的毫秒数
	
	private UpdateApi apiRequest;
	private String channel = "";
	private int currentVersion = 0;
	private String latestVersion = "0";
	/**
	 * Entries from the version reply, merged with the channel reply and keyed by channel name.
	 */
	private HashMap<String, UpgradeInfo> serverEntries;
	private volatile boolean cancelled = false;
	private boolean manualCheck = false;
	private Handler handler;
	Dialog dialog;
	/**
	 * True makes a ready APK wait for the user's confirmation; false installs it directly.
	 */
	boolean silent = true;
	Context context;
	
	public UpdateManager(Context context) {
		this(context, false);
	}
	
	public UpdateManager(Context context, boolean manual) {
		this.context = context;
		this.manualCheck = manual;
		
		channel = this.context.getResources().getString(R.string.app_channel);
		handler = new UpdateMessageHandler(this, this.context.getMainLooper());
	}
	
	private void onVersionInfo(boolean result, UpgradeConfig upgradeInfo) {
		
		if (result) {
			
			latestVersion  = upgradeInfo.versionCode;
			if (StringUtils.isNumeric(latestVersion)) {
				
				serverEntries = upgradeInfo.infos;
				
				String[] channels = upgradeInfo.channels;
				
				// Example: latestVersion "105" with version code 104 goes on to the channel
				// request if this channel is listed. Returning here keeps the checking dialog open
				// until that reply arrives.
				if (Double.parseDouble(latestVersion) > currentVersion 
						&& isChannelListed(channels)) {
					apiRequest.requestUpgradeIni();
					return;
				} else if (manualCheck) {
					handler.sendEmptyMessage(UPDATE_NO_UPDATE);
				}
			} else {
				// A non-numeric version is treated as a server error.
				if (manualCheck) {
					handler.sendEmptyMessage(UPDATE_SERVER_ERROR);
				}
				requestDismissDialog();
				return;
			}
		} else if (manualCheck) {
			handler.sendEmptyMessage(UPDATE_SERVER_ERROR);
		}
		
		requestDismissDialog();
	}
	
	private void onEntriesLoaded(boolean result, HashMap<String, UpgradeInfo> entries) {
		
		if (result) {
			
			// Keys from this reply overwrite matching keys from the version reply.
			serverEntries.putAll(entries);
			PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(
					AppConfig.getApkFilePath(),
					PackageManager.GET_ACTIVITIES);
			// Downloads when no APK can be parsed at the path or its MD5 differs from the
			// server's; only a parseable APK with a matching MD5 is installed.
			if (packageInfo == null) {
				handler.sendEmptyMessage(UPDATE_REQUEST_DOWNLOAD);
			} else if (isApkValid()) {
				handler.sendEmptyMessage(UPDATE_REQUEST_INSTALL);
			} else {
				handler.sendEmptyMessage(UPDATE_REQUEST_DOWNLOAD);
			}
		} else if (manualCheck) {
			handler.sendEmptyMessage(UPDATE_SERVER_ERROR);
		}
		
		requestDismissDialog();
	}
	
	private boolean isCheckDue(int policy) {
		long curr = new Date().getTime();
		// A missing timestamp defaults to 0, so the first silent check is always due.
		long last = SettingsStore.getLong(context, 288, 0L);
		boolean due = false;
		// Policy 0 means daily, 1 weekly and 2 every 30 days; 3 and any other value never make a
		// check due.
		switch (policy) {
		case 0:
			due = (
					(last + oneDayMillis) < curr
					);
			break;
		case 1:
			due = (
					(last + oneWeekMillis) < curr
					);
			break;
		case 2:
			due = (
					(last + oneMonthMillis) < curr
					);
			break;
		case 3:
			due = false;
			break;
		default:
			break;
		}
		return due;
	}
	
	private boolean isChannelListed(String[] channels) {
		boolean listed = false;
		// A null or empty channel list allows every channel.
		if (channels != null && channels.length >= 1) {
			for (String chan : channels) {
				if (channel.equals(chan)) {
					listed = true;
					break;
				}
			}
		} else {
			listed = true;
		}
		return listed;
	}
	
	/**
	 * Returns true when the check may go on. That is always the case with network; without network
	 * it is only the case if the stored boolean setting, which defaults to true, is false.
	 */
	private boolean isCheckBlocked() {
		boolean result = false;
		if (NetworkUtils.isNetworkAvailable(context) == false) {
			SettingsStore.open(context);
			boolean holded = SettingsStore.getBoolean(context,
					257, true);
			SettingsStore.close();
			if (holded)	{
				result = false;
			} else {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}
	
	final void showCheckingDialog() {
		String title = "";
		String message = context.getString(
				R.string.version_is_checking);
		dialog = ProgressDialogs.showProgress(context, title, message);
	}
	
	private void requestShowDialog() {
		if (manualCheck) {
			handler.sendEmptyMessage(UPDATE_SHOW_DIALOG);
		}
	}
	
	private void requestDismissDialog() {
		if (manualCheck) {
			handler.sendEmptyMessage(UPDATE_DISMISS_DIALOG);
		}
	}
	
	final void showInstallConfirm() {
		final String message = context.getString(R.string.text_upgrade_install);
		final String positive = context.getString(R.string.text_upgrade_install_ok);
		final String negative = context.getString(R.string.cancel);
		// Button ids are 0 for cancel and 1 for install; only 1 installs, and every click is
		// reported as handled.
		DialogHelper.show(context, message, negative, 0,
				positive, 1);
		DialogHelper.setClickListener(new DialogClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				boolean handled = true;
				if (which == 1) {
					installApk();
				}
				return handled;
			}
		});
	}
	
	final void installApk() {
		File apkFile = new File(AppConfig.getApkFilePath());
		if (apkFile.exists()) {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);
		} else {
			Toast.makeText(context, R.string.update_no_file, Toast.LENGTH_LONG).show();
		}
	}
	
	final void startUpdateService() {
		String baseUrl = AppConfig.getUpdateBaseUrl();
		UpgradeInfo info = null;
		
		try {
			// Uses this app's channel entry, else the fallback key; any exception here, such as a
			// missing map, ends the call without starting the service.
			if (serverEntries.containsKey(channel)) {
				info = serverEntries.get(channel);
			} else {
				info = serverEntries.get("kbgw00001");
			}
		} catch (Exception e) {
			return;
		}
		
		// The service is started only when the entry, base URL, version, download URL and MD5 are
		// all present and non-empty.
		if (info != null
				&& !StringUtils.isEmpty(baseUrl)
				&& !StringUtils.isEmpty(latestVersion)
				&& !StringUtils.isEmpty(info.url)
				&& !StringUtils.isEmpty(info.md5)) {

			Intent updateService = new Intent(context, QvodUpdateService.class);
			updateService.putExtra(QvodUpdateService.UPDATE_KEY_VERSION, latestVersion);
			updateService.putExtra(QvodUpdateService.UPDATE_KEY_URL, info.url);
			updateService.putExtra(QvodUpdateService.UPDATE_KEY_MD5, info.md5);
			context.startService(updateService);
		}
	}
	
	private boolean isApkValid() {
		UpgradeInfo info = null;
		
		if (serverEntries.containsKey(channel)) {
			info = serverEntries.get(channel);
		} else {
			info = serverEntries.get("kbgw00001");
		}
		
		// Valid means an entry exists and the APK at the APK path matches its MD5.
		return (info != null
				&& FileUtils.checkFileMd5(info.md5, AppConfig.getApkFilePath()));
	}
	
	private void startCheck() {
		requestShowDialog();
		apiRequest = new UpdateApi(this);
		apiRequest.requestUpgradeProperties();
	}
	
	public void cancel() {
		// Later responses are dropped in onResponse, and queued dialog, toast and service messages
		// are discarded.
		this.cancelled = true;
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	public void checkUpdate(boolean isSilentCheck, boolean silent) {
		this.silent = silent;
		currentVersion = DeviceUtils.getAppVersionCode(context);
		
		Log.i("QvodUpdateManager", "Version:" + currentVersion);
		
		// Returns early when isCheckBlocked returns false, that is, offline with the stored
		// setting at its default of true.
		if (!isCheckBlocked()) {
			return;
		}
		
		int policy = SettingsStore.getInt(
				context, 
				258, 
				0);
		
		// Manual checks always run. Automatic ones are skipped while the update service runs, and
		// silent ones also wait for the policy interval, recording the start time before the
		// request.
		if (manualCheck) {
			startCheck();
		} else if (!PlayerLauncher.isUpdateServiceRunning(context)) {
			if (isSilentCheck) {
				if (isCheckDue(policy)) {
					long last = new Date().getTime();
					SettingsStore.putLong(context, 288, last);
					startCheck();
				}
			} else {
				startCheck();
			}
		}
		
	}

	@Override
	public void onResponse(String url, int state, Object result, int requestType) {
		
		if (cancelled) {
			return;
		}
		
		// Only a success state with a non-null result counts; responses for other URLs are ignored
		// either way.
		if (state == HttpConnectManager.STATE_SUCCESS && result != null) {
			
			if (UrlConstants.upgradeInfoUrl.equals(url)) {
				onVersionInfo(true, (UpgradeConfig) result);
			} else if (UrlConstants.upgradeChannelsUrl.equals(url)) {
				onEntriesLoaded(true, (HashMap<String, UpgradeInfo>) result);
			}
		} else {
			if (UrlConstants.upgradeInfoUrl.equals(url)) {
				onVersionInfo(false, (UpgradeConfig) null);
			} else if (UrlConstants.upgradeChannelsUrl.equals(url)) {
				onEntriesLoaded(false, (HashMap<String, UpgradeInfo>) null);
			}
		}
	}
	
}
