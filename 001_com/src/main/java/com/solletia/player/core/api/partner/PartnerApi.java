package com.solletia.player.core.api.partner;

import com.solletia.player.core.api.mapping.result.SupportPayAppResult;
import com.solletia.player.core.api.mapping.result.SupportPayBalanceResult;
import com.solletia.player.core.api.mapping.result.SupportPayCreatOrderResult;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JacksonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 合作应用接口 of the pay server: the partner apps whose coins the user can buy, the user's
 * balance in each, and their recharge orders.
 */
public class PartnerApi {
	static final String PARTNER_URL = "https://pay.api.example/purchase/partner/";

	private static <T> T get(String path, Map<String, String> params, Class<T> cls) throws IOException {
		String json = WebUtils.doGet(WebUtils.toServerUrl(PARTNER_URL + path), params);
		T result = JacksonUtils.shareJacksonUtils().parseJson2Obj(json, cls);
		if (result == null) {
			throw new IOException("bad answer of " + path);
		}
		return result;
	}

	/** 合作应用列表 */
	public SupportPayAppResult getSupportPayApps(String sessionId) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", sessionId);
		return get("apps/", params, SupportPayAppResult.class);
	}

	/** 用户在合作应用中的余额 */
	public SupportPayBalanceResult getSupportPayBalance(String sessionId, String partnerId) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", sessionId);
		params.put("partner_id", partnerId);
		return get("amount/", params, SupportPayBalanceResult.class);
	}

	/** 合作应用充值下单 */
	public SupportPayCreatOrderResult createSupportPayOrder(String appKey, String partnerId, String amount,
			String paymentType) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", appKey);
		params.put("partner_id", partnerId);
		params.put("pay_amount", amount);
		params.put("payment_type", paymentType);
		return get("order/", params, SupportPayCreatOrderResult.class);
	}
}
