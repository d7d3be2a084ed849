package com.solletia.player.core.api.order;

import com.solletia.player.core.api.mapping.result.AddVipOrderResult;
import com.solletia.player.core.api.mapping.result.PayZfbStringData;
import com.solletia.player.core.api.mapping.result.VipProduct;
import com.solletia.player.core.api.mapping.result.VipProductResult;
import com.solletia.player.platform.core.api.PayApi;
import com.solletia.player.utils.http.WebUtils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员订单服务: 商品列表、下会员订单、取支付宝支付串; 都需要登录的会话
 */
public class OrderApiClient {
	static final String PRODUCTS_URL = "https://pay.api.example/purchase/vip/products/";
	static final String ADD_ORDER_URL = "https://pay.api.example/purchase/vip/order/add/";
	static final String ZFB_STRING_URL = "https://pay.api.example/purchase/vip/order/zfb/";

	private final ObjectMapper mapper = new ObjectMapper();

	public OrderApiClient() {
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/** 请求失败或被拒绝时为 null */
	public ArrayList<VipProduct> getVipProducts(String sessionId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("session_id", sessionId);
			VipProductResult result = mapper.readValue(WebUtils.doGet(PRODUCTS_URL, params), VipProductResult.class);
			return result.ok ? result.data : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public AddVipOrderResult addVipOrder(String sessionId, String orderId, int payType) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", sessionId);
		params.put("order_id", orderId);
		params.put("payment_type", PayApi.getPaymentType(payType));
		String result = WebUtils.doPost(ADD_ORDER_URL, null, params, null);
		return result == null ? null : mapper.readValue(result, AddVipOrderResult.class);
	}

	/** payType: malipay 或 wapalipay; body 为网银卡类型, 可为 null */
	public PayZfbStringData getZfbOrderString(String sessionId, String orderId, String payType, String body) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("session_id", sessionId);
			params.put("order_id", orderId);
			params.put("payment_type", payType);
			if (body != null) {
				params.put("body", body);
			}
			JSONObject json = new JSONObject(WebUtils.doPost(ZFB_STRING_URL, null, params, null));
			if (!json.optBoolean("ok") || json.optJSONObject("data") == null) {
				return null;
			}
			return mapper.readValue(json.getJSONObject("data").toString(), PayZfbStringData.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
