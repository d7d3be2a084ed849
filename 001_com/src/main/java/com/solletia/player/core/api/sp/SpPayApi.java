package com.solletia.player.core.api.sp;

import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.core.api.mapping.result.SpBindStatus;
import com.solletia.player.core.api.mapping.result.SpOrderResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 话费 (SP) 支付的请求: 绑定状态、绑定手机号、下单、订单状态; 回复交给监听器,
 * 请求类型为运营商类型 spType
 */
public class SpPayApi {
	private final OnRequestListener mListener;

	public SpPayApi(OnRequestListener listener) {
		mListener = listener;
	}

	/** @return 请求是否已发出 */
	public boolean queryBindStatus(String userId) {
		return send(UrlConstants.SP_BIND_STATUS, 0, SpBindStatus.class, form(userId, null));
	}

	public boolean queryOrderStatus(String userId, int spType) {
		return send(UrlConstants.SP_ORDER_STATUS, spType, SpOrderResult.class, form(userId, null));
	}

	public boolean bindPhone(String userId, String phone, int spType) {
		return send(UrlConstants.SP_BIND_PHONE, spType, BaseResult.class, form(userId, phone));
	}

	public boolean submitPayOrder(String userId, String phone, int spType) {
		return send(UrlConstants.SP_PAY_ORDER, spType, BaseResult.class, form(userId, phone));
	}

	private static Map<String, String> form(String userId, String phone) {
		Map<String, String> form = new HashMap<String, String>();
		if (userId != null) {
			form.put("user_id", userId);
		}
		if (phone != null) {
			form.put("phone", phone);
		}
		return form;
	}

	private boolean send(String url, int spType, Class<?> resultClass, Map<String, String> form) {
		if (form.get("user_id") == null) {
			return false;
		}
		// 运营商类型 goes to the server too, the bind and the order are made for it
		form.put("sp_type", String.valueOf(spType));
		Request req = new Request(url);
		req.setRequestType(spType);
		req.setParser(new JsonDataParser(resultClass));
		req.setOnRequestListener(mListener);
		return HttpConnectManager.getInstance(null).doPost(req, form);
	}
}
