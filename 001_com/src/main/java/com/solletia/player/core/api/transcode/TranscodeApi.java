/*
 * Sends two requests for a file hash to a VOD service through the shared HttpConnectManager, and
 * the listener passed to the constructor gets both responses. A null hash makes either method
 * return without sending anything, so the listener is never called.
 */
package com.solletia.player.core.api.transcode;

import android.content.Context;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.mapping.params.TranscodeParam;
import com.solletia.player.core.api.mapping.result.TranscodeData;
import com.solletia.player.core.api.mapping.result.TranscodeResult;
import com.solletia.player.core.log.parser.ReflectiveDataParser;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JacksonUtils;

import java.util.HashMap;

public class TranscodeApi {

	private OnRequestListener listener;
	
	public TranscodeApi(OnRequestListener listener){
		this.listener = listener;
	}
	
	/**
	 * Serializes a TranscodeParam holding the hash into a JSON body and POSTs it with a JSON
	 * content type. No parser is set on this request.
	 */
	public void submitTranscode(Context context, String hash){
		if (hash == null) {
			return;
		}
		String uri = "http://api.vod.vodservice.example:8000/vod/convert/add/";
		Request request = new Request(uri);
		request.setOnRequestListener(listener);
		
		TranscodeParam param = new TranscodeParam();
		param.setHash(hash);
		String json = JacksonUtils.shareJacksonUtils().parseObj2Json(param);

		HashMap<String, String> httpHead = new HashMap<String, String>();
		httpHead.put("Content-Type",
				"application/json");
		request.setHttpHead(httpHead);

		// Tags the request with -1 so the shared listener can tell this response apart from
		// getFileStats, whose type comes from the caller.
		request.setRequestType(-1);

		HttpConnectManager.getInstance(context).doPost(request, json);
	}
	
	/**
	 * GETs the file stats, passing the hash as the res_hash query parameter. The response is
	 * parsed by reflection into TranscodeResult and TranscodeData, and requestType is echoed back
	 * to the listener as reqType.
	 */
	public void getFileStats(Context context, String hash, int requestType){
		if (hash == null) {
			return;
		}
		
		Request request = new Request("http://api.vod.vodservice.example:8000/vod/file/stats/");
		request.setOnRequestListener(listener);
		request.setParser(new ReflectiveDataParser(TranscodeResult.class,
				TranscodeData.class, AppConfig.TRANSCODE_PARSE_MODE,
				"setTransData", new String[] {"getData"}));

		HashMap<String, String> uriParam = new HashMap<String, String>();
		uriParam.put("res_hash", hash);
		
		
		request.setRequestType(requestType);
		request.setUriParam(uriParam);
		HttpConnectManager.getInstance(context).doGet(request);
	}

}
