/*
 * Lazily created singleton that binds to QvodCooperateService and forwards order, pay-info and
 * pay-finished calls to it. bindService starts an asynchronous bind; MyServiceConnection later
 * sets mPayService and notifies lock, which bindServiceBlock waits on. While mPayService is null,
 * each forwarding call returns null or does nothing. release unbinds and clears both the
 * connection and the service.
 */
package com.solletia.player.platform.core.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.platform.core.QvodCooperateService;
import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.SubmitOrderParam;

import java.util.Map;

public class PayRemoteManager {

	private static final String TAG = "PayRemoteManager";
	private static PayRemoteManager instance;
	/**
	 * Package-visible so MyServiceConnection can set and clear it.
	 */
	QvodCooperateService mPayService;
	private MyServiceConnection mConnection;
	Object lock = new Object();
	
	public interface OnInitListener {
		/**
		 * 绑定远程接口成功
		 */
		void onBindServiceSuc();
	}
	
	private PayRemoteManager() {
	}
	
	public static PayRemoteManager getInstance() {
		if (instance == null) {
			instance = new PayRemoteManager();
		}
		return instance;
	}
	
	public static void releaseStatic() {
		instance = null;
	}
	
	public OrderInfo addRemoteOrder(int payType, final SubmitOrderParam param) throws RemoteException {
		if (mPayService == null) {
			return null;
		}
		return mPayService.callAddOrder(payType, param);
	}
	
	public boolean bindService(Context context) {
		return bindService(context, null);
	}
	
	/**
	 * Returns false without binding when already connected. An existing connection object is
	 * reused, so a listener passed on a later call is ignored until release clears mConnection.
	 */
	public boolean bindService(Context context, OnInitListener listener) {
		if (mPayService != null) {
			return false;
		}
		if (mConnection == null) {
			mConnection = new MyServiceConnection(this, listener);
		}
	    Intent intent = new Intent();
	    intent.setClass(context, QvodCooperateService.class);
	    // Binding on the application context ties the connection to the application rather than to
	    // the caller's activity.
	    return context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Must not run on the main thread: Android delivers onServiceConnected there, so the wait
	 * would never end. It also returns false when the service is already connected, because
	 * bindService then returns false.
	 */
	public boolean bindServiceBlock(Context context) {
		if (!bindService(context)) {
			return false;
		}
		try {
			synchronized (lock) {
				// The loop re-checks after each wakeup, so a spurious notify does not end the wait
				// early.
				while (mPayService == null) {
					lock.wait();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag so the caller can still see the interruption.
			Thread.currentThread().interrupt();
			return false;
		}
		
		return true;
	}
	
	public Map<String, String> calcPayInfo(int payType, int amount, float bonus) throws RemoteException {
		if (mPayService == null) {
			return null;
		}
		return mPayService.callCalcPayInfo(payType, amount, bonus);
	}
	
	public void notifyPayFinished(int currentPayType, int payCode) {
		if (mPayService == null) {
			return;
		}
		try {
			mPayService.callNotifyPayFinished(currentPayType, payCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * First asks the service to unbind the payment type, then unbinds the connection. A failure in
	 * either step is only printed, so both references are still cleared.
	 */
	public void release(Activity activity, int payType) {
		AppLog.e(TAG, "release");
		if (mPayService != null) {
			try {
				mPayService.callUnbindService(payType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mConnection != null) {
			try {
				activity.getApplicationContext().unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mConnection = null;
		}
	    mPayService = null;
	}
	
}
