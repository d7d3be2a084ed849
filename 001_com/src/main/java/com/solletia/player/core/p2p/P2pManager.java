package com.solletia.player.core.p2p;

import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.p2p.service.PlayTaskParam;
import com.solletia.player.core.player.HistoryInfo;

import java.util.List;

/**
 * P2P管理器接口: what the player asks of the P2P engine (P2PManager implements it).
 */
public interface P2pManager {

	/** @return 运行状态,0-停止状态，1-正在运行状态，2-错误状态 */
	int getState();

	int getTaskStatus(String hash);

	int setTaskLimit(String hash, long place);

	int setTaskOption(String hash, boolean option);

	String createTask(String path, int localPort, PlayTaskParam playTaskParam);

	String queryTaskInfo(String url, String playIndex);

	List<NetTaskInfo> queryNetTasks(String hash, List<NetTaskInfo> param);

	void setTaskPriority(int maxTasks);

	void addErrorListener(P2PErrorListener listener);

	void addFileNotExistListener(FileNotExistListener listener);

	void addDownloadFinishedListener(DownloadFinishedListener listener);

	void addStateListener(P2PStateListener listener);

	void saveHistory(HistoryInfo history);

	void setTaskPage(String url, int page);

	void updateTaskParam(String url, PlayTaskParam param);

	void stopAndRelease(boolean stopTask);

	boolean moveTaskFile(String sourceFileName, String targetFileName, int overwrite);

	int queryPageState(int page);

	int getTaskProgress(String hash);

	int setPlayFileRate(String fileName, int argValue);

	void pauseAll();

	void removeErrorListener(P2PErrorListener listener);

	void removeFileNotExistListener(FileNotExistListener listener);

	void removeDownloadFinishedListener(DownloadFinishedListener listener);

	void removeStateListener(P2PStateListener listener);

	void setWifiOnly(boolean wifiOnly);

	boolean setTaskName(String fileName, String description);

	boolean changeTaskPath(String fileName, String targetFileName);

	int getTaskCount();

	int getTaskSpeed(String fileName);

	int setOnWhichPage(int page);

	int setAutoStart(boolean active);

	void removeTaskFile(String fileName);

	int deleteTask(String fileName);

	void stopAllTasks();

	int pauseTask(String fileName);

	void startAll();

	NetTaskInfo getNetTaskInfo(String fileName);

	String getP2pVersion();

	String getP2pDownloadPath();

	TaskBitInfo getTaskBitInfo(String fileName);

	HistoryInfo getHistoryInfo(String fileName);

	int getTaskFlag(String url);

	int queryHttpAddress(String fileName);

	int setP2pDownloadPath(String path);

	boolean isNetTaskSavePathExist(String fileName);

	/** 通知P2P引擎播放状态: 1 播放开始, 2 播放结束 */
	void notifyPlayState(int state);
}
