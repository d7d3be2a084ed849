/*
 * Downloads the video-site configuration with a background GET and parses it into VideoSite,
 * passing JsonDataParser the extra true flag. The result goes to an HttpResponseListener set
 * through setOnRequestMoreListener. Passing an If-Modified-Since value makes the request
 * conditional.
 */
package com.solletia.player.core.api.media;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.mapping.result.VideoSite;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.HttpResponseListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取视频网站配置信息
 *
 */
public class VideoSiteApi {

	public static void getVideoSites(HttpResponseListener listener, String ifModifiedSince){
		
		Map<String, String> headMap = null;
		// A null value leaves headMap null, and that null is handed to setHttpHead. Any other
		// value is sent unchanged, so it must already be an HTTP-date.
		if(ifModifiedSince != null) {
			headMap = new HashMap<String, String>();
			headMap.put("If-Modified-Since", ifModifiedSince);
		}
		
		Request request = new Request("http://android.dl.videoplayer.example/android/videosites/videosites.cfg");
		request.setOnRequestMoreListener(listener);
		request.setParser(new JsonDataParser(VideoSite.class, true));
		request.setHttpHead(headMap);
		HttpConnectManager.getBackgroundInstance(PlayerApplication.getAppContext()).doGet(request);
	}
}
