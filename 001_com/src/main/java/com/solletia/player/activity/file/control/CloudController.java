/*
 * Manages a user's cloud file list: it fetches the full list through the platform CloudService,
 * turns entries into VideoFileItem rows, adds and deletes files, and keeps an optional
 * CloudCacheManager keyed by lowercased hash in step. Results go to one CloudOperationListener
 * instead of being returned, often from an AsyncTasks background thread. The enabled flag gates
 * the refresh entry points. The refreshing and pendingRefresh flags are shared with
 * PrivateCloudRefreshReceiver: a broadcast sets pendingRefresh, and a later refreshIfPending
 * starts the asynchronous refresh. Call setCache and setCallback before operations, because every
 * path skips a null cache or listener; registerReceivers and release bracket the controller's
 * lifetime.
 */
package com.solletia.player.activity.file.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.LinkInfo;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.vip.util.FileFormat;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 私有云操作管理类，所有操作结果以回调形式返回
 */
public class CloudController {

	private static final String TAG = "CloudController";

	/**
	 * 刷新私有云广播接收器
	 */
	private BroadcastReceiver refreshReceiver;

	/**
	 * Registered in registerReceivers alongside the refresh receiver; release unregisters it and
	 * sets it to null.
	 */
	private BroadcastReceiver addReceiver;

	/**
	 * Optional: when null, cache writes are skipped, refreshFromCache returns false and
	 * getCacheCount returns -1.
	 */
	private CloudCacheManager cache;

	private CloudService cloudService;

	private VipManager vipManager;

	/**
	 * Receives every result; release sets it to null, so results finishing later in the background
	 * are dropped.
	 */
	private CloudOperationListener callback;

	/**
	 * Set when a refresh starts. It is cleared only by finishRefresh or when a background refresh
	 * throws, so a completed refresh stays flagged until finishRefresh is called.
	 */
	private boolean refreshing = false;;// 私有云正在刷新

	/**
	 * Package-private so PrivateCloudRefreshReceiver can set it; it is cleared only once a refresh
	 * actually starts.
	 */
	boolean pendingRefresh = false;// 等待刷新

	/**
	 * Starts false, so no refresh runs until setEnabled(true).
	 */
	private boolean enabled;// 是否开放相关操作

	/**
	 * Only the service and VIP manager are resolved here; the cache and listener arrive through
	 * their setters.
	 */
	public CloudController() {
		cloudService = (CloudService) PlatformRegistry
				.getService(PlatformRegistry.CLOUD_SERVICE);
		vipManager = VipManager.getInstance();
	}

	/**
	 * 设置缓存器
	 * 
	 * @param cache
	 */
	public void setCache(CloudCacheManager cache) {
		this.cache = cache;
	}

	/**
	 * 设置操作监听器
	 * 
	 * @param callback
	 */
	public void setCallback(CloudOperationListener callback) {
		this.callback = callback;
	}

	/**
	 * 刷新私有云，synchronous 为 true 时在当前线程执行，否则异步执行
	 */
	public boolean tryRefresh(boolean synchronous) {
		if (!enabled)
			return false;
		Context appContext = PlayerApplication.getAppContext();
		// Offline returns false and leaves pendingRefresh unchanged, so a later refreshIfPending
		// can try again.
		if (NetworkUtils.isNetworkConnected(appContext)) {
			// Cleared before the work starts, so a broadcast that arrives during the refresh sets
			// it again.
			pendingRefresh = false;
			refreshing = true;
			if (!synchronous) {
				AsyncTasks.execute(new Runnable() {

					@Override
					public void run() {
						try {
							// Exceptions on the background thread are printed and reported as a failed
							// refresh; the synchronous branch lets them reach the caller.
							refreshCloudFiles(false);
						} catch (Exception e) {
							e.printStackTrace();
							refreshing = false;
							if (callback != null)
								callback.onCloudRefreshResult(1, null, null, true, PlayerApplication
										.getResString(R.string.file_refresh_cloud_fail));
						}
					}
				});
			} else {
				// Exceptions propagate to the caller here, and the returned list is discarded; the
				// result reaches the listener only.
				refreshCloudFiles(false);
			}
			// True means a refresh was started, not that it succeeded.
			return true;
		}
		return false;
	}

	/**
	 * Returns true whenever a refresh was pending, even if tryRefresh declines because the
	 * controller is disabled; the flag then stays set.
	 */
	public boolean refreshIfPending() {
		if (pendingRefresh) {
			tryRefresh(false);
			return true;
		}
		return false;
	}

	public boolean isVipUser() {
		return vipManager.isVip();
	}

	/**
	 * refreshCloudFiles passes an empty list and reads the files from it afterwards, so operation
	 * 0 fills the given list. Codes 0 and 10 both count as success, and the cache is then rebuilt
	 * wholesale from that list under lowercased hashes, skipping entries without a hash.
	 */
	public int addFiles(List<CloudFile> cloudFileList) {
		this.cloudService.beginBatch();
		int ret = this.cloudService.execute(0, cloudFileList);
		this.cloudService.endBatch();
		// Code 10 has its own message in getErrorMessage but is still treated as success here.
		if (cache != null && (ret == 0 || ret == 10)) {
			// The cache is cleared and refilled, so afterwards it holds exactly the fetched list.
			cache.clearAll();
			cache.ensureCache();
			int length = cloudFileList.size();
			for (int i = 0; i < length; i++) {
				CloudFile cloudFile = cloudFileList.get(i);
				if (cloudFile.hash == null)
					continue;
				// Lowercased so the keys match those built by toListItem and refreshCloudFiles.
				String hash = cloudFile.hash.toLowerCase();
				cache.putCloudFile(hash, cloudFile);
			}
		}
		return ret;
	}

	/**
	 * 异步刷新私有云，缓存有效时直接使用缓存
	 */
	public boolean refreshCloudAsync() {
		if (!enabled)
			return false;
		Context appContext = PlayerApplication.getAppContext();
		if (NetworkUtils.isNetworkConnected(appContext)) {
			pendingRefresh = false;
			refreshing = true;
			AsyncTasks.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// refreshFromCache returns true whenever a cache is set, even an empty
						// one, so the network fetch runs only when no cache is set.
						boolean refreshed = refreshFromCache();
						if (!refreshed)
							refreshCloudFiles(false);
					} catch (Exception e) {
						e.printStackTrace();
						refreshing = false;
						if (callback != null)
							callback.onCloudRefreshResult(1, null, null, true, PlayerApplication
									.getResString(R.string.file_refresh_cloud_fail));
					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * 刷新私有云
	 */
	private List<VideoFileItem> refreshCloudFiles(boolean performClear) {
		// Checked again because this runs later on a background thread, and the connection may
		// have dropped.
		Context context = PlayerApplication.getAppContext();
		if (!NetworkUtils.isNetworkConnected(context)) {
			if (callback != null) {
				// Every caller in this class passes performClear as false, so this failure is
				// reported with silent set to true.
				callback.onCloudRefreshResult(1, null, null, !performClear,
						PlayerApplication.getResString(R.string.file_refresh_cloud_fail));
			}
			return null;
		}
		refreshing = true;
		Logger.debug(TAG, "私有云刷新中....");
		List<CloudFile> tmpCloudList = new ArrayList<CloudFile>();
		int ret = addFiles(tmpCloudList);
		// For example, ret 7 gives the fail text followed by ", " and the not-enough-space text; a
		// code without a message gives the fail text alone.
		if (ret != 0 && ret != 10) {
			Logger.error(TAG, "私有云刷新失败: " + ret);
			String errorInfo = this.getErrorMessage(ret);
			String msg = PlayerApplication
					.getResString(R.string.file_refresh_cloud_fail);
			if (errorInfo != null)
				msg += ", " + errorInfo;
			if (callback != null) {
				callback.onCloudRefreshResult(ret, null, null, !performClear,
						msg);
			}
			return null;
		}
		// Sorted newest first, so for duplicate hashes the first one kept is the newest: dates 200
		// and 100 keep the 200 entry. Collections.sort is stable, so equal dates keep their
		// fetched order.
		Collections.sort(tmpCloudList, new CloudFileDateComparator(this));
		HashMap<String, CloudFile> cloudFileMap = new HashMap<String, CloudFile>();
		List<VideoFileItem> fileList = new ArrayList<VideoFileItem>();
		Logger.debug(TAG, "--------私有云刷新成功--------");
		int len = tmpCloudList.size();
		for (int i = 0; i < len; i++) {
			CloudFile file = tmpCloudList.get(i);
			VideoFileItem item = toListItem(file);
			// toListItem rejects entries with a null or empty hash and folders, which makes the
			// toLowerCase call below safe from null.
			if (item != null) {
				String hash = file.hash.toLowerCase();
				if (!cloudFileMap.containsKey(hash)) {
					fileList.add(item);
					cloudFileMap.put(hash, file);
				}
			}
		}
		// Code 10 from addFiles is reported here as 0.
		if (callback != null)
			callback.onCloudRefreshResult(0, cloudFileMap, fileList, false,
					null);
		return fileList;
	}

	public void clearCache() {
		if (cache != null) {
			cache.clearAll();
		}
	}

	/**
	 * Only the cache's user name is updated, and only when a user id is available; the cache
	 * contents are left as they are.
	 */
	public void notifyCloudChanged() {
		Logger.warn(TAG, "notifyChangeCloudCache");
		if (cache != null) {
			String id = VipManager.getInstance().getUserId();
			if (id != null)
				cache.setUserName(id);
		}
	}

	/**
	 * 列表中删除私有云文件
	 */
	public void removeCloudFiles(List<CloudFile> cloudFileList) {
		// A null or empty list is reported as code 1 without calling the service.
		if (cloudFileList == null || cloudFileList.size() == 0) {
			Logger.error(TAG, "私有云移除失败，doRemoveCloudFiles参数错误");
			if (callback != null)
				callback.onCloudOperationResult(1, PlayerApplication
						.getResString(R.string.file_remove_cloud_fail), null, null);
			return;
		}
		CloudBaseInfo info = new CloudBaseInfo();
		this.cloudService.beginBatch();
		int ret = this.cloudService.deleteFiles(cloudFileList, info);
		this.cloudService.endBatch();
		Logger.debug(TAG, "Cloud Delete: " + ret);
		if (callback != null) {
			if (cache != null) {
				cache.removeCloudFiles(cloudFileList);
			}
			// On success the whole input list is reported as succeeded; on failure the same list
			// is reported as failed.
			if (ret == 0) {
				callback.onCloudOperationResult(0, PlayerApplication
						.getResString(R.string.file_remove_cloud_suc), cloudFileList,
						null);
			} else {
				String errInfo = this.getErrorMessage(ret);
				String msg = PlayerApplication
						.getResString(R.string.file_remove_cloud_fail);
				if (errInfo != null)
					msg += "," + errInfo;
				callback.onCloudOperationResult(ret, msg, null, cloudFileList);
			}
		}

	}

	/**
	 * 列表中添加免费私有云文件
	 */
	public List<CloudFile> addCloudFiles(final List<CloudFile> cloudFileList,
			boolean performClear) {
		// A null or empty input returns null; in every other case the method returns a list,
		// possibly empty.
		if (cloudFileList == null || cloudFileList.size() == 0) {
			if (callback != null) {
				callback.onCloudOperationResultWithFlag(1,
						PlayerApplication.getResString(R.string.file_add_cloud_operation_fail),
						null, null, performClear);
			}
			return null;
		}
		// 记录最后一次失败的结果码
		int ret = 0;
		// Each file is added on its own, so one failure does not stop the rest of the batch.
		cloudService.beginBatch();
		List<CloudFile> succeededFileList = new ArrayList<CloudFile>();
		List<CloudFile> failedFileList = new ArrayList<CloudFile>();
		try {
			CloudBaseInfo info = new CloudBaseInfo();
			for (int i = 0, length = cloudFileList.size(); i < length; i++) {
				CloudFile cloudFile = cloudFileList.get(i);
				int code = cloudService.addFile(cloudFile, info);
				Logger.debug(TAG, "retCode:" + code);
				if (code == 0) {
					succeededFileList.add(cloudFile);
					String hash = cloudFile.hash;
					// The cache is updated per success, so it reflects partial results.
					if (cache != null)
						cache.putCloudFile(hash, cloudFile);
				} else {
					ret = code;
					failedFileList.add(cloudFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1000;
			for (CloudFile f : cloudFileList) {
				if (!succeededFileList.contains(f) && !failedFileList.contains(f))
					failedFileList.add(f);
			}
		}
		// Placed after the try block, so the batch is ended on the exception path as well.
		cloudService.endBatch();

		Logger.debug(TAG, "Cloud Add: " + ret);
		// ret stays 0 only if every file returned 0 and nothing threw.
		if (ret == 0) {
			if (callback != null) {
				callback.onCloudOperationResultWithFlag(0,
						PlayerApplication
								.getResString(R.string.file_add_cloud_operation_suc),
						succeededFileList, null, performClear);
			}
		} else {
			// For example, two failures with code 7 give the complete text, then "," and the space
			// message, then ",2" and the n-file-fail text. A single failure names the file instead
			// of giving a count.
			String errInfo = this.getErrorMessage(ret);
			StringBuilder builder = new StringBuilder(
					PlayerApplication.getResString(R.string.file_add_cloud_operation_complete));
			if (errInfo != null && !errInfo.equals("")) {
				builder.append(",").append(errInfo);
			}
			int failSize = failedFileList.size();
			// 如果其中有些文件添加失败，则提示添加到失败为失败
			if (failSize == 1) {
				builder.append(",").append(failedFileList.get(0).name)
						.append(PlayerApplication.getResString(R.string.file_add_cloud_fail));
			} else if (failSize > 1) {
				builder.append(",").append(failedFileList.size())
						.append(PlayerApplication.getResString(R.string.file_add_cloud_n_file_fail));
			}
			if (callback != null) {
				callback.onCloudOperationResultWithFlag(ret, builder.toString(),
						succeededFileList, failedFileList, performClear);
			}
		}
		// The succeeded files are returned even when some files failed.
		return succeededFileList;
	}

	public void registerReceivers() {
		Context context = PlayerApplication.getAppContext();
		// With no context, neither receiver is registered.
		if (context == null)
			return;
		// 监听私有云刷新广播
		IntentFilter f = new IntentFilter();
		// This receiver only sets pendingRefresh; the refresh itself waits for a refreshIfPending
		// call.
		f.addAction("QvodPlayer.REFRESH_PRIVATE_CLOUD");
		this.refreshReceiver = new PrivateCloudRefreshReceiver(this);
		context.registerReceiver(refreshReceiver, f);
		// 监听私有云添加广播
		addReceiver = new AddCloudFileReceiver();
		IntentFilter addCloudsFilter = new IntentFilter();
		addCloudsFilter.addAction("QvodPlayer.ADD_CLOUDS_CLOUD");
		context.registerReceiver(addReceiver, addCloudsFilter);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void finishRefresh() {
		Logger.debug(TAG, "finishRefreshCloud");
		refreshing = false;
	}

	public void beginRefresh() {
		Logger.debug(TAG, "beginRefreshCloud");
		refreshing = true;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * Errors from unregistering, such as IllegalArgumentException for a receiver that is not
	 * registered, are printed and ignored. The fields are set to null, so a repeated call does
	 * nothing.
	 */
	public void release() {
		if (refreshReceiver != null) {
			try {
				Context context = PlayerApplication.getAppContext();
				if (context != null)
					context.unregisterReceiver(refreshReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshReceiver = null;
		}
		if (addReceiver != null) {
			try {
				Context context = PlayerApplication.getAppContext();
				if (context != null)
					context.unregisterReceiver(addReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			addReceiver = null;
		}
		this.callback = null;
	}

	public int getCacheCount() {
		// -1 tells a missing cache apart from an empty one, which returns 0.
		if (cache == null)
			return -1;
		return cache.size();
	}

	/**
	 * Codes without a case, 0 among them, leave resId at 0 and return null; callers append the
	 * text only when it is non-null.
	 */
	private String getErrorMessage(int ret) {
		String errorInfo = null;
		int resId = 0;
		switch (ret) {
		case -1:
			resId = R.string.file_cloud_fail_network_problem;
			break;
		case 3:
			resId = R.string.file_cloud_fail_session_invalidate;
			break;
		case 4:
			resId = R.string.file_cloud_fail_email_invalidate;
			break;
		case 7:
			resId = R.string.file_cloud_fail_not_enough_space;
			break;
		case 8:
			resId = R.string.file_cloud_fail_not_enough_folder_num;
			break;
		case 9:
			resId = R.string.file_cloud_fail_not_enough_file_num;
			break;
		case 10:
			resId = R.string.file_cloud_fail_cloud_not_change;
			break;
		case 3885:
			resId = R.string.file_cloud_fail_ready_exist; // 短资源错误：3885:
															// 已存在相同的资源
			break;
		case -1000:
			resId = R.string.file_cloud_fail_remote_exception;// 远程出现异常
		}
		if (resId > 0)
			errorInfo = PlayerApplication.getResString(resId);
		return errorInfo;
	}

	/**
	 * 从缓存更新私有云列表
	 * 
	 * @return false 如果缓存无效
	 */
	final boolean refreshFromCache() {
		// A set cache always returns true. An empty cache delivers an empty map and an empty list
		// as a successful result.
		if (cache == null)
			return false;
		List<CloudFile> list = cache.getAllCloudFiles();
		List<VideoFileItem> listData = new ArrayList<VideoFileItem>();
		HashMap<String, CloudFile> cloudMap = new HashMap<String, CloudFile>();
		if (cache.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				CloudFile cloudFile = list.get(i);
				VideoFileItem item = toListItem(cloudFile);
				if (item != null) {
					String hash = cloudFile.hash.toLowerCase();
					listData.add(item);
					cloudMap.put(hash, cloudFile);
				}
			}
		}
		if (callback != null)
			callback.onCloudRefreshResult(0, cloudMap, listData, false, null);
		return true;
	}

	/**
	 * Passes false, which the listener receives as its silent flag; the returned list is
	 * discarded.
	 */
	public void addFilesAsync(final List<CloudFile> cloudFileList) {
		// 将添加到私有云
		AsyncTasks.execute(new Runnable() {
			@Override
			public void run() {
				addCloudFiles(cloudFileList, false);
			}
		});
	}

	/**
	 * Runs removeCloudFiles in the background; its result reaches the listener through
	 * onCloudOperationResult.
	 */
	public void removeFilesAsync(final List<CloudFile> cloudFileList) {
		// 将删除从私有云
		AsyncTasks.execute(new Runnable() {

			@Override
			public void run() {
				removeCloudFiles(cloudFileList);
			}
		});
	}

	public void reportChange() {
		notifyCloudChanged();
	}

	/**
	 * Returns null for a null file, a null or empty hash, or a folder. The key is the lowercased
	 * hash, which the callers also use to remove duplicates. The duration is multiplied by 1000
	 * before formatting, so 90 becomes 90000.
	 */
	public static VideoFileItem toListItem(CloudFile file) {
		if (file == null || file.hash == null || "".equals(file.hash)
				|| file.isFolder)
			return null;
		VideoFileItem item = new VideoFileItem();
		item.type = 2;
		item.hash = file.hash.toLowerCase();
		item.key = item.hash;
		item.duration = StringUtils.formatDuration(file.duration * 1000);
		item.fileType = FileUtils.getFileType(file.name);
		item.name = file.name;
		item.sizeText = FileUtils.formatSize(file.size);
		item.size = file.size;
		item.checkable = true;
		item.selectable = true;
		item.createDate = file.createDate;
		return item;
	}

    // 创建出私有云文件
    public static CloudFile createCloudFile(String hash) {
        // A dot at index 0, or no dot at all, leaves the format unset, and so does a lookup that
        // throws. For "movie.mkv" the format is looked up from "mkv". isFolder is false, so
        // toListItem accepts the file whenever its hash is non-empty.
        LinkInfo linkInfo = HashUtil.parseLinkInfo(hash);
        CloudFile cloudFile = new CloudFile();
        cloudFile.name = linkInfo.name;
        int index = cloudFile.name.lastIndexOf(".");
        if (index > 0) {
            try {
                cloudFile.format = FileFormat.getFormat(cloudFile.name.substring(index + 1));
            } catch (Exception e) {
            }
        }
        // Seconds since the epoch.
        cloudFile.createDate = (int) (new Date().getTime() / 1000L);
        cloudFile.hash = linkInfo.hash;
        cloudFile.lastTime = 0;
        cloudFile.rate = 0;
        cloudFile.size = linkInfo.size;
        cloudFile.isFolder = false;
        return cloudFile;
    }

}
