/*
 * Follows a "continue reading" link found in an HTML page to confirm reading. getUrlFromHtml
 * extracts the link with the configured continueUrl pattern, turns "&amp;" into "&" and prefixes
 * cmReadHost to relative links. confirm then requests that link with the generated headers through
 * a login-capable connection.
 */
package com.zalratec.epubreader.cm.downloader.cm;

import android.content.Context;

import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.cm.utils.Common;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.utils.http.CMHttpConnect;
import com.zalratec.epubreader.utils.http.RequestParcelable;

import java.util.HashMap;

public class ConfirmRead {
	private Context context;
	private PageStrConfig pageStrConfig;


	public ConfirmRead(Context _context) {
		this.context = _context;
		// Config is looked up through the application context rather than the given context.
		pageStrConfig = PageStrConfig.getInstences(this.context.getApplicationContext());
	}



	/**
	 * 获取“继续阅读”的链接url
	 * @param sourceData：html源码
	 */
	private String getUrlFromHtml(String sourceData){
		String pageDirectUrl = Common.RegexGetStr(sourceData, pageStrConfig.getProperty("continueUrl"),true);
		if(StringUtil.isEmpty(pageDirectUrl)){
			// With no match the empty string makes confirm skip the request and return null.
			pageDirectUrl="";
		}else{
			pageDirectUrl=pageDirectUrl.replace("&amp;", "&");;
			String cmReadHost = pageStrConfig.getProperty("cmReadHost");				//读取服务器
			// Any link lacking "http" is treated as relative, e.g. "/r?a=1&amp;b=2" becomes
			// cmReadHost+"/r?a=1&b=2".
			if (!pageDirectUrl.contains("http")) {
				pageDirectUrl = cmReadHost + pageDirectUrl;
			}
		}
		return pageDirectUrl;
	}


	/**
	 * 请求“继续阅读”链接以确认阅读
	 * @param sourceData：html源码
	 * @return 没有链接时为null，请求失败时为空串
	 */
	public String confirm(String sourceData){
		String resultHtml=null;
		String pageDirectUrl=getUrlFromHtml(sourceData);
		if(!StringUtil.isEmpty(pageDirectUrl)){
			RequestParcelable pageDirectRP=new RequestParcelable(pageDirectUrl);
			HashMap<String, String> httpHeaderFieldList = Common.generateRequestHeader();
			pageDirectRP.setHeaders(httpHeaderFieldList);
			CMHttpConnect connect=new CMHttpConnect(this.context);
			try {
				resultHtml=connect.connectWithLogin(pageDirectRP);//对章节页发起请求
			} catch (Exception e) {
				e.printStackTrace();
				resultHtml="";
			}
		}
		return resultHtml;
	}
}
