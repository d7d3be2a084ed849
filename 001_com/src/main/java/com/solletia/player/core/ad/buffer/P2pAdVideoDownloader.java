/*
 * Caches ad videos through the shared P2PManager, which is usable only while its state is 1.
 * Creates and deletes asked for before that point go to pendingCreates (URLs) and pendingDeletes
 * (hashes), and onStateChanged runs them once the engine reports state 1, then starts all tasks.
 * Every created task's hash is stored by P2pAdVideoTaskRecorder, so pause, startAllTasks and
 * deleteAllTasks can act on tasks from earlier runs. getPlayPath returns the local file for a task
 * in status 6, otherwise the P2P play URL, and null while the engine is not ready.
 */
package com.solletia.player.core.ad.buffer;

import android.content.Context;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.P2PStateListener;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 用P2P形式获取视频广告
 */
public class P2pAdVideoDownloader implements P2PStateListener {

	/** 广告缓冲文件夹 */
	private static final String saveFolder = AppConfig.getAdVideoDir();

	/** p2p引擎 */
	P2PManager p2pEngine;
	/** 等到下载引擎加载成功后才删除的任务hash */
	private List<String> pendingDeletes = new ArrayList<String>();
	/** 等到下载引擎加载成功后才开始下载的地址 */
	private List<String> pendingCreates = new ArrayList<String>();

	/** 上下文 */
	private Context context;

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public P2pAdVideoDownloader(Context context) {
		// 获取组件
		this.context = context;

		// 获取P2P引擎
		this.p2pEngine = (P2PManager) P2PManager.getInstance();

		// The listener is added after the instance is fully set up, so a state change that arrives
		// at once finds the queues ready.
		Log.d("P2pAdVideoDownloader", "construct p2p state: " + p2pEngine.getState());

		// 引擎状态变化时在onStateChanged()中回调
		this.p2pEngine.addStateListener(this);
	}

	/**
	 * 是否暂停或开始所有任务
	 */
	private void startOrPauseAll(final boolean start) {
		final Set<String> hashes = P2pAdVideoTaskRecorder.getAllTaskHashes(context);
		Log.d("P2pAdVideoDownloader", "startOrPauseAll hashs: " + hashes
				+ " start: " + start);
		// 引擎没有就绪或者hashs为空不继续
		if (p2pEngine.getState() != 1 || hashes == null || hashes.isEmpty()) {
			return;
		}

		// 开启或暂停广告下载任务
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				for (String hash : hashes) {
					if (start) {
						p2pEngine.startAll();
					} else {
						p2pEngine.pauseTask(hash);
					}
				}
			}
		});
	}

	/**
	 * 立即创建任务
	 * @param url
	 */
	private void performCreate(String url) {
		// The query result is only logged; the hash is recorded either way so later bulk
		// operations include this URL.
		String res = p2pEngine.queryTaskInfo(url, saveFolder);
		// 记录任务
		P2pAdVideoTaskRecorder.recordTask(context, HashUtil.getHash(url));
		Log.d("P2pAdVideoDownloader", "performCreate res : " + res);
	}

	/**
	 * 缓冲创建副本
	 * @param url
	 */
	private void queueCreate(String url) {
		// 加到没有准备成功任务列表中
		synchronized (pendingCreates) {
			pendingCreates.add(url);
		}
	}

	/**
	 * 缓冲删除副本
	 * @param url
	 */
	private void queueDelete(String url) {
		// 加到没有准备成功任务列表中
		synchronized (pendingDeletes) {
			pendingDeletes.add(url);
		}
	}

	/**
	 * 执行缓冲的创建任务
	 */
	private void flushPendingCreates() {
		// Holding the lock while flushing means a queueCreate on another thread waits until the
		// list is emptied, so no URL is cleared before it has run.
		synchronized (pendingCreates) {
			for (String url : pendingCreates) {
				performCreate(url);
			}
			pendingCreates.clear();
		}
	}

	/**
	 * 实际执行删除下载任务
	 * @param url
	 */
	private void performDelete(String url) {
		// The argument here is a task hash, not a URL; the same value is removed from the
		// recorder.
		int res = p2pEngine.deleteTask(url);
		// 移除记录
		P2pAdVideoTaskRecorder.removeTask(context, url);
		Log.d("P2pAdVideoDownloader", "performDelete res : " + res + " E_NET_OK: 0");
	}

	/**
	 * 执行缓冲的删除任务
	 */
	private void flushPendingDeletes() {
		synchronized (pendingDeletes) {
			for (String url : pendingDeletes) {
				performDelete(url);
			}
		}
		pendingDeletes.clear();
	}

	public void pause() {
		startOrPauseAll(false);
	}

	/**
	 * 删除已有P2P任务
	 * @param url 广告地址
	 */
	public void deleteTask(final String url) {
		Log.d("P2pAdVideoDownloader", "deleteTask url" + url + " p2p state: " + p2pEngine.getState());
		final String hash = HashUtil.getHash(url);
		if (hash != null) {
			// While the engine is not in state 1, the delete is queued and runs in
			// onStateChanged.
			if (p2pEngine.getState() == 1) {
				performDelete(hash);
			} else {
				// 加入任务清空
				queueDelete(hash);
			}
		}
	}

	/**
	 * 创建P2P任务
	 * @param url 广告地址
	 * @param name 广告名称
	 */
	public boolean createTask(final String url, final String name) {
		Log.d("P2pAdVideoDownloader", "createTask url: " + url + " name: " + name
				+ " state: " + p2pEngine.getState());
		if (url == null) {
			return false;
		}

		// 创建下载任务
		if (p2pEngine.getState() == 1) {
			performCreate(url);
			return true;
		} else {
			queueCreate(url);
		}
		return false;
	}

	/**
	 * 获取P2P播放地址
	 * @param url
	 * @return 实际可播放地址
	 */
	public String getPlayPath(final String url, final String name) {
		int p2pState = p2pEngine.getState();
		Log.d("P2pAdVideoDownloader", "getPlayPath url: " + url + " name: " + name
				+ " p2p State: "+ p2pState);
		final String hash = HashUtil.getHash(url);
		// Unlike the HTTP downloader, this gives null rather than the source URL while the engine
		// is not ready.
		if (hash == null || p2pState != 1) {
			// 引擎或资源未就绪时返回null
			return null;
		}

		// 获取下载任务属性
		NetTaskInfo task = p2pEngine.getNetTaskInfo(hash);
		if (task != null) {
            // 获取下载的路径
			Log.d("P2pAdVideoDownloader", "task task.status: " + (int) task.status);
            // Status 6 gives the local file name; any other status plays through the P2P URL while
            // the download goes on.
            if (task.status == 6) {
                // 本地文件已准备好， 直接播放本地文件
                return task.szFileName;
            } else {
                return HashUtil.getPlayUrl(url);
            }
		} else {
			// 重新创建任务
			Log.d("P2pAdVideoDownloader", "task not create ");
			// The engine is ready at this point, so createTask runs the create at once and the
			// play URL is returned in the same call.
			createTask(url, name);
			// 返回P2P播放地址
			return HashUtil.getPlayUrl(url);
		}
	}

	public void startAllTasks() {
		startOrPauseAll(true);
	}

	@Override
	public void onStateChanged(int state) {
		Log.d("P2pAdVideoDownloader", "onP2PStateChanged: " + state);
		// Creates run before deletes, so a URL that was both created and deleted while the engine
		// was not ready ends up deleted.
		if (state == 1) {
			// p2p引擎就绪后执行缓冲的创建任务
			flushPendingCreates();

			// 执行缓冲的删除任务
			flushPendingDeletes();

			// 启动所有的任务
			startOrPauseAll(true);
		}
	}

	/**
	 * 删除监听器
	 */
	public void unregisterListener() {
		// Stops onStateChanged callbacks for this instance; queued work then waits for a
		// listener that no longer exists.
		p2pEngine.removeStateListener(this);
	}

	/**
	 * 删除所有任务
	 */
	public void deleteAllTasks() {
		Log.d("P2pAdVideoDownloader", "deleteAllTask  p2p state: " + p2pEngine.getState());
		final Set<String> hashes = P2pAdVideoTaskRecorder.getAllTaskHashes(context);
		if (hashes == null || hashes.isEmpty()) {
			return;
		}

		// The engine state is read once, so every recorded hash goes the same way in this call.
		boolean engineOk = (p2pEngine.getState() == 1);
		for (String task : hashes) {
			if (engineOk) {
				performDelete(task);
			} else {
				// 加入任务清空
				queueDelete(task);
			}
		}
	}
}
