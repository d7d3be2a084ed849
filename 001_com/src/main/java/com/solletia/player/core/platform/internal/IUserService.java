package com.solletia.player.core.platform.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.vip.cloud.CloudFile;

import java.util.List;

/**
 * <p>User服务接口</p>: the calls that UserServiceProxy sends to the remote user service.
 */
interface IUserService extends IInterface {

	void registerCallback(IUserServiceCallback callback) throws RemoteException;

	void unregisterCallback(IUserServiceCallback callback) throws RemoteException;

	boolean hasAuthToken(String token) throws RemoteException;

	void setFlags(int userFlags, int partFlags) throws RemoteException;

	AuthToken getAuthToken(String token) throws RemoteException;

	void setStatFlags(boolean isPlaySend, boolean isPlaySendInTask, int coProj) throws RemoteException;

	void saveAuthToken(String token, AuthToken authToken) throws RemoteException;

	void removeAuthToken(String token) throws RemoteException;

	void logout() throws RemoteException;

	void clearSession() throws RemoteException;

	void clearUserData() throws RemoteException;

	int loginUser(String userName, String password, String extraInfo, boolean isReg, int coProj)
			throws RemoteException;

	int getVipUserInfo(VipUserInfo info) throws RemoteException;

	int refreshVipUserInfo(VipUserInfo info) throws RemoteException;

	void setProjectUser(int proj, String userName) throws RemoteException;

	void removeProjectUser(String userName) throws RemoteException;

	int listCloudFiles(int cloudType, List<CloudFile> files) throws RemoteException;

	int listRecentCloudFiles(int cloudType, List<CloudFile> files) throws RemoteException;

	int queryCloudBaseInfo(CloudBaseInfo info, boolean up) throws RemoteException;

	int syncCloudFile(CloudFile cf, CloudBaseInfo info) throws RemoteException;

	int updateCloudFile(CloudFile file, CloudBaseInfo info) throws RemoteException;

	int uploadCloudFiles(List<CloudFile> files, CloudBaseInfo info) throws RemoteException;

	int deleteCloudFiles(List<CloudFile> files, CloudBaseInfo info) throws RemoteException;
}
