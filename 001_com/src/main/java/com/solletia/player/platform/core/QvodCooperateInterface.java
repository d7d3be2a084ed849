package com.solletia.player.platform.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 合作应用调用的支付服务接口 (参数 map 为 inout: 服务把结果 result_pay 写回)
 */
public interface QvodCooperateInterface extends IInterface {

	public void pay(Map map) throws RemoteException;

	public void registerCallback(QvodCooperateCallback callback) throws RemoteException;

	public void unregisterCallback(QvodCooperateCallback callback) throws RemoteException;

	public abstract class Stub extends Binder implements QvodCooperateInterface {
		private static final String DESCRIPTOR = "com.solletia.player.platform.core.QvodCooperateInterface";
		static final int TRANSACTION_pay = 1;
		static final int TRANSACTION_registerCallback = 2;
		static final int TRANSACTION_unregisterCallback = 3;

		public static QvodCooperateInterface asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof QvodCooperateInterface))) {
				return ((QvodCooperateInterface) iin);
			}
			return new Proxy(obj);
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_pay:
				data.enforceInterface(DESCRIPTOR);
				Map map = data.readHashMap(getClass().getClassLoader());
				this.pay(map);
				reply.writeNoException();
				reply.writeMap(map);
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);
				this.registerCallback(QvodCooperateCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);
				this.unregisterCallback(QvodCooperateCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements QvodCooperateInterface {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void pay(Map map) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeMap(map);
					mRemote.transact(Stub.TRANSACTION_pay, _data, _reply, 0);
					_reply.readException();
					_reply.readMap(map, getClass().getClassLoader());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void registerCallback(QvodCooperateCallback callback) throws RemoteException {
				transactCallback(Stub.TRANSACTION_registerCallback, callback);
			}

			public void unregisterCallback(QvodCooperateCallback callback) throws RemoteException {
				transactCallback(Stub.TRANSACTION_unregisterCallback, callback);
			}

			private void transactCallback(int code, QvodCooperateCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
