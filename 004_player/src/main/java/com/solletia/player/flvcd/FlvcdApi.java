/*
 * Builds and sends GET requests that resolve a video page URL into playable links, in two stages.
 * First-stage methods wrap the page URL in a query to the parse server and attach a JSON parser
 * for a site-specific data class. getVideoData picks one of them by request type, which
 * getUrl2SourceType derives from the URL. Second-stage methods fetch a caller-supplied URL as is,
 * with a JSON or XML parser. Every request carries the caller's listener and a type code, and goes
 * out through the shared HttpConnectManager.
 */
package com.solletia.player.flvcd;

import android.content.Context;
import android.util.Log;

import com.solletia.player.core.api.mapping.flvcd.DefaultData;
import com.solletia.player.core.api.mapping.flvcd.LeTVData;
import com.solletia.player.core.api.mapping.flvcd.LetvSecondRequestData;
import com.solletia.player.core.api.mapping.flvcd.PPTVData;
import com.solletia.player.core.api.mapping.flvcd.QiyiData;
import com.solletia.player.core.api.mapping.flvcd.QiyiSecondRequestData;
import com.solletia.player.flvcd.util.JsonDecryptParser;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.xml.XmlParser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析直链API类
 */

public class FlvcdApi {
	/**
	 * Type codes for first-stage requests, set on each Request; getUrl2SourceType returns them and
	 * getVideoData switches on them.
	 */
	public static final int FLVCD_FIRST_REQUEST_DEFAULT = 0x101;
	public static final int FLVCD_FIRST_REQUEST_LETV = 0x102;
	public static final int FLVCD_FIRST_REQUEST_TUDOU = 0x103;
	public static final int FLVCD_FIRST_REQUEST_PPTV = 0x104;
	public static final int FLVCD_FIRST_REQUEST_QIYI = 0x105;
	public static final int FLVCD_FIRST_REQUEST_56 = 0x106;

	/**
	 * Second-stage codes; the values are hex, so 0x110 is 272, not the value after 0x109 (265),
	 * yet all ten codes stay distinct.
	 */
	public static final int FLVCD_SECOND_REQUEST_LETV = 0x107;
	public static final int FLVCD_SECOND_REQUEST_TUDOU = 0x108;
	public static final int FLVCD_SECOND_REQUEST_PPTV = 0x109;
	public static final int FLVCD_SECOND_REQUEST_QIYI = 0x110;

	public static final int MSG_RESPONSE_FAIL = -1;
	/**
	 * Returned by getUrl2SourceType when no substring matches; it shares the value -1 with
	 * MSG_RESPONSE_FAIL, and getVideoData sends nothing for it.
	 */
	public static final int NO_FLVCD = -1;
	/**
	 * Passed to setTimeout on first-stage requests only; the second-stage methods leave the
	 * Request's timeout unset.
	 */
	private static final int FLVCD_TIME_OUT = 20000;

	public static boolean getYoukuData(Context context,
			OnRequestListener requestListener, String url) {

		final StringBuilder URL = new StringBuilder();
		URL.append(HttpSetting.REQUEST_LIVCD_URL)
				.append(URLEncoder.encode(url))
				.append(HttpSetting.REQUEST_LIVCD_PART1);

		final Request request = new Request();
		request.setUrl(URL.toString());
		request.setParser(new JsonDecryptParser(DefaultData.class));
		request.setOnRequestListener(requestListener);
		request.setRequestType(FLVCD_FIRST_REQUEST_DEFAULT);
		request.setTimeout(FLVCD_TIME_OUT);
		// Returns doGet's result directly; the parsed response is not returned by this method.
		return HttpConnectManager.getInstance(context).doGet(request);
	}

	public static boolean getLeTVData(Context context,
			OnRequestListener requestListener, String url) {

		final StringBuilder URL = new StringBuilder();
		URL.append(HttpSetting.REQUEST_LIVCD_URL)
				.append(URLEncoder.encode(url))
				.append(HttpSetting.REQUEST_LIVCD_PART1);

		final Request request = new Request();
		request.setUrl(URL.toString());
		// Parsing into LeTVData instead of DefaultData is, besides the type code, the only
		// difference from the default request.
		request.setParser(new JsonDecryptParser(LeTVData.class));
		request.setOnRequestListener(requestListener);
		request.setRequestType(FLVCD_FIRST_REQUEST_LETV);
		request.setTimeout(FLVCD_TIME_OUT);
		return HttpConnectManager.getInstance(context).doGet(request);
	}

	public static boolean getTudouData(Context context,
			OnRequestListener requestListener, String url) {

		final StringBuilder URL = new StringBuilder();
		URL.append(HttpSetting.REQUEST_LIVCD_URL)
				.append(URLEncoder.encode(url))
				.append(HttpSetting.REQUEST_LIVCD_PART1);

		final Request request = new Request();

		Log.d("test", "url = " + url + "/n request = " + URL.toString());
		request.setUrl(URL.toString());
		request.setParser(new JsonDecryptParser(DefaultData.class));
		request.setOnRequestListener(requestListener);
		// Tagged with the default type code rather than FLVCD_FIRST_REQUEST_TUDOU, so apart from
		// the log line this request is identical to the default one.
		request.setRequestType(FLVCD_FIRST_REQUEST_DEFAULT);
		request.setTimeout(FLVCD_TIME_OUT);
		return HttpConnectManager.getInstance(context).doGet(request);
	}

	public static boolean getPPTVData(Context context,
			OnRequestListener requestListener, String url) {
		final StringBuilder URL = new StringBuilder();
		URL.append(HttpSetting.REQUEST_LIVCD_URL)
				.append(URLEncoder.encode(url))
				.append(HttpSetting.REQUEST_LIVCD_PART1);

		final Request request = new Request();
		request.setUrl(URL.toString());
		request.setParser(new JsonDecryptParser(PPTVData.class));
		request.setOnRequestListener(requestListener);
		request.setRequestType(FLVCD_FIRST_REQUEST_PPTV);
		request.setTimeout(FLVCD_TIME_OUT);
		return HttpConnectManager.getInstance(context).doGet(request);
	}

	public static boolean getQIYIData(Context context,
			OnRequestListener requestListener, String url) {
		final StringBuilder URL = new StringBuilder();
		URL.append(HttpSetting.REQUEST_LIVCD_URL)
				.append(URLEncoder.encode(url))
				.append(HttpSetting.REQUEST_LIVCD_PART1);

		final Request request = new Request();
		request.setUrl(URL.toString());
		request.setParser(new JsonDecryptParser(QiyiData.class));
		request.setOnRequestListener(requestListener);
		request.setRequestType(FLVCD_FIRST_REQUEST_QIYI);
		request.setTimeout(FLVCD_TIME_OUT);
		return HttpConnectManager.getInstance(context).doGet(request);
	}

	public static boolean get56Data(Context context,
			OnRequestListener requestListener, String url) {
		final StringBuilder URL = new StringBuilder();
		URL.append(HttpSetting.REQUEST_LIVCD_URL)
				.append(URLEncoder.encode(url))
				.append(HttpSetting.REQUEST_LIVCD_PART1);
		final Request request = new Request();
		request.setUrl(URL.toString());
		// Shares DefaultData with the default path but keeps its own type code,
		// FLVCD_FIRST_REQUEST_56.
		request.setParser(new JsonDecryptParser(DefaultData.class));
		request.setOnRequestListener(requestListener);
		request.setRequestType(FLVCD_FIRST_REQUEST_56);
		request.setTimeout(FLVCD_TIME_OUT);
		return HttpConnectManager.getInstance(context).doGet(request);

	}

	/**
	 * Dispatches a first-stage code to its builder; any other value, such as NO_FLVCD or a
	 * second-stage code, sends nothing and returns false.
	 */
	public static boolean getVideoData(Context context,
			OnRequestListener requestListener, String url, int requestType) {
		boolean result = false;
		switch (requestType) {
		case FLVCD_FIRST_REQUEST_LETV:
			result = getLeTVData(context, requestListener, url);
			break;
		case FLVCD_FIRST_REQUEST_TUDOU:
			result = getTudouData(context, requestListener, url);
			break;
		case FLVCD_FIRST_REQUEST_DEFAULT:
			result = getYoukuData(context, requestListener, url);
			break;
		case FLVCD_FIRST_REQUEST_PPTV:
			result = getPPTVData(context, requestListener, url);
			break;
		case FLVCD_FIRST_REQUEST_QIYI:
			result = getQIYIData(context, requestListener, url);
			break;
		case FLVCD_FIRST_REQUEST_56:
			result = get56Data(context, requestListener, url);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Second-stage methods send the given URL unchanged, without the parse-server wrapper and
	 * without a timeout.
	 */
	public static boolean getLeTVSecondData(Context context,
			OnRequestListener requestListener, String url) {

		final Request request = new Request();
		request.setUrl(url);
		// Parses into LetvSecondRequestData, whose getUrls yields three location strings.
		request.setParser(new JsonDecryptParser(LetvSecondRequestData.class));
		request.setOnRequestListener(requestListener);
		request.setRequestType(FLVCD_SECOND_REQUEST_LETV);
		return HttpConnectManager.getInstance(context).doGet(request);
	}

	public static boolean getTudouSecondData(Context context,
			OnRequestListener requestListener, String url, String userAgent) {
		final Request request = new Request();

		request.setUrl(url);
		// Parsed as XML rather than JSON, like getPPTVSecondData.
		request.setParser(new XmlParser());
		request.setOnRequestListener(requestListener);
		request.setRequestType(FLVCD_SECOND_REQUEST_TUDOU);
		// Only this request adds a header: the caller's user agent, sent as User-Agent.
		final Map<String, String> httpHead = new HashMap<String, String>();
		httpHead.put("User-Agent", userAgent);
		request.setHttpHead(httpHead);
		return HttpConnectManager.getInstance(context).doGet(request);
	}

	public static boolean getPPTVSecondData(Context context,
			OnRequestListener requestListener, String url) {
		final Request request = new Request();
		request.setUrl(url);
		request.setParser(new XmlParser());
		request.setOnRequestListener(requestListener);
		request.setRequestType(FLVCD_SECOND_REQUEST_PPTV);
		return HttpConnectManager.getInstance(context).doGet(request);
	}

	public static boolean getQIYISecondData(Context context,
			OnRequestListener requestListener, String url) {
		final Request request = new Request();
		request.setUrl(url);
		request.setParser(new JsonDecryptParser(QiyiSecondRequestData.class));
		request.setOnRequestListener(requestListener);
		request.setRequestType(FLVCD_SECOND_REQUEST_QIYI);
		return HttpConnectManager.getInstance(context).doGet(request);
	}

	/**
	 * Maps a page URL to a first-stage code by plain substring tests in order, so the first branch
	 * that matches wins and no match gives NO_FLVCD (-1). A match may fall anywhere in the string,
	 * host or path, and a null url throws NullPointerException.
	 */
	public static int getUrl2SourceType(String url) {
		// Three different substrings all map to the default code.
		if (url.contains("youku.com") || url.contains("youku.tv")
				|| url.contains("pps.tv")) {
			return FLVCD_FIRST_REQUEST_DEFAULT;
		} else if (url.contains("letv.com")) {
			return FLVCD_FIRST_REQUEST_LETV;
		} else if (url.contains("tudou.com")) {
			return FLVCD_FIRST_REQUEST_TUDOU;
		} else if (url.contains("pptv.com")) {
			return FLVCD_FIRST_REQUEST_PPTV;
		} else if (url.contains("qiyi.com")) {
			return FLVCD_FIRST_REQUEST_QIYI;
		} else if (url.contains("56.com")) {
			return FLVCD_FIRST_REQUEST_56;
		}
		return NO_FLVCD;
	}
}
