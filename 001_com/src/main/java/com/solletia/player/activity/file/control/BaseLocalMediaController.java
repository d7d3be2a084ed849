/*
 * Shared base for local media controllers of one file type: it keeps the scan paths, drives a
 * MediaScanner and updates the MediaFileDao records behind list items. Subclasses supply
 * prepareScan, addRecord, onDataChanged and onScanFailed, while the scanner calls back
 * onRecordLoaded, which forwards to addRecord, and onScanFinish, which clears scanning and calls
 * onDataChanged(11). Scan paths move from MediaPathStore into cachedPaths through getScanPaths,
 * and saveScanPaths diffs new against old, stores them and starts a scan. The scanning flag is
 * shared by startScan, refresh and the scanner callbacks. File moves, imports and private-flag
 * changes run on ThreadUtils workers and report through the MediaControllerListener.
 */
package com.solletia.player.activity.file.control;

import android.content.Context;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.ItemFilter;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.db.dao.MediaFileDao;
import com.solletia.player.core.db.dao.MediaPathStore;
import com.solletia.player.core.db.model.ChannelState;
import com.solletia.player.core.db.model.VideoFileInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.media.scan.MediaScanner;
import com.solletia.player.core.media.scan.ScanListener;
import com.solletia.player.utils.EventBus;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.widget.adapter.data.ListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *  本地文件管理器处理通用逻辑
 * 
 * @param <T>
 */
@SuppressWarnings("unchecked")
public abstract class BaseLocalMediaController<T extends VideoFileInfo>
		implements ScanListener {

	private static final String TAG = "BaseLocalMediaController";

	/**
	 * 文件信息DAO
	 */
	protected MediaFileDao fileDao;

	/**
	 * 扫描DAO
	 */
	private MediaPathStore pathDao;

	/**
	 * 扫描器
	 */
	protected MediaScanner scanner;

	/**
	 * 扫描器是否工作中
	 */
	protected boolean scanning;

	/**
	 * 缓存的扫描路径
	 */
	protected ArrayList<String> cachedPaths;

	/**
	 * 当前数据类型
	 */
	protected int fileType;

	/**
	 * 事件处理监听
	 */
	protected MediaControllerListener listener;

	/**
	 * 私有文件哈希表 -> path，record
	 */
	protected HashMap<String, T> privFileMap;

	protected abstract void prepareScan();

	protected abstract void addRecord(T record);

	/**
	 * 数据变化通知
	 * 
	 * @param dataChanageType
	 */
	protected abstract void onDataChanged(int dataChanageType);

	/**
	 * 删除缩略图
	 * 
	 * @param listItem
	 */
	private void deleteThumbnail(ListItem listItem) {
		// A null thumbnail path is ignored, and only an existing file is deleted; the delete
		// result is logged but does not change what the caller sees.
		String thumbnailPath = listItem.thumbnailPath;
		if (thumbnailPath != null) {
			File thumbnailFile = new File(thumbnailPath);
			if (thumbnailFile.exists()) {
				boolean success = thumbnailFile.delete();
				Logger.e(TAG, "缩略图删除 :" + success + " - " + thumbnailPath);
			} else {
				Logger.e(TAG, "缩略图不存在, - " + thumbnailPath);
			}
		}
	}

	/**
	 * 文件加密
	 * 
	 * @param fileDao
	 * @param owner
	 * @param path
	 * @param record
	 * @return
	 */
	public static boolean encryptFile(MediaFileDao fileDao,
			String owner, String path, VideoFileInfo record) {
		// Returns false when the record or path is null, the file is missing, or the update
		// throws; otherwise returns what fileDao.update reports.
		boolean success = false;
		do {
			if (record == null || path == null) {
				break;
			}
			// 检查文件是否存在
			File file = new File(path);
			if (!file.exists()) {
				Logger.d(TAG, "setLocalFilePrivate - 文件不存在, " + path);
				break;
			}

			// 1.获取dao
			if (fileDao == null) {
				// A null DAO is replaced by one built on the application context, so callers of
				// this static method may pass null.
				fileDao = new MediaFileDao(PlayerApplication.getAppContext());
			}
			try {
				success = true;
				// 2.加密
				String priPath = path.substring(path.lastIndexOf("/") + 1);
				record.setIsPriv(1);// 隐藏
				record.setOwner(owner);// 设置加密的用户身份
				record.setPriName(priPath);
				record.setPath(path); // 记录文件路径
				success = fileDao.update(record);
				Logger.info(TAG, "加密成功:" + path);
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		} while (false);
		return success;
	}

	/**
	 * 注册条目过滤器：扫描中记录更新时由 MediaLoadManager 交给它（只注册一次）
	 */
	public static void registerListener(ItemFilter filter) {
		MediaLoadManager manager = MediaLoadManager.getInstance();
		manager.removeFilter(filter);
		manager.addFilter(filter);
	}

	public BaseLocalMediaController(Context context, int fileType) {
		this.fileType = fileType;
		fileDao = new MediaFileDao(context);
		scanner = new MediaScanner(context);
		scanner.setScanListener(this);
	}

	public void refreshData() {
		Logger.info(TAG, "init 数据刷新中...");
	}

	/**
	 * 删除文件记录
	 * 
	 * @param fileInfos
	 * @param owner
	 */
	public void removeFromDb(List<String> fileInfos, String owner) {
		// A null list is passed on as a null array rather than an empty one.
		String[] scanPaths = null;
		if (fileInfos != null) {
			scanPaths = new String[fileInfos.size()];
			fileInfos.toArray(scanPaths);
		}
		scanner.updateRecords(fileType, scanPaths, owner);
	}

	@Override
	public void onRecordLoaded(VideoFileInfo fileInfo) {
		addRecord((T) fileInfo);
	}

	/**
	 * 移除文件记录并删除缩略图
	 * 
	 * @param list
	 * @param deleteDatasAfterReset
	 *            为true时只处理目标文件存在的项
	 */
	public void processFiles(final List list,
			final boolean deleteDatasAfterReset) {
		if (list == null || list.size() == 0) {
			return;
		}
		// The work runs on a ThreadUtils worker, so the caller gets no result; the outcome reaches
		// only the listener's onFilesMoved.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				List<String> fileList = new ArrayList<String>();
				List movedList = new ArrayList();
				boolean allSucc = true;
				for (int i = 0; i < list.size(); i++) {
					// 1.检查存目标目录文件是否存在
					ListItem listItem = (ListItem) list.get(i);
					String targetPath = listItem.savePath;
					// With deleteDatasAfterReset true, an item whose savePath does not exist is
					// left out and turns allSucc false; e.g. three items with one missing target
					// delete two records and report false.
					if (deleteDatasAfterReset) {
						if (!FileUtils.exists(targetPath)) {
							allSucc = false;
							continue;
						}
					}
					movedList.add(listItem);
					fileList.add(listItem.path);
					deleteThumbnail(listItem);
				}

				// 2.更新数据库
				fileDao.deleteByPaths(fileType, fileList);

				// 3.事件通知
				if (listener != null) {
					listener.onFilesMoved(allSucc, movedList,
							deleteDatasAfterReset);
				}
			}
		});
	}

	/**
	 * Always returns true; it reapplies the current scan paths through updateRecords and then asks
	 * the scanner to refresh this file type.
	 */
	public boolean removeScanPath(String owner) {
		prepareScan();
		boolean success = true;
		List<String> paths = getScanPaths();
		String pathArray[] = null;
		if (paths != null) {
			int pathCount = paths.size();
			pathArray = new String[pathCount];
			paths.toArray(pathArray);
		}
		scanner.updateRecords(fileType, pathArray, owner);
		scanner.refresh(fileType);
		return success;
	}

	@Override
	public boolean onScanFile(String path, String savedPath, String title,
			long size, int formatType) {
		// Every scanned file is accepted.
		return true;
	}

	@Override
	public void onScanFinish(int addedCount) {
		scanning = false;
		onDataChanged(11);
		Logger.info(TAG, "onScanFinish");
	}

	@Override
	public void onScanProgress(int progress, String currentPath) {

	}

	/**
	 * 引入文件
	 * 
	 * @param paths
	 * @return 是否开启引入
	 */
	public boolean importNewFiles(List<String> paths) {
		// Returns true only for a non-empty list and means the import was started; how many files
		// were added is not reported.
		boolean success = false;
		do {
			if (paths == null || paths.size() == 0) {
				break;
			}
			success = true;

			// The paths are copied so the caller may change its list after this method returns.
			final List<String> copyPaths = new ArrayList<String>();
			copyPaths.addAll(paths);

			// 引入
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					long now = new Date().getTime();
					int count = copyPaths.size();
					VideoFileInfo fileInfo = null;
					List<VideoFileInfo> fileInfos = new ArrayList<VideoFileInfo>(
							count);
					// 加入数据库
					for (int i = 0; i < count; i++) {
						String path = copyPaths.get(i);
						File file = new File(path);
						// Missing paths, non-files and paths that already have a record of this
						// type are skipped.
						if (!file.exists()) {
							continue;
						}
						if (!file.isFile()) {
							continue;
						}
						// The absolute path is used both for the lookup and for the new record, so
						// a relative input is matched against the stored form.
						path = file.getAbsolutePath();
						fileInfo = fileDao.findByPath(fileType, path);
						if (fileInfo != null) {
							Logger.d(TAG, "importNewFiles - 文件已存在记录中 " + path);
							continue;
						}

						String savePath = null;
						fileInfo = MediaScanner.createFileInfo(fileType, file.getParent(), path,
								file.getName(), file.getName(), file.length(),
								savePath);
						// Each record's create time is offset by its index in milliseconds, e.g.
						// the third path gets now+2, so imported files keep their order.
						fileInfo.setCreateTime(new Date(now + i));
						fileInfos.add(fileInfo);
					}

					// All new records are inserted at once, possibly none, and refresh(12) then
					// reloads the data and notifies the UI.
					fileDao.insertAll(fileInfos);
					// 通知UI数据更新
					refresh(12);
				}
			});
		} while (false);
		return success;
	}

	/**
	 * 开始扫描
	 */
	public boolean startScan(List<String> includePaths,
			List<String> excludePaths, String owner) {
		boolean success = false;
		do {
			// A call while a scan is running returns false without touching the scanner.
			if (scanning) {
				break;
			}
			Logger.info(TAG, "startScan - 扫描, " + fileType);
			scanning = true;
			// 1.扫描参数装备
			// 添加路径
			String[] includeScanPaths = null;
			// Null or empty lists become null arrays for the scanner.
			if (includePaths != null && includePaths.size() != 0) {
				includeScanPaths = new String[includePaths.size()];
				includePaths.toArray(includeScanPaths);
			}
			String[] excludeScanPaths = null;
			if (excludePaths != null && excludePaths.size() != 0) {
				excludeScanPaths = new String[excludePaths.size()];
				excludePaths.toArray(excludeScanPaths);
			}

			// 扫描参数配置
			prepareScan();

			// 2.开始扫描
			success = scanner.startScan(fileType, includeScanPaths,
					excludeScanPaths, owner, false);

			// 3.扫描错误
			if (!success) {
				// Clearing the flag on failure lets a later call try again, and the subclass is
				// told through onScanFailed.
				scanning = false;
				onScanFailed();
			}

		} while (false);
		return success;
	}

	/**
	 * 扫描失败
	 */
	protected abstract void onScanFailed();

	/**
	 * 释放资源
	 */
	public void release() {
		// The scanner is stopped before it is released.
		if (scanner != null) {
			scanner.stop();
			scanner.release();
		}
	}

	/**
	 * 重置数据
	 */
	public void reset() {
		do {
			if (listener != null) {
				// 1.事件通知
				listener.onReset();
			}

			// 2.获取扫描必要信息
			refresh(10);
			// refresh has already filled cachedPaths, so this returns the cached list and its
			// result is unused.
			getScanPaths();

			// 3.检查是否加载完成
			MediaLoadManager.getInstance().checkLoadingDone();

		} while (false);
	}

	/**
	 * 获取缓存的路径呢
	 * 
	 * @return
	 */
	public ArrayList<String> getCachedPaths() {
		return cachedPaths;
	}

	/**
	 * 保存选择的扫描路径，并且扫描
	 * 
	 * @param paths
	 */
	public boolean saveScanPaths(List<String> paths, String owner) {
		// 1.检查参数

		boolean success = false;
		do {
			// Fails when paths is null or when cachedPaths has not been loaded yet, so
			// getScanPaths or reset must have run first.
			if (paths == null || cachedPaths == null) {
				break;
			}
			// 2.一样的路径略过
			List<String> newPaths = new ArrayList<String>();
			newPaths.addAll(paths);
			List<String> oldPaths = new ArrayList<String>();
			oldPaths.addAll(getScanPaths());
			// After diffPaths, newPaths holds only added paths and oldPaths only dropped ones.
			diffPaths(newPaths, oldPaths);

			// 3.启用扫描路径
			List<ChannelState> states = new ArrayList<ChannelState>();
			// Each added path becomes an active ChannelState whose state is this controller's file
			// type.
			for (int i = 0; i < newPaths.size(); i++) {
				ChannelState state = new ChannelState();
				state.setState(fileType);
				state.setActive(true);
				state.setName(newPaths.get(i));
				states.add(state);
			}
			pathDao.saveAll(states); // 插入新的路径或者, 更新旧的

			// 4.禁用扫描路径
			pathDao.deactivate(oldPaths);

			// 5.通知更新
			// 加载新的加载路径
			ArrayList<String> savedPaths = pathDao.getPaths(fileType);
			// Each path read back from the store is posted on the EventBus.
			for (int i = 0; i < savedPaths.size(); i++) {
				String path = savedPaths.get(i);
				EventBus.getInstance().post(path);
			}
			// cachedPaths is replaced by the list read back from the store, which getScanPaths
			// returns from now on.
			cachedPaths = savedPaths;

			// The scan covers every saved path, not only the added ones, and returns false if a
			// scan is already running.
			success = startScan(savedPaths, null, owner);
		} while (false);
		return success;

	}

	/**
	 * 获取加载路径
	 * 
	 * @return
	 */
	public ArrayList<String> getScanPaths() {
		do {
			// Once loaded, the cached list is returned without rereading the store.
			if (cachedPaths != null) {
				break;
			}
			if (pathDao == null) {
				pathDao = new MediaPathStore(PlayerApplication.getAppContext());
			}
			cachedPaths = pathDao.getPaths(fileType);
		} while (false);
		return cachedPaths;
	}

	/**
	 * 新加载数据
	 */
	public void refresh(int action) {
		// ownScanning is true only when no scan was running; then refresh holds the flag itself
		// and releases it at the end, leaving a running scan's flag as it was.
		boolean ownScanning = !scanning;
		if (ownScanning) {
			scanning = true;
		}
		// 1.数据库初始化
		prepareScan();

		// 2.清除旧的数据
		List<String> paths = getScanPaths();
		// Records under the current scan paths are updated with a null owner before onDataChanged
		// receives the action.
		removeFromDb(paths, null);

		// 3.UI回调
		onDataChanged(action);

		if (ownScanning) {
			scanning = false;
		}

	}

	/**
	 * 取出重复的元素
	 * 
	 * @param newPaths
	 * @param oldPaths
	 * @return
	 */
	private boolean diffPaths(List<String> newPaths, List<String> oldPaths) {
		// Works in place: paths in both lists are removed from both, e.g. new [a, b] and old [b,
		// c] leave new [a] and old [c]; returns false only when a list is null.
		boolean success = false;
		do {
			if (newPaths == null || oldPaths == null) {
				break;
			}

			int newIndex = 0;
			int oldIndex = 0;
			List<String> sames = new ArrayList<String>();
			String newPath = null;
			for (; newIndex < newPaths.size();) {
				newPath = newPaths.get(newIndex);
				// A path counts as shared when it can be removed from oldPaths; shared paths are
				// collected and taken out of newPaths after the loop.
				if (oldPaths.remove(newPath)) {
					sames.add(newPath);
				}
				newIndex++;
			}
			for (oldIndex = 0; oldIndex < sames.size(); oldIndex++) {
				newPaths.remove(sames.get(oldIndex));
			}

			for (int i = 0; i < newPaths.size(); i++) {
				Logger.e(TAG, "添加Path：" + newPaths.get(i));
			}
			for (int i = 0; i < oldPaths.size(); i++) {
				Logger.e(TAG, "移除Path：" + oldPaths.get(i));
			}
			success = true;
		} while (false);
		return success;
	}

	/**
	 * 是否正在扫描中
	 * 
	 * @return
	 */
	public boolean isScanning() {
		return scanning;
	}

	public void clearScanning() {
		scanning = false;
	}

	public void markScanning() {
		scanning = true;
	}

	public boolean addPrivFiles(final List<ListItem> listItems,
			final String owner) {

		boolean success = false;
		do {
			// Returns true only to say the work was queued; per-file results reach the listener's
			// onPrivAdded.
			if (listItems == null || listItems.size() == 0) {
				break;
			}
			if (privFileMap == null) {
				Logger.d(TAG, "doAddPrivFile - 数据源为空");
				break;
			}

			success = true;
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					boolean success = true;
					List<ListItem> listItemList = new ArrayList<ListItem>();
					HashMap<String, T> privFile = privFileMap;
					for (int i = 0, size = listItems.size(); i < size; i++) {
						ListItem listItem = listItems.get(i);
						String path = listItem.path;

						// 进行文件隐藏
						do {
							File file = new File(path);
							// Missing files are skipped without changing the success flag, while
							// any file whose encryptFile call returns false turns it false.
							if (!file.exists()) {
								Logger.d(TAG, "doAddPrivFile - 文件不存在, " + path);
								break;
							}
							// 1.获取私有文件
							VideoFileInfo fileInfo = privFile.get(path);
							// A path with no entry in privFileMap gives a null record, which
							// encryptFile answers with false.
							if (encryptFile(fileDao, owner, path, fileInfo)) {
								// The record's save path is copied into the item before it is
								// reported to the listener.
								listItem.savePath = fileInfo.getSavePath();
								listItemList.add(listItem);
							} else {
								success = false;
							}

						} while (false);
					}

					// 2.事件通知
					if (listener != null) {
						listener.onPrivAdded(success, listItemList);
					}
				}
			});
		} while (false);
		return success;
	}

	//取消加密 
	public boolean removePrivFiles(final List<ListItem> listItems,
			final String owner) {
		boolean success = false;
		do {
			if (listItems == null || listItems.size() == 0) {
				break;
			}
			if (privFileMap == null) {
				Logger.d(TAG, "doRemovePrivFile - 数据源为空");
				break;
			}

			success = true;
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					boolean success = true;
					List<ListItem> listItemList = new ArrayList<ListItem>();
					HashMap<String, T> privFile = privFileMap;
					for (int i = 0, size = listItems.size(); i < size; i++) {
						ListItem listItem = listItems.get(i);
						VideoFileInfo fileInfo;

						try {

							fileInfo = privFile.get(listItem.path);
							// The private file is looked for at the record's folder plus its
							// private name and, if present, renamed back to the record's path.
							String priFilePath = fileInfo.getFolder() + "/"
									+ fileInfo.getPriName();
							Logger.e(TAG, "doRemovePrivFile, priPath:"
									+ priFilePath);
							File file = new File(priFilePath);
							if (file.exists()) {
								file.renameTo(new File(fileInfo.getPath()));
							} else {
								Logger.d(TAG, "doRemovePrivFile, priPath:"
										+ priFilePath + " - 文件不存在");
							}
							// The private flag, owner and private name are cleared whether or not
							// the private file was found.
							fileInfo.setIsPriv(0);
							fileInfo.setOwner(null);
							fileInfo.setPriName(null);
							listItem.savePath = fileInfo.getSavePath();

							boolean result = fileDao.update(fileInfo);
							if (result) {
								listItemList.add(listItem);
							} else {
								success = false;
							}
							Logger.info(TAG, "解密成功:" + listItem.path);
						} catch (Exception e) {
							success = false;
							e.printStackTrace();
						}

					}

					// 2.事件通知
					if (listener != null) {
						listener.onPrivRemoved(success, listItemList);
					}
				}
			});
		} while (false);
		return success;
	}

	public void setListener(MediaControllerListener listener) {
		this.listener = listener;
	}
}
