/*
 * Contract for the sending side's task bookkeeping: tasks are created per message and set of file
 * paths for a connection, looked up by task id alone or together with a remote guid, grouped and
 * removed by remote message id, and reported to one listener.
 */
package com.solletia.tuitui.sdk.task;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.ITTIDGenerator;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;

import java.util.List;

/**
 * 服务器任务管理类，负责管理发送给客户端的发送任务
 */
public interface ITTServerTaskManager {

	TTTaskInfo findTask(int taskId, String remoteGuid);

	void addTask(TTConnection conn, TTChatMessage msg, String[] paths,
			TTDevice remoteDevice);

	List<TTTaskInfo> removeTasks(int remoteMessageId);

	TTTaskInfo findTask(int taskId);

	List<TTTaskInfo> findTasks(int remoteMessageId);

	void notifyTaskStatusChanged(TTTaskInfo t);

	void setTaskManagerListener(ITTTaskManagerListener listener);

	void removeAll();

	void setIDGenerrator(ITTIDGenerator idGen);

	String printTaskInfo();
}
