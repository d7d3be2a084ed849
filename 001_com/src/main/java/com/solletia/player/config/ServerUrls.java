package com.solletia.player.config;

/**
 * 反馈、文件详情、剧集和 WiFi 流量接口的地址 (bases as in UrlConstants, moved by solletia.server)
 */
public class ServerUrls {

	public static final String FEEDBACK_URL = UrlConstants.FEEDBACK_URL;
	public static final String FILE_DETAIL_URL = UrlConstants.base(UrlConstants.API_HOST) + "/file/detail/";
	public static final String SERIES_INFO_URL = UrlConstants.base(UrlConstants.API_HOST) + "/series/";
	/** WiFi 流量共享服务器 */
	static final String WIFI_HOST = "http://wifi.mobile.videoplayer.example:8900";
	public static final String TRAFFIC_REPORT_URL = UrlConstants.base(WIFI_HOST) + "/traffic/report/";
	public static final String TRAFFIC_QUERY_URL = UrlConstants.base(WIFI_HOST) + "/traffic/query/";
}
