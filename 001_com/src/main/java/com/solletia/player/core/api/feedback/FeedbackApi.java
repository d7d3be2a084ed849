/*
 * Posts a feedback object to the feedback endpoint as a JSON body. The listener given at
 * construction is set on every request, and the reply is parsed as a BaseResult.
 */
package com.solletia.player.core.api.feedback;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.ServerUrls;
import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.core.api.mapping.result.FeedbackRequest;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.Map;

public class FeedbackApi {
	/**
	 * Listener attached to each request this instance builds; nothing here checks it for null.
	 */
	private OnRequestListener listener;
	
	public FeedbackApi(OnRequestListener listener) {
		this.listener = listener;
	}
	
	public boolean sendFeedback(FeedbackRequest request) {
		// Stays false when the request is null, so nothing is sent and the caller gets false.
		boolean result = false;
		if(request!=null){
			Request req = new Request(ServerUrls.FEEDBACK_URL);
			req.setOnRequestListener(listener);
			// The reply is parsed into BaseResult before it reaches the listener.
			req.setParser(new JsonDataParser(BaseResult.class));
			Map<String, String> headMap = new HashMap<String, String>();
			headMap.put("Content-Type", "application/json");
			req.setHttpHead(headMap);
			String postData = JacksonUtils.shareJacksonUtils()
					.parseObj2Json(request);
			Logger.log("FeedbackApi",postData);
			// The body is the Jackson JSON of the request, sent with the Content-Type set above;
			// doPost's return value is passed back unchanged.
			result = HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doPost(req, postData);
		}
		return result;
	}
}
