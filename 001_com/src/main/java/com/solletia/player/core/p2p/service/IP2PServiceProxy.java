package com.solletia.player.core.p2p.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.player.HistoryInfo;

import java.util.List;

/**
 * IP2PService的客户端代理: parcels each call for the service in another process, in the order
 * IP2PService.Stub.onTransact reads it.
 */
class IP2PServiceProxy implements IP2PService {
	private static final String DESCRIPTOR = "com.solletia.player.core.p2p.service.IP2PService";

	private final IBinder remote;

	IP2PServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void startService() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IP2PService.Stub.TRANSACTION_startService, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void stopService() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IP2PService.Stub.TRANSACTION_stopService, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean isRunning() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result = false;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IP2PService.Stub.TRANSACTION_isRunning, data, reply, 0);
			reply.readException();
			result = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void startPlayTask(String taskUrl, PlayTaskParam param) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			if (param != null) {
				data.writeInt(1);
				param.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(IP2PService.Stub.TRANSACTION_startPlayTask, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String createPlayUrl(String taskUrl, int fileIndex, PlayTaskParam param) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			data.writeInt(fileIndex);
			if (param != null) {
				data.writeInt(1);
				param.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(IP2PService.Stub.TRANSACTION_createPlayUrl, data, reply, 0);
			reply.readException();
			result = reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public String resolveTaskUrl(String taskUrl, String taskType) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			data.writeString(taskType);
			remote.transact(IP2PService.Stub.TRANSACTION_resolveTaskUrl, data, reply, 0);
			reply.readException();
			result = reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void pauseTask(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_pauseTask, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void pauseAll() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IP2PService.Stub.TRANSACTION_pauseAll, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void cancelTask(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_cancelTask, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int queryTaskStatus(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_queryTaskStatus, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getTaskSpeed(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskSpeed, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getTaskErrorCode(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskErrorCode, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int queryTaskValue(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_queryTaskValue, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public boolean isTaskComplete(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result = false;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_isTaskComplete, data, reply, 0);
			reply.readException();
			result = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public long getTaskTotalSize(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		long result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskTotalSize, data, reply, 0);
			reply.readException();
			result = reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public TaskBitInfo getTaskBitInfo(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		TaskBitInfo result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskBitInfo, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				result = TaskBitInfo.CREATOR.createFromParcel(reply);
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getTaskSourceCount(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskSourceCount, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getTaskPeerCount(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskPeerCount, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getTaskSeedCount(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskSeedCount, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getTaskRate(String taskUrl, int type) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			data.writeInt(type);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskRate, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void setTaskPriority(String taskUrl, int priority) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			data.writeInt(priority);
			remote.transact(IP2PService.Stub.TRANSACTION_setTaskPriority, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int getTaskPriority(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskPriority, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int setTaskFlag(String taskUrl, boolean value) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			data.writeInt(value ? 1 : 0);
			remote.transact(IP2PService.Stub.TRANSACTION_setTaskFlag, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getTaskRetryCount(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskRetryCount, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getTaskFileType(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskFileType, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void setAutoPlay(boolean enabled) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(enabled ? 1 : 0);
			remote.transact(IP2PService.Stub.TRANSACTION_setAutoPlay, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public NetTaskInfo getNetTaskInfo(String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		NetTaskInfo result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_getNetTaskInfo, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				result = NetTaskInfo.CREATOR.createFromParcel(reply);
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public List<NetTaskInfo> refreshNetTasks(List<NetTaskInfo> taskList) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		List<NetTaskInfo> result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeTypedList(taskList);
			remote.transact(IP2PService.Stub.TRANSACTION_refreshNetTasks, data, reply, 0);
			reply.readException();
			result = reply.createTypedArrayList(NetTaskInfo.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public List<NetTaskInfo> mergeNetTasks(String taskName, List<NetTaskInfo> taskList) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		List<NetTaskInfo> result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskName);
			data.writeTypedList(taskList);
			remote.transact(IP2PService.Stub.TRANSACTION_mergeNetTasks, data, reply, 0);
			reply.readException();
			result = reply.createTypedArrayList(NetTaskInfo.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void bindTaskFile(String taskName, String fileName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskName);
			data.writeString(fileName);
			remote.transact(IP2PService.Stub.TRANSACTION_bindTaskFile, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean verifyTaskSign(String taskName, String signature, int mode) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result = false;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskName);
			data.writeString(signature);
			data.writeInt(mode);
			remote.transact(IP2PService.Stub.TRANSACTION_verifyTaskSign, data, reply, 0);
			reply.readException();
			result = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public boolean isTaskExist(String taskName, String taskUrl) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result = false;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskName);
			data.writeString(taskUrl);
			remote.transact(IP2PService.Stub.TRANSACTION_isTaskExist, data, reply, 0);
			reply.readException();
			result = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void setWifiOnly(boolean enabled) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(enabled ? 1 : 0);
			remote.transact(IP2PService.Stub.TRANSACTION_setWifiOnly, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setBackgroundMode(boolean enabled) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(enabled ? 1 : 0);
			remote.transact(IP2PService.Stub.TRANSACTION_setBackgroundMode, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setMaxTasks(int maxCount) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(maxCount);
			remote.transact(IP2PService.Stub.TRANSACTION_setMaxTasks, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setP2pEnabled(boolean enabled) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(enabled ? 1 : 0);
			remote.transact(IP2PService.Stub.TRANSACTION_setP2pEnabled, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setSeedingEnabled(boolean enabled) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(enabled ? 1 : 0);
			remote.transact(IP2PService.Stub.TRANSACTION_setSeedingEnabled, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int queryWifiState(boolean forceUpdate) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(forceUpdate ? 1 : 0);
			remote.transact(IP2PService.Stub.TRANSACTION_queryWifiState, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getConnectionCount() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IP2PService.Stub.TRANSACTION_getConnectionCount, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getPeerCount(int type) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(type);
			remote.transact(IP2PService.Stub.TRANSACTION_getPeerCount, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int getTaskCountByType(int type) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(type);
			remote.transact(IP2PService.Stub.TRANSACTION_getTaskCountByType, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public VipAccInfo getVipAccInfo() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		VipAccInfo result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IP2PService.Stub.TRANSACTION_getVipAccInfo, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				result = VipAccInfo.CREATOR.createFromParcel(reply);
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void addHistory(HistoryInfo info) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			if (info != null) {
				data.writeInt(1);
				info.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(IP2PService.Stub.TRANSACTION_addHistory, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public HistoryInfo getHistoryInfo(String htsign) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		HistoryInfo result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(htsign);
			remote.transact(IP2PService.Stub.TRANSACTION_getHistoryInfo, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				result = HistoryInfo.CREATOR.createFromParcel(reply);
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public int setTaskOffset(String taskUrl, long offset) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(taskUrl);
			data.writeLong(offset);
			remote.transact(IP2PService.Stub.TRANSACTION_setTaskOffset, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void registerCallback(IP2PServiceCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder(callback != null ? callback.asBinder() : null);
			remote.transact(IP2PService.Stub.TRANSACTION_registerCallback, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void unregisterCallback(IP2PServiceCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder(callback != null ? callback.asBinder() : null);
			remote.transact(IP2PService.Stub.TRANSACTION_unregisterCallback, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String getVersionName() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IP2PService.Stub.TRANSACTION_getVersionName, data, reply, 0);
			reply.readException();
			result = reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public String getSessionId() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String result = null;
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IP2PService.Stub.TRANSACTION_getSessionId, data, reply, 0);
			reply.readException();
			result = reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}
}
