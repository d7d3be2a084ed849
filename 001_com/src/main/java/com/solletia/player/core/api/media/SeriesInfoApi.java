/*
 * Fetches episode information for a media hash with a GET, sending the hash and count as query
 * parameters. The reply is parsed into SeriesInfoBaseResult. Each request carries the caller's
 * request type and the listener given at construction.
 */
package com.solletia.player.core.api.media;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.ServerUrls;
import com.solletia.player.core.api.mapping.result.SeriesInfoBaseResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取剧集
 */
public class SeriesInfoApi {
	
	private OnRequestListener listener;
	
	public SeriesInfoApi(OnRequestListener listener){
		this.listener = listener;
	}
	
	public void getSeriesInfo(String hash, int count, int requestType){
		// A null hash sends nothing, and the listener is never called.
		if(hash!=null){
			Request request = new Request(ServerUrls.SERIES_INFO_URL);
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("hash", hash);
			// The count is sent as text, so 20 becomes "20".
			paramsMap.put("count", String.valueOf(count));
			request.setUriParam(paramsMap);
			request.setOnRequestListener(listener);
			request.setParser(new JsonDataParser(SeriesInfoBaseResult.class));
			request.setRequestType(requestType);
			// Uses the getInstance manager, whereas the barrage and file-detail requests use the
			// background one.
			HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doGet(request);
		}
	}
}
