/*
 * A bound Android service that keeps one QvodCooperateCallback per client process id and lets
 * payment code call back into that client. Clients register through the binder returned by onBind.
 * The call* methods look up the callback by pid and forward the call; they differ only in how they
 * handle a missing callback or a RemoteException. onBind chooses between QvodInterfaceBinder and
 * the in-process PayBinder from the intent action and AppSetting.IS_PLUG.
 */
package com.solletia.player.platform.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.SubmitOrderParam;
import com.solletia.player.platform.setting.AppSetting;
import com.solletia.player.utils.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * QVOD服务
 */
public class QvodCooperateService extends Service {
	private static final String TAG = "PayService";
	/**
	 * Synchronized because registrations arrive on Binder threads while other threads may read the
	 * map.
	 */
	private Map<Integer, QvodCooperateCallback> mCallbacks = Collections.synchronizedMap(new HashMap<Integer, QvodCooperateCallback>());

	/**
	 * 调用客户端添加订单函数
	 */
	public OrderInfo callAddOrder(int callingPid, SubmitOrderParam orderParam) throws RemoteException {
		Log.v(TAG, "callAddOrder");
		QvodCooperateCallback callback = mCallbacks.get(callingPid);

		// An unregistered pid is reported as a RemoteException, whereas callCalcPayInfo returns
		// null in the same case.
		if (null == callback) {
			throw new RemoteException();
		}

		OrderInfo orderInfo = callback.submitAddOrder(orderParam);

		return orderInfo;
	}

	/**
	 * 调用客户端支付计算函数
	 * 
	 * @param callingPid
	 *            调用进程的pid
	 * @param type
	 *            类型
	 * @param num
	 *            需要计算的数量
	 * @return 支付信息
	 * @throws RemoteException
	 */
	public Map<String, String> callCalcPayInfo(int callingPid, int type, float num) throws RemoteException {
		Log.v(TAG, "callCalcPayInfo " + this);
		QvodCooperateCallback callback = mCallbacks.get(callingPid);
		if (callback == null) {
			return null;
		} else {
			return callback.calcPayInfo(type, num);
		}
	}

	/**
	 * 调用客户端支付完成函数
	 */
	public void callNotifyPayFinished(int callingPid, int orderId) {
		Log.v(TAG, "callNotifyPayFinished");
		QvodCooperateCallback callback = mCallbacks.get(callingPid);
		try {
			// Failures to reach the client are swallowed, so a client that has died or never
			// registered simply gets no notification.
			if (null != callback) {
				callback.notifyPayFinished(orderId);
			}
		} catch (RemoteException re) {
			// 不处理此异常
		}

	}

	/**
	 * 调用客户端销毁函数
	 */
	public void callUnbindService(int callingPid) {
		Log.v(TAG, "callUnbindService");
		QvodCooperateCallback callback = mCallbacks.get(callingPid);
		try {
			if (null != callback) {
				callback.release();
			}
		} catch (RemoteException re) {
			// 不处理此异常
		}
		// Runs even when release fails, so the entry does not outlive this call.
		removeCallBack(callingPid);
	}

	/**
	 * 获取回调接口
	 */
	public QvodCooperateCallback getCallback(int callingPid) {
		return mCallbacks.get(callingPid);

	}

	// 客户端请求必须绑定一个服务时，会回调此函数
	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		Log.v(TAG, "onBind " + action);

		// With IS_PLUG false, only the action
		// com.solletia.player.platform.core.QvodCooperateInterface gets the interface binder; with
		// IS_PLUG true, only com.solletia.player.action.pay does. Any other action, including
		// null, gets PayBinder.
		if ((!AppSetting.IS_PLUG && "com.solletia.player.platform.core.QvodCooperateInterface".equals(action))
				|| (AppSetting.IS_PLUG && "com.solletia.player.action.pay".equals(action))) {
			return new QvodInterfaceBinder(this);
		} else {
			return new PayBinder(this);
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		String packageName = getApplication().getApplicationInfo().packageName;
		// AppSetting is initialised from the package name before any onBind reads it.
		AppSetting.initSetting(packageName);
		Log.v(TAG, "onCreate");
		Log.v(TAG, "onCreate - packageName:" + packageName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
		if (AppSetting.IS_PLUG) {
			// In plug mode the whole process is killed once the service is destroyed, which also
			// ends any other components running in it.
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	/**
	 * 保存回调
	 */
	public void putCallBack(int callingPid, QvodCooperateCallback callback) {
		mCallbacks.put(callingPid, callback);
	}

	/**
	 * 移除回调
	 */
	public void removeCallBack(int callingPid) {
		mCallbacks.remove(callingPid);
	}

	/**
	 * Binder对象
	 */
	public static class PayBinder extends Binder {
		/**
		 * Gives same-process clients the service object itself instead of marshalled calls.
		 */
		final QvodCooperateService service;

		public PayBinder(QvodCooperateService service) {
			this.service = service;
		}

		public QvodCooperateService getService() {
			return service;
		}

	}
}
