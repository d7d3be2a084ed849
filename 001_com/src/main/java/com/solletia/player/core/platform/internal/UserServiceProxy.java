/*
 * Lets this process call the remote user service over Binder. Each method writes the IUserService
 * interface token and its arguments into a pooled Parcel, calls transact with a fixed code and
 * flags 0, so it blocks until the service answers, then rethrows any exception the service wrote
 * before reading the reply. Reads must follow the exact order the service writes, and codes must
 * match the service's dispatch. Objects cross as an int flag, 1 or 0, followed by the parcelable
 * body when present. Result objects passed in by the caller are filled in place, and both parcels
 * are recycled in finally blocks on every path.
 */
package com.solletia.player.core.platform.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.core.user.VipUserInfo;

import java.util.List;

/**
 * <p>User服务代理</p>
 */
@SuppressWarnings("restriction")
class UserServiceProxy implements IUserService {
	
	UserServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	/**
	 * Remote object that carries every call; asBinder hands it out so this proxy can itself be
	 * sent across processes.
	 */
	private IBinder binder;

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public void registerCallback(IUserServiceCallback callback)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            // Only the callback's binder crosses the process boundary; a null callback is sent as
            // a null binder.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 1 registers and code 2 unregisters; the service tells the operations apart only
            // by this number.
            binder.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void unregisterCallback(IUserServiceCallback callback)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            binder.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public boolean hasAuthToken(String token) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeString(token);
            binder.transact(23, data, reply, 0);
            reply.readException();
            // The service answers with an int; any non-zero value is read as true.
            return (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void setFlags(int userFlags, int partFlags) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            // Both flag words are written in this order, and the service must read them in the
            // same order.
            data.writeInt(userFlags);
            data.writeInt(partFlags);
            binder.transact(19, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public AuthToken getAuthToken(String token) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeString(token);
            binder.transact(7, data, reply, 0);
            reply.readException();
            AuthToken _result;
            // A 0 flag means the service had no token for this key and null is returned; otherwise
            // the AuthToken body follows and is rebuilt through its CREATOR.
            if ((0 != reply.readInt())) {
                _result = AuthToken.CREATOR.createFromParcel(reply);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void setStatFlags(boolean isPlaySend, boolean isPlaySendInTask,
			int coProj) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            // Booleans are sent as 1 or 0 ints.
            data.writeInt(isPlaySend ? 1 : 0);
            data.writeInt(isPlaySendInTask ? 1 : 0);
            data.writeInt(coProj);
            binder.transact(22, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void saveAuthToken(String token, AuthToken authToken)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeString(token);
            // A null authToken is sent as a single 0 with no body, so the service can tell it
            // apart from an empty token.
            if (authToken != null) {
                data.writeInt(1);
                authToken.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            binder.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void removeAuthToken(String token) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeString(token);
            // Only the key string is sent; the reply carries nothing but a possible exception.
            binder.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void logout() throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            // Calls with no arguments, such as logout, clearSession and clearUserData, send only
            // the interface token, so the code alone selects the action.
            binder.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void clearSession() throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            binder.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void clearUserData() throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            binder.transact(11, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int loginUser(String userName, String password, String extraInfo,
			boolean isReg, int coProj) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeString(userName);
            data.writeString(password);
            data.writeString(extraInfo);
            data.writeInt(isReg ? 1 : 0);
            data.writeInt(coProj);
            // The password travels in the same parcel as the other strings, in the order name,
            // password, extra info, registration flag, project ID.
            binder.transact(3, data, reply, 0);
            reply.readException();
            // The service's int result is returned unchanged; its meaning is defined by the
            // service.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int getVipUserInfo(VipUserInfo info) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            binder.transact(4, data, reply, 0);
            reply.readException();
            // The reply holds a status int, then a presence flag, then the VipUserInfo body. info
            // is overwritten only when the flag is non-zero; on 0 it keeps whatever the caller put
            // in it.
            int _result = reply.readInt();
            if ((0 != reply.readInt())) {
                info.readFromParcel(reply);
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int refreshVipUserInfo(VipUserInfo info) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            binder.transact(5, data, reply, 0);
            reply.readException();
            // Same reply layout as getVipUserInfo, but code 5 asks the service to refresh before
            // answering.
            int _result = reply.readInt();
            if ((0 != reply.readInt())) {
                info.readFromParcel(reply);
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void setProjectUser(int proj, String userName)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeInt(proj);
            // The project ID goes before the user name; removeProjectUser below sends only the
            // name.
            data.writeString(userName);
            binder.transact(20, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void removeProjectUser(String userName) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeString(userName);
            binder.transact(21, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int listCloudFiles(int cloudType, List<CloudFile> files)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeInt(cloudType);
            binder.transact(12, data, reply, 0);
            reply.readException();
            int _result = reply.readInt();
            // readTypedList updates the caller's list in place to match the entries in the reply,
            // so the caller must pass a list instance.
            reply.readTypedList(files, CloudFile.CREATOR);
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int listRecentCloudFiles(int cloudType, List<CloudFile> files)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeInt(cloudType);
            binder.transact(13, data, reply, 0);
            reply.readException();
            int _result = reply.readInt();
            // Same layout as listCloudFiles; only code 13 tells the service to return recent files
            // instead.
            reply.readTypedList(files, CloudFile.CREATOR);
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int queryCloudBaseInfo(CloudBaseInfo info, boolean up)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            // The direction flag is the only argument and goes across as 1 or 0.
            data.writeInt(up ? 1 : 0);
            binder.transact(14, data, reply, 0);
            reply.readException();
            int _result = reply.readInt();
            if ((0 != reply.readInt())) {
                info.readFromParcel(reply);
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int syncCloudFile(CloudFile cf, CloudBaseInfo info)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            // cf is sent behind a presence flag, like the other parcelable arguments.
            if (cf != null) {
                data.writeInt(1);
                cf.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            binder.transact(17, data, reply, 0);
            reply.readException();
            int _result = reply.readInt();
            // The reply carries the result, then an updated cf when flagged, then an updated info
            // when flagged. Reading out of this order would misparse everything after it.
            if ((0 != reply.readInt())) {
                cf.readFromParcel(reply);
            }
            if ((0 != reply.readInt())) {
                info.readFromParcel(reply);
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int updateCloudFile(CloudFile file, CloudBaseInfo info)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            if (file != null) {
                data.writeInt(1);
                file.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            binder.transact(18, data, reply, 0);
            reply.readException();
            // Unlike syncCloudFile, only info can come back; the caller's file object is never
            // updated.
            int _result = reply.readInt();
            if ((0 != reply.readInt())) {
                info.readFromParcel(reply);
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int uploadCloudFiles(List<CloudFile> files, CloudBaseInfo info)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            // The list is written as a count followed by each CloudFile body.
            data.writeTypedList(files);
            binder.transact(15, data, reply, 0);
            reply.readException();
            int _result = reply.readInt();
            if ((0 != reply.readInt())) {
                info.readFromParcel(reply);
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public int deleteCloudFiles(List<CloudFile> files, CloudBaseInfo info)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IUserService.class.getName());
            data.writeTypedList(files);
            // Same layout as uploadCloudFiles; only code 16 selects deletion.
            binder.transact(16, data, reply, 0);
            reply.readException();
            int _result = reply.readInt();
            if ((0 != reply.readInt())) {
                info.readFromParcel(reply);
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}
}
