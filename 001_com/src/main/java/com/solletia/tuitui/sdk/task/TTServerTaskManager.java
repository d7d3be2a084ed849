package com.solletia.tuitui.sdk.task;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.ITTIDGenerator;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.model.TTTaskInfo.TaskStatus;
import com.solletia.tuitui.util.TTLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 服务端（文件发送方）任务：每个接收设备一条，按消息 ID 和对方 GUID 查找
 */
public class TTServerTaskManager implements ITTServerTaskManager {

	static final String TAG = "TTServerTaskManager";

	private final List<TTTaskInfo> mTasks = new ArrayList<TTTaskInfo>();

	private ITTTaskManagerListener mListener;

	private ITTIDGenerator mIdGen;

	@Override
	public synchronized TTTaskInfo findTask(int msgId, String remoteGuid) {
		for (TTTaskInfo t : mTasks) {
			if (t.localMsgId == msgId && t.remoteDevice != null && t.remoteDevice.getGuid().equalsIgnoreCase(remoteGuid)) {
				return t;
			}
		}
		return null;
	}

	@Override
	public void addTask(TTConnection conn, TTChatMessage msg, String[] paths, TTDevice remoteDevice) {
		TTTaskInfo t = new TTTaskInfo();
		t.taskId = mIdGen.newTaskId();
		t.localMsgId = msg.getId();
		t.remoteMsgId = msg.getRemoteMessageId();
		t.isSender = true;
		t.filePathOnServer = paths;
		t.remoteDevice = remoteDevice;
		t.msg = msg;
		t.tcpCmdConn = conn;
		t.status = TaskStatus.PENDING;
		synchronized (this) {
			mTasks.add(t);
		}
		TTLogger.debug(TAG, "addTask " + t);
		notifyTaskStatusChanged(t);
	}

	@Override
	public synchronized List<TTTaskInfo> removeTasks(int msgId) {
		List<TTTaskInfo> removed = new ArrayList<TTTaskInfo>();
		Iterator<TTTaskInfo> it = mTasks.iterator();
		while (it.hasNext()) {
			TTTaskInfo t = it.next();
			if (t.localMsgId == msgId) {
				it.remove();
				removed.add(t);
			}
		}
		return removed;
	}

	@Override
	public synchronized TTTaskInfo findTask(int taskId) {
		for (TTTaskInfo t : mTasks) {
			if (t.taskId == taskId) {
				return t;
			}
		}
		return null;
	}

	@Override
	public synchronized List<TTTaskInfo> findTasks(int msgId) {
		List<TTTaskInfo> found = new ArrayList<TTTaskInfo>();
		for (TTTaskInfo t : mTasks) {
			if (t.localMsgId == msgId) {
				found.add(t);
			}
		}
		return found;
	}

	@Override
	public void notifyTaskStatusChanged(TTTaskInfo t) {
		if (mListener != null) {
			mListener.onTaskStatusChanged(t);
		}
	}

	@Override
	public void setTaskManagerListener(ITTTaskManagerListener listener) {
		mListener = listener;
	}

	@Override
	public synchronized void removeAll() {
		mTasks.clear();
	}

	@Override
	public void setIDGenerrator(ITTIDGenerator idGen) {
		mIdGen = idGen;
	}

	@Override
	public synchronized String printTaskInfo() {
		StringBuilder sb = new StringBuilder();
		for (TTTaskInfo t : mTasks) {
			sb.append(t).append('\n');
		}
		return sb.toString();
	}
}
