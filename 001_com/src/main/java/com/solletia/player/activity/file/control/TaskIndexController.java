/*
 * Keeps the preloading-task index for a folder. reloadTasks reads the records from TaskIndexDao,
 * drops tasks whose save folder is not in the allowed list, turns the rest into VideoFileItem rows
 * and caches them as a list and a hash map. It then requests file details for tasks without them,
 * and onResponse writes each answer to the database and to the cached task. Loads, deletes and
 * seed imports run inside ThreadUtils.execute, and results reach the TaskListCallback. A broadcast
 * sets needsRefresh, refreshIfNeeded then starts a reload, and after release detail responses are
 * ignored.
 */
package com.solletia.player.activity.file.control;

import android.content.Context;
import android.content.IntentFilter;

import com.solletia.player.core.api.media.FileDetailApi;
import com.solletia.player.core.api.mapping.result.FileDetailData;
import com.solletia.player.core.api.mapping.result.FileDetailResult;
import com.solletia.player.core.db.dao.TaskIndexDao;
import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.core.player.QsedDecoder;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.core.website.bookmark.BookmarkConverter;
import com.solletia.player.vip.util.FileFormat;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskIndexController implements OnRequestListener {
	TaskIndexDao indexDb;
	TaskListCallback listener;
	/**
	 * Tasks from the last reloadTasks after path filtering; null until the first load ends.
	 */
	private List<PreLoadingTask> preloadTasks;
	/**
	 * The same tasks keyed by their exact hash string, replaced as a whole on each reload.
	 */
	private Map<String, PreLoadingTask> taskByHash;
	private boolean refreshing;
	private Context context;
	private TaskRefreshReceiver receiver;

	/**
	 * Set by TaskRefreshReceiver and markRefreshNeeded, cleared when loadTasksAsync starts a
	 * reload.
	 */
	boolean needsRefresh;

	public TaskIndexController(Context context) {
		super();
		indexDb = new TaskIndexDao(context);
		this.context = context;
	}

	/**
	 * Returns null when there is no dao, the path is already indexed, QsedDecoder or
	 * BookmarkConverter gives nothing, or any step throws; otherwise the task keeps the path as
	 * savePath.
	 */
	public static PreLoadingTask createTaskFromPath(TaskIndexDao indexDb, String path) {
		if (indexDb == null) {
			return null;
		}

		try {
			if (indexDb.containsPath(path)) {
				return null;
			}
			String bookmarkText = QsedDecoder.decode(path);
			if (bookmarkText == null) {
				return null;
			}
			PreLoadingTask task = BookmarkConverter.toTask(bookmarkText);
			if (task == null) {
				return null;
			}

			task.savePath = path;
			task.source = 14;
			return task;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static CloudFile itemToCloudFile(VideoFileItem item) {
		if (null == item) {
			return null;
		}

		CloudFile cloud = null;
		// 只转换任务类型的项
		if (item.type == 3) {
			cloud = new CloudFile();
			cloud.name = item.displayName;
			// Milliseconds to seconds, e.g. 1,500,000,000,000 becomes 1,500,000,000; the int cast
			// holds up to 2,147,483,647 seconds.
			cloud.createDate = (int) (item.createTime / 1000L);
			cloud.hash = item.hash;
			cloud.size = item.size;
			if (item.extension != null) {
				cloud.format = FileFormat.getFormat(item.extension.toString());
			}
		}

		return cloud;
	}

	public static CloudFile taskToCloudFile(PreLoadingTask item) {
		if (null == item) {
			return null;
		}

		CloudFile cloud = new CloudFile();
		cloud.name = item.name;
		// The creation date is the current time in seconds, not a time stored on the task.
		cloud.createDate = (int) (new Date().getTime() / 1000L);
		cloud.hash = item.hash;
		cloud.size = item.size;
		cloud.format = FileFormat.getFormat(MediaUrlUtil.getFileExtension(item.name));
		return cloud;
	}

	/**
	 * Needs a finished load, since preloadTasks and taskByHash must be non-null. The map key must
	 * match exactly, while the list match ignores case and removes only the first hit.
	 */
	private void removeTaskByHash(String hash) {
		taskByHash.remove(hash);
		Iterator<PreLoadingTask> it = preloadTasks.iterator();
		while (it.hasNext()) {
			PreLoadingTask item = it.next();
			if (item.hash.toLowerCase().equals(hash.toLowerCase())) {
				it.remove();
				break;
			}
		}
	}

	/**
	 * 从索引删除
	 * 
	 * @param hashList
	 */
	private boolean deleteTasksFromIndex(List<String> hashList) {
		if (hashList == null) {
			return false;
		}

		String[] strs = new String[hashList.size()];
		hashList.toArray(strs);
		boolean deleted = indexDb.deleteByHashes(strs);
		Logger.debug("TaskIndexController", "索引删除成功,个数:" + hashList.size());
		return deleted;
	}

	public PreLoadingTask getTaskByHash(String hash) {
		// Exact-case lookup in the cached map, null before the first load; findTaskByHash is the
		// case-insensitive form.
		if (hash == null || taskByHash == null) {
			return null;
		}

		return taskByHash.get(hash);
	}

	/**
	 * 转成列表要显示的对象
	 * 
	 * @param taskList
	 *            索引数据库的任务列表
	 * @param savePathList
	 *            可以显示的文件夹
	 */
	public List<VideoFileItem> toListItems(List<PreLoadingTask> taskList,
			ArrayList<String> savePathList) {
		// A null taskList gives null. A task is kept when its savePath or savePathList is null or
		// when savePathList holds the parent folder of savePath. Other tasks are removed from
		// taskList itself, so the caller sees the shorter list, and are then deleted from the
		// index in one batch.
		List<String> deleteList = null;

		VideoFileItem videoFileInfo;
		List<VideoFileItem> items = null;
		if (taskList == null) {
			return items;
		}

		deleteList = new ArrayList<String>();
		int len = taskList.size();
		items = new ArrayList<VideoFileItem>(len);
		Iterator<PreLoadingTask> it = taskList.iterator();
		while (it.hasNext()) {
			PreLoadingTask badResTaskInfo = it.next();
			if (badResTaskInfo.savePath != null && savePathList != null
					&& !savePathList.contains(FileUtils.getParentPath(badResTaskInfo.savePath))) {
				deleteList.add(badResTaskInfo.hash);
				it.remove();
				Logger.info("TaskIndexController", "不属于刷新路径: " + badResTaskInfo.savePath);
				continue;
			}

			videoFileInfo = new VideoFileItem();
			// Rows built here get type 3, the only type itemToCloudFile converts.
			videoFileInfo.type = 3;
			videoFileInfo.name = badResTaskInfo.name;
			videoFileInfo.savePath = badResTaskInfo.savePath;
			videoFileInfo.displayName = FileUtils.getDisplayName(badResTaskInfo.name);
			videoFileInfo.hash = badResTaskInfo.hash;
			videoFileInfo.key = videoFileInfo.hash;
			videoFileInfo.size = badResTaskInfo.size;
			videoFileInfo.sizeText = FileUtils.formatSize(videoFileInfo.size);
			videoFileInfo.isPrivate = badResTaskInfo.property == 1;
			videoFileInfo.extension = MediaUrlUtil.getFileExtension(badResTaskInfo.name);
			videoFileInfo.duration = StringUtils.formatDuration(badResTaskInfo.duration);
			// createTime
			if (badResTaskInfo.createDate != null) {
				videoFileInfo.createTime = badResTaskInfo.createDate.getTime();
			}
			items.add(videoFileInfo);
		}

		if (deleteList.size() > 0) {
			deleteTasksFromIndex(deleteList);
		}

		return items;
	}

	/**
	 * 注册广播
	 */
	public void registerReceiver() {
		// Each broadcast with this action marks the list as needing a refresh; release unregisters
		// the receiver.
		IntentFilter refreshIntent = new IntentFilter();
		refreshIntent.addAction("QvodPlayer.REFRESH_PRELOADING_TASK");
		receiver = new TaskRefreshReceiver(this);
		context.registerReceiver(receiver, refreshIntent);
	}

	public void setListener(TaskListCallback listener) {
		this.listener = listener;
	}

	/**
	 * 异步重新加载
	 * 
	 * @param folderName
	 * @param savePathList
	 */
	public void loadTasksAsync(final String folderName,
			final ArrayList<String> savePathList) {
		// Both flags change on the calling thread before the work is handed off, so isRefreshing
		// reports true at once.
		needsRefresh = false;
		refreshing = true;
		ThreadUtils.execute(new Runnable() {
			public void run() {
				reloadTasks(folderName, savePathList);
			}
		});
	}

	/**
	 * 同步验证下载内容是否合法
	 * 
	 * @param folderName
	 * @param fileItemList
	 *            要检验的文件列表
	 * @param isPrivate
	 *            检验类型
	 */
	public void verifyItems(String folderName, List<VideoFileItem> fileItemList,
			boolean isPrivate) {
		// Runs on the caller's thread with one database check per item; a null or empty list
		// returns without calling the listener, and any failed check turns isCorrect false while
		// only passing items are reported.
		if (fileItemList == null || fileItemList.size() == 0) {
			return;
		}

		boolean isCorrect = true;
		List<VideoFileItem> verifiedItems = new ArrayList<VideoFileItem>();
		int size = fileItemList.size();
		for (int i = 0; i < size; i++) {
			VideoFileItem hashVfyItemInfo = fileItemList.get(i);
			boolean verified = indexDb.verify(hashVfyItemInfo.hash,
					folderName, isPrivate);
			if (verified) {
				verifiedItems.add(hashVfyItemInfo);
			} else {
				isCorrect = false;
			}
		}
		
		if (listener != null) {
			listener.onItemsVerified(isCorrect, verifiedItems);
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param fileItemList
	 * @param deleteTorrent
	 *            是否删除种子
	 * 
	 */
	public void deleteItemsAsync(final List<VideoFileItem> fileItemList,
			final boolean deleteTorrent) {
		if (fileItemList == null || fileItemList.size() == 0) {
			return;
		}

		// Deletes the saved files first when deleteTorrent is set, then removes all hashes from
		// the index in one call.
		ThreadUtils.execute(new Runnable() {

			public void run() {
				int len = fileItemList.size();
				String[] hashes = new String[len];
				for (int i = 0; i < len; i++) {
					VideoFileItem item = fileItemList.get(i);
					hashes[i] = item.hash;
					if (deleteTorrent && item.savePath != null) {
						FileUtils.deleteFile(item.savePath);
					}
				}

				boolean deleted = indexDb.deleteByHashes(hashes);
				// Cached tasks are dropped only after the database delete succeeds; the listener
				// is told either way, with the original list.
				if (deleted) {
					for (String hash : hashes) {
						removeTaskByHash(hash);
					}
				}

				if (listener != null) {
					listener.onItemsDeleted(deleted, fileItemList);
				}
			}
		});
	}

	// ----------------------------
	// Index Operation
	// ----------------------------
	/**
	 * 添加任务到索引
	 * 
	 * @param info
	 */
	public boolean saveTaskToIndex(PreLoadingTask info) {
		// Returns false when there is no dao, the hash is already indexed, or insert returns -1.
		if (indexDb != null && !indexDb.containsHash(info.hash)) {
			if (this.indexDb.insert(info) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One detail request per task whose hasDetail is false; answers arrive in onResponse, matched
	 * by hash.
	 */
	public void requestTaskDetails(List<PreLoadingTask> taskList) {
		if (taskList != null) {
			FileDetailApi detailApi = new FileDetailApi(this);
			int len = taskList.size();
			for (int i = 0; i < len; i++) {
				PreLoadingTask task = taskList.get(i);
				if (!task.hasDetail) {
					Logger.debug("TaskIndexController", "requsetTaskDetail - "
							+ task.hash);
					detailApi.getFileDetail(task.hash);
				}
			}
		}
	}

	/**
	 * 取得加载过的任务列表
	 */
	public List<PreLoadingTask> getPreloadTasks() {
		return preloadTasks;
	}

	/**
	 * 插入一组任务到数据库
	 * 
	 * @param taskList
	 */
	public boolean saveTasks(List<PreLoadingTask> taskList) {
		// Skips hashes already indexed and returns true whenever dao and list are non-null,
		// whatever each insert returns.
		if (this.indexDb == null || taskList == null) {
			return false;
		}

		for (PreLoadingTask info : taskList) {
			String hash = info.hash;
			if (!this.indexDb.containsHash(hash)) {
				this.indexDb.insert(info);
			}
		}

		return true;
	}

	/**
	 * 是否正在刷新
	 */
	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * 重新加载任务，设置一个后台加载成功的标记
	 * 
	 * @param folderName
	 * @param savePathList
	 */
	public void reloadTasks(String folderName,
			ArrayList<String> savePathList) {
		List<PreLoadingTask> taskList = indexDb.queryByFolder(folderName);
		List<VideoFileItem> preloadTasks;

		if (null == taskList || taskList.size() == 0) {
			preloadTasks = new ArrayList<VideoFileItem>();
		} else {
			// toListItems runs first because it removes filtered tasks from taskList, so detail
			// requests, the map and the cached list cover only kept tasks.
			preloadTasks = toListItems(taskList, savePathList);
			requestTaskDetails(taskList);
		}

		Map<String, PreLoadingTask> tasks = new HashMap<String, PreLoadingTask>();
		if (taskList != null && taskList.size() > 0) {
			for (PreLoadingTask task : taskList) {
				tasks.put(task.hash, task);
			}
		}
		taskByHash = tasks;
		// A null query result leaves the cache null, while the listener still gets an empty list.
		this.preloadTasks = taskList;
		// Cleared before the listener runs, so isRefreshing is already false inside onTasksLoaded.
		refreshing = false;
		if (listener != null) {
			listener.onTasksLoaded(preloadTasks);
		}
	}

	/**
	 * 按hash查找已加载的任务(不区分大小写)
	 * 
	 * @param hash
	 */
	public PreLoadingTask findTaskByHash(String hash) {
		// Linear scan over lowercased hashes, so "ABC" finds a task stored as "abc".
		if (preloadTasks == null || hash == null) {
			return null;
		}

		hash = hash.toLowerCase();
		int len = preloadTasks.size();
		for (int i = 0; i < len; i++) {
			PreLoadingTask info = preloadTasks.get(i);
			if (info.hash.toLowerCase().equals(hash)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 
	 * 异步根据路径生成任务并存入索引
	 * 
	 * @param hashList
	 */
	public void addSeedFiles(final List<String> hashList) {
		// Each entry is passed to createTaskFromPath as a file path; entries that give no task are
		// skipped and the rest go to insertAll in one call.
		if (hashList == null || hashList.size() == 0) {
			return;
		}

		ThreadUtils.execute(new Runnable() {

			public void run() {

				List<PreLoadingTask> taskList = new ArrayList<PreLoadingTask>();
				for (int i = 0; i < hashList.size(); i++) {
					String hash = hashList.get(i);
					PreLoadingTask info = createTaskFromPath(indexDb, hash);
					if (info != null) {
						taskList.add(info);
					}
				}

				indexDb.insertAll(taskList);
			}
		});
	}

	/**
	 * 删除一个任务
	 * 
	 * @param hash
	 */
	public void deleteTask(String hash) {
		if (hash == null) {
			return;
		}

		// The cache is touched only when the database delete succeeds, and then a finished load is
		// required.
		if (indexDb.deleteByHash(hash)) {
			removeTaskByHash(hash);
		}
	}

	/**
	 * 如果需要刷新则刷新
	 */
	public boolean refreshIfNeeded(String folderName,
			ArrayList<String> savePathList) {
		// Reloads only after a broadcast or markRefreshNeeded and returns whether a load was
		// started.
		if (needsRefresh) {
			loadTasksAsync(folderName, savePathList);
			return true;
		}
		return false;
	}

	public void markRefreshNeeded() {
		needsRefresh = true;
	}

	public void release() {
		if (receiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so errors are caught and logged.
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			receiver = null;
		}
		// With context null, later onResponse calls return early.
		context = null;
	}

	@Override
	public void onResponse(String ApiId, int errorCode,
			Object page, int sessionHash) {

		// Only errorCode 1 with a non-null page is handled; page is then cast to FileDetailResult.
		if (errorCode != 1 || page == null) {
			return;
		}

		FileDetailResult result = (FileDetailResult) page;
		FileDetailData detailData = result.data;

		if (context == null || detailData == null) {
			return;
		}

		// Responses for tasks no longer in the cached list are ignored.
		PreLoadingTask task = findTaskByHash(detailData.fileHash);

		if (task == null) {
			return;
		}

		TaskIndexDao indexDb = new TaskIndexDao(context);
		// Complete details go to the database and onto the cached task before the listener is
		// told; otherwise the record is only marked as having its detail loaded.
		if (detailData.isComplete) {
			boolean success = indexDb.updateDetail(detailData.fileHash,
					detailData.filmWidth, detailData.filmHeight,
					detailData.filmRate, detailData.fileSize,
					detailData.getFilmLength(), true);

			Logger.debug("TaskIndexController",
					"onResponse - 收到详情数据，saveInfoToDb: " + success);

			task.width = detailData.filmWidth;
			task.height = detailData.filmHeight;
			task.rate = detailData.filmRate;
			task.size = detailData.fileSize;
			task.duration = detailData.getFilmLength();
			if (listener != null) {
				listener.onTaskDetailLoaded(task);
			}
		} else {
			indexDb.markDetailLoaded(detailData.fileHash, true);
		}

		// Set in both cases, so a later requestTaskDetails skips this cached task.
		task.hasDetail = true;
	}
}
