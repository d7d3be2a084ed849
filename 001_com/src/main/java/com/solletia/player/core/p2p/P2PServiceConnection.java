/*
 * Handles the binding result for P2PManager. On connect, it stores the service interface,
 * configures it, registers the callback, reports the state and replays a saved download path. On
 * disconnect, it reports the error state unless the manager was released, then clears the service
 * reference. It writes the manager's package-private fields directly.
 */
package com.solletia.player.core.p2p;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.service.IP2PService;

/**
 * P2P服务连接.
 * 
 */
class P2PServiceConnection implements ServiceConnection {

	final P2PManager manager;

	/**
	 * @param manager
	 *            P2P管理器
	 */
	P2PServiceConnection(P2PManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Logger.info("P2PManager", "P2PServiceConnection - onServiceConnected");

		// p2pService is assigned first so that the manager's wrapper methods can use the service
		// as soon as it is connected.
		manager.p2pService = IP2PService.Stub.asInterface(service);
		// setAutoPlay receives the manager's officialApp field, not the flag given to
		// bindToService. A RemoteException in any of these steps posts error state 2 and leaves
		// p2pService assigned.
		try {
			// 设置官方版或者定制版
			manager.p2pService.setAutoPlay(manager.officialApp);
			// 注册P2P服务回调
			manager.p2pService.registerCallback(manager.serviceCallback);

			// 获取服务最新状态
			manager.postStateChanged(-1);

			// 更新状态
			if (manager.p2pService.isRunning()) {
				Logger.info("P2PManager",
						"P2PServiceConnection-onServiceConnected "
								+ "p2p started ,so call back");
				// -1 is posted first to refresh listeners. If the service reports that it is
				// running, state is also set to 1 directly and posted, so getState returns 1
				// before the queued message is handled.
				manager.state = 1;
				manager.postStateChanged(manager.state);
			}

			// 设置P2P下载目录
			if (null != manager.p2pDownloadPath) {
				// Replays the path last given to setP2pDownloadPath, so a path set before binding
				// still reaches the service.
				manager.p2pService
						.getTaskPeerCount(manager.p2pDownloadPath);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
			manager.postStateChanged(2);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		Logger.info("P2PManager", "P2PServiceConnection-onServiceDisconnected");

		// 若未释放服务，则抛出错误。
		if(!manager.released){
			// stopAndRelease sets released before unbinding, so only a disconnect without a prior
			// release reports state 2.
			manager.postStateChanged(2);
		}
		// 释放后，不再抛异常。
		
		manager.p2pService = null;
	}

}
