package com.solletia.game.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solletia.game.download.DownloadManager;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.mapping.game.GameData;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.DownloadTaskParam;

import java.io.File;

/**
 * 游戏安装: where a game's apk is saved, whether it is installed, downloaded or downloading, and
 * handing it to the installer or starting the installed game.
 */
public class GameInstallHelper {

	/** the folder game apks are saved in */
	public static String getSaveFolder() {
		return AppConfig.getRootDir() + "game";
	}

	/** a download of url into the game folder, named by the address's last part */
	public static DownloadTaskParam createTaskParam(String url) {
		DownloadTaskParam param = new DownloadTaskParam();
		param.uri = url;
		param.saveFolder = getSaveFolder();
		String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		if (!name.endsWith(".apk")) {
			name = name + ".apk";
		}
		param.fileName = name;
		return param;
	}

	/**
	 * Sets the game's operteType: 1 when installed (5 when an older version is), else 4 when its
	 * apk is downloaded, 2 or 3 while its download runs or is paused, 0 when there is none.
	 */
	public static void updateInstallState(Context context, GameData game) {
		PackageInfo installed = packageInfo(context, game.packageName);
		if (installed != null) {
			game.operteType = installed.versionCode < game.versionCode ? GameData.STATE_UPDATE : GameData.STATE_FINISH;
			return;
		}
		DownloadTaskInfo info = DownloadManager.getInstance(context).getTaskInfo(game.httpUrl);
		if (info == null) {
			game.operteType = fileExists(game.installPath) ? GameData.STATE_INSTALL : GameData.STATE_NONE;
		} else if (info.status == 0) {
			game.operteType = fileExists(game.installPath) ? GameData.STATE_INSTALL : GameData.STATE_NONE;
		} else if (info.status == 2 || info.status == 3 || info.status == 4) {
			game.operteType = GameData.STATE_DOWNLOADING;
		} else if (info.status == 5 || info.status == -1) {
			game.operteType = GameData.STATE_PAUSE;
		} else {
			game.operteType = GameData.STATE_NONE;
		}
	}

	private static PackageInfo packageInfo(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/** Hands the apk at path to the system installer. */
	public static void installApk(Context context, String path) {
		if (!fileExists(path)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Starts the installed package's launcher screen; false when it has none. */
	public static boolean launchApp(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** Starts the installed package that the apk at path holds. */
	public static boolean launchAppFromApk(Context context, String path) {
		if (!fileExists(path)) {
			return false;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info != null && launchApp(context, info.packageName);
	}
}
