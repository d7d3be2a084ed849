/*
 * Manages ROM games and the separate emulator app that runs them. Launching copies the downloaded
 * .rom file into the ROM folder as a .zip, starts the emulator with that name and posts a start
 * event for statistics. Before launching, the entry points check in order: an emulator installer
 * already downloaded while the installed emulator is missing or older than Config.ROM_VERSION_CODE
 * means the installer is opened. Otherwise an installed emulator is used, and failing that the
 * emulator download starts. Helpers delete ROM and installer files and report which button state
 * to show.
 */
package com.solletia.kuaiwan.kb.flash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.components.FileUpdate;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialogThreeButton;
import com.solletia.kuaiwan.kb.utils.AppInstallUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class RomUtils {

	/**
	 * 启动模拟器
	 * 
	 * @param context
	 * @param romName
	 * @param gameId
	 */
	public static void startRomEmulator(Context context,String romName,String gameId) {
		// romName is a bare file name joined to the download folder with a slash.
		// Config.SDCARD_PATH_ROM is joined without one, so it must already end in a separator.
		// Example: "abc.rom" is copied as "abc.zip"; a name without ".rom" keeps its name.
		String sourceFilePath = Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE
				+ "/" + romName;
		// 把rom文件以zip名拷贝到rom目录下
		String targetFilePath = Config.SDCARD_PATH_ROM
				+ romName.replace(".rom", ".zip");
		// An existing zip is reused. If the copy fails, the stack trace is printed and the
		// emulator is not started.
		if (!new File(targetFilePath).exists()) {//如果目标文件存在，就不用拷贝了
			try {
				FileUtils.copyFile(new File(sourceFilePath), new File(
						targetFilePath));
			} catch (IOException e) {
				e.printStackTrace();
				// The partial target is removed so a later call does not find it and reuse a
				// broken zip.
				FileUtils.deleteQuietly(new File(targetFilePath));
				return;
			}
		}

		Intent intent = new Intent();
		// Explicit component, so the emulator package must be installed. The emulator receives
		// only the zip name, not a path.
		ComponentName cmp = new ComponentName(
				"com.seleuco.mame4all",
				"com.seleuco.mame4all.MAME4all");
		intent.setComponent(cmp);
		intent.putExtra("rom_name", romName.replace(".rom", ".zip"));
		intent.putExtra("is_tv_version", false);
		context.startActivity(intent);
		//统计  模拟器启动
		try {
			// Statistics are best effort: any failure here, including a package that is not found,
			// is caught, so the launch already made is unaffected.
			PackageManager pm = context.getPackageManager(); 
			PackageInfo packageInfo = pm.getPackageInfo("com.solletia.kuaiwan.ion", 0);
			int emulatorVersion =packageInfo.versionCode;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("doc_type", "EmulatorGameStart");
			jsonObject.put("game_id", gameId+"");
			jsonObject.put("emulator_type", "rom");
			jsonObject.put("emulator_version", emulatorVersion);
			String data = jsonObject.toString();
			StatisticUtils.executeHttpPost(data);
		} catch (Exception e) {}
	}

	/**
	 * 启动游戏
	 */
	public static void startGame(Context context, String romAppName, String gameId) {
		// Example: with the installer downloaded but no emulator installed, isLatestVerison is
		// false, so the installer opens instead of a new download starting.
		if (isRomEmulatorFileExsit() && !isLatestVerison(context)) {
			AppInstallUtil.install(context, Config.SDCARD_PATH_ROM_EMULATOR);
		} else {
			if (isRomEmulatorExsit(context)) {
				RomUtils.startRomEmulator(context, romAppName, gameId);
			} else {
				NToastUtil.getInstance(context).show(R.string.no_emulator_rom);
				downloadEmulator(context);
			}
		}
	}

	/**
	 * 开始下载模拟器
	 */
	public static void downloadEmulator(Context context) {
		// Builds a download record for the emulator from the configured URLs and starts it in the
		// shared downloader.
		DownloadApp downloadApp = new DownloadApp();
		downloadApp.appId = -101;
		downloadApp.appName = "Mame模拟器";
		downloadApp.p2pUrl = Config.ROM_EMULATOR_P2P_URL;
		downloadApp.httpUrl = Config.ROM_EMULATOR_HTTP_URL;
		TabFlashRomActivity.isRomDone = false;
		DownloaderByHTTP httpDownloader = DownloaderByHTTP.getInstance(context);
		httpDownloader.startDownload(downloadApp);
	}
	
	/**
	 * 启动rom游戏
	 * @param context
	 * @param downloadApp
	 */
	public static void startRomLauncherActivity(Context context, DownloadApp downloadApp) {
		// Same emulator check as in startGame; on the installed branch the ROM file itself may
		// still be missing.
		if (isRomEmulatorFileExsit() && !isLatestVerison(context)) {// 模拟器有更新
			AppInstallUtil.install(context, Config.SDCARD_PATH_ROM_EMULATOR);
		} else if(isRomEmulatorExsit(context)){// 模拟器已安装
			// The ROM file name is taken from the p2p URL and looked for in the download folder.
			String romAppName = com.solletia.kuaiwan.kb.utils.FileUtils
					.getFileNameFromP2pUrl(downloadApp.p2pUrl);
			String romName = Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE
					+ "/" + romAppName;
			if (romName != null && new File(romName).exists()) {
				RomUtils.startRomEmulator(context, romAppName, downloadApp.appId+"");
			}else{
				// With the wifi-only setting on and no wifi, a dialog is shown instead. context
				// must be an Activity with a parent for this cast and lookup.
				if (KuaiWanPrefs.getInstance(context).getBooleanValueForSetting("only_wifi_download")
						&& !KWNetUtils.wiFiIsValiable()) {
					Context tempContext = ((Activity)context).getParent();
					new SystemMsgDialogThreeButton(tempContext).show();
				}else{
					// Otherwise the record goes to RomLauncherActivity, whose startGame launches
					// the emulator.
					Intent intent = new Intent(context,
							RomLauncherActivity.class);
					intent.putExtra("downloadApp", downloadApp);
					context.startActivity(intent);
				}
			}
			
		}else{// 模拟器没安装
			// Emulator not installed: the same wifi-only check applies, otherwise the emulator
			// download starts.
			if (KuaiWanPrefs.getInstance(context).getBooleanValueForSetting("only_wifi_download")
					&& !KWNetUtils.wiFiIsValiable()) {
				Context tempContext = ((Activity)context).getParent();
				new SystemMsgDialogThreeButton(tempContext).show();
			}else{
				NToastUtil.getInstance(context).show(R.string.no_emulator_rom);
				RomUtils.downloadEmulator(context);
			}
			
		}
	}

	/**
	 * 判断模拟器是否为最新版本
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLatestVerison(Context context) {
		// True only if the emulator is installed and its versionCode is at least
		// Config.ROM_VERSION_CODE. Example: with a required code of 5, an installed 5 passes and a
		// 4 fails.
		LocalApp localApp = FileUpdate.getInstance(context)
				.getPackageInfoByPkgName("com.seleuco.mame4all");
		return isRomEmulatorExsit(context)
				&& (localApp != null && localApp.versionCode >= Config.ROM_VERSION_CODE);
	}

	/**
	 * 更新模拟器
	 * 
	 * @param context
	 */
	public static void updateEmulator(Context context) {
		// A downloaded installer is opened directly; otherwise the download starts and two
		// messages are shown.
		if (isRomEmulatorFileExsit()) {
			AppInstallUtil.install(context, Config.SDCARD_PATH_ROM_EMULATOR);
		} else {
			NToastUtil.getInstance(context).show(R.string.no_emulator_rom);
			downloadEmulator(context);
			String text = "最新版rom模拟器已开始下载，请稍等...";
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 模拟器已更新，删除下载文件
	 * 
	 * @param context
	 */
	public static void deleteUpdateFile(Context context) {
		// The installer is removed only once the installed emulator is current; deleteQuietly
		// ignores a file that is already gone.
		if (isLatestVerison(context)) {
			FileUtils
					.deleteQuietly(new File(Config.SDCARD_PATH_ROM_EMULATOR));
		}
	}

	/**
	 * 判断MAME模拟器是否安装
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isRomEmulatorExsit(Context context) {
		// Installed means FileUpdate returns package info for the emulator package.
		LocalApp app = FileUpdate.getInstance(context)
				.getPackageInfoByPkgName("com.seleuco.mame4all");
		return app != null;
	}

	/**
	 * 判断MAME模拟器安装包是否存在
	 * 
	 * @return
	 */
	public static boolean isRomEmulatorFileExsit() {
		File file = new File(Config.SDCARD_PATH_ROM_EMULATOR);
		return file.exists();
	}

	/**
	 * 删除rom游戏文件及拷贝的zip文件
	 * 
	 * @param romName
	 */
	public static void deleteRomFiles(String romName) {
		// Paths mirror startRomEmulator: the .rom file in the download folder and its .zip copy in
		// the ROM folder.
		com.solletia.kuaiwan.kb.utils.FileUtils.deleteFile(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE
				+ "/" + romName);
		com.solletia.kuaiwan.kb.utils.FileUtils.deleteFile(Config.SDCARD_PATH_ROM
				+ romName.replace(".rom", ".zip"));
	}
	
	/**
	 * 安装模拟器或者下载安装包是否存在,启动游戏模拟器时检测按钮状态
	 * @param context
	 * @return true 按钮置为"启动游戏"  false  按钮置为"下载模拟器"
	 */
	public static boolean checkButtonState(Context context){
		// True when the emulator can be started or installed without downloading it first.
		return RomUtils.isRomEmulatorExsit(context) || RomUtils.isRomEmulatorFileExsit();
	}
}
