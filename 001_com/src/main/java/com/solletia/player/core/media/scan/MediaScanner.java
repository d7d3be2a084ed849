package com.solletia.player.core.media.scan;

import android.content.Context;

import com.solletia.player.core.db.dao.MediaFileDao;
import com.solletia.player.core.db.model.FolderItem;
import com.solletia.player.core.db.model.ThumbnailItem;
import com.solletia.player.core.db.model.VideoFileInfo;
import com.solletia.player.core.db.model.VideoItem;
import com.solletia.player.core.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 本地媒体扫描：列出扫描文件夹中（不含子文件夹）该类型的文件，新文件加入数据库，
 * 再把这些文件夹在数据库中的记录交给监听者。类型：1 视频，2 音乐，3 图片。
 */
public class MediaScanner {

	private static final String TAG = "MediaScanner";

	private static final Set<String> VIDEO_EXTS = new HashSet<String>(Arrays.asList(
			"mp4", "3gp", "avi", "rmvb", "rm", "mkv", "flv", "f4v", "wmv", "mov", "mpg", "mpeg",
			"ts", "m4v", "asf", "vob", "webm", "qmv"));
	private static final Set<String> MUSIC_EXTS = new HashSet<String>(Arrays.asList(
			"mp3", "wma", "wav", "aac", "m4a", "ogg", "flac", "ape", "amr", "mid"));
	private static final Set<String> IMAGE_EXTS = new HashSet<String>(Arrays.asList(
			"jpg", "jpeg", "png", "gif", "bmp", "webp"));

	private final Context context;
	private MediaFileDao fileDao;
	private ScanListener scanListener;
	private ScanFileListener fileListener;
	private ScanProgressListener progressListener;
	private volatile boolean stopped;
	private Thread worker;

	public MediaScanner(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setScanListener(ScanListener listener) {
		this.scanListener = listener;
	}

	public void setListener(ScanFileListener listener) {
		this.fileListener = listener;
	}

	public void setListener(ScanProgressListener listener) {
		this.progressListener = listener;
	}

	private MediaFileDao getDao() {
		if (fileDao == null) {
			fileDao = new MediaFileDao(context);
		}
		return fileDao;
	}

	/** 文件的扩展名（小写），没有时为 "" */
	static String extensionOf(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/** 该扩展名属于哪种媒体类型，都不是时返回 0 */
	public static int typeOf(String name) {
		String ext = extensionOf(name);
		if (VIDEO_EXTS.contains(ext)) {
			return 1;
		}
		if (MUSIC_EXTS.contains(ext)) {
			return 2;
		}
		if (IMAGE_EXTS.contains(ext)) {
			return 3;
		}
		return 0;
	}

	/** 按类型建一条文件记录：视频 VideoItem，音乐 ThumbnailItem，图片 FolderItem */
	public static VideoFileInfo createFileInfo(int type, String folder, String path, String name,
			String title, long size, String savePath) {
		VideoFileInfo info;
		switch (type) {
		case 2:
			info = new ThumbnailItem();
			break;
		case 3:
			FolderItem image = new FolderItem();
			image.setFolderName(new File(folder).getName());
			info = image;
			break;
		default:
			info = new VideoItem();
			break;
		}
		info.setType(type);
		info.setFolder(folder);
		info.setPath(path);
		info.setName(name);
		info.setSize(size);
		info.setCreateTime(new Date());
		info.setIsPriv(0);
		return info;
	}

	/**
	 * 开始扫描；已在扫描时返回 false。background 为 true 时在工作线程中扫描，否则在调用线程中。
	 */
	public synchronized boolean startScan(final int type, final String[] includePaths,
			final String[] excludePaths, final String owner, boolean background) {
		// A scan that chains the next type from its own worker (MediaLoadManager.advanceScan) may start it
		if (worker != null && worker.isAlive() && worker != Thread.currentThread()) {
			return false;
		}
		stopped = false;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				scan(type, includePaths, excludePaths, owner);
			}
		};
		if (background) {
			worker = new Thread(task, TAG);
			worker.start();
		} else {
			task.run();
		}
		return true;
	}

	private void scan(int type, String[] includePaths, String[] excludePaths, String owner) {
		List<String> excludes = excludePaths == null ? new ArrayList<String>() : Arrays.asList(excludePaths);
		int added = 0;
		List<String> folders = new ArrayList<String>();
		if (includePaths != null) {
			for (int i = 0; i < includePaths.length && !stopped; i++) {
				String folder = includePaths[i];
				if (folder == null || excludes.contains(folder)) {
					continue;
				}
				folders.add(folder);
				added += scanFolder(type, folder, excludes);
				ScanListener listener = scanListener;
				if (listener != null) {
					listener.onScanProgress((i + 1) * 100 / includePaths.length, folder);
				}
				ScanProgressListener progress = progressListener;
				if (progress != null) {
					progress.onScanDirFinished(type, folder);
				}
			}
		}
		if (!stopped) {
			String[] array = new String[folders.size()];
			loadRecords(type, folders.toArray(array), owner);
		}
		Logger.debug(TAG, "scan finished, type " + type + ", added " + added);
		ScanListener listener = scanListener;
		if (listener != null) {
			listener.onScanFinish(added);
		}
		ScanProgressListener progress = progressListener;
		if (progress != null) {
			progress.advanceScan(type);
		}
	}

	/** 扫描一个文件夹，返回新加入数据库的文件数 */
	private int scanFolder(int type, String folder, List<String> excludes) {
		File[] files = new File(folder).listFiles();
		if (files == null) {
			return 0;
		}
		List<VideoFileInfo> newInfos = new ArrayList<VideoFileInfo>();
		for (File file : files) {
			if (stopped) {
				break;
			}
			String path = file.getAbsolutePath();
			if (!file.isFile() || file.isHidden() || excludes.contains(path) || typeOf(file.getName()) != type) {
				continue;
			}
			String name = file.getName();
			ScanListener listener = scanListener;
			if (listener != null && !listener.onScanFile(path, path, name, file.length(), type)) {
				continue;
			}
			ScanFileListener fileCallback = fileListener;
			if (fileCallback != null
					&& !fileCallback.isInScanPath(file.getParent(), name, extensionOf(name), file.length(), type)) {
				continue;
			}
			VideoFileInfo info = getDao().findByPath(type, path);
			boolean isNew = info == null;
			if (isNew) {
				info = createFileInfo(type, file.getParent(), path, name, name, file.length(), null);
				newInfos.add(info);
			}
			info.setType(type);
			if (fileCallback != null) {
				fileCallback.onItemChanged(info);
			}
		}
		if (newInfos.size() > 0) {
			getDao().insertAll(newInfos);
		}
		ScanFileListener fileCallback = fileListener;
		if (fileCallback != null) {
			for (VideoFileInfo info : newInfos) {
				if (!fileCallback.isFiltered(info)) {
					fileCallback.onDatabaseItemChanged(true, info);
				}
			}
		}
		return newInfos.size();
	}

	/** 把这些文件夹在数据库中可见的记录交给 ScanListener；文件已不在的记录由 DAO 删除 */
	private void loadRecords(int type, String[] folders, String owner) {
		ScanListener listener = scanListener;
		if (listener == null) {
			return;
		}
		List<? extends VideoFileInfo> records = getDao().queryVisible(type, folders, owner);
		for (VideoFileInfo record : records) {
			record.setType(type);
			listener.onRecordLoaded(record);
		}
	}

	/** 重新读出这些文件夹的记录（不扫描文件），交给 ScanListener */
	public void updateRecords(int type, String[] folders, String owner) {
		loadRecords(type, folders, owner);
	}

	/** 通知该类型数据已刷新 */
	public void refresh(int type) {
		ScanListener listener = scanListener;
		if (listener != null) {
			listener.onScanFinish(0);
		}
	}

	public void stop() {
		stopped = true;
	}

	public synchronized void release() {
		stopped = true;
		scanListener = null;
		fileListener = null;
		progressListener = null;
		worker = null;
	}
}
