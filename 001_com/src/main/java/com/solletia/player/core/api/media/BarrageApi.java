/*
 * Fetches barrage content for a media hash with a background GET and parses it into BarrageResult.
 * The caller's request type is passed through to the request.
 */
package com.solletia.player.core.api.media;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.mapping.result.BarrageResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹幕内容获取API接口
 */
public class BarrageApi {
	
	public static void getBarrage(String hash, int requestType, OnRequestListener listener){
		// Does nothing when hash or listener is null; with no return value, the caller cannot tell
		// that nothing was sent.
		if(hash!=null && listener!=null){
			Request request = new Request("http://barr.videoplayer.example/barrage/4d/");
			Map<String, String> param = new HashMap<String, String>();
			param.put("hash", hash);
			request.setUriParam(param);
			request.setParser(new JsonDataParser(BarrageResult.class));
			request.setOnRequestListener(listener);
			request.setRequestType(requestType);
			HttpConnectManager.getBackgroundInstance(PlayerApplication.getAppContext()).doGet(request);
		}
	}
}
