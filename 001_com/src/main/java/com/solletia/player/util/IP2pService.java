package com.solletia.player.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.p2p.VipAccInfo;

import java.util.List;

/**
 * P2P 下载服务（QvodService）的绑定接口。服务与界面在同一进程中运行，
 * Stub.asInterface 取回服务自身的 Binder 对象。
 */
public interface IP2pService extends IInterface {

	void init(String directory) throws RemoteException;

	void uninit() throws RemoteException;

	int setDefaultDownPath(String downloadPath) throws RemoteException;

	String createTask(String url, int accFlag) throws RemoteException;

	int runTask(String hash) throws RemoteException;

	int pauseTask(String hash) throws RemoteException;

	int deleteTask(String hash) throws RemoteException;

	MediaInfo queryTask(String hash) throws RemoteException;

	List<MediaInfo> queryTaskList(String keyname, List<MediaInfo> medialInfoList) throws RemoteException;

	void release(boolean isKeepInfoFile) throws RemoteException;

	void stopAllTask() throws RemoteException;

	long queryTaskTotalDownloadLen(String hash) throws RemoteException;

	TaskBitInfor queryBitInfo(String hash) throws RemoteException;

	int setRateLimit(int iSpeed) throws RemoteException;

	int setUploadStatus(boolean enableUpload) throws RemoteException;

	int queryRunningTaskCount() throws RemoteException;

	int setFileIndexPosition(String hash, long index) throws RemoteException;

	int vipUserLogin(String username, String email, String pwd) throws RemoteException;

	int getVipUserInfor(VipUserInfo outUserInfor) throws RemoteException;

	int setVipTaskAccelerate(String hash, boolean bIsAccelerate) throws RemoteException;

	VipAccInfo getVipGlobalAccelerateInfo() throws RemoteException;

	void searchAccHash(String hash) throws RemoteException;

	boolean vipUserLogout() throws RemoteException;

	boolean isP2pServiceStarted() throws RemoteException;

	/** 服务端实现的基类 */
	public static abstract class Stub extends Binder implements IP2pService {

		private static final String DESCRIPTOR = "com.solletia.player.util.IP2pService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** 由 onServiceConnected 得到的 IBinder 取回接口；不是本进程的服务时返回 null */
		public static IP2pService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IP2pService) {
				return (IP2pService) local;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
