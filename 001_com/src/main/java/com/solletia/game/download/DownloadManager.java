package com.solletia.game.download;

import android.content.Context;

import com.solletia.game.install.GameInstallHelper;
import com.solletia.player.utils.downloadmanager.DownloadController;
import com.solletia.player.utils.downloadmanager.DownloadManagerFactory;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.DownloadTaskParam;
import com.solletia.player.utils.downloadmanager.executor.TaskListener;

/**
 * 游戏下载: the game pages' one download manager, each task keyed by its address and saved in
 * the game folder.
 */
public class DownloadManager {

	private static DownloadManager instance;

	private final DownloadController controller;

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	private DownloadManager(Context context) {
		controller = DownloadManagerFactory.create(DownloadManagerFactory.TYPE_HTTP, context, "game");
		controller.setSavePath(GameInstallHelper.getSaveFolder());
		controller.start();
	}

	/** adds a paused task */
	public int createTask(String url, DownloadTaskParam param) {
		return controller.createTask(url, 0, param, false);
	}

	/** starts the task of url, adding it first when there is none */
	public void startTask(String url) {
		if (controller.getTaskInfo(url) == null) {
			controller.createTask(url, 0, GameInstallHelper.createTaskParam(url), true);
		} else {
			controller.resumeTask(url);
		}
	}

	public void stopTask(String url) {
		controller.pauseTask(url);
	}

	public DownloadTaskInfo getTaskInfo(String url) {
		return controller.getTaskInfo(url);
	}

	public boolean addListener(TaskListener listener) {
		return controller.addListener(listener);
	}

	public boolean removeListener(TaskListener listener) {
		return controller.removeListener(listener);
	}
}
