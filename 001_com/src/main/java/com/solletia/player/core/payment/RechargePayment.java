package com.solletia.player.core.payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.platform.activity.PayChooseActivity;
import com.solletia.player.platform.core.QvodCooperateCallback;
import com.solletia.player.platform.core.QvodCooperateInterface;
import com.solletia.player.platform.core.QvodCooperateService;
import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.SubmitOrderParam;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Player coin top-up: binds the pay platform's service, hands it this app's callback (orders, pay
 * finished), then opens the pay choose screen for the user's account. Called on a worker thread:
 * it waits for the service.
 */
public class RechargePayment {
	private static final String TAG = "RechargePayment";
	/** 充值方式: 订单由 PaymentCallback.createOrder 生成 */
	public static final int PAY_MODE_REMOTE_ORDER = 0;
	/** 充值方式: 平台的播放器币订单 */
	public static final int PAY_MODE_QVOD_MONEY = 1;

	private PaymentCallback callback;
	private int payMode = PAY_MODE_QVOD_MONEY;

	public void setCallback(PaymentCallback callback) {
		this.callback = callback;
	}

	/** PAY_MODE_QVOD_MONEY (player coins, the default) or PAY_MODE_REMOTE_ORDER */
	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	/**
	 * @param token the user's login token
	 * @param userId the account that is charged
	 * @return true when the pay screen was opened; false when the user is not authenticated or the
	 *         pay service could not be bound
	 */
	public boolean pay(final Activity activity, String token, String userId) {
		if (activity == null || token == null || userId == null) {
			return false;
		}
		final Context app = activity.getApplicationContext();
		final CountDownLatch bound = new CountDownLatch(1);
		final QvodCooperateInterface[] service = new QvodCooperateInterface[1];
		final ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service[0] = QvodCooperateInterface.Stub.asInterface(binder);
				bound.countDown();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service[0] = null;
			}
		};
		Intent bind = new Intent("com.solletia.player.platform.core.QvodCooperateInterface");
		bind.setClass(app, QvodCooperateService.class);
		try {
			if (!app.bindService(bind, connection, Context.BIND_AUTO_CREATE)
					|| !bound.await(10, TimeUnit.SECONDS) || service[0] == null) {
				Logger.error(TAG, "pay service not bound");
				app.unbindService(connection);
				return false;
			}
			service[0].registerCallback(new Callback(app, connection));
		} catch (Exception e) {
			Logger.error(TAG, "pay exp:" + e.getMessage());
			return false;
		}
		Intent intent = new Intent(activity, PayChooseActivity.class);
		intent.putExtra("callingPid", Process.myPid());
		intent.putExtra("accountName", userId);
		intent.putExtra("accessToken", token);
		intent.putExtra("sessionId", VipManager.getInstance().getSessionId());
		intent.putExtra("payMode", payMode);
		intent.putExtra("appName", activity.getString(R.string.app_name));
		intent.putExtra("currencyName", activity.getString(R.string.account_info_qvod_coin));
		activity.startActivity(intent);
		return true;
	}

	/** The pay platform's calls into this app, handed on to the PaymentCallback. */
	private class Callback extends QvodCooperateCallback.Stub {
		private final Context app;
		private ServiceConnection connection;

		Callback(Context app, ServiceConnection connection) {
			this.app = app;
			this.connection = connection;
		}

		@Override
		public OrderInfo submitAddOrder(SubmitOrderParam orderParam) {
			return callback != null ? callback.createOrder(orderParam) : null;
		}

		@Override
		public void notifyPayFinished(int result) {
			Logger.info(TAG, "pay finished:" + result);
			if (callback != null) {
				callback.onPayFinished(result);
			}
		}

		@Override
		public void startActivity(int action, String packageName, String cls, Bundle bundle) {
			Intent intent = new Intent();
			intent.setClassName(packageName, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);
		}

		@Override
		public synchronized void release() {
			if (connection != null) {
				app.unbindService(connection);
				connection = null;
			}
		}

		@Override
		public Map calcPayInfo(int type, float amount) throws RemoteException {
			return null;
		}
	}
}
