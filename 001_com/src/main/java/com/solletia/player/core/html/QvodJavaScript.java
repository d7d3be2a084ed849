/*
 * Methods exposed to a WebView page through JavascriptInterface. play and download forward lists
 * supplied by the page straight to the listener. getUrl parses page HTML with HtmlParser2 and
 * reports any play list found. These calls pass method codes 3 and 2, while the manager's worker
 * threads pass 1.
 */
package com.solletia.player.core.html;

import android.webkit.JavascriptInterface;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.html.parser.ParseResult;
import com.solletia.player.core.log.Logger;

public class QvodJavaScript {
	private PlayerCallback listener;
	
	private  HtmlParser2 parser = new HtmlParser2();
	
	/**
	 * Never assigned in this class; getUrl reports the elapsed time measured from whatever value
	 * it holds.
	 */
	public static long parseStartTime = 0L;
	public QvodJavaScript(){
		String logStr = "QvodJavaScript Thread: " + Thread.currentThread().getId();
		Logger.info("htmlParse",logStr);
	}
	
	@JavascriptInterface
	public boolean download(String sourceUrl, String[] downloadUrls){
		if (downloadUrls != null && downloadUrls.length > 0 && listener != null){
			Logger.warn("QvodJavaScript", "download 直接下载");
			return listener.onDownloadUrls(sourceUrl, downloadUrls, 3);
		}
		// Returns true when nothing is forwarded, including when no listener has been set.
		return true;
	}
	
	@JavascriptInterface
	public boolean play(String sourceUrl, String[] playUrls, int playIndex){
		if (playUrls != null && playUrls.length > 0 && listener != null){
			Logger.warn("QvodJavaScript", "play 直接播放");
			return listener.onPlayUrls(sourceUrl, playUrls, playIndex, 3);
		}
		return true;
	}
	
	@JavascriptInterface
	public void getUrl(String srcStr, String url) {
		if (parser == null) {
			parser = new HtmlParser2();
		}
		Logger.debug("QvodJavaScript", "getUrl: " + url);
		ParseResult playObj = parser.parse(srcStr, url);
		
		if (playObj != null && playObj.urls != null && playObj.urls.length > 0 && listener != null) {
			long totalParseTime = System.currentTimeMillis() - parseStartTime;

			StatApi.saveUrlParseTime(PlayerApplication.getAppContext(), 1, totalParseTime);
			Logger.info("QvodJavaScript", "被动解析时间：" + totalParseTime + " - url:" + url);
			Logger.info("QvodJavaScript", "Qvod Js goto play");
			listener.onPlayUrls(url, playObj.urls, playObj.playIndex, 2);
		}else
		{
			Logger.warn("QvodJavaScript", "被动解析失败");
		}
	}
	
	public void setOnParseCompleteListener(PlayerCallback listener){
		this.listener = listener;
	}
}
