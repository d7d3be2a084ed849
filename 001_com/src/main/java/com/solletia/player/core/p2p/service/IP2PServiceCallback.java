/*
 * Defines the callback contract the P2P service uses to push events to a client: a progress
 * percentage, a connection notice, task completion or failure by name, and free-form messages. The
 * client subclasses Stub and hands it to IP2PService.registerCallback. On the receiving side,
 * onTransact unpacks each event and invokes the client's handler.
 */
package com.solletia.player.core.p2p.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * P2P服务回调AIDL接口
 * 供客户端接收服务事件通知
 */
public interface IP2PServiceCallback extends IInterface {
    void onProgressChanged(int percent) throws RemoteException;
    void onConnected() throws RemoteException;
    void onTaskCompleted(String taskName) throws RemoteException;
    void onTaskFailed(String taskName) throws RemoteException;
    void onMessage(String message) throws RemoteException;

    /**
     * binder实现
     */
    public static abstract class Stub extends Binder implements IP2PServiceCallback
    {
        public Stub()
        {
            // Attaching the descriptor lets a service in the same process get this object back
            // directly from asInterface.
            attachInterface(this, "com.solletia.player.core.p2p.service.IP2PServiceCallback");
        }

        /**
         * Returns null for a null binder and the local object when it shares this process.
         * Otherwise it returns a new IP2PServiceCallbackProxy on every call.
         */
        public static IP2PServiceCallback asInterface(IBinder obj)
        {
            if(obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("com.solletia.player.core.p2p.service.IP2PServiceCallback");
            if(iin != null && (iin instanceof IP2PServiceCallback))
                return (IP2PServiceCallback)iin;
            else
                return new IP2PServiceCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Each event carries at most one argument, and the reply holds only the no-exception
            // header, so no handler sends data back.
            switch(code)
            {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.solletia.player.core.p2p.service.IP2PServiceCallback");
                return true;
            }
            case TRANSACTION_onProgressChanged:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PServiceCallback");
                // The percent arrives as a raw int with no range check in the dispatch code.
                int percent = data.readInt();
                onProgressChanged(percent);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onConnected:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PServiceCallback");
                onConnected();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onTaskCompleted:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PServiceCallback");
                String taskName = data.readString();
                onTaskCompleted(taskName);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onTaskFailed:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PServiceCallback");
                String taskName = data.readString();
                onTaskFailed(taskName);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onMessage:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PServiceCallback");
                String message = data.readString();
                onMessage(message);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        // transaction codes
        static final int TRANSACTION_onProgressChanged = 1;
        static final int TRANSACTION_onConnected = 2;
        static final int TRANSACTION_onTaskCompleted = 3;
        static final int TRANSACTION_onTaskFailed = 4;
        static final int TRANSACTION_onMessage = 5;

    }
}
