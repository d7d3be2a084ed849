/*
 * Builds the requests for the live-streaming service. Most methods follow the same chain: fill a
 * bean, turn it into JSON with Jackson, encode it with LiveCodec, URL-encode it as UTF-8, and post
 * it as the single form field "data". They ask for gzip and parse the reply with a LiveDataParser
 * into a typed result. Each method that takes a listener tags its request with its own request
 * type. reportLiveState differs: it sends a GET with plain query parameters and sets neither a
 * listener nor a parser.
 */
package com.solletia.player.core.api.live;

import com.solletia.platform.live.parser.LiveDataParser;
import com.solletia.platform.live.util.LiveCodec;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.mapping.result.AdBean;
import com.solletia.player.core.api.mapping.result.AdListData;
import com.solletia.player.core.api.mapping.result.AddAnchorListData;
import com.solletia.player.core.api.mapping.result.AddMoreAnchorsBean;
import com.solletia.player.core.api.mapping.result.AttListData;
import com.solletia.player.core.api.mapping.result.AttTypeResult;
import com.solletia.player.core.api.mapping.result.GetAttentionBean;
import com.solletia.player.core.api.mapping.result.PostAttentionTypeBean;
import com.solletia.player.core.api.mapping.result.SearchBean;
import com.solletia.player.core.api.mapping.result.SearchListData;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JacksonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LiveApi {
	
	/**
	 * 直播状态记录
	 * 
	 * @param sourceId
	 *            主播来源
	 * @param roomId
	 *            直播间id
	 * @param state
	 *            直播状态
	 */
	public static void reportLiveState(int sourceId, long roomId, int state) {

		// This request gets no listener and no parser, and the method returns nothing.
		Request request = new Request("http://mobile.videoplayer.example/report");
		Map<String, String> map = new HashMap<String, String>();
		// The device MAC from DeviceUtils and the user id from the VipManager singleton identify
		// the device and user; every value is sent as a query string, so roomId 12345 becomes
		// "12345".
		map.put("mac", DeviceUtils.getMacAddress(PlayerApplication.getAppContext()));
		map.put("userId", String.valueOf(VipManager.getInstance().getUserId()));
		map.put("sourceId", String.valueOf(sourceId));
		map.put("roomId", String.valueOf(roomId));
		map.put("state", String.valueOf(state));
		request.setUriParam(map);

		// Uses the background manager; the POST methods in this class use getInstance.
		HttpConnectManager.getBackgroundInstance(PlayerApplication.getAppContext()).doGet(
				request);
	}
	
	/**
	 * Returns doPost's result. Only uptime and version vary between calls; the rest of the bean is
	 * fixed.
	 */
	public static boolean getAd(int uptime,String version, OnRequestListener listener){
		
		AdBean adBean = new AdBean();
		// These fixed device and site values are the same ones getAttention and search send.
		adBean.device = "3";
		adBean.uptime = uptime;
		adBean.siteid = -1;
		adBean.version = version;
		
		String jsonData = JacksonUtils.shareJacksonUtils().parseObj2Json(adBean);
		// The order matters: the codec works on the JSON text, and URL encoding comes last so the
		// codec output can travel as a form value.
		jsonData = LiveCodec.encode(jsonData);
		
		try {
			// UTF-8 is always supported by the JVM, so this catch is not expected to run; if it
			// did, the codec output would be sent without URL encoding.
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("data", jsonData);
		
		Request request = new Request();
		request.setUrl("http://meinv.videoplayer.example/interface/getad/");
		// Request types set in this class: 0 here, 1 or 2 for anchor pages, 3 for toggle, 4 for
		// the attention list, 5 for search, 6 for more anchors.
		request.setRequestType(0);
		
		// 设置使用gzip压缩
		Map<String, String> headMap =  new HashMap<String, String>();
		headMap.put("Accept-Encoding", "gzip");
		request.setHttpHead(headMap);
		request.setParser(new LiveDataParser<AdListData>(AdListData.class));
		request.setOnRequestListener(listener);
		// Posts the parameter map as form data. FeedbackApi, by contrast, posts a raw string body.
		return 	HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doPost(request, paramsMap);
	}
	
	/**
	 * 关注或取消关注
	 */
	public static boolean setAttention(String id, int anchorId, int attentionT, int siteId) {

		PostAttentionTypeBean typeBean = new PostAttentionTypeBean();
		typeBean.id = id;
		// The bean holds strings, so the ints are turned into text by concatenation: anchorId 42
		// becomes "42".
		typeBean.anchorid = "" + anchorId;
		typeBean.attention = "" + attentionT;
		typeBean.siteid = "" + siteId;

		String jsonData = JacksonUtils.shareJacksonUtils().parseObj2Json(typeBean);
		jsonData = LiveCodec.encode(jsonData);

		try {
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("data", jsonData);

		Request request = new Request();
		request.setUrl("http://meinv.videoplayer.example/interface/setatt/");
		request.setParser(new LiveDataParser<AttTypeResult>(AttTypeResult.class));

		// 设置使用gzip压缩
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Accept-Encoding", "gzip");
		request.setHttpHead(headMap);
		return HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doPost(request, paramsMap);
	}
	
	/**
	 * 关注或取消关注
	 */
	public static boolean toggleAttention(String id, int anchorId, int attentionT,
			int siteId, OnRequestListener listener){
		// Inverts the current state: 0 becomes 1, and any other value (1, 2, -1) becomes 0.
		// Callers therefore pass the state the anchor has now, not the one they want.
		int type = attentionT == 0 ? 1 : 0;
		
		PostAttentionTypeBean typeBean = new PostAttentionTypeBean();
		typeBean.id = id;
		typeBean.anchorid = "" + anchorId;
		typeBean.attention = "" + type;
		typeBean.siteid = "" + siteId;

		String jsonData = JacksonUtils.shareJacksonUtils().parseObj2Json(typeBean);
		jsonData = LiveCodec.encode(jsonData);

		try {
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("data", jsonData);

		Request request = new Request();
		request.setUrl("http://meinv.videoplayer.example/interface/setatt/");

		// 设置使用gzip压缩
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Accept-Encoding", "gzip");
		request.setHttpHead(headMap);
		// Type 3 lets the listener tell this reply apart from the other live requests.
		request.setRequestType(3);
		request.setParser(new LiveDataParser<AttTypeResult>(AttTypeResult.class));
		request.setOnRequestListener(listener);
		return HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doPost(request, paramsMap);
	}
	
	 /**
     * 获取更多主播
     */
    public static boolean getMoreAnchors(String id, int page, int uptime,
            String version, OnRequestListener listener) {
        
        AddMoreAnchorsBean bean = new AddMoreAnchorsBean();
        bean.id = id;
        bean.page = page;
        // The only difference from getLiveAnchors' bean is uptype 2 here and 1 there; both post to
        // the same page endpoint.
        bean.uptype = 2;
        bean.uptime = uptime;
        bean.device = "3";
        bean.version = version;

        String jsonData = JacksonUtils.shareJacksonUtils()
                .parseObj2Json(bean);
        jsonData = LiveCodec.encode(jsonData);

        try {
            jsonData = URLEncoder.encode(jsonData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", jsonData);

        Request request = new Request();
        request.setUrl("http://meinv.videoplayer.example/interface/getliveforpage/");

        // 设置使用gzip压缩
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("Accept-Encoding", "gzip");
        request.setHttpHead(headMap);
        request.setRequestType(6);
        request.setParser(new LiveDataParser<AddAnchorListData>(AddAnchorListData.class));
        // The only request in this class with an explicit timeout.
        request.setTimeout(20000);
        request.setOnRequestListener(listener);
        return HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doPost(
                request, paramsMap);
    }
    
    /**
	 * 获取主播列表
	 */
	public static boolean getLiveAnchors(String id, int page, int uptime,
	        boolean isFirstPage, String version, OnRequestListener listener) {
		
		AddMoreAnchorsBean bean = new AddMoreAnchorsBean();
		bean.id = id;
		bean.page = page;
		bean.uptype = 1;
		bean.uptime = uptime;
		bean.device = "3";
		bean.version = version;

		String jsonData = JacksonUtils.shareJacksonUtils()
				.parseObj2Json(bean);
		jsonData = LiveCodec.encode(jsonData);

		try {
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("data", jsonData);

		Request request = new Request();
		request.setUrl("http://meinv.videoplayer.example/interface/getliveforpage/");

		// 设置使用gzip压缩
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Accept-Encoding", "gzip");
		request.setHttpHead(headMap);
		// A first-page request gets type 2 and later pages get type 1, so the listener can tell
		// which page a reply belongs to.
		if(isFirstPage){
		    request.setRequestType(2);
		}else {
		    request.setRequestType(1);
		}
		request.setParser(new LiveDataParser<AddAnchorListData>(AddAnchorListData.class));
		request.setOnRequestListener(listener);
		return HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doPost(request, paramsMap);
	}
	
	/**
	 * 获取关注信息
	 */
	public static boolean getAttention(String id, String version, OnRequestListener listener){  
		// Asks for the attention list of id; the reply is parsed into AttListData.
		GetAttentionBean bean = new GetAttentionBean();
		bean.id = id;
		bean.device = "3";
		bean.siteid = -1;
		bean.version = version;

		String jsonData = JacksonUtils.shareJacksonUtils()
				.parseObj2Json(bean);
		jsonData = LiveCodec.encode(jsonData);

		try {
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("data", jsonData);

		Request request = new Request();
		request.setUrl("http://meinv.videoplayer.example/interface/getatt/");
		request.setRequestType(4);
		// 设置使用gzip压缩
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Accept-Encoding", "gzip");
		request.setHttpHead(headMap);
		request.setParser(new LiveDataParser<AttListData>(AttListData.class));
		request.setOnRequestListener(listener);
		return HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doPost(request, paramsMap);
	}
	
	/**
	 * 获取搜索结果
	 */
	public static boolean search(String id, String keyWords, String version, OnRequestListener listener){
		SearchBean searchBean = new SearchBean();
		searchBean.id = id;
		searchBean.device = "3";
		// Keywords go into the bean unchanged; JSON serialization, the codec and URL encoding
		// handle any special characters.
		searchBean.keywords = keyWords;
		searchBean.siteid = -1;
		searchBean.version = version;

		String jsonData = JacksonUtils.shareJacksonUtils()
				.parseObj2Json(searchBean);

		jsonData = LiveCodec.encode(jsonData);

		try {
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("data", jsonData);

		Request request = new Request();
		request.setUrl("http://meinv.videoplayer.example/interface/search/");

		// Same gzip request as the other live calls.
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Accept-Encoding", "gzip");
		request.setHttpHead(headMap);
		request.setRequestType(5);
		request.setParser(new LiveDataParser<SearchListData>(SearchListData.class));
		request.setOnRequestListener(listener);
		return HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doPost(request,
				paramsMap);
	}
}
