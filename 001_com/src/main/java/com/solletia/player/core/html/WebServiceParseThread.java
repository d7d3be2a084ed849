/*
 * Handles the web-service side of the manager's parsing. It takes the newest URL from
 * pendingWebUrls, asks PlayHashApi for a hash link, converts it with
 * HtmlParserUtil.resolveQvodUrl, and reports a one-link play list. It shares the manager's maps,
 * currentUrl and queues with ActiveParseThread, and on success it also clears that thread's queue.
 * The loop ends once released is set and an interrupt wakes takeLast.
 */
package com.solletia.player.core.html;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.api.client.PlayHashApi;
import com.solletia.player.core.html.parser.ParseResult;
import com.solletia.player.core.log.Logger;

/**
 * web服务器解析线程
 * 
 */
class WebServiceParseThread extends Thread {
	final QvodHtmlParserManager manager;

	public WebServiceParseThread(QvodHtmlParserManager _manager) {
		manager = _manager;
	}

	@Override
	public void run() {
		final String TAG = "QvodHtmlParserManager";
		while (!manager.released) {
			try {
					String url = manager.pendingWebUrls.takeLast();
					ParseResult asvResult = null;
					if( (asvResult = manager.cachedResults.get(url)) != null )
					{
						Logger.debug(TAG," player from catched url QvodHtmlParserManager !!!");
						manager.parsedResults.put(url, asvResult);
						if (manager.listener != null
								&& !manager.currentUrl.equals(url)) {
							manager.currentUrl = url;
							manager.cachedResults.put(url, asvResult);
							final ParseResult uri = asvResult;
							
								manager.listener.onPlayUrls(url, uri.urls, uri.playIndex, 1);
						}
						manager.requestedUrls.clear();
						manager.pendingWebUrls.clear();
						continue;
					}
					// Clearing here drops older queued URLs, so only the one just taken is
					// resolved.
					manager.pendingWebUrls.clear();
					long startTime = System.currentTimeMillis();
					if (manager.webServiceClient == null) {
						manager.webServiceClient = new PlayHashApi();
					}
					String requestHashResult=manager.webServiceClient.requestUrlHash(url);
					if (requestHashResult == null || !requestHashResult.startsWith("qvod://")) {
						Logger.warn(TAG, "服务器解析失败");
						continue;
					}
					long totalParseTime = System.currentTimeMillis() - startTime;
					StatApi.saveUrlParseTime(PlayerApplication.getAppContext(), 3, totalParseTime);
					Logger.info(TAG, "服务器解析时间：" + totalParseTime + " - url:"+url);
					Logger.debug(TAG, "(WebService)requestHashResult: " + requestHashResult);
					String qvodUrl = HtmlParserUtil.resolveQvodUrl(requestHashResult);
					// A resolved result always goes into cachedResults. It goes into parsedResults
					// only when the listener is actually called.
					if(qvodUrl != null){
						// web服务器的解析结果
						asvResult = new ParseResult();
						asvResult.urls = new String[]{qvodUrl};
						asvResult.pageUrl = url;
						asvResult.playIndex = 0;
						manager.cachedResults.put(url, asvResult);
						if (manager.listener != null	&& !manager.currentUrl.equals(url))
						{
							Logger.debug(TAG," player from  QvodHtmlParserManager(WebService) url = "+requestHashResult);
							manager.currentUrl = url;
							manager.parsedResults.put(url, asvResult);
							final ParseResult uri = asvResult;
							manager.listener.onPlayUrls(url, uri.urls, uri.playIndex, 1);
						}
						manager.requestedUrls.clear();
						// Clears the local parser's queue so that it does not start on URLs still
						// waiting there.
						manager.pendingActiveUrls.clear();
					}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
