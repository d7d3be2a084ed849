package com.solletia.player.core.proxy;

import com.solletia.player.core.proxy.IQvodFileController.QvodFile;

import java.util.List;

/**
 * 文件任务代理: the plug-in parts (TuiTui, scan, U disk) ask here for the player's download tasks
 * and files; the listener that the main screen sets answers from the P2P engine.
 */
public class FileTaskManager {
	private static FileTaskManager instance;

	private FileTaskProxyListener listener;
	/** 共享文件数, -1 until they are loaded */
	private int sharedCount = -1;

	public static synchronized FileTaskManager getInstance() {
		if (instance == null) {
			instance = new FileTaskManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(FileTaskProxyListener listener) {
		this.listener = listener;
	}

	/** 全部任务文件 */
	public List<QvodFile> getFiles(boolean isLogin) {
		return listener != null ? listener.getFiles(isLogin, FileTaskProxyListener.ALL) : null;
	}

	/** 任务文件, type ALL, DOWNLOADING or DOWNLOADED */
	public List<QvodFile> getFileList(boolean isLogin, int type) {
		return listener != null ? listener.getFiles(isLogin, type) : null;
	}

	public List<QvodFile> getDownloadFileList(boolean isLogin) {
		return getFileList(isLogin, FileTaskProxyListener.ALL);
	}

	public List<QvodFile> getDownloadingFiles(boolean isLogin) {
		return getFileList(isLogin, FileTaskProxyListener.DOWNLOADING);
	}

	public List<QvodFile> getDownloadedFiles(boolean isLogin) {
		return getFileList(isLogin, FileTaskProxyListener.DOWNLOADED);
	}

	/** 共享中的文件 beside the downloaded ones: the tasks still downloading, whose pieces the engine shares too */
	public List<QvodFile> getSharedFiles(boolean isLogin) {
		List<QvodFile> files = getDownloadingFiles(isLogin);
		sharedCount = files != null ? files.size() : -1;
		return files;
	}

	/** 读取共享文件 (slow: off the UI thread) */
	public List<QvodFile> loadSharedFiles() {
		return getSharedFiles(false);
	}

	/** 共享文件数, -1 while not loaded */
	public int getSharedFileCount() {
		return sharedCount;
	}

	/** 添加下载任务; true when every film became a task */
	public boolean addDownloadTasks(List<MovieFileEntry> movies) {
		return listener != null && listener.addDownloadTasks(movies);
	}

	/**
	 * 加入私有云
	 * @return the files that were added
	 */
	public List<QvodFile> addToPrivateCloud(List<QvodFile> files) {
		return listener != null ? listener.addToPrivateCloud(files) : null;
	}
}
