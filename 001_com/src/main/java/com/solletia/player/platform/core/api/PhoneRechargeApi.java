package com.solletia.player.platform.core.api;

import android.app.Activity;
import android.content.Context;

import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.platform.core.mapping.PhoneOrderResult;
import com.solletia.player.platform.core.mapping.PhonePayResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值卡支付: 用卡号、密码和面额下订单 (请求类型 1), 再查询订单状态 (请求类型 2)。
 * 服务器返回 ok 为 false 时, 以结果 0 和返回的 reason 回调; 网络失败时以 HttpConnectManager 的状态回调。
 */
public class PhoneRechargeApi {
	public static final int REQUEST_PAY = 1;
	public static final int REQUEST_QUERY = 2;

	static final String PAY_URL = "https://pay.api.example/purchase/szf/pay/";
	static final String QUERY_URL = "https://pay.api.example/purchase/szf/query/";

	private final Context mContext;
	private final OnRequestListener mListener;

	public PhoneRechargeApi(Context context, OnRequestListener listener) {
		mContext = context.getApplicationContext();
		mListener = listener;
	}

	/** @return 请求是否已发出 */
	public boolean pay(Activity activity, String sessionId, String accessToken, int payType,
			String paySign, String payStr, int cardAmount, String cardId, String cardPwd) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("payment_type", PayApi.getPaymentType(payType));
		putAuth(form, sessionId, accessToken);
		form.put("pay_str", payStr);
		form.put("pay_sign", paySign);
		form.put("card_amount", String.valueOf(cardAmount));
		form.put("card_no", cardId);
		form.put("card_pwd", cardPwd);
		return send(PAY_URL, REQUEST_PAY, PhonePayResult.class, form);
	}

	/** @return 请求是否已发出 */
	public boolean queryPayState(Activity activity, int payType, String orderId, String accessToken,
			String sessionId) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("payment_type", PayApi.getPaymentType(payType));
		putAuth(form, sessionId, accessToken);
		form.put("order_id", orderId);
		return send(QUERY_URL, REQUEST_QUERY, PhoneOrderResult.class, form);
	}

	private static void putAuth(Map<String, String> form, String sessionId, String accessToken) {
		if (sessionId != null) {
			form.put("session_id", sessionId);
		}
		if (accessToken != null) {
			form.put("token", accessToken);
		}
	}

	private boolean send(String url, int requestType, Class<?> resultClass, Map<String, String> form) {
		Request req = new Request(url);
		req.setRequestType(requestType);
		req.setParser(new JsonDataParser(resultClass));
		req.setOnRequestListener(new OnRequestListener() {
			@Override
			public void onResponse(String url, int state, Object result, int type) {
				// 服务器拒绝: 结果 0, 数据为拒绝的原因
				if (state == HttpConnectManager.STATE_SUCCESS && result instanceof BaseResult
						&& !((BaseResult) result).ok) {
					String reason = ((BaseResult) result).reason;
					mListener.onResponse(url, 0, reason == null ? "" : reason, type);
				} else {
					mListener.onResponse(url, state, result, type);
				}
			}
		});
		return HttpConnectManager.getInstance(mContext).doPost(req, form);
	}
}
