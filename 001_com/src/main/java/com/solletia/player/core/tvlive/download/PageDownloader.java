/*
 * Fetches a page body with an HTTP GET through WebUtils. It returns null when the url is empty or
 * the request throws an IOException.
 */
package com.solletia.player.core.tvlive.download;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.http.WebUtils;

import java.io.IOException;

public class PageDownloader {
	
	public PageDownloader() {
		
	}
	
	public String downloadPage(String url) {
		String page = null;
		if (!StringUtils.isEmpty(url)) {
			try {
				page = WebUtils.doGet(url);
			} catch (IOException e) {
				AppLog.error("PageDownloader", "downloadPage exp:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return page;
	}
}
