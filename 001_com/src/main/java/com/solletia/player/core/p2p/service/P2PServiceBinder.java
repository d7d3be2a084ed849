package com.solletia.player.core.p2p.service;

import android.os.RemoteException;

import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.player.HistoryInfo;
import com.solletia.player.utils.NetworkUtils;

import java.util.List;

/**
 * P2PService的binder: hands each client call to the service's P2PServiceManager.
 */
class P2PServiceBinder extends IP2PService.Stub {

	private final P2PService service;

	P2PServiceBinder(P2PService service) {
		this.service = service;
	}

	private P2PServiceManager manager() {
		return service.serviceManager;
	}

	/** 从qvod地址(qvod://size|hash|name|)或本地http地址(http://127.0.0.1:8031/size/hash/name)中取hash; 其它视为hash */
	static String hashOf(String taskUrl) {
		if (taskUrl == null) {
			return null;
		}
		if (taskUrl.startsWith("qvod://")) {
			String[] parts = taskUrl.substring(7).replace("|", ";").split(";");
			return parts.length >= 2 ? parts[1] : null;
		}
		if (taskUrl.startsWith("http://")) {
			String[] parts = taskUrl.substring(7).split("/");
			return parts.length >= 3 ? P2pUtil.httpHash2QvodHash(parts[2]) : null;
		}
		return taskUrl;
	}

	@Override
	public void startService() throws RemoteException {
		if (!manager().isP2PStarted() && !manager().isStartingP2p()) {
			manager().startServiceThread();
		}
	}

	@Override
	public void stopService() throws RemoteException {
		manager().stopAllTasks();
	}

	@Override
	public boolean isRunning() throws RemoteException {
		return manager().isP2PStarted();
	}

	@Override
	public void startPlayTask(String taskUrl, PlayTaskParam param) throws RemoteException {
		manager().setPlayingHash(hashOf(taskUrl), param);
	}

	@Override
	public String createPlayUrl(String taskUrl, int fileIndex, PlayTaskParam param) throws RemoteException {
		return manager().addTask(taskUrl, fileIndex, param != null ? param : new PlayTaskParam());
	}

	@Override
	public String resolveTaskUrl(String taskUrl, String taskType) throws RemoteException {
		// qvod地址转成本地P2P服务器的播放地址
		if (taskUrl != null && taskUrl.startsWith("qvod://")) {
			String[] parts = taskUrl.substring(7).replace("|", ";").split(";");
			if (parts.length >= 3) {
				return P2PJniWrapper.formartQvodUrl(P2pUtil.qvodHash2HttpHash(parts[1]),
						Long.parseLong(parts[0]), parts[2]);
			}
		}
		return taskUrl;
	}

	@Override
	public void pauseTask(String taskUrl) throws RemoteException {
		manager().pauseTask(hashOf(taskUrl));
	}

	@Override
	public void pauseAll() throws RemoteException {
		for (NetTaskInfo task : P2PJniWrapper.queryTaskList()) {
			manager().runTask(task.getHash());
		}
	}

	@Override
	public void cancelTask(String taskUrl) throws RemoteException {
		manager().deleteNativeTask(hashOf(taskUrl));
	}

	private NetTaskInfo task(String taskUrl) {
		return manager().getTaskInfo(hashOf(taskUrl));
	}

	@Override
	public int queryTaskStatus(String taskUrl) throws RemoteException {
		NetTaskInfo task = task(taskUrl);
		return task == null ? -1 : task.status;
	}

	@Override
	public int getTaskSpeed(String taskUrl) throws RemoteException {
		// 下载进度, 百分比
		NetTaskInfo task = task(taskUrl);
		if (task == null || task.filelen <= 0) {
			return 0;
		}
		return (int) (task.totaldownload * 100 / task.filelen);
	}

	@Override
	public int getTaskErrorCode(String taskUrl) throws RemoteException {
		return manager().pauseTask(hashOf(taskUrl));
	}

	@Override
	public int queryTaskValue(String taskUrl) throws RemoteException {
		NetTaskInfo task = task(taskUrl);
		return task == null ? 0 : task.downloadrate;
	}

	@Override
	public boolean isTaskComplete(String taskUrl) throws RemoteException {
		NetTaskInfo task = task(taskUrl);
		return task != null && task.filelen > 0 && task.totaldownload >= task.filelen;
	}

	@Override
	public long getTaskTotalSize(String taskUrl) throws RemoteException {
		NetTaskInfo task = task(taskUrl);
		return task == null ? 0 : task.filelen;
	}

	@Override
	public TaskBitInfo getTaskBitInfo(String taskUrl) throws RemoteException {
		return P2PJniWrapper.queryBitInfo(hashOf(taskUrl));
	}

	@Override
	public int getTaskSourceCount(String taskUrl) throws RemoteException {
		return manager().pauseTask(hashOf(taskUrl));
	}

	@Override
	public int getTaskPeerCount(String taskUrl) throws RemoteException {
		return manager().setDefaultDownPath(taskUrl);
	}

	@Override
	public int getTaskSeedCount(String taskUrl) throws RemoteException {
		return manager().queryHttpAddress(taskUrl);
	}

	@Override
	public int getTaskRate(String taskUrl, int type) throws RemoteException {
		return manager().setPlayFileRate(hashOf(taskUrl), type);
	}

	@Override
	public void setTaskPriority(String taskUrl, int priority) throws RemoteException {
		manager().setUserMode(taskUrl, priority);
	}

	@Override
	public int getTaskPriority(String taskUrl) throws RemoteException {
		NetTaskInfo task = task(taskUrl);
		return task == null ? 0 : task.downloadrate;
	}

	@Override
	public int setTaskFlag(String taskUrl, boolean value) throws RemoteException {
		return manager().setTaskVipAccelerate(hashOf(taskUrl), value);
	}

	@Override
	public int getTaskRetryCount(String taskUrl) throws RemoteException {
		return manager().retryTask(hashOf(taskUrl)) ? 1 : 0;
	}

	@Override
	public int getTaskFileType(String taskUrl) throws RemoteException {
		return manager().deleteTask(hashOf(taskUrl));
	}

	@Override
	public void setAutoPlay(boolean enabled) throws RemoteException {
		manager().setAutoPlay(enabled);
	}

	@Override
	public NetTaskInfo getNetTaskInfo(String taskUrl) throws RemoteException {
		return task(taskUrl);
	}

	@Override
	public List<NetTaskInfo> refreshNetTasks(List<NetTaskInfo> taskList) throws RemoteException {
		return manager().getHiddenTaskList(taskList);
	}

	@Override
	public List<NetTaskInfo> mergeNetTasks(String taskName, List<NetTaskInfo> taskList) throws RemoteException {
		return manager().getTaskList(taskName, taskList);
	}

	@Override
	public void bindTaskFile(String taskName, String fileName) throws RemoteException {
		manager().updateTaskField(hashOf(taskName), fileName);
	}

	@Override
	public boolean verifyTaskSign(String taskName, String signature, int mode) throws RemoteException {
		return manager().updateTaskData(hashOf(taskName), signature, mode);
	}

	@Override
	public boolean isTaskExist(String taskName, String taskUrl) throws RemoteException {
		return manager().isTaskExisting(hashOf(taskUrl));
	}

	@Override
	public void setWifiOnly(boolean enabled) throws RemoteException {
		// 客户端释放时要求停止任务
		if (enabled) {
			manager().stopAllTasks();
		}
	}

	@Override
	public void setBackgroundMode(boolean enabled) throws RemoteException {
		manager().setBackgroundDownloadMode(enabled);
	}

	@Override
	public void setMaxTasks(int maxCount) throws RemoteException {
		manager().setMaxDownloadTasks(maxCount);
	}

	@Override
	public void setP2pEnabled(boolean enabled) throws RemoteException {
		// 播放开始/结束
		manager().setPlayingStatus(enabled, manager().playingHash);
	}

	@Override
	public void setSeedingEnabled(boolean enabled) throws RemoteException {
		// 仅wifi下载时不用3G
		manager().setCanUse3G(!enabled);
	}

	@Override
	public int queryWifiState(boolean forceUpdate) throws RemoteException {
		return NetworkUtils.isWifiConnected(service) ? 1 : 0;
	}

	@Override
	public int getConnectionCount() throws RemoteException {
		return manager().getDownloadingTaskCount();
	}

	@Override
	public int getPeerCount(int type) throws RemoteException {
		return P2PJniWrapper.queryRunningTaskCount();
	}

	@Override
	public int getTaskCountByType(int type) throws RemoteException {
		return manager().setOnWhichPage(type);
	}

	@Override
	public VipAccInfo getVipAccInfo() throws RemoteException {
		return P2PJniWrapper.getVipGlobalAccelerateInfo();
	}

	@Override
	public void addHistory(HistoryInfo info) throws RemoteException {
		manager().saveHistory(info);
	}

	@Override
	public HistoryInfo getHistoryInfo(String htsign) throws RemoteException {
		return manager().getHistoryInfo(htsign);
	}

	@Override
	public int setTaskOffset(String taskUrl, long offset) throws RemoteException {
		return P2PJniWrapper.setDownloadPos(hashOf(taskUrl), offset);
	}

	@Override
	public void registerCallback(IP2PServiceCallback callback) throws RemoteException {
		manager().registerCallback(callback);
	}

	@Override
	public void unregisterCallback(IP2PServiceCallback callback) throws RemoteException {
		manager().unregisterCallback(callback);
	}

	@Override
	public String getVersionName() throws RemoteException {
		return manager().getP2pVersion();
	}

	@Override
	public String getSessionId() throws RemoteException {
		return manager().getP2pDownloadPath();
	}
}
