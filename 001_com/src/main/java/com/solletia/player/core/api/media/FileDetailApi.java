/*
 * Requests file details for one hash with a background GET at priority 3. The reply is parsed into
 * FileDetailResult and goes to the listener given at construction.
 */
package com.solletia.player.core.api.media;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.ServerUrls;
import com.solletia.player.core.api.mapping.result.FileDetailResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.Map;

public class FileDetailApi {
	/**
	 * The endpoint comes from ServerUrls and is fixed for the life of the instance.
	 */
	private final String url = ServerUrls.FILE_DETAIL_URL;
	private OnRequestListener listener;
	
	public FileDetailApi(OnRequestListener listener) {
		this.listener = listener;
	}
	
	public void getFileDetail(String hash) {
		Map<String,String> map = new HashMap<String, String>();
		// Unlike getSeriesInfo, there is no null check on hash before it goes into the query map.
		map.put("file_hash", hash);
		
		Request request = new Request(this.url);
		request.setOnRequestListener(listener);
		request.setParser(new JsonDataParser(FileDetailResult.class));
		request.setUriParam(map);
		// The only request among these files that sets a priority.
		request.setPriority(3);
		HttpConnectManager.getBackgroundInstance(PlayerApplication.getAppContext()).doGet(request);
	}
}
