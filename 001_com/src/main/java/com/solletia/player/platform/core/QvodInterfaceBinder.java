/*
 * Server-side implementation of QvodCooperateInterface, handed out by QvodCooperateService.onBind.
 * A client calls registerCallback first, which stores its callback under its pid. pay then loads
 * the payment switch config, reads string parameters from the supplied map, packs them into a
 * Bundle and asks that same client's callback to open PayChooseActivity. The outcome is reported
 * by putting a Boolean under result_pay into the caller's map, not by a return value.
 */
package com.solletia.player.platform.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import com.solletia.player.platform.activity.PayChooseActivity;
import com.solletia.player.platform.pay.R;
import com.solletia.player.platform.setting.AppSetting;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StringUtils;

import java.util.Map;

public class QvodInterfaceBinder extends QvodCooperateInterface.Stub {
	private static final String TAG = "PayInterfaceBinder";

	QvodCooperateService mService;
	private final int ACTIVITY_TYPE_LOGIN = 1;
	private final int ACTIVITY_TYPE_PAY = 2;
	private final String PARAM_RESULT_PAY = "result_pay";
	private final String PAY_PARAM_MAX_AMOUNT_LENGTH = "maxAmountLength";
	private final String SWITCH_SPLIT = "_";

	public QvodInterfaceBinder(QvodCooperateService service) {
		mService = service;
	}

	@Override
	public void pay(Map map) {
		long timeTmp = System.currentTimeMillis();
		// Runs first, so a failed config request ends the payment with a toast and the client is
		// never contacted.
		boolean b = PaySwitchConfig.getInstance().initPayConfig(mService);
		Log.v(TAG, "Check Time: " + (System.currentTimeMillis() - timeTmp));
		
		if (!b) {
			map.put(PARAM_RESULT_PAY, false);
			showErrorToast(mService.getString(R.string.pay_bind_service_error));
			return;
		}

		int callingPid = Binder.getCallingPid();
		String appName = (String) map.get("appName");
		String currencyName = (String) map.get("currencyName");
		String accountName = (String) map.get("accountName");
		String serviceInfo = (String) map.get("serviceInfo");
		String serviceName = (String) map.get("serviceName");
		String accessToken = (String) map.get("accessToken");
		String payMode = (String) map.get("payMode");
		String rateSetting = (String) map.get("rateSetting");
		String sessionId = (String) map.get("sessionId");
		String payParamMaxAmountLength = (String) map.get(PAY_PARAM_MAX_AMOUNT_LENGTH);
		String maxSupportAmountStr = (String) map.get("maxSupportAmount");

		// -1 marks a value that was not supplied or not numeric; such values are left out of the
		// Bundle below.
		int maxAmountLength = -1;
		if (payParamMaxAmountLength != null && StringUtils.isNumeric(payParamMaxAmountLength)) {
			maxAmountLength = Integer.parseInt(payParamMaxAmountLength);
		}

		int maxSupportAmount = -1;
		if (maxSupportAmountStr != null && StringUtils.isNumeric(maxSupportAmountStr)) {
			maxSupportAmount = Integer.parseInt(maxSupportAmountStr);
		}

		int payModeValue = 0;
		// A non-numeric payMode leaves mode 0; mode 1 replaces appName and currencyName with this
		// app's own strings.
		if (StringUtils.isNumeric(payMode)) {
			payModeValue = Integer.parseInt(payMode);
		}
		if (payModeValue == 1) {
			appName = mService.getString(R.string.qvod_name);
			currencyName = mService.getString(R.string.pay_qvod_money);
		}

		// At least one of accessToken or sessionId is required; without either, or without a
		// registered callback for this pid, result_pay is false.
		if (accessToken != null || sessionId != null) {
			QvodCooperateCallback callback = mService.getCallback(callingPid);
			if (null == callback) {
				map.put(PARAM_RESULT_PAY, false);
			} else {
				String currentPkgName = AppSetting.PACKAGE_NAME;
				Bundle args = new Bundle();
				args.putInt("callingPid", callingPid);
				args.putString("appName", appName);
				args.putString("currencyName", currencyName);
				args.putString("accountName", accountName);
				args.putString("serviceInfo", serviceInfo);
				args.putString("serviceName", serviceName);
				args.putString("accessToken", accessToken);
				args.putString("sessionId", sessionId);
				args.putInt("payMode", payModeValue);
				args.putString("rateSetting", rateSetting);

				if (maxAmountLength != -1) {
					args.putInt(PAY_PARAM_MAX_AMOUNT_LENGTH, maxAmountLength);
				}

				if (maxSupportAmount != -1) {
					args.putInt("maxSupportAmount", maxSupportAmount);
				}

				try {
					// The request goes to the client's callback with this app's package name and
					// the PayChooseActivity class name; true only means that the call returned
					// without a RemoteException.
					callback.startActivity(ACTIVITY_TYPE_PAY, currentPkgName, PayChooseActivity.class.getName(), args);

					map.put(PARAM_RESULT_PAY, true);
				} catch (RemoteException e) {
					e.printStackTrace();
					map.put(PARAM_RESULT_PAY, false);
				}

			}
		} else {
			map.put(PARAM_RESULT_PAY, false);
		}
	}

	@Override
	public void registerCallback(QvodCooperateCallback callback) {
		Log.v(TAG, "registerCallback");
		// Keying by pid means later lookups for this caller find only its own callback.
		mService.putCallBack(Binder.getCallingPid(), callback);
	}

	@Override
	public void unregisterCallback(QvodCooperateCallback callback) {
		Log.v(TAG, "unregisterCallback");
		// The callback argument is not used; the entry is removed by the caller's pid alone.
		mService.removeCallBack(Binder.getCallingPid());
	}

	private void showErrorToast(final String msg) {
		// pay runs on a Binder thread, so the Toast is posted to the service's main looper.
		Handler mainThreadHandler = new Handler(mService.getMainLooper());
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mService, msg, Toast.LENGTH_SHORT).show();
			}

		});
	}

}
