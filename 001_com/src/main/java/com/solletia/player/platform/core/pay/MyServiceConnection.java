/*
 * Receives bind callbacks for the service that PayRemoteManager binds. On connect it stores the
 * service taken from the binder into the manager and wakes any thread waiting in bindServiceBlock;
 * on disconnect it clears that reference.
 */
package com.solletia.player.platform.core.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.platform.core.QvodCooperateService;

class MyServiceConnection implements ServiceConnection {
	final PayRemoteManager manager;
	private PayRemoteManager.OnInitListener listener;

	public MyServiceConnection(PayRemoteManager payRemoteManager, PayRemoteManager.OnInitListener listener) {
		this.manager = payRemoteManager;
		this.listener = listener;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		AppLog.e("PayRemoteManager", "onServiceConnected");
		synchronized (manager.lock) {
			// The cast requires the binder to be the service's own PayBinder. The notify, made
			// while holding the lock, ends the wait loop in bindServiceBlock.
			manager.mPayService = ((QvodCooperateService.PayBinder) service).getService();
			manager.lock.notify();
		}
		// The listener runs after the lock is released, so a slow listener does not hold it.
		if (listener != null) {
			listener.onBindServiceSuc();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		AppLog.e("PayRemoteManager", "onServiceDisconnected");
		// With the reference cleared, addRemoteOrder, calcPayInfo and notifyPayFinished return
		// early until a new connection arrives.
		manager.mPayService = null;
	}

}
