/*
 * Talks to the WiFi traffic-sharing service. reportTraffic posts a JSON usage report, queryTraffic
 * reads the traffic for a session id, and reportUuid posts an encoded uuid. All three use the
 * background manager and the listener given at construction, and they are told apart by request
 * types 0, 2 and 3.
 */
package com.solletia.player.core.api.traffic;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.ServerUrls;
import com.solletia.player.core.api.mapping.params.ReportUuidParam;
import com.solletia.player.core.api.mapping.params.TrafficReportParam;
import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.core.api.mapping.result.TrafficQueryResult;
import com.solletia.player.utils.EncryptUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.Map;

/**
 * WiFi流量共享
 */
public class WifiTrafficApi {
	
	/**
	 * Shared by all three calls; the listener uses each reply's request type to tell which call it
	 * answers.
	 */
	private OnRequestListener listener;
	
	public WifiTrafficApi(OnRequestListener listener){
		this.listener = listener;
	}
	
	/**
	 * 上报流量值
	 * @param shareWifiFlow  流量值
	 * @param session  会话ID
	 * @param isUse true 使用了wifi流量,  false 没有使用wifi流量 
	 * @param loginTime  登录的时间戳
	 */
	public void reportTraffic(long shareWifiFlow, String session, boolean isUse, long loginTime){
		TrafficReportParam param = new TrafficReportParam();
		param.setLoginTime(loginTime);
		param.setSession(session);
		// isUse is stored through setVip, so a true value marks that WiFi traffic was used.
		param.setVip(isUse);
		param.setShareWifiFlow(shareWifiFlow);
		String jsonData = JacksonUtils.shareJacksonUtils()
				.parseObj2Json(param);
		// No parser is set here, unlike queryTraffic and reportUuid.
		Request request = new Request(ServerUrls.TRAFFIC_REPORT_URL);
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Content-Type", "application/json");
		request.setHttpHead(headMap);
		request.setOnRequestListener(listener);
		request.setRequestType(0);			
		// The JSON is posted as a raw string body with the application/json header; the method
		// returns nothing, so replies arrive only through the listener.
		HttpConnectManager.getBackgroundInstance(PlayerApplication.getAppContext()).doPost(request, jsonData);
	}
	
	/**
	 * 查询流量值
	 */
	public void queryTraffic(String sessionId){
		Request request = new Request(ServerUrls.TRAFFIC_QUERY_URL);
		request.setOnRequestListener(listener);
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The session id is sent unchecked as the query parameter session_id.
		paramsMap.put("session_id", sessionId);
		request.setUriParam(paramsMap);
		// Type 2 marks this reply for the shared listener; the result is parsed into
		// TrafficQueryResult.
		request.setRequestType(2);
		request.setParser(new JsonDataParser(TrafficQueryResult.class));
		HttpConnectManager.getBackgroundInstance(PlayerApplication.getAppContext()).doGet(request);
	}
	
	/**
	 * 上报uuid
	 */
	public void reportUuid(String uuid){
		// A null uuid sends nothing.
		if(uuid!=null){
			ReportUuidParam param = new ReportUuidParam();
			param.setU(uuid);
			String jsonData = JacksonUtils.shareJacksonUtils()
					.parseObj2Json(param);
			// The POST body is the EncryptUtils output of the JSON, not the JSON itself.
			String encodeData = EncryptUtils.encode(jsonData, "", "");
			Log.d("WifiTrafficApi", "reportUuid data: " + jsonData + " encodeData: " + encodeData);
			Request request = new Request("http://wifi.mobile.videoplayer.example:8900/interface/?cmd=buildkey");
			Map<String, String> headMap = new HashMap<String, String>();
			headMap.put("Content-Type", "application/json");
			request.setHttpHead(headMap);
			request.setOnRequestListener(listener);
			// Type 3 marks this reply, which is parsed into BaseResult.
			request.setRequestType(3);			
			request.setParser(new JsonDataParser(BaseResult.class));
			HttpConnectManager.getBackgroundInstance(PlayerApplication.getAppContext()).doPost(request, encodeData);
		}
	}

}
