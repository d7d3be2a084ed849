package com.solletia.player.core.website;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.db.dao.PlaySiteHistoryDao;
import com.solletia.player.core.db.dao.PreLoadingTaskDao;
import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.LinkInfo;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 浏览会话: while the browser (or the player) is open, links the user picks are added as preload
 * tasks off the UI thread; each result is shown on the UI thread, and the hashes added stay
 * pending so that the browser can tell its caller that the task list changed.
 */
public class BrowserSession {
	final Context context;
	final PreLoadingTaskDao preloadDao;
	/** 本次会话添加的任务hash */
	final Set<String> pendingHashes = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/** 当前页面添加的任务数 */
	private int addedOnPage;

	public BrowserSession(Context context) {
		this.context = context;
		this.preloadDao = new PreLoadingTaskDao(context);
	}

	/** 添加预加载任务 (on the session's thread) */
	public void startPreload(Activity activity, PreLoadingTask task, int source) {
		if (task.source == 0) {
			task.source = source;
		}
		submit(new AddTaskRunnable(this, task));
	}

	/** 打开一个qvod地址: it is added as a preload task, to be fetched later */
	public void open(String playPath) {
		LinkInfo info = HashUtil.parseLinkInfo(playPath);
		if (info == null) {
			Logger.warn("BrowserSession", "open: not a qvod path " + playPath);
			return;
		}
		PreLoadingTask task = new PreLoadingTask();
		task.hash = info.hash;
		task.name = info.name;
		task.size = (int) info.size;
		task.path = HashUtil.buildHashUrl(info.hash, info.size, info.name);
		task.createDate = new Date();
		task.property = PreLoadingTask.PROPERTY_PUBLIC;
		task.source = PreLoadingTask.SOURCE_WEB;
		submit(new AddPreloadTaskRunnable(this, task));
	}

	/** 播放网页中找到的地址: playPaths[playIndex] plays in the activity, with the page as its source */
	public void play(Activity activity, String refTitle, String refUrl, int playType, int playIndex,
			String... playPaths) {
		if (playPaths == null || playIndex < 0 || playIndex >= playPaths.length) {
			return;
		}
		PreLoadingTask task = new PreLoadingTask();
		task.path = playPaths[playIndex];
		task.referenceUrl = refUrl;
		task.referenceTitle = refTitle;
		task.source = PreLoadingTask.SOURCE_WEB;
		task.property = PreLoadingTask.PROPERTY_PUBLIC;
		Logger.debug("BrowserSession", "play type: " + playType + " path: " + task.path);
		handler.post(new PlayItemTask(this, activity, task, playIndex));
	}

	private synchronized void submit(Runnable r) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(r);
	}

	/** 添加任务 (on the calling thread) */
	static void addPreloadTask(BrowserSession session, PreLoadingTask task) {
		new AddTaskRunnable(session, task).run();
	}

	/** 记录任务来自的站点 */
	static void saveSiteInfo(BrowserSession session, String referenceUrl, String name) {
		if (referenceUrl != null && referenceUrl.length() > 0) {
			new PlaySiteHistoryDao(session.context).insertPlaySiteHistory(referenceUrl, name);
		}
	}

	/** 在UI线程显示结果 */
	void postResult(Runnable result) {
		handler.post(result);
	}

	/** 任务已添加 (called on the UI thread) */
	void onTaskAdded() {
		addedOnPage++;
	}

	/** 用户打开了另一个页面 */
	public void onNavigate() {
		addedOnPage = 0;
	}

	/** 本次会话是否添加了任务 */
	public boolean hasPendingResult() {
		return !pendingHashes.isEmpty();
	}

	public synchronized void release() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		handler.removeCallbacksAndMessages(null);
	}
}
