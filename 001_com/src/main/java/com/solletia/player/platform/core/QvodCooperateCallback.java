/*
 * Defines the callback contract that a client process exposes to the payment service. A
 * hand-written Binder Stub decodes incoming transactions and a Proxy encodes outgoing calls. Both
 * sides must agree on the descriptor, the transaction codes and the exact order of values in each
 * Parcel. A nullable Parcelable argument or result is preceded by an int flag, 1 when present and
 * 0 for null. Each Proxy call blocks until the remote side replies, and it rethrows any exception
 * the remote wrote into the reply.
 */
package com.solletia.player.platform.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.SubmitOrderParam;

import java.util.Map;

/**
 * 服务端回调
 */
public interface QvodCooperateCallback extends IInterface {

	/**
	 * 提交添加订单
	 * 
	 * @param orderParam
	 *            订单参数
	 */
	public OrderInfo submitAddOrder(SubmitOrderParam orderParam) throws RemoteException;

	/**
	 * 支付完成
	 */
	public void notifyPayFinished(int orderId) throws RemoteException;

	/**
	 * 启动界面
	 */
	void startActivity(int action, String packageName, String cls, Bundle bundle) throws RemoteException;

	/**
	 * 释放
	 */
	public void release() throws RemoteException;

	/**
	 * The returned Map travels through Parcel.writeMap and readHashMap, so its keys and values
	 * must be types a Parcel can write.
	 */
	public Map calcPayInfo(int callingPid, float amount) throws RemoteException;

	public abstract class Stub extends Binder implements QvodCooperateCallback {
		/**
		 * Written as the interface token on every call and checked by enforceInterface on receipt;
		 * on a mismatch the receiving side throws instead of running the method.
		 */
		private static final String DESCRIPTOR = "com.solletia.player.platform.core.QvodCooperateCallback";
		/**
		 * Codes start at 1 (FIRST_CALL_TRANSACTION) and must match between Stub and Proxy;
		 * changing one on only one side routes calls to the wrong method.
		 */
		static final int TRANSACTION_calcPayInfo = 5;
		static final int TRANSACTION_notifyPayFinished = 2;
		static final int TRANSACTION_release = 4;
		static final int TRANSACTION_startActivity = 3;
		static final int TRANSACTION_submitAddOrder = 1;

		public static QvodCooperateCallback asInterface(IBinder obj) {

			if ((obj == null)) {
				return null;
			}
			// When the binder lives in this process the local object is returned directly,
			// skipping Parcel marshalling; otherwise calls go through a Proxy.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof QvodCooperateCallback))) {
				return ((QvodCooperateCallback) iin);
			}
			return new Proxy(obj);
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Reads arguments in the same order the Proxy wrote them and calls the implementation. It
		 * writes writeNoException before any result, so the Proxy's readException finds that
		 * header first. Unknown codes fall through to Binder's default handling.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_submitAddOrder:
				data.enforceInterface(DESCRIPTOR);
				SubmitOrderParam orderParam;
				// Flag 0 means the caller sent null, so no Parcelable body follows.
				if ((0 != data.readInt())) {
					orderParam = SubmitOrderParam.CREATOR.createFromParcel(data);
				} else {
					orderParam = null;
				}
				OrderInfo result = this.submitAddOrder(orderParam);
				reply.writeNoException();
				if ((result != null)) {
					reply.writeInt(1);
					// PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is being
					// written as a return value.
					result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			case TRANSACTION_notifyPayFinished:
				data.enforceInterface(DESCRIPTOR);
				int orderId = data.readInt();
				this.notifyPayFinished(orderId);
				reply.writeNoException();
				return true;
			case TRANSACTION_startActivity:
				data.enforceInterface(DESCRIPTOR);
				int type = data.readInt();
				String packageName = data.readString();
				String cls = data.readString();
				Bundle bundle = null;
				if ((0 != data.readInt())) {
					bundle = Bundle.CREATOR.createFromParcel(data);
				}
				this.startActivity(type, packageName, cls, bundle);
				reply.writeNoException();
				return true;
			case TRANSACTION_release:
				data.enforceInterface(DESCRIPTOR);
				this.release();
				reply.writeNoException();
				return true;
			case TRANSACTION_calcPayInfo:
				data.enforceInterface(DESCRIPTOR);
				int callingPid = data.readInt();
				float amount = data.readFloat();
				Map map = this.calcPayInfo(callingPid, amount);
				reply.writeNoException();
				// A null map is written as a null marker, and the Proxy's readHashMap then returns
				// null.
				reply.writeMap(map);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements QvodCooperateCallback {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public Map calcPayInfo(int callingPid, float amount) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Map _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(callingPid);
					_data.writeFloat(amount);
					mRemote.transact(Stub.TRANSACTION_calcPayInfo, _data, _reply, 0);
					_reply.readException();
					// This class's loader is used to instantiate any Parcelable values found in
					// the map.
					_result = _reply.readHashMap(getClass().getClassLoader());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void notifyPayFinished(int orderId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(orderId);
					// Flags 0 make this a two-way call, so the caller waits for the reply even
					// though nothing is returned.
					mRemote.transact(Stub.TRANSACTION_notifyPayFinished, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void release() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void startActivity(int type, String packageName, String cls, Bundle bundle) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(type);
					_data.writeString(packageName);
					_data.writeString(cls);
					// Writes the same present/absent flag that the Stub reads before creating the
					// Bundle.
					if ((bundle != null)) {
						_data.writeInt(1);
						bundle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_startActivity, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public OrderInfo submitAddOrder(SubmitOrderParam orderParam) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				OrderInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((orderParam != null)) {
						_data.writeInt(1);
						orderParam.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_submitAddOrder, _data, _reply, 0);
					_reply.readException();
					// Mirrors the 1/0 flag the Stub writes before the OrderInfo body.
					if ((0 != _reply.readInt())) {
						_result = OrderInfo.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

		}
	}

}
