package com.solletia.player.platform.core.api;

import android.content.Context;

import com.solletia.player.platform.core.mapping.PayConfig;
import com.solletia.player.utils.http.WebUtils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付开关配置的请求: 返回的 json 中有 ok 和 reason, data 为 PayConfig (channelConfig, paySwitch, business, mdo, rdo)
 */
public class PaySwitchApi {
	static final String SWITCH_URL = "https://pay.api.example/purchase/pay/switch/";

	/** 请求或解析失败时为 null */
	public static PayConfig requestPaySwitch(Context context) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("package", context.getPackageName());
			String result = WebUtils.doGet(SWITCH_URL, params);
			if (result == null) {
				return null;
			}
			JSONObject json = new JSONObject(result);
			if (!json.optBoolean("ok") || json.optJSONObject("data") == null) {
				return null;
			}
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			return mapper.readValue(json.getJSONObject("data").toString(), PayConfig.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
