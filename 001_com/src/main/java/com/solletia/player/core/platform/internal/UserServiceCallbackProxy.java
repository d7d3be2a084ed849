/*
 * Forwards status changes to a callback living in another process. Each call writes the interface
 * token and status into pooled Parcels, sends transaction code 1 synchronously through the wrapped
 * binder, rethrows any exception the other side wrote into the reply, and recycles both parcels in
 * a finally block.
 */
package com.solletia.player.core.platform.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("restriction")
class UserServiceCallbackProxy implements IUserServiceCallback{
	
	UserServiceCallbackProxy(IBinder binder) {
		this.binder = binder;		
	}

	private IBinder binder;
	
	@Override
	public IBinder asBinder() {
		
		return binder;
	}

	@Override
	public void onStatusChanged(int status) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try{
			data.writeInterfaceToken(IUserServiceCallback.class.getName());
			data.writeInt(status);
			binder.transact(1, data, reply, 0);
			reply.readException();
		}finally{
			reply.recycle();
			data.recycle();
		}
		
	}

}
