/*
 * Lists the device's installed apps and matches them against a list of newer versions to find
 * which ones can be updated. getLocalAppList scans the installed packages on a new thread, fills
 * localAppList, and signals the caller's Handler with MSG_GET_LOCALAPP_LIST. getUpdateLocalList
 * should run after that message: it reads localAppList and then clears it. The remaining methods
 * look up a single package directly through PackageManager.
 */
package com.solletia.kuaiwan.kb.components;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUpdate {

	private Context mContext;
	/**
	 * Set by the scan thread and cleared to null by getUpdateLocalList.
	 */
	public ArrayList<LocalApp> localAppList = null;
	/**
	 * Only setUpdateAppList assigns this list; it stores the caller's reference.
	 */
	public ArrayList<LocalApp> needUpdateLocalAppList = null;

	private static FileUpdate mInstance = null;
	private static final Object mSyncObject = new Object();

	private FileUpdate(Context context) {
		this.mContext = context;
	}

	/**
	 * Creation is guarded by mSyncObject; the context from the first call is kept for later calls.
	 */
	public static FileUpdate getInstance(Context context) {
		synchronized (mSyncObject) {
			if (mInstance != null) {
				return mInstance;
			} else {
				mInstance = new FileUpdate(context);
				return mInstance;
			}
		}
	}

	
	/**
	 * A fresh list is assigned before it is filled, so callers should read localAppList only after
	 * the handler message arrives.
	 */
	public void getLocalAppList(final Handler handler) {
		new java.lang.Thread(){
			@Override
			public void run(){
				List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
				localAppList = new ArrayList<LocalApp>();
				// Only packages whose FLAG_SYSTEM bit is clear are kept.
				for (PackageInfo packageInfo : packages) {
					/*
					 * Only display the non-system app info 判断是否是非系统应用,
					 * 0可以用来过滤的 ApplicationInfo.FLAG_SYSTEM等
					 */
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						LocalApp appInfo = new LocalApp();
						appInfo.appName = packageInfo.applicationInfo.loadLabel(
								mContext.getPackageManager()).toString();
						appInfo.packageName = packageInfo.packageName;
						appInfo.versionName = packageInfo.versionName;
						File file = new File(packageInfo.applicationInfo.publicSourceDir);
						// The size is the length of the APK at publicSourceDir, formatted by
						// FileUtils.
						appInfo.apkSize = FileUtils.formateFileSize(file.length());
						appInfo.versionCode = packageInfo.versionCode;
						appInfo.icon = packageInfo.applicationInfo
								.loadIcon(mContext.getPackageManager());
						localAppList.add(appInfo);
					}
				}
				// The message carries only its what code; receivers read localAppList for the
				// results.
				Message msg = handler.obtainMessage();
				msg.what = ServiceConstants.MSG_GET_LOCALAPP_LIST;
				msg.sendToTarget();
			}
		}.start();
		
		
	}

	/**
	 * 根据包名获得相应的应用程序数据
	 * 
	 * @param pkgName
	 * @return LocalApp
	 */
	public LocalApp getPackageInfoByPkgName(String pkgName) {
		// Returns null for an empty name or an uninstalled package. pkgName must be non-null, and
		// versionName is not filled here.
		LocalApp appInfo = null;
		if (pkgName.equals("")) {
			return appInfo;
		}
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(pkgName, 0);
			appInfo = new LocalApp();
			appInfo.appName = packageInfo.applicationInfo.loadLabel(
					mContext.getPackageManager()).toString();
			appInfo.packageName = packageInfo.packageName;
			appInfo.icon = packageInfo.applicationInfo.loadIcon(mContext
					.getPackageManager());
			File file = new File(
					packageInfo.applicationInfo.publicSourceDir);
			appInfo.apkSize = FileUtils.formateFileSize(file.length());
			appInfo.versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			appInfo = null;
		}
		return appInfo;
	}

	public LocalApp getPackageInfoByPkgNameAndVersionCode(String pkgName,
			int versionCode) {
		LocalApp appInfo = null;
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(pkgName, 0);
			// Returns null unless the installed versionCode equals the one asked for exactly.
			if (versionCode != packageInfo.versionCode) {
				return appInfo;
			}
			appInfo = new LocalApp();
			appInfo.appName = packageInfo.applicationInfo.loadLabel(
					mContext.getPackageManager()).toString();
			appInfo.packageName = packageInfo.packageName;
			appInfo.icon = packageInfo.applicationInfo.loadIcon(mContext
					.getPackageManager());
			File file = new File(
					packageInfo.applicationInfo.publicSourceDir);
			appInfo.apkSize = FileUtils.formateFileSize(file.length());
			appInfo.versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			appInfo = null;
		}
		return appInfo;
	}

	public Drawable getIconByPkgName(String pkgName) {
		// Stays null when the package is not installed.
		Drawable icon = null;
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(pkgName, 0);
			icon = packageInfo.applicationInfo.loadIcon(mContext
					.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {

		}
		return icon;
	}

	/**
	 * For each installed app, picks the entry in appList with the same package and the highest
	 * versionCode above the installed one; for example, installed 5 with offers 6 and 8 picks 8.
	 * The installed entry is overwritten in place with that version's fields and added to the
	 * result. Afterwards localAppList is null, so a second call returns an empty list until
	 * another scan runs.
	 */
	public ArrayList<LocalApp> getUpdateLocalList(ArrayList<LocalApp> appList) {
		ArrayList<LocalApp> updateAppList = new ArrayList<LocalApp>();
		LocalApp newestApp;
		if (localAppList != null) {
			for (LocalApp localApp : localAppList) {
				newestApp = null;
				for (LocalApp app : appList) {
					if (app.packageName.equals(localApp.packageName)
							&& app.versionCode > localApp.versionCode) {
						if (newestApp == null) {
							newestApp = app;
						} else {
							// big to first;
							if (newestApp.versionCode < app.versionCode) {
								newestApp = app;
							}
						}
					}
				}
				if (newestApp != null) {

					localApp.versionName = newestApp.versionName;
					localApp.versionCode = newestApp.versionCode;
					localApp.appP2pUrl = newestApp.appP2pUrl;
					localApp.appHttpUrl = newestApp.appHttpUrl;
					localApp.id = newestApp.id;

					updateAppList.add(localApp);
				}
			}
		}
		localAppList = null;
		return updateAppList;
	}
	
	public void setUpdateAppList(ArrayList<LocalApp> appList) {
		needUpdateLocalAppList = appList;
	}
}
