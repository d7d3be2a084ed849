package com.solletia.player.core.p2p.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * P2P服务回调AIDL接口
 * 供客户端接收服务事件通知
 */
public interface IP2PServiceCallback extends IInterface {
    /**
     * When called across processes, these run on a binder thread of the receiving process.
     */
    void onProgressChanged(int percent) throws RemoteException;
    void onConnected() throws RemoteException;
    void onTaskCompleted(String taskName) throws RemoteException;
    void onTaskFailed(String taskName) throws RemoteException;
    void onMessage(String message) throws RemoteException;
}
