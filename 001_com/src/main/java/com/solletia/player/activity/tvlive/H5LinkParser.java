/*
 * Downloads a page and extracts one link from it by passing a regex and the page text to
 * LocalLinkParser. The last URL and its text are kept on the instance, so repeated calls for one
 * URL with different regexes download it only once.
 */
package com.solletia.player.activity.tvlive;

import android.content.Context;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tvlive.download.PageDownloader;
import com.solletia.player.core.tvlive.parser.LocalLinkParser;
import com.solletia.player.core.tvlive.parser.ParseRequest;
import com.solletia.player.utils.StringUtils;

public class H5LinkParser {

	private String pageUrl;
	private String pageContent;

	public String parseH5Link(Context context,String url,String regex){
		
		
		AppLog.debug("TvH5LinkParser","parseH5Link:"+url);
		if(StringUtils.isEmpty(url) || StringUtils.isEmpty(regex)){
			return null;
		}
		// The cached text is reused only when the URL matches and the text is non-null; otherwise
		// both fields are replaced by a fresh download.
		if(pageUrl!=null &&pageUrl.equals(url) && pageContent!=null){
			AppLog.debug("TvH5LinkParser","页面已经下载");
		}else{
			PageDownloader downloader = new PageDownloader();
			AppLog.debug("TvH5LinkParser","开始下载页面");
			pageContent = downloader.downloadPage(url);
			pageUrl = url;
		}
		
		// Null or empty text yields null. This covers a failed download and a cached empty page.
		if(StringUtils.isEmpty(pageContent)){
			AppLog.debug("TvH5LinkParser","没有下载到内容");
			return null;
		}
		
		LocalLinkParser linkParser = new LocalLinkParser();
		ParseRequest parseRequest = new ParseRequest(regex, pageContent);
		String link = linkParser.parseLink(context,parseRequest);
		AppLog.debug("TvH5LinkParser","解析结果:"+link);
		return link;
	}
}
