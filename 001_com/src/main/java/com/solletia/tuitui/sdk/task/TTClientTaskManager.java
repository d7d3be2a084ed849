/*
 * Tracks download tasks per remote device in a Hashtable of TaskItem keyed by device guid, letting
 * each device have at most one receiving task at a time. addTask builds a TTTaskInfo, places it as
 * the receiving task, in the wait queue or in the held big-file list, and reports its status.
 * notifyTaskStatusChanged is the single path that both informs the listener and, on a final
 * status, frees the slot and promotes the next queued task. setBigFileTaskRecv moves a held big
 * file into the slot or to the front of the queue. mIdGen must be set before addTask.
 */
package com.solletia.tuitui.sdk.task;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.ITTIDGenerator;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.model.TTTaskInfo.TaskStatus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TTClientTaskManager implements ITTClientTaskManager {

	/**
	 * Outcome of TaskItem.addTask, which addTask maps to CLIENT_CAN_DOWNLOAD, PENDING_BIG_FILE and
	 * PENDING respectively.
	 */
	enum AddState {
		CAN_RECV, PENDING_BIG_FILE, PENDING_AUTO_RECV
	}

	/**
	 * 存储某一个设备的任务条目
	 * 
	 * 每个设备同时只能有一个正在接收的任务 每个设备大文件任务可以有多个
	 */
	static class TaskItem {

		public TTDevice remoteDevice;

		/**
		 * 如果不允许接收大文件，那么大文件将会存储在这里
		 */
		public List<TTTaskInfo> bigFiles = new ArrayList<TTTaskInfo>();

		/**
		 * 等待接收的任务队列，允许自动接收大文件时，大文件任务也会进入这个列表
		 */
		public List<TTTaskInfo> autoRecvingQueue = new ArrayList<TTTaskInfo>();

		/**
		 * 正在接收的任务
		 */
		public TTTaskInfo recvingTask;

		/**
		 * With auto-receive off, a big file goes to bigFiles whatever the slot holds; any other
		 * task takes the free slot or joins the end of autoRecvingQueue. Example: auto-receive off
		 * and slot busy, a 5 MB file is queued as PENDING_AUTO_RECV, while a 20 MB file goes to
		 * bigFiles as PENDING_BIG_FILE.
		 */
		public AddState addTask(TTTaskInfo t, boolean allow_auto_recv_big_file) {
			AddState r = null;
			TTLogger.debug(TAG, "addTask allowAutoRecvBigFile:"
					+ allow_auto_recv_big_file);
			if (!allow_auto_recv_big_file && t.isBigFile) {
				// 大文件
				TTLogger.debug(TAG, "add to bigFiles");
				bigFiles.add(t);
				r = AddState.PENDING_BIG_FILE;
			} else {
				TTLogger.debug(TAG, "add to recving");
				if (recvingTask == null) {
					TTLogger.debug(TAG, "set to recving");
					recvingTask = t;
					r = AddState.CAN_RECV;
				} else {
					TTLogger.debug(TAG, "add to recving queue");
					autoRecvingQueue.add(t);
					r = AddState.PENDING_AUTO_RECV;
				}
			}
			return r;
		}

	}

	static final String TAG = "TTClientTaskManager";
	/**
	 * 所有的任务项
	 */
	private java.util.Hashtable<String, TaskItem> mTasks = new Hashtable<String, TTClientTaskManager.TaskItem>();
	private ITTTaskManagerListener mListener;

	private ITTIDGenerator mIdGen;

	/**
	 * 是否允许自动接收大文件
	 */
	private boolean mAllowAutoRecvBigFile = false;

	@Override
	public void addTask(TTConnection tcpCmdConn, TTChatMessage msg,
			String fileSavePath, long fileSize, String localGuid,
			String baseUrl, TTDevice remoteDevice) {
		// Creates the per-device entry on the first task from that guid, so remoteDevice must be
		// non-null.
		TaskItem item = findOrCreateTaskItem(remoteDevice.getGuid());
		TTTaskInfo t = new TTTaskInfo();
		/**
		 * 任务ID
		 */
		t.taskId = mIdGen.newTaskId();
		t.localMsgId = msg.getId();
		t.remoteMsgId = msg.getRemoteMessageId();

		t.saveFilePath = fileSavePath;
		t.isSender = false;
		t.baseUrl = baseUrl;
		t.localGuid = localGuid;
		t.remoteDevice = remoteDevice;

		// 检查是不是大文件
		t.isBigFile = isBigFile(fileSize);

		t.msg = msg;
		t.tcpCmdConn = tcpCmdConn;
		// The flag is read at add time; changing it later does not move tasks already placed in
		// bigFiles.
		AddState state = item.addTask(t, mAllowAutoRecvBigFile);

		TTLogger.debug(TAG,
				"addTask taskId:" + t.taskId + " state:" + state
						+ " rmeoteMsgId:" + msg.getRemoteMessageId()
						+ " fileSavePath:" + fileSavePath + " localGuid:"
						+ localGuid + " baseUrl:" + baseUrl + " remoteDevice:"
						+ remoteDevice);

		// 发送状态变化通知
		if (state == AddState.CAN_RECV) {
			t.status = TaskStatus.CLIENT_CAN_DOWNLOAD;
		} else if (state == AddState.PENDING_BIG_FILE) {
			t.status = TaskStatus.PENDING_BIG_FILE;
		} else {
			t.status = TaskStatus.PENDING;
		}

		// Reported after the status is set so the listener sees the placement; none of these
		// statuses is final, so no slot is freed here.
		notifyTaskStatusChanged(t);
	}

	/**
	 * Entries are never taken out of mTasks; removeTask and removeAll only empty them.
	 */
	TaskItem findOrCreateTaskItem(String remoteGuid) {
		TaskItem ret = mTasks.get(remoteGuid);
		if (ret == null) {
			TTLogger.debug(TAG, "createTaskItem for remoteGuid:" + remoteGuid);
			ret = new TaskItem();
			this.mTasks.put(remoteGuid, ret);
		}
		return ret;
	}

	@Override
	public TTTaskInfo findTask(String remoteGuid, int taskId) {
		TTLogger.debug(TAG, "findTask remoteGuid:" + remoteGuid + " taskId:" + taskId);
		TTTaskInfo t = null;
		TaskItem item = this.mTasks.get(remoteGuid);
		if (item == null) {
			TTLogger.debug(TAG, "no TaskItem for guid:" + remoteGuid);
		} else {
			// Searches the slot and then the wait queue; tasks held in bigFiles are not found
			// here, although removeTask and setBigFileTaskRecv do reach them.
			if (item.recvingTask != null && item.recvingTask.taskId == taskId) {
				TTLogger.debug(TAG, "find task, it's recving");
				t = item.recvingTask;
			} else {
				// 到队列中查找
				for (TTTaskInfo ts : item.autoRecvingQueue) {
					if (ts.taskId == taskId) {
						TTLogger.debug(TAG, "find task, it's in queue");
						t = ts;
						break;
					}
				}
				if (t == null) {
					TTLogger.debug(TAG, "cant find task");
				}
			}
		}

		return t;
	}

	/**
	 * 是否有正在接收的任务或等待接收的大文件任务
	 */
	@Override
	public boolean haveRuningTask() {

		// A device counts as busy when its slot holds a task or it has an unapproved big file; the
		// wait queue is not examined.
		boolean hasTask = false;
		if (mTasks == null) {
			return false;
		}
		if (mTasks.size() == 0) {
			return false;
		}
		Enumeration<TaskItem> items = this.mTasks.elements();
		try {
			while (items.hasMoreElements()) {
				TaskItem item = items.nextElement();
				// 正在接收的
				if (item.recvingTask != null) {
					hasTask = true;
					break;
				}
				// 大文件队列里面的
				if (item.bigFiles.size() > 0) {
					// 大文件队列有元素
					hasTask = true;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			TTLogger.debug(TAG, "haveRunningTask ex:" + ex.getMessage());
		}
		return hasTask;
	}

	/**
	 * Empties the device's slot and, if the queue is non-empty, moves its head into the slot,
	 * marks it CLIENT_CAN_DOWNLOAD and reports it, returning whether a task was promoted. That
	 * status is not final, so the nested notify does not come back here.
	 */
	private boolean setFinishAndCheckNext(String remoteGuid) {
		TTLogger.debug(TAG, "checkNextRecv remoteGuid:" + remoteGuid);
		boolean hasNext = false;
		TaskItem item = this.mTasks.get(remoteGuid);
		if (item == null) {
			TTLogger.debug(TAG, "no TaskItem for remoteGuid:" + remoteGuid);
		} else {
			item.recvingTask = null;

			if (item.autoRecvingQueue.size() > 0) {
				// 取出下一个接收任务
				TTTaskInfo t = item.autoRecvingQueue.remove(0);
				item.recvingTask = t;
				t.status = TaskStatus.CLIENT_CAN_DOWNLOAD;
				this.notifyTaskStatusChanged(t);
				hasNext = true;
			}
		}
		return hasNext;
	}

	// 大于10MB的文件算作大文件
	boolean isBigFile(long size) {
		// Strictly greater than 10 * 1024 * 1024 bytes: a file of exactly 10485760 bytes is not
		// big, one of 10485761 bytes is.
		return size > 10485760L;
	}

	@Override
	public void notifyTaskStatusChanged(TTTaskInfo t) {
		if (mListener != null) {
			// The listener hears the change before the slot is freed, so during the callback the
			// finished task is still the receiving task.
			mListener.onTaskStatusChanged(t);
		}
		// Only these final statuses free the slot, and only when the slot holds this task or is
		// empty. They require t.remoteDevice to be non-null.
		if (t.status == TaskStatus.FAILED || t.status == TaskStatus.SUCESS
				|| t.status == TaskStatus.CANCELD_BY_SERVER) {
			// 任务结束了，接收下一个
			TaskItem item = this.mTasks.get(t.remoteDevice.getGuid());
			// A final status from a task that is not in the slot, such as a queued task cancelled
			// by the server, is reported but leaves the current download alone; an empty slot
			// still lets a waiting task be promoted.
			if (item == null || item.recvingTask == null
					|| item.recvingTask.taskId == t.taskId) {
				setFinishAndCheckNext(t.remoteDevice.getGuid());
			}
		}
	}

	@Override
	public void removeAll() {
		TTLogger.debug(TAG, "removeAll");
		// Clears every device's lists but keeps the entries in mTasks, and tells the listener
		// nothing.
		for (Map.Entry<String, TaskItem> e : mTasks.entrySet()) {
			TaskItem item = e.getValue();
			item.autoRecvingQueue.clear();
			item.bigFiles.clear();
			item.recvingTask = null;
		}
	}

	@Override
	public TTTaskInfo removeTask(String remoteGuid, int taskId) {
		TTLogger.debug(TAG, "removeTask remoteGuid:" + remoteGuid + " taskId:" + taskId);
		TTTaskInfo t = null;
		TaskItem item = this.mTasks.get(remoteGuid);
		if (item == null) {
			TTLogger.debug(TAG, "no TaskItem for guid:" + remoteGuid);
		} else {
			// A task that is not the receiving one is looked for first in the queue and then in
			// bigFiles; the break right after each remove keeps the for-each iterator from being
			// used on a changed list.
			if (item.recvingTask == null || item.recvingTask.taskId != taskId) {
				// 到队列中查找
				for (TTTaskInfo ts : item.autoRecvingQueue) {
					if (ts.taskId == taskId) {
						TTLogger.debug(TAG, "remove task is in autoRecvingQueue, remove it");
						t = ts;
						item.autoRecvingQueue.remove(t);
						break;
					}
				}
				if (t == null) {
					// 到大文件队列里面查找
					for (TTTaskInfo ts : item.bigFiles) {
						if (ts.taskId == taskId) {
							TTLogger.debug(TAG, "remove task is in bigFiles, remove it");
							t = ts;
							item.bigFiles.remove(t);
							break;
						}
					}
				}
			} else {
				// Clearing the slot here neither promotes a queued task nor notifies; that only
				// happens through notifyTaskStatusChanged with a final status.
				TTLogger.debug(TAG, "remove task is recving, set recving null");
				t = item.recvingTask;
				item.recvingTask = null;
			}
		}

		return t;
	}

	@Override
	public void removeTask(String remoteGuid) {
		TTLogger.debug(TAG, "removeTask remoteGuid:" + remoteGuid);
		TaskItem item = this.mTasks.get(remoteGuid);
		if (item == null) {
			TTLogger.debug(TAG, "no TaskItem for guid:" + remoteGuid);
		} else {
			// Drops all of the device's tasks without notifying the listener.
			item.recvingTask = null;
			item.autoRecvingQueue.clear();
			item.bigFiles.clear();
		}
	}

	@Override
	public void setAllowAutoRecvBigFile(boolean b) {
		// Affects only tasks added after the call.
		this.mAllowAutoRecvBigFile = b;
	}

	@Override
	public void setBigFileTaskRecv(String remoteGuid, int taskId) {
		TTLogger.debug(TAG, "setBigFileTaskRecv taskId:" + taskId + " remoteGuid:"
				+ remoteGuid);
		TaskItem item = this.mTasks.get(remoteGuid);
		if (item == null) {
			TTLogger.warn(TAG, "no TaskItem for remoteGuid:" + remoteGuid);
			return;
		}

		for (TTTaskInfo t : item.bigFiles) {
			if (t.taskId == taskId) {

				TTLogger.debug(TAG, "find task:" + t);
				// An approved big file takes a free slot at once; otherwise it is inserted at
				// index 0 of the queue, so it is promoted next, ahead of tasks queued earlier.
				if (item.recvingTask == null) {
					TTLogger.debug(TAG, "bigFile task can reve right now");
					item.recvingTask = t;
					t.status = TaskStatus.CLIENT_CAN_DOWNLOAD;
					this.notifyTaskStatusChanged(t);
				} else {
					TTLogger.debug(TAG, "bigFile task add to recving queue");
					item.autoRecvingQueue.add(0, t);
					t.status = TaskStatus.PENDING_BIG_FILE_IN_RECV_QUEUE;
					notifyTaskStatusChanged(t);
				}
				// Removed only after notifying, and the loop breaks at once so iteration over
				// bigFiles does not continue on the changed list.
				item.bigFiles.remove(t);
				break;
			}
		}
	}

	@Override
	public void setTaskManagerListener(ITTTaskManagerListener listener) {
		this.mListener = listener;
	}

	@Override
	public void setIDGenerrator(ITTIDGenerator idGen) {
		// Must be set before addTask, which calls newTaskId on it.
		this.mIdGen = idGen;
	}

}
