package com.solletia.player.core.task;

import android.content.Context;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.P2pManager;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络任务管理: reads the P2P engine's download tasks through P2PManager and reports each reload
 * to its listener; while updating it reloads them every second.
 */
public class NetTaskManager {

	private static final String TAG = "NetTaskManager";

	/** 刷新间隔 */
	private static final long UPDATE_INTERVAL = 1000;

	private Context context;
	private NetTaskListener listener;
	private List<NetTaskInfo> tasks = new ArrayList<NetTaskInfo>();
	private String user;
	private boolean visible;
	private volatile Thread updater;

	public NetTaskManager(Context context, NetTaskListener listener) {
		this.context = context;
		this.listener = listener;
	}

	private P2pManager p2p() {
		return P2PManager.getInstance();
	}

	/**
	 * 从引擎读取任务列表
	 *
	 * @param user 私有任务的用户, null 为公开任务
	 * @param notify 读取后通知监听者
	 */
	public void loadTasks(String user, boolean notify) {
		this.user = user;
		List<NetTaskInfo> list = p2p().queryNetTasks(user, getTasks());
		synchronized (this) {
			tasks = list != null ? new ArrayList<NetTaskInfo>(list) : new ArrayList<NetTaskInfo>();
		}
		NetTaskListener l = listener;
		if (notify && l != null) {
			l.onStateChanged(true, context != null && NetworkUtils.isConnected(context));
		}
	}

	public synchronized List<NetTaskInfo> getTasks() {
		return new ArrayList<NetTaskInfo>(tasks);
	}

	/** 开始定时刷新 */
	public synchronized void startUpdate() {
		if (updater != null) {
			return;
		}
		updater = new Thread("NetTaskUpdate") {
			@Override
			public void run() {
				while (updater == this) {
					try {
						loadTasks(user, true);
					} catch (Exception e) {
						Logger.e(TAG, "loadTasks " + e);
					}
					try {
						Thread.sleep(UPDATE_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		updater.start();
	}

	public synchronized void stopUpdate() {
		Thread t = updater;
		updater = null;
		if (t != null) {
			t.interrupt();
		}
	}

	public void pause() {
		stopUpdate();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** 清空任务并重新读取 */
	public void resetTasks() {
		synchronized (this) {
			tasks = new ArrayList<NetTaskInfo>();
		}
		loadTasks(user, true);
	}

	/** 有正在下载或等待的任务 */
	public boolean hasActiveTasks() {
		for (NetTaskInfo task : getTasks()) {
			if (task.status == 1 || task.status == 4) {
				return true;
			}
		}
		return false;
	}

	/** 运行任务: the engine retries it; -6 when it can't */
	public int startTask(String hash) {
		return p2p().getTaskFlag(hash) == 1 ? 0 : -6;
	}

	public int stopTask(String hash) {
		return ((P2PManager) p2p()).stopTask(hash);
	}

	/**
	 * 删除任务, 删掉的放入 removed
	 *
	 * @return 全部删除成功
	 */
	public boolean removeTasks(List<NetTaskInfo> list, List<NetTaskInfo> removed) {
		for (NetTaskInfo task : list) {
			if (p2p().deleteTask(task.getHash()) == 0) {
				removed.add(task);
			}
		}
		synchronized (this) {
			tasks.removeAll(removed);
		}
		return removed.size() == list.size();
	}

	/** VIP 加速, 返回引擎的错误码 (0 成功) */
	public int accelerateTask(String hash, boolean on) {
		return p2p().setTaskOption(hash, on);
	}

	public int setVipAcceleration(String hash, boolean on) {
		return accelerateTask(hash, on);
	}

	/** 开/停宽带, hash 为 null 时作用于所有任务 */
	public void setTaskFlag(String hash, boolean on) {
		if (hash != null) {
			accelerateTask(hash, on);
			return;
		}
		for (NetTaskInfo task : getTasks()) {
			if (task.vipAccStatus == 1 || on) {
				accelerateTask(task.getHash(), on);
			}
		}
	}

	/** 设置任务 公开/私有 */
	public boolean setTaskPrivate(String userId, String hash, boolean priv) {
		return p2p().moveTaskFile(hash, userId, priv ? 1 : 0);
	}

	/** P2P 引擎运行中 */
	public boolean isReady() {
		return p2p().getState() == 1;
	}

	public void destroy() {
		stopUpdate();
		listener = null;
		context = null;
	}
}
