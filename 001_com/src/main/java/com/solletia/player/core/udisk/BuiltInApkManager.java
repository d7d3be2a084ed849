/*
 * Scans a directory for .apk files and passes their paths to an ApkListUpdateManager on a
 * background thread; it is also that manager's callback. It stores the package-name to appId pairs
 * the server returns in the "UDiskUpdateApkList" shared preferences, which getAppIdByPackageName
 * reads. Each download ending in state 0 goes to the overridable onApkDownloaded. startUpdate,
 * stopUpdate, interruptUpdate and onUpdateFinished share updateThread, which blocks a second
 * startUpdate while it is set. The update thread checks the skipNextUpdate and updatePending flags
 * before and after starting the update.
 */
package com.solletia.player.core.udisk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solletia.player.core.api.mapping.result.UDiskApk;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.utils.udisk.FileIOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 内置apk安装。此类流程为：首先扫描一个（内置）apk文件夹下的apk文件，
 * 然后交给更新管理器发起更新，最后保存服务器返回的 包名-appId 对应。
 * 
 */
public class BuiltInApkManager implements ApkUpdateListener {
	
	private Context context = null;
	
	private String apkDirPath = null;
	
	ApkListUpdateManager updateManager = null;
	
	/**更新APK列表线程*/
	private Thread updateThread = null;
	
	/**为true时跳过下一次更新*/
	boolean skipNextUpdate = false;
	
	/**中断更新的标记，更新线程检测到后清除下载并置false*/
	boolean updatePending = false;
	
	/**结束更新的次数*/
	private int finishedUpdates = 0;

	/**
	 * Reads the archive's package info without installing it. sourceDir and publicSourceDir are
	 * set to the archive path so the label is loaded from the archive's own resources. Returns
	 * null when the file can't be parsed or the label fails to load.
	 */
	public static String getApkName(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				CharSequence label = appInfo.loadLabel(pm);
				return label.toString();
			} catch (Exception e) {
				Log.e("BuiltInApkManager","fetchApkName>>>e="+e.toString());
			}
		}
		return null;
	}
	
	/** 获得路径下的所有APK文件列表
	 * @param basePath
	 * @return null if no files found or information invalid.
	 */
	public static List<File> listApkFiles(String basePath) {
		
		// 列出内置安装目录下的apk文件
		File entry = new File(basePath);
		List<File> apkFiles = FileIOUtils.listFilesUnder(entry, false, true,
				false, false);
		
		// 删除非apk的文件
		if(apkFiles != null && apkFiles.size()!=0) {
			// Only names ending exactly in lower-case ".apk" are kept, so "A.APK" is skipped. An
			// empty or unlistable directory gives null, while a directory holding only other files
			// gives an empty list.
			List<File> apks = new ArrayList<File>();
			for(int i=0;i<apkFiles.size();i++) {
				File file = apkFiles.get(i);
				String name = file.getName();
				if(name.endsWith(".apk")) {
					apks.add(file);
				}
			}
			apkFiles = apks;
		} else {
			apkFiles = null;
		}
		
		return apkFiles;
	}
	
	/** 
	 * 获得路径下的所有APK文件数目
	 * @param apkDirPath
	 * @return 0 if no files found or information invalid.
	 */
	public static int countApkFiles(String apkDirPath) {
		File rootDir = new File(apkDirPath);
		List<File> files = FileIOUtils.listFilesUnder(rootDir,
				false, true, false, false);
		// Uses the same ".apk" filter as listApkFiles but returns 0 where that method returns
		// null.
		int count = 0;
		if(files != null && files.size()!=0) {
			for(int i=0;i<files.size();i++) {
				File file = files.get(i);
				String name = file.getName();
				if(name.endsWith(".apk")) {
					count+=1;
				}
			}
		}
		return count;
	}
	
	/**
	 * 获得路径下所有APK文件的总大小
	 * @param apkDirPath
	 * @return 0 if no files found or information invalid.
	 */
	public static long getApkTotalSize(String apkDirPath) {
		File rootDir = new File(apkDirPath);
		List<File> files = FileIOUtils.listFilesUnder(rootDir,
				false, true, false, false);
		// Sums the lengths of the ".apk" files only; for example, files of 10 and 20 bytes give
		// 30.
		long total = 0;
		if(files != null && files.size()!=0) {
			for(int i=0;i<files.size();i++) {
				File file = files.get(i);
				String name = file.getName();
				if(name.endsWith(".apk")) {
					total += file.length();
				}
			}
		}
		return total;
	}
	
	public BuiltInApkManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Creates the manager only once. A failed Jackson init is swallowed, so the manager is still
	 * built. Registering this object as callback routes download, list and finish events back
	 * here.
	 */
	final void initUpdateManager() {
		if(updateManager == null) {
			try {
				JacksonUtils.shareJacksonUtils().init(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			updateManager = new ApkListUpdateManager(context);
			updateManager.setCallback(this);
		}
	}
	
	/**
	 * 在本地扫描提取APK列表，然后发起更新
	 * 
	 * @see {@link #getApkDirPath()}
	 * @see #setApkDirPath(String)
	 */
	final void doUpdateApks() {
		// Must run after initUpdateManager, because updateManager is used without a null check. A
		// null directory only logs and starts nothing.
		String apkDirPath = getApkDirPath();
		if(apkDirPath == null) {
			Log.w("BuiltInApkManager","updateApks>>>apkDirPath is null");
		} else {
			// The save directory is the scanned directory, so downloads land where the next scan
			// looks.
			updateManager.setSaveDir(apkDirPath);
			
			// 列出内置安装目录下的apk文件
			List<File> apkFiles = listApkFiles(apkDirPath);
			// Can stay empty when no APK is found; the empty list is still passed to updateApks.
			List<String> apkPaths = new ArrayList<String>();
			
			if(apkFiles != null) {
				for(int i=0;i<apkFiles.size();i++) {
					File file = apkFiles.get(i);
					String path = file.getPath();
					if(path != null) {
						apkPaths.add(path);
					}
				}
			}
			
			try {
				updateManager.updateApks(apkPaths);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("BuiltInApkManager", "doUpdateApks>>>e="+e.toString());
			}
		}
	}
	
	/* 请求APK列表的更新和下载结束后 */
	@Override
	public void onUpdateFinished() {
		Log.i("BuiltInApkManager", "onUpdateAllFinish>>>");
		
		// Clearing updateThread lets the next startUpdate launch a new thread.
		finishedUpdates++;
		updateThread = null;
	}

	/** 设置要升级安装的apk放置的地址
	 * @param apkDirPath
	 */
	public void setApkDirPath(String apkDirPath) {
		this.apkDirPath = apkDirPath;
	}

	protected void onApkDownloaded(String packageName) {
	}

	/* 一个APK下载结束后，0 表示下载完成 */
	@Override
	public void onDownloadEnd(String packageName, int state) {
		// Only 0 counts as success; failed or MD5-rejected downloads reach here as -1 and are
		// ignored.
		if(state == 0) {
			onApkDownloaded(packageName);
		}
	}

	/* 收到服务器发回的APK信息后 */
	@Override
	public void onApkListReceived(List<UDiskApk> apks) {
		if(apks == null || apks.size()==0) {
			Log.w("BuiltInApkManager","onUpdateApkListFromServer>>>newApkList is null or zero size, return.");
			return;
		}
		
		Log.i("BuiltInApkManager","onUpdateApkListFromServer>>>newApkList.size()="+apks.size());
		
		// clear() drops the previous mapping so only the latest list is stored. Entries with appId
		// <= 0 or a blank name are skipped, and names are trimmed, e.g. " com.x " is stored as
		// "com.x". A repeated name keeps its last appId.
		SharedPreferences prefs = context.getSharedPreferences("UDiskUpdateApkList", 0);
		SharedPreferences.Editor editor = prefs.edit().clear();
		
		for(int i=0;i<apks.size();i++) {
			UDiskApk apk = apks.get(i);
			if(apk.appId>0 && apk.packageName!=null && apk.packageName.trim().length()>0) {
				String packageName = apk.packageName.trim();
				int appId = apk.appId;
				editor = editor.putInt(packageName, appId);
			}
		}
		boolean isCommited = editor.commit();
		
		Log.i("BuiltInApkManager","onUpdateApkListFromServer>>>isCommited="+isCommited);
		
	}
	
	//////////////////////////////////////////////////////////////////
	//事件控制
	//////////////////////////////////////////////////////////////////
	
	/**
	 * 停止更新内置安装APK列表。
	 * <p>
	 * 如果要立即中止更新，可采用{@link #interruptUpdate()}.
	 */
	public void stopUpdate() {
		if(updateManager != null) {
			updateManager.stopDownloads();
		}
		// Dropping the thread reference does not wait for the thread; it only lets startUpdate run
		// again.
		updateThread = null;
	}
	
	/**
	 * 中断更新并清除下载。
	 * <p>
	 * 可以在稍后调用{@link #startUpdate()}重新发起更新.
	 */
	public void interruptUpdate() {
		// When an update thread is running, this flag makes it clear downloads and reset the flag.
		// When none is running, the next startUpdate's thread clears downloads and returns without
		// updating.
		updatePending = true;
		if(updateManager != null) {
			updateManager.clearDownloads();
		}
		updateThread = null;
	}

	//////////////////////////////////////////////////////////////////
	//属性访问
	//////////////////////////////////////////////////////////////////
	
	public String getApkDirPath() {
		return apkDirPath;
	}
	
	/**
	 * 根据包名获取服务器给的appId 
	 * 
	 * @param packageName
	 * @return appId
	 */
	public int getAppIdByPackageName(String packageName) {
		// Returns -1 for a null name or a package with no stored appId.
		int result = -1;
		if(packageName != null) {
			SharedPreferences prefs = context
					.getSharedPreferences("UDiskUpdateApkList", 0);
			result = prefs.getInt(packageName, -1);
			
			Log.i("BuiltInApkManager","getAppIdByPackageName>>>packageName="+packageName+",result="+result);
		}
		return result;
	}
	
	public List<File> getApkFiles() {
		List<File> files = null;
		if(apkDirPath != null) {
			files = listApkFiles(apkDirPath);
		}
		return files;
	}

	//////////////////////////////////////////////////////////////////
	//控制更新线程
	//////////////////////////////////////////////////////////////////
	
	/**
	 * 更新APk列表并安装。只在该manager
	 * 在没有正在运行的更新线程的前提下，才会发
	 * 起一个更新线程。
	 * 
	 */
	public synchronized void startUpdate() {
		// startUpdate and clearUpdateThread are both synchronized, so checking and setting
		// updateThread can't interleave with the thread clearing it.
		if(updateThread != null) {
			Log.w("BuiltInApkManager","updateApks>>>mThread is not null. This indicates updating...");
			return;
		}
		
		Log.i("BuiltInApkManager","updateApks>>>Going to new a thread and start it.");
		
		updateThread = new Thread() {
			@Override
			public void run() {
				update();
				// While downloads are still running, updateThread stays set until
				// onUpdateFinished, stopUpdate or interruptUpdate clears it.
				if(!isDownloading()) {
					clearUpdateThread(this);
				}
			}
			
			private void update() {
				initUpdateManager();
				
				// The pending interrupt is checked both before and after doUpdateApks, since
				// interruptUpdate can arrive while the scan is running.
				if(updatePending) {
					updateManager.clearDownloads();
					updatePending = false;
					return;
				}
				// 1、需要跳过本次更新时直接返回
				if(skipNextUpdate) {
					// The skip flag covers one run only and is reset here.
					skipNextUpdate = false;
					return;
				}
				
				// 2、开始发起更新
				Log.i("BuiltInApkManager","updateApks>>>doUpdateApks");
				doUpdateApks();
				if(updatePending) {
					updateManager.clearDownloads();
					updatePending = false;
					return;
				}
			}
		};
		
		updateThread.start();
	}

	public boolean isDownloading() {
		
		// Returns false before the manager has been created.
		return updateManager==null ? false : updateManager.isUpdating();
	}

	private synchronized void clearUpdateThread(Thread thread) {
		// The field is cleared only if it still holds this thread, so a thread started later is
		// not dropped.
		if(updateThread == thread) {
			updateThread = null;
		}
	}
}
