package com.solletia.player.core.platform.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * User服务的状态回调: the remote service reports a new user status.
 */
interface IUserServiceCallback extends IInterface {

	void onStatusChanged(int status) throws RemoteException;
}
