/*
 * Gives the app one entry point for a USB disk and the other storage it lists. It finds the disk
 * root and caches it in a static field, builds a StorageCardInfo for that root on mount, and drops
 * it on dismissal. Copy, cut and delete take two steps: a mark call records an Operation and a
 * file list, then executePaste or executeDelete hands them to a FileOperationHandler that runs
 * asynchronously. Storage events reach the single external listener through the inner
 * operationListener. Files are opened via intents, with locked files routed through
 * PrivateSpaceManager, and built-in APK downloads start only on WiFi.
 */
package com.solletia.player.core.udisk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.solletia.player.core.udisk.privatespace.PrivateSpaceManager;
import com.solletia.player.res.StringRes;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.utils.udisk.FileIOUtils;
import com.solletia.player.utils.udisk.IntentBuilder;
import com.solletia.player.utils.udisk.FileSortHelper;
import com.solletia.player.utils.udisk.MediaFileClassifier;
import com.solletia.player.utils.udisk.OrderHashtable;
import com.solletia.player.utils.udisk.UDiskHelper;
import com.solletia.player.utils.udisk.UDiskUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

public class FileSystemManager implements MediaStore {

	/**
	 * Used for system services, activity and service intents, and broadcasts; the constructor only
	 * logs when it is null.
	 */
	private Context context;

	private UDiskHelper udiskHelper;

	/**
	 * Set by markCopy, markCut or markDelete; executePaste proceeds only for Copy or Cut and
	 * executeDelete only for Delete.
	 */
	private Operation markedOperation;

	/**
	 * Holds the list reference exactly as given to a mark call; duplicateList copies it only when
	 * asked.
	 */
	private List<FileItem> clipboardList;

	/**
	 * Created in onUDiskMounted and set to null in onUDiskDismiss; it is the only card
	 * getStorageCardInfoByPath can return, so queries for sizes, counts and media go through it.
	 */
	StorageCardInfo storageCard; // hold a reference

	/**
	 * The single external receiver for operation, progress, media and path events; every notify
	 * method reads it into a local before calling it.
	 */
	private OperationListener listener;

	/**
	 * 是否包含隐藏文件
	 */
	private boolean includeHiddenFiles = true;

	/**
	 * 是否包含隐藏目录
	 */
	private boolean includeHiddenDirectories = true;

	/**
	 * 排序辅助类
	 */
	private FileSortHelper sortHelper = null;

	/**
	 * 私密空间文件
	 */
	private File privateSpaceDir = null;

	/**
	 * 异步任务
	 */
	private List<FileOperationTask> pendingTasks = new ArrayList<FileOperationTask>();

	/**
	 * Static, so every instance and the static check methods share one cached root; fetchUDiskPath
	 * reuses it while that directory still exists.
	 */
	private static String lastUDiskPath = null;

	/**
	 * 私密空间管理器
	 */
	private PrivateSpaceManager privateSpaceManager = null;

	/**
	 * 内置更新文件的管理器
	 */
	private BuiltInApkManager builtInApkManager = null;

	/**
	 * Root recorded on mount, used as the fallback target when the monitor service is told to
	 * stop.
	 */
	private String lastPath = null;

	/**
	 * Points at the most recently constructed manager, so notifyPathChanged and
	 * notifyStorageRefresh reach whichever instance was built last.
	 */
	private static FileSystemManager instance = null;

	public FileSystemManager(Context context) {
		this.context = context;
		if (this.context == null) {
			Log.e("FileSystemManager", "FileSystemManager>>>mContext is null");
		} else {
			Log.i("FileSystemManager", "FileSystemManager>>>mContext is "
					+ this.context);
		}

		udiskHelper = new UDiskHelper(this.context);

		sortHelper = new FileSortHelper();

		instance = this;

	}

	/**
	 * 当前网络是否已连接WIFI
	 * 
	 * @return
	 */
	private boolean isWifiConnected() {
		// Queries the WiFi NetworkInfo and reports true only when its state is CONNECTED;
		// connecting or disconnected states count as not connected.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the most recently added pending task, or null when none are pending, which makes
	 * cancelLastTask a no-op.
	 */
	private FileOperationTask getLastTask() {
		FileOperationTask task = null;
		try {
			if (pendingTasks.size() > 0) {
				task = pendingTasks.get(pendingTasks.size() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return task;
	}

	final void refreshStorage() {
		if (storageCard != null) {
			storageCard.refresh();
		}
	}

	/**
	 * 复制列表到新的链表
	 * 
	 * @param sourceList
	 * @param isCopy
	 * @return
	 */
	private List<FileItem> duplicateList(List<FileItem> sourceList,
			boolean isCopy) {
		// A null or empty source gives null, and executePaste and executeDelete both stop on null.
		if (sourceList == null || sourceList.isEmpty()) {
			Log.w("FileSystemManager", "duplicateList>>>sourceList is invalid");
			return null;
		}
		List<FileItem> fileList;
		// With isCopy the handler works on a snapshot, so later changes to the marked list do not
		// reach it; without it the handler and clipboardList share one list object.
		if (isCopy) {
			fileList = new ArrayList<FileItem>(sourceList);
		} else {
			fileList = sourceList;
		}
		return fileList;
	}

	/**
	 * Convenience form that forwards with no extra data object.
	 */
	void notifyOperation(Operation operation, String path, int type) {
		notifyOperation(operation, path, type, null);
	}

	void notifyOperation(Operation operation, String path, int type,
			Object data) {
		// Reading the field once means a concurrent setListener(null) between the check and the
		// call cannot cause a null dereference.
		OperationListener l = this.listener;
		if (l != null) {

			l.onOperation(operation, path, type, data);

		}
	}

	/**
	 * 
	 * @param task
	 */
	private void addAsyncTask(FileOperationTask task) {
		// Delete tasks are never tracked, so cancelLastTask can only cancel the most recent copy or cut.
		if (Operation.Copy.equals(task.getOperation())
				|| Operation.Cut.equals(task.getOperation())) {
			pendingTasks.add(task);
		}
	}

	private void notifyProgress(String path, long total, long success) {
		OperationListener l = this.listener;
		if (l != null) {
			l.onSizeChanged(path, total, success);
		}
	}

	private void notifyMediaStatus(String path, MediaType mediaType,
			int mediaStatus, long remoteId) {
		OperationListener l = this.listener;
		if (l != null) {
			l.onMediaChanged(path, mediaType, mediaStatus, remoteId);
		}
	}

	/**
	 * Checks the statically cached root, so it can be called before or without a manager instance.
	 */
	public static boolean checkRootPathValid(Context context) {
		return checkRootPathValidOrNotify(context, lastUDiskPath);
	}

	/**
	 * 检查rootPath是否有效，若否则通知上层
	 * 
	 * @param rootPath
	 */
	public static boolean checkRootPathValidOrNotify(Context context,
			String rootPath) {
		// A null root is first resolved through fetchUDiskPath; the root counts as valid only if
		// it is non-null, exists on disk and passes UDiskUtils.checkDiskRootValid.
		boolean valid = false;
		if (rootPath == null) {
			Log.w("FileSystemManager",
					"checkRootPathValidOrNotifyStatic>>>rootPath is null, assign value");
			rootPath = fetchUDiskPath(context);
		}
		if (rootPath == null) {
			Log.w("FileSystemManager",
					"checkRootPathValidOrNotifyStatic>>>rootPath is still null");
		} else {
			if ((new File(rootPath)).exists()
					&& UDiskUtils.checkDiskRootValid(rootPath)) {
				valid = true;
			}
		}
		// Any invalid result, including a root that could not be found at all, sends the unmounted
		// broadcast so listeners can drop the disk.
		if (!valid) {
			broadcastUnmounted(context, rootPath);
		}

		return true;
	}

	/**
	 * 开始视频player
	 * 
	 * @param uri
	 * @param name
	 */
	private boolean startVideoPlayer(String uri, String name) {
		boolean ret = false;
		try {
			Intent i = new Intent("QvodPlayer.VIDEO_PLAY_ACTION");
			i.setDataAndType(Uri.parse(uri), "video/*");

			if (name != null) {
				i.putExtra("video_name", name);
			}

			context.startActivity(i);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ret;
	}

	/**
	 * 打开图片查看器
	 * 
	 * @param path
	 * @return
	 */
	private boolean startImagePlayer(String path,
			ArrayList<String> imageGroupPath, int groupPosition) {
		boolean ret = false;

		ArrayList<String> imageGroupList = null;
		int position = 0;

		try {

			// Without a group, the single path is shown at position 0. With a group and position
			// -1, the index is found by equality: for [a, b, p] and path p, position becomes 2. If
			// the path is not in the group, position stays 0.
			if (imageGroupPath == null) {
				imageGroupList = new ArrayList<String>();
				imageGroupList.add(path);
				position = 0;
			} else {
				imageGroupList = imageGroupPath;
				position = groupPosition == -1 ? 0 : groupPosition;
				if (groupPosition == -1) {
					for (int i = 0; i < imageGroupList.size(); i++) {
						if (imageGroupList.get(i).equals(path)) {
							position = i;
							break;
						}
					}
				}
			}

			Intent i = new Intent("QvodPlayer.IMAGE_PLAY_ACTION");

			i.putExtra("sourceType", 0);
			i.putExtra("groupImageList", imageGroupList);
			i.putExtra("groupPosition", position);

			context.startActivity(i);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 遍历Card目录获取，检查指定的path是否存在
	 * 
	 * @param path
	 * @param cardList
	 * @return
	 */
	private boolean containsPath(String path, List<CardBaseInfo> cardList) {
		// Matches by exact string equality, so "/mnt/usb" and "/mnt/usb/" count as different
		// cards.
		boolean find = false;

		if (path == null || cardList == null) {
			return false;
		}

		for (int i = 0; i < cardList.size(); i++) {
			CardBaseInfo card = cardList.get(i);
			if (card.getPath() != null && card.getPath().equals(path)) {
				find = true;
				break;
			}
		}

		return find;
	}

	/**
	 * 获取U盘路径，优先使用上次检测到的路径
	 * 
	 * @param context
	 * @return uDiskPath
	 */
	private static String fetchUDiskPath(Context context) {
		// The cached path is reused only while it exists on disk; otherwise detection runs again
		// and its result, possibly null, replaces the cache.
		String uDiskPath;
		if ((lastUDiskPath != null) && (new File(lastUDiskPath).exists())) {
			Log.i("FileSystemManager", "fetchUDiskPath>>>mLastDetectedUDiskPath="
					+ lastUDiskPath);

			uDiskPath = lastUDiskPath;
		} else {
			uDiskPath = UDiskUtils.findUDiskPath(context);

			lastUDiskPath = uDiskPath;
		}

		return uDiskPath;
	}

	/**
	 * 广播UDisk断开事件
	 * 
	 * @param rootPath
	 */
	private static void broadcastUnmounted(Context context, String rootPath) {
		Log.w("FileSystemManager", "broadcastMyUnmountedEvent>>>rootPath="
				+ rootPath);

		if (rootPath == null) {
			rootPath = "file://" + rootPath;
		}

		if (!rootPath.startsWith("file://")) {
			rootPath = "file://" + rootPath;
		}

		// The extra marks the disk as having been mounted before, for receivers that tell a
		// removal from a never-present disk.
		Intent intent = new Intent(
				"com.solletia.udisk.RECEIVE_BROADCAST_ACTION_MEDIA_UNMOUNTED");
		intent.setData(Uri.parse(rootPath));
		intent.putExtra("KEY_INDICATE_EVER_MOUNTED", true);
		context.sendBroadcast(intent);
	}

	/**
	 * 
	 * @param task
	 */
	void removeAsyncTask(FileOperationTask task) {
		// Removing a task that is not in the list leaves pendingTasks unchanged.
		pendingTasks.remove(task);
		Log.i("FileSystemManager",
				"removeAsyncTaskFromList>>>remaining size:" + pendingTasks.size());
	}

	/**
	 * 开始音乐播放器
	 * 
	 * @param uri
	 * @param name
	 * @return
	 */
	private boolean startMusicPlayer(String uri, String name) {
		Log.i("FileSystemManager", "startQvodPlayerForMusic>>>uri=" + uri);
		boolean ret = false;
		try {
			Intent intent = new Intent("com.solletia.player.MUSIC_PLAYER");
			intent.setDataAndType(Uri.parse(uri), "audio/*");

			if (name != null) {
				intent.putExtra("title", name);
			}

			context.startActivity(intent);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 启动图片查看器
	 * 
	 * @param path
	 * @return
	 */
	private boolean startPhotoViewer(String path, boolean isShowAll) {
		// With isShowAll false the viewer gets only this file. Otherwise the photo siblings in the
		// parent directory are listed by extension, sorted with sortHelper, and position is the
		// index of the path. For example, c.jpg, a.jpg and b.png sort to a, b, c, so b.png opens
		// at 1. An empty listing keeps the single-file list.
		boolean ret = false;

		ArrayList<String> imageGroupList = null;
		int position = 0;

		try {
			imageGroupList = new ArrayList<String>();
			imageGroupList.add(path);

			if (!isShowAll) {
				position = 0;
			} else {
				File filePath = new File(path);
				if (filePath.isFile()) {
					File localFileDir = filePath.getParentFile();
					if (localFileDir != null) {
						List<File> listImages = FileIOUtils
								.listFilesBySuffixes(localFileDir,
										MediaFileClassifier.photoExtensions,
										false);

						if (listImages != null && listImages.size() > 0) {
							if (null != sortHelper) {
								Collections.sort(listImages,
										sortHelper.getComparator());
							}
							imageGroupList.clear();
							for (int i = 0; i < listImages.size(); i++) {
								File f = listImages.get(i);
								imageGroupList.add(f.getAbsolutePath());
								if (f.getAbsolutePath().equals(path)) {
									position = i;
								}
							}
						}
					}
				}

			}

			Intent i = new Intent("QvodPlayer.IMAGE_PLAY_ACTION");

			i.putExtra("sourceType", 0);
			i.putExtra("groupImageList", imageGroupList);
			i.putExtra("groupPosition", position);

			context.startActivity(i);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Static entry for code without a manager reference; it does nothing until an instance has
	 * been constructed.
	 */
	public static final void notifyPathChanged(String path) {

		if (instance != null) {
			instance.notifyStorageFileAdded(path);
		}
	}

	/**
	 * 根据action控制监测服务
	 * @param action monitor Service对应的action
	 */
	private void controlMonitorService(String action) {
		// monitor service
		String udiskPath = getUDiskPath();

		// After removal getUDiskPath can return null, so the stop request falls back to the root
		// recorded at mount time; other actions give up without a root.
		if ("com.solletia.player.FileSystemMonitorService.ACTION_MONITOR_FS_STOP".equals(action)) {
			if (udiskPath == null) {
				udiskPath = lastPath;
			}
		}

		if (udiskPath == null) {
			Log.w("FileSystemManager", "controlService>>>uDiskPath is null");
			return;
		}

		Intent monitorServiceIntent = new Intent(action);
		// the service is this app's own (a service intent must name its package)
		monitorServiceIntent.setPackage(context.getPackageName());

		Bundle b = new Bundle();
		b.putString("KEY_MONITOR_PATH", udiskPath);
		monitorServiceIntent.putExtras(b);

		context.startService(monitorServiceIntent);

	}

	/**
	 * Display names inside the private space go through encryptWithPassword; without a manager the
	 * raw name is returned.
	 */
	private String getPrivateFileName(String path) {
		String privateFileName = path;
		if (privateSpaceManager != null) {
			privateFileName = privateSpaceManager.encryptWithPassword(path);
		}

		return privateFileName;
	}

	/**
	 * Only the current disk root maps to a card, so internal or external storage paths get null,
	 * and callers then report 0 or null.
	 */
	private StorageCardInfo getStorageCardInfoByPath(String storageCardPath) {
		StorageCardInfo cardInfo = null;

		if (storageCardPath == null) {
			Log.w("FileSystemManager", "getStorageCardInfoByPath>>>storageCardPath is null");
		} else {
			if (storageCardPath.equals(getUDiskPath())) {
				cardInfo = storageCard;
			}
		}

		return cardInfo;
	}

	/**
	 * 通知存储器指定路径有变化
	 * 
	 * @param path
	 */
	final void notifyStorageFileAdded(String path) {
		// 私密空间内的文件不交给存储卡处理
		if (null != path && null != getUDiskPath() && path.startsWith(getUDiskPath())
				&& storageCard != null) {
			String psPath = getPrivateSpacePath();
			if (psPath == null || !path.startsWith(psPath)) {
				storageCard.removeFromDb(path);
			}
		}
	}

	/**
	 * Forwards to the external listener's onPathAdded; nothing happens when no listener is set.
	 */
	final void notifyFileChanged(String path) {
		OperationListener l = this.listener;
		if (l != null) {
			l.onPathAdded(path);
		}
	}

	final void notifyFileRemoved(String path) {
		OperationListener l = this.listener;
		if (l != null) {
			l.onPathRemoved(path);
		}
	}

	/**
	 * Static entry that refreshes the last instance's card when both exist.
	 */
	public static final void notifyStorageRefresh() {

		if (instance != null) {
			instance.refreshStorage();
		}
	}

	/**
	 * 启动监测服务
	 */
	final synchronized void restartMonitoring() {
		// Without a root there is nothing to monitor, so no restart is sent.
		if (getUDiskPath() == null) {
			Log.w("FileSystemManager", "startScanningFiles>>>uDiskPath is null");
			return;
		}

		String action = "com.solletia.player.FileSystemMonitorService.ACTION_MONITOR_FS_RESTART";
		controlMonitorService(action);
	}

	/**
	 * Directory under the disk root that openFile passes as the output location for locked photos;
	 * null without a root.
	 */
	private String getDownloadDirPath() {
		String path = null;
		String rootPath = getUDiskPath();
		if (rootPath != null) {
			path = rootPath + "/.qvod/dp/";
		}

		return path;
	}

	@Override
	public OrderHashtable<String, FileItem> getMediaMap(MediaType mediaType) {
		// Starts from the card's map for the disk root. For apps, APK files from the APK directory
		// are added; when the card gave a map, results is that same object, so these puts change
		// it directly. Entries are then re-ordered newest first and given display names from
		// BuiltInApkManager.getApkName. Other media types return the card's map as is, which can
		// be null.
		OrderHashtable<String, FileItem> tempHashMap = getMediaFilesByPath(
				this.getUDiskPath(), mediaType);

		OrderHashtable<String, FileItem> results = new OrderHashtable<String, FileItem>();

		if (tempHashMap != null) {
			results = tempHashMap;
		}

		if (MediaType.MEDIA_TYPE_APP.equals(mediaType)) { // app
			List<FileItem> tempList = new ArrayList<FileItem>();
			String apkSavePath = getApkDirPath();
			if (builtInApkManager != null && apkSavePath != null) {
				builtInApkManager.setApkDirPath(apkSavePath);
				List<File> localFileList = builtInApkManager.getApkFiles();

				if (localFileList != null) {
					for (int i = 0; i < localFileList.size(); i++) {
						File f = localFileList.get(i);
						tempList.add(new FileItem(f));
					}

					for (int i = 0; i < tempList.size(); i++) {
						FileItem mediaFile = tempList.get(i);
						results.put(mediaFile.getPath(), mediaFile);
					}

					// sort
					List<FileItem> values = results.getOrderList();
					Collections.sort(values, mediaComparator);

					// The sorted values are put into a new map in order, so iteration over the
					// returned map follows the sort.
					OrderHashtable<String, FileItem> sortMap = new OrderHashtable<String, FileItem>(
							values.size());

					for (int i = 0; i < values.size(); i++) {
						FileItem v = values.get(i);
						sortMap.put(v.getPath(), v);
					}

					tempHashMap = sortMap;
				}
			}

			if (tempHashMap != null) {
				Enumeration<String> keys = tempHashMap.keys();
				if (keys != null) {
					String key;
					FileItem v;
					while (keys.hasMoreElements()) {
						key = keys.nextElement();
						v = tempHashMap.get(key);
						String apkName = BuiltInApkManager.getApkName(context,
								v.getPath());

						v.setCustomName(apkName);
					}
				}
			}
		}

		return tempHashMap;
	}

	/**
	 * Sorts by last-modified time, newest first: 200 comes before 100, and equal times compare as
	 * 0.
	 */
	private Comparator<FileItem> mediaComparator = new Comparator<FileItem>() {

		@Override
		public int compare(FileItem lhs, FileItem rhs) {
			return lhs.getLastModified() < rhs.getLastModified() ? 1 : (lhs
					.getLastModified() > rhs.getLastModified() ? -1 : 0);
		}

	};

	/**
	 * 根据路径选择对应的StorageCardInfo对象，然后查询MediaFile列表
	 * <p>
	 * 注意：diskPath不是volumePath
	 * 
	 * @param diskStoragePath
	 * @param mediaType
	 * @return
	 */
	public synchronized OrderHashtable<String, FileItem> getMediaFilesByPath(
			String diskStoragePath, MediaType mediaType) {
		// Synchronized with restartMonitoring, so a media query and a monitor restart never
		// overlap on this manager. Returns null when the path is not the current root.
		StorageCardInfo cardInfo = getStorageCardInfoByPath(diskStoragePath);

		OrderHashtable<String, FileItem> files = null;
		if (cardInfo != null) {
			files = cardInfo.fetchMediaTypeFiles(mediaType);
		} else {
			Log.w("FileSystemManager",
					"fetchMediaTypeFiles>>>storageCardInfo is null, storageCardPath="
							+ diskStoragePath);
		}

		return files;
	}

	/**
	 * 获得SD卡完整的路径，如果SD卡不存在，则返回null
	 */
	public String getSDCardPath(boolean hasPermission) {
		// With permission the path is returned only when the state is MEDIA_MOUNTED; without it
		// the external directory path is returned whatever its state.
		String sdCardFullPath = null;
		// 有SD卡权限
		if (hasPermission) {
			// 判断SD卡是否存在
			String sdCardFullLocation = Environment.getExternalStorageState();

			if (sdCardFullLocation
					.equals(Environment.MEDIA_MOUNTED)) {// 存在

				sdCardFullPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			} else {
				Log.w("FileSystemManager", "getSDCardPath>>>Environment.getExternalStorageState()="
								+ Environment.getExternalStorageState());
			}
		} else {
			sdCardFullPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();

		}
		return sdCardFullPath;
	}

	public List<FileItem> listFiles(String path, boolean includeHiddenFiles,
			FileSortHelper sortHelper) {

		// includeHiddenFiles here is the parameter, which shadows the field, while hidden
		// directories follow the field. An empty listing returns null, not an empty list.
		List<File> list = FileIOUtils.listFilesUnder(new File(path),
				true, true, includeHiddenDirectories, includeHiddenFiles);
		if (list == null || list.size() == 0) {
			return null;
		}

		if (sortHelper != null) {
			Collections.sort(list, sortHelper.getComparator());
		}

		List<FileItem> returnedList = new ArrayList<FileItem>(list.size());

		FileItem item;
		boolean isLocked = false;

		// At the disk root the private space directory is put first as a hidden item, and the loop
		// skips the real ".PrivateSpace" entry so it appears once. Any path under the private
		// space marks every item as locked.
		if (path.equals(getUDiskPath())) {
			if (privateSpaceDir != null) {
				item = new FileItem(privateSpaceDir);
				item.setHidden(true);
				returnedList.add(0, item);
			}
		} else if ((privateSpaceDir != null)
				&& (path.startsWith(privateSpaceDir.getAbsolutePath()))) {
			isLocked = true;
		}

		for (File f : list) {
			item = new FileItem(f);
			if (f.isDirectory()) {
				// 私密空间隐藏掉自己
				if (f.getName().equals(".PrivateSpace")) {

					continue;
				}
				// For directories the position field carries their child count, computed with the
				// same filters as the listing.
				item.setPosition(FileIOUtils.countFilesUnder(f, true, true,
						includeHiddenDirectories, includeHiddenFiles));
			}

			if (isLocked) {
				// Inside the private space the entry named psFileName is left out, and the other
				// names are shown through getPrivateFileName.
				if (f.getName().equals(PrivateSpaceManager.psFileName)) {
					continue;
				}
				item.setCustomName(getPrivateFileName(f.getName()));
			}
			// 设置私密空间标记
			item.setLocked(isLocked);

			returnedList.add(item);
		}

		return returnedList;
	}

	/**
	 * Creates each manager only once. onUDiskMounted calls privateSpaceManager directly, so this
	 * must run before a mount is handled.
	 */
	public void initManagers() {
		if (privateSpaceManager == null) {
			privateSpaceManager = new PrivateSpaceManager(context);
		}
		if (builtInApkManager == null) {
			builtInApkManager = new BuiltInApkManager(this.context);
		}

	}

	@Override
	public void openFile(FileItem item) {
		boolean isPrivate = item.isLocked();

		MediaType type = item.getMediaType();
		if (MediaType.MEDIA_TYPE_VIDEO.equals(type)) {
			if (isPrivate) {
				if (privateSpaceManager != null) {
					String videoUrl = privateSpaceManager.buildServerUrl(item
							.getPath());
					startVideoPlayer(videoUrl, item.getDisplayName());
				}
				return;
			} else {
				if (startVideoPlayer("file://" + item.getPath(), null)) {
					return;
				}
			}
		} else if (MediaType.MEDIA_TYPE_MUSIC.equals(type)) {
			if (isPrivate) {
				if (privateSpaceManager != null) {
					String musicUrl = privateSpaceManager.buildServerUrl(item
							.getPath());
					startMusicPlayer(musicUrl, item.getDisplayName());
				}
				return;
			} else {
				if (startMusicPlayer("file://" + item.getPath(), null)) {
					return;
				}
			}
		} else if (MediaType.MEDIA_TYPE_PHOTO.equals(type)) {
			if (isPrivate) {
				if (privateSpaceManager != null) {
					String srcFilePath = item.getPath();
					String dstFilePath = getDownloadDirPath();
					String outFilePath = privateSpaceManager.encryptFile(
							srcFilePath, dstFilePath);
					if (outFilePath != null) {
						startPhotoViewer(outFilePath, false);
					}
				}
				return;
			} else {
				if (startPhotoViewer(item.getPath(), true)) {
					return;
				}
			}
		}

		// 其他类型交给外部程序打开
		boolean callOk = IntentBuilder.openFileQuietly(this.context,
				item.getPath(), false);
		if (!callOk) {
			Toast.makeText(this.context, StringRes.openFileFailed,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void startImagePlayer(FileItem item, ArrayList<String> groupImages) {
		// Position -1 makes the index be found by matching the item's path in the group.
		startImagePlayer(item.getPath(), groupImages, -1);
	}

	public void setListener(OperationListener listener) {
		this.listener = listener;
	}

	@Override
	public void requestMonitorCheckPaths(String path, ArrayList<String> pathList) {
		if (getUDiskPath() != null) {
			Intent monitorServiceIntent = new Intent(
					"com.solletia.player.FileSystemMonitorService.ACTION_MONITOR_CHECK_PATH");

			Bundle b = new Bundle();
			b.putString("KEY_MONITOR_PATH", getUDiskPath());
			if (path != null) {
				b.putString("KEY_CHECK_PATH", path);
			}
			if (pathList != null) {
				b.putStringArrayList("KEY_CHECK_PATH_LIST", pathList);
			}
			monitorServiceIntent.putExtras(b);
			monitorServiceIntent.setPackage(context.getPackageName());

			context.startService(monitorServiceIntent);
		}
	}

	@Override
	public void markCopy(List<FileItem> fileList) {
		// Only records the selection; nothing is copied until executePaste.
		markedOperation = Operation.Copy;
		clipboardList = fileList;
	}

	@Override
	public boolean isPrivateSpaceDir(String path) {
		// Only an exact match of the absolute path counts; paths inside the private space return
		// false.
		return privateSpaceDir != null
				&& privateSpaceDir.getAbsolutePath().equals(path);
	}

	@Override
	public boolean checkPrivateSpacePassword(String password, boolean acceptMacPassword) {
		// Without a manager every password is rejected.
		if (privateSpaceManager == null) {
			return false;
		}

		// acceptMacPassword selects which stored password the input is checked against.
		if (acceptMacPassword) {
			return privateSpaceManager.isPassword(password);
		} else {
			return privateSpaceManager.isUserPassword(password);
		}
	}

	@Override
	public int findAppIdByPackageName(String packageName) {
		// Returns -1 when no APK manager exists, for example before initManagers or after release.
		if (builtInApkManager == null) {

			Log.w("FileSystemManager", "findAppIdByPackageName>>>mBuiltInApkManager == null");

			return -1;
		} else {
			return builtInApkManager.getAppIdByPackageName(packageName);
		}
	}

	@Override
	public int countMediaOfType(String diskPath, MediaType mediaType) {
		// Any path other than the current disk root counts as 0.
		StorageCardInfo cardInfo = getStorageCardInfoByPath(diskPath);
		if (cardInfo != null) {
			return StorageCardInfo.countFiles(cardInfo, mediaType);
		}

		return 0;
	}

	/**
	 * Stops card monitoring and shuts down both managers; they are set to null so a later
	 * initManagers builds fresh ones.
	 */
	public void release() {
		if (storageCard != null) {
			storageCard.stopMonitoring();
		}

		if (privateSpaceManager != null) {

			privateSpaceManager.shutdown();

			privateSpaceManager = null;
		}

		if (builtInApkManager != null) {
			builtInApkManager.interruptUpdate();
			builtInApkManager = null;
		}

	}

	public void executePaste(String toPath, boolean fromInternal) {
		// Only a pending copy or cut can be pasted; a marked delete or nothing marked is ignored.
		if (!Operation.Copy.equals(markedOperation)
				&& !Operation.Cut.equals(markedOperation)) {
			Log.w("FileSystemManager",
					"executePaste>>>but mMarkedOperation=" + markedOperation);
			return;
		}

		// fromInternal here only decides whether the marked list is copied; the private space
		// flags for the handler are worked out below.
		List<FileItem> fileList = duplicateList(clipboardList, fromInternal);
		if (fileList == null) {
			Log.w("FileSystemManager", "executePaste>>>fileList is null");
			return;
		}

		if (fileList.size() == 0) {
			Log.w("FileSystemManager", "executePaste>>>fileList size is 0");
			return;
		}

		boolean fromInternal_ = false;
		boolean toInternal_ = false;

		String psPath;

		// 处理私密空间
		if (privateSpaceDir != null) {
			FileItem firstItem = fileList.get(0);
			psPath = privateSpaceDir.getAbsolutePath();
			if (firstItem.getPath().startsWith(psPath)) {
				if (toPath.startsWith(psPath)) {
					Log.w("FileSystemManager",
							"executePaste>>>first fileItem & dest directory are in ps folder, return.");

					return;
				}
				fromInternal_ = true;

			} else if (toPath.startsWith(psPath)) {
				toInternal_ = true;
				fromInternal_ = true;
			}
		}

		FileOperationHandler operationHandler = new FileOperationHandler(this,
				markedOperation, fileList, toPath, fromInternal_, toInternal_);
		// Gives the handler the combined private space password, which is set whenever the manager
		// exists, even if no private space is involved.
		if (privateSpaceManager != null) {
			operationHandler.setPassword(privateSpaceManager
					.getCombinedPassword());
		}

		// Registered before start so cancelLastTask can cancel it; only Copy and Cut tasks are kept in
		// pendingTasks.
		addAsyncTask(operationHandler);

		// Registered before start, so cancelLastTask can reach it; only Copy and Cut tasks go into
		// pendingTasks.
		operationHandler.start();
	}

	@Override
	public void markCut(List<FileItem> fileList) {
		// Same as markCopy, but executePaste then moves the files instead of copying them.
		markedOperation = Operation.Cut;
		clipboardList = fileList;
	}

	public void executeDelete(boolean fromInternal) {
		if (!Operation.Delete.equals(markedOperation)) {
			Log.w("FileSystemManager",
					"executeDelete>>>but mMarkedOperation=" + markedOperation);
			return;
		}

		// An empty marked list yields null from duplicateList and stops here.
		List<FileItem> fileList = duplicateList(clipboardList, fromInternal);
		if (fileList == null) {
			Log.w("FileSystemManager", "executePaste>>>fileList is null");
			return;
		}

		// Deletion has no destination and no private space direction flags.
		FileOperationHandler operationHandler = new FileOperationHandler(this,
				markedOperation, fileList, null, false, false);

		addAsyncTask(operationHandler);

		operationHandler.start();
	}

	@Override
	public boolean isPlayableMediaType(FileItem item) {
		// Only music, video and photo count as playable; these are the types openFile tries to
		// launch in its own players.
		MediaType mediaType = item.getMediaType();
		if (MediaType.MEDIA_TYPE_MUSIC.equals(mediaType)
				|| MediaType.MEDIA_TYPE_VIDEO.equals(mediaType)
				|| MediaType.MEDIA_TYPE_PHOTO.equals(mediaType)) {
			return true;
		} else {

			return false;
		}
	}

	@Override
	public long sumSizeOfType(String diskPath, MediaType mediaType) {
		// Like countMediaOfType, any path other than the current root gives 0.
		StorageCardInfo cardInfo = getStorageCardInfoByPath(diskPath);
		if (cardInfo != null) {
			return StorageCardInfo.sizeOfType(cardInfo, mediaType);
		}

		return 0;
	}

	@Override
	public List<FileItem> queryMediaByPath(String diskPath) {
		// Uses the manager's own hidden-file setting and sort helper.
		return listFiles(diskPath, includeHiddenFiles, sortHelper);
	}

	public void onUDiskMounted() {

		Log.i("FileSystemManager", "onUDiskMounted>>>");
		// Recorded before anything else so the stop request in onUDiskDismiss can still name this
		// root once the disk is gone and getUDiskPath no longer finds it.
		lastPath = getUDiskPath();
		// The card is built with database paths from UDiskPaths, scans the APK directory (created
		// if missing), reports through operationListener, and starts monitoring before async init.
		// restartMonitoring runs only once init reports the storage ready.
		String rootPath = getUDiskPath();

		if (rootPath != null) {
			String volumePath = UDiskPaths.getMountedDbPath(rootPath);

			String remotePath = UDiskPaths.getRemoteDbPath(rootPath);

			storageCard = new StorageCardInfo(context, rootPath, volumePath,
					remotePath);

			// 设置扫描路径
			storageCard.setScanPath(getApkDirPath());

			storageCard.setListener(operationListener);

			storageCard.startMonitoring();

			storageCard.initAsync(new StorageReadyListener() {

				@Override
				public void onStorageReady(String dbPath, String diskStoragePath) {

					// 媒体扫描完成
					restartMonitoring();
				}

			});

			// create ps file if necessary
			privateSpaceDir = new File(getUDiskPath(), ".PrivateSpace");
			if (!privateSpaceDir.exists()) {
				privateSpaceDir.mkdirs();
			}

			if (privateSpaceDir.exists()) {

			}

			// set path
			privateSpaceManager.setPsFolderPath(privateSpaceDir
					.getAbsolutePath());

		} else {
			Log.e("FileSystemManager", "onUDiskMounted>>>getUDiskPath() is null");
		}
	}

	/**
	 * Relays card events to the external listener, except onOperation, which only logs.
	 */
	private OperationListener operationListener = new OperationListener() {
		@Override
		public void onOperation(Operation operation, String fileName,
				int result, Object param) {
			Log.i("FileSystemManager", "onFileOperationStatusChanged>>>operation="
					+ operation + ",status=" + result);

		}

		// 返回文件的大小操作事件
		@Override
		public void onSizeChanged(String path, long length, long total) {
			// The two numbers are passed on in the order received.
			notifyProgress(path, length, total);
		}

		@Override
		public void onMediaChanged(String path, MediaType type, int status,
				long id) {
			notifyMediaStatus(path, type, status, id);
		}

		@Override
		public void onPathAdded(String path) {
			notifyFileChanged(path);
		}

		@Override
		public void onPathRemoved(String path) {
			notifyFileRemoved(path);
		}

	};

	@Override
	public void markDelete(List<FileItem> items) {
		// Recorded for executeDelete, which requires Delete.
		markedOperation = Operation.Delete;
		clipboardList = items;
	}

	public void onUDiskDismiss() {
		// The stop request goes first, while lastPath still names the removed root. Clearing
		// storageCard afterwards makes size, count and media queries return 0 or null until the
		// next mount.
		Log.i("FileSystemManager", "onUDiskDismiss>>>");
		// stop monitor service
		controlMonitorService("com.solletia.player.FileSystemMonitorService.ACTION_MONITOR_FS_STOP");

		if (storageCard != null) {
			storageCard.stopMonitoring();

			// clear reference
			storageCard = null;
		}

		// stop apks
		if (builtInApkManager != null) {
			builtInApkManager.stopUpdate();
		}
	}

	@Override
	public void savePrivateSpacePassword(String userPassword) {
		// A null password is ignored; without a manager nothing is saved.
		if (userPassword == null) {
			Log.w("FileSystemManager",
					"savePrivateSpacePassword>>>userPassword is null");
			return;
		}

		if (privateSpaceManager != null) {
			privateSpaceManager.saveUserPassword(userPassword);
		}

	}

	public void stopApkDownload() {
		if (builtInApkManager != null) {
			builtInApkManager.stopUpdate();
		}

	}

	@Override
	public void executePaste(String directoryPath) {

		executePaste(directoryPath, false);
	}

	@Override
	public List<CardBaseInfo> listCards() {
		List<CardBaseInfo> cardList = new ArrayList<CardBaseInfo>();

		cardList.add(new CardBaseInfo(CardBaseInfo.StorageType.Internal,
				getInternalStoragePath(), null));
		String uDiskPath = getUDiskPath();
		if (uDiskPath != null) {
			if (!containsPath(uDiskPath, cardList)) {
				cardList.add(new CardBaseInfo(CardBaseInfo.StorageType.Usb,
						uDiskPath, null));
			}
		}

		String[] extPaths = StorageUtils.getExternalStoragePaths(context);
		if (extPaths != null) {
			for (int i = 0; i < extPaths.length; i++) {
				if (extPaths[i] != null && !containsPath(extPaths[i], cardList)) {
					cardList.add(new CardBaseInfo(CardBaseInfo.StorageType.External,
							extPaths[i], null));
				}

			}
		}
		return cardList;
	}

	@Override
	public String getUDiskPath() {
		return fetchUDiskPath(context);
	}

	@Override
	public long getTotalSpace() {
		// Reports 0 while no disk is mounted; the same holds for getFreeSpace.
		if (storageCard != null) {
			return storageCard.getTotalSpace();
		}

		return 0;
	}

	@Override
	public long getFreeSpace() {
		if (storageCard != null) {
			return storageCard.getFreeSpace();
		}

		return 0;
	}

	public String getExternalStoragePath() {
		return getSDCardPath(true);
	}

	public String getInternalStoragePath() {
		return StorageUtils.getInternalStoragePath(context);
	}

	@Override
	public String getManualUDiskPath() {
		// Null when external storage is not mounted; otherwise a fixed subdirectory of it.
		String manualPath = null;
		String externalPath = getExternalStoragePath();
		if (externalPath != null) {
			manualPath = externalPath + "/qvod/udisk";
		}
		return manualPath;
	}

	@Override
	public String getExportPath() {
		// The export folder is created on demand under the disk root; null without a root.
		String exportPath = null;
		String rootPath = getUDiskPath();
		if (rootPath != null) {
			File exportFolder = new File(getUDiskPath(), "快播导出视频");
			if (!exportFolder.exists()) {
				exportFolder.mkdirs();
			}

			exportPath = exportFolder.getAbsolutePath();
		}

		return exportPath;
	}

	@Override
	public String getPrivateSpacePath() {
		String psPath = null;
		if (privateSpaceDir != null) {
			psPath = privateSpaceDir.getAbsolutePath();
		}

		return psPath;
	}

	@Override
	public void executeDelete() {
		executeDelete(false);

	}

	@Override
	public void cancelLastTask() {
		FileOperationTask last = getLastTask();
		if (last != null) {
			last.cancel();
			removeAsyncTask(last);
		}

	}

	/**
	 * Creates the hidden APK directory under the disk root if it is missing; null without a root.
	 */
	public String getApkDirPath() {
		String apkDirPath = null;
		String rootPath = getUDiskPath();
		if (rootPath != null) {
			File apkDir = new File(getUDiskPath(), ".udisk_apks");
			if (!apkDir.exists()) {
				apkDir.mkdirs();
			}

			apkDirPath = apkDir.getAbsolutePath();
		}

		return apkDirPath;
	}

	public boolean updateApks() {
		// Returns true once the directory is set, even when no download starts because WiFi is
		// down; false without a manager or a root.
		boolean ret = false;
		if (builtInApkManager != null) {
			String apkDirPath = getApkDirPath();
			if (apkDirPath == null) {
				Log.w("FileSystemManager", "updateApks>>>apkDirPath is null");
			} else {
				builtInApkManager.setApkDirPath(apkDirPath);
				if (isWifiConnected()) {
					builtInApkManager.startUpdate();
				}
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Starts or continues APK updates on WiFi and stops them on any other network state.
	 */
	public void resumeOrPauseDownloadingApk() {
		Log.i("FileSystemManager", "resumeOrPauseDownloadingApk>>>");
		if (builtInApkManager == null) {
			Log.w("FileSystemManager",
					"resumeOrPauseDownloadingApk>>>mBuiltInApkManager is null, return");
		} else {

			if (isWifiConnected()) {
				Log.i("FileSystemManager",
						"resumeOrPauseDownloadingApk>>>updateApks");
				updateApks();
			} else {
				Log.i("FileSystemManager",
						"resumeOrPauseDownloadingApk>>>stopDownload");
				builtInApkManager.stopUpdate();
			}
		}
	}

	@Override
	public void resumeDownloadingApk() {
		if (builtInApkManager == null) {
			Log.w("FileSystemManager",
					"resumeDownloadingApk>>>mBuiltInApkManager is null, return");
		} else {
			if (isWifiConnected()) {
				Log.i("FileSystemManager", "resumeDownloadingApk>>>updateApks");

				if (builtInApkManager.isDownloading()) {
					Log.w("FileSystemManager",
							"resumeDownloadingApk>>>mBuiltInApkManager is downloading...Do nothing.");
				} else {
					Log.i("FileSystemManager",
							"resumeDownloadingApk>>>222 updateApks");
					updateApks();
				}
			}
		}

	}

	@Override
	public boolean hasPrivateSpaceManager() {
		return (privateSpaceManager != null);
	}

	@Override
	public boolean isPrivateSpaceUsable() {
		if (privateSpaceManager != null) {
			if (privateSpaceManager.isPsFolderExists()
					&& privateSpaceManager.getCombinedPassword() == null) {

				return false;
			}

		} else {
			return false;
		}

		return true;
	}

	@Override
	public boolean checkLastUDiskPathAsync() {
		// 异步检查上次的U盘根路径是否仍然有效
		startupHandler.createTask(0, 0, 0, lastUDiskPath, context).post(true);

		return true;
	}

	/**
	 * obj1 and obj2 are the path and context passed to createTask, so the check runs on the path
	 * as it was when posted.
	 */
	private TaskDispatcher startupHandler = new TaskDispatcher() {
		@Override
		public void handleTask(TaskMessage msg) {
			super.handleTask(msg);

			String oldPath = (String) msg.obj1;
			Context context = (Context) msg.obj2;

			checkRootPathValidOrNotify(context, oldPath);

		}
	};
}
