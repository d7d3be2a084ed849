package com.solletia.player.core.api.request;

import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.AdExchangedAppsResult;
import com.solletia.player.core.api.mapping.result.AdListResult;
import com.solletia.player.core.api.mapping.result.AdVersionResult;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JsonDataParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告墙接口: 广告列表, 换取广告列表, 已换取的应用, 换取积分, 广告版本。
 * 列表的结果交给监听器 (状态 1 为成功), 换取积分是阻塞调用。
 */
public class API {

	static final String AD_LIST_URL = UrlConstants.base("http://api.player.example") + "/adwall/list/";
	static final String EXCHANGE_AD_LIST_URL = UrlConstants.base("http://api.player.example") + "/adwall/exchange/";
	static final String EXCHANGED_APPS_URL = UrlConstants.base("http://api.player.example") + "/adwall/exchanged/";
	static final String APPLY_SCORE_URL = UrlConstants.base("http://api.player.example") + "/adwall/apply/";
	static final String VERSION_URL = UrlConstants.base("http://api.player.example") + "/adwall/version/";

	/** 换取积分失败 */
	static final int APPLY_FAILED = 2;

	public void requestAdList(OnRequestListener listener) {
		send(AD_LIST_URL, new HashMap<String, String>(), AdListResult.class, listener);
	}

	public void requestExchangeAdList(OnRequestListener listener) {
		send(EXCHANGE_AD_LIST_URL, new HashMap<String, String>(), AdListResult.class, listener);
	}

	/** @param token 设备标识 */
	public void requestExchangedApps(String token, OnRequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		send(EXCHANGED_APPS_URL, params, AdExchangedAppsResult.class, listener);
	}

	/** @param type 广告版本的类型 */
	public void requestVersion(int type, OnRequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		send(VERSION_URL, params, AdVersionResult.class, listener);
	}

	/**
	 * 换取积分 (阻塞)。
	 * 
	 * @return 服务器的结果码: 0 成功, 1 已经换取, 其余为失败; 请求失败时为 2
	 */
	public int applyScore(String token, String deviceId, String pkg, int exchangeType, int expire) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("device", deviceId);
		params.put("pkg", pkg);
		params.put("type", String.valueOf(exchangeType));
		params.put("expire", String.valueOf(expire));
		try {
			String answer = WebUtils.doGet(APPLY_SCORE_URL, params);
			return answer == null ? APPLY_FAILED : new JSONObject(answer).optInt("code", APPLY_FAILED);
		} catch (Exception e) {
			return APPLY_FAILED;
		}
	}

	private void send(String url, Map<String, String> params, Class<?> resultClass, OnRequestListener listener) {
		Request request = new Request(url);
		request.setUriParam(params);
		request.setParser(new JsonDataParser(resultClass));
		request.setOnRequestListener(listener);
		HttpConnectManager.getBackgroundInstance(PlayerApplication.getAppContext()).doGet(request);
	}
}
