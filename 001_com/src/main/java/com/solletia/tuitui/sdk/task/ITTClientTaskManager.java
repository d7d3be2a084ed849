/*
 * Contract for the receiving side's task bookkeeping. Each incoming file becomes a task keyed by
 * the remote device's guid and a task id, status changes go to one listener, and big files may
 * wait for explicit approval through setBigFileTaskRecv.
 */
package com.solletia.tuitui.sdk.task;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.ITTIDGenerator;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;

/**
 * 客户端任务管理，负责下载对方的任务
 */
public interface ITTClientTaskManager {

	void addTask(TTConnection tcpCmdConn, TTChatMessage msg, String fileSavePath,
			long fileSize, String localGuid, String baseUrl,
			TTDevice remoteDevice);

	/**
	 * Arguments are the guid and then the task id, the reverse of the server manager's
	 * two-argument findTask.
	 */
	TTTaskInfo findTask(String remoteGuid, int taskId);

	TTTaskInfo removeTask(String remoteGuid, int taskId);

	void removeTask(String remoteGuid);

	void removeAll();

	/**
	 * 是否有正在或者等待传输的任务
	 */
	boolean haveRuningTask();

	/**
	 * 自动接收大文件开关
	 */
	void setAllowAutoRecvBigFile(boolean b);

	void setTaskManagerListener(ITTTaskManagerListener listener);

	void notifyTaskStatusChanged(TTTaskInfo task);

	/**
	 * 将大文件任务设置为可以接收状态
	 */
	void setBigFileTaskRecv(String guid, int taskId);

	void setIDGenerrator(ITTIDGenerator idGen);
}
