package com.solletia.player.core.p2p.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IP2PServiceCallback的代理: parcels each event for a client in another process, in the order
 * IP2PServiceCallback.Stub.onTransact reads it.
 */
class IP2PServiceCallbackProxy implements IP2PServiceCallback {
	private static final String DESCRIPTOR = "com.solletia.player.core.p2p.service.IP2PServiceCallback";

	private final IBinder remote;

	IP2PServiceCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/** Sends one event: an int argument when withInt, else a String argument when withText. */
	private void send(int code, boolean withInt, int number, boolean withText, String text)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			if (withInt) {
				data.writeInt(number);
			}
			if (withText) {
				data.writeString(text);
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onProgressChanged(int percent) throws RemoteException {
		send(IP2PServiceCallback.Stub.TRANSACTION_onProgressChanged, true, percent, false, null);
	}

	@Override
	public void onConnected() throws RemoteException {
		send(IP2PServiceCallback.Stub.TRANSACTION_onConnected, false, 0, false, null);
	}

	@Override
	public void onTaskCompleted(String taskName) throws RemoteException {
		send(IP2PServiceCallback.Stub.TRANSACTION_onTaskCompleted, false, 0, true, taskName);
	}

	@Override
	public void onTaskFailed(String taskName) throws RemoteException {
		send(IP2PServiceCallback.Stub.TRANSACTION_onTaskFailed, false, 0, true, taskName);
	}

	@Override
	public void onMessage(String message) throws RemoteException {
		send(IP2PServiceCallback.Stub.TRANSACTION_onMessage, false, 0, true, message);
	}
}
