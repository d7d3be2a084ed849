/*
 * Runs a background loop that takes the newest URL from the manager's local queue, downloads and
 * parses the page with HtmlParser2, and hands the play list to the manager's listener. It shares
 * the manager's queues, result maps and currentUrl with WebServiceParseThread. Whichever thread
 * reports a URL first sets currentUrl, and the other then skips the callback for it. The loop ends
 * once released is set and an interrupt wakes takeLast.
 */
package com.solletia.player.core.html;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.html.parser.ParseResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.htmldownloadparser.QvodHtmlDowloader;

/**
 * 主动(本地)解析线程
 * 
 */
class ActiveParseThread extends Thread {

	final QvodHtmlParserManager manager;

	public ActiveParseThread(QvodHtmlParserManager _manager) {
		manager = _manager;
	}

	@Override
	public void run() {
		final String TAG = "QvodHtmlParserManager";
		while (!manager.released) {

			try {
				// takeLast blocks until a URL arrives and takes the most recently added one, so
				// the newest request is served first.
				final String url = manager.pendingActiveUrls.takeLast();
				long startTime = System.currentTimeMillis();
				
					ParseResult result = null;
					// A cached result is reported without downloading. Clearing requestedUrls
					// afterwards lets the same page be added again later.
					if ((result = manager.cachedResults.get(url)) != null) {
						Logger.debug(TAG, " player from catched url QvodHtmlParserManager !!!");
						manager.parsedResults.put(url, result);
						if (manager.listener != null
								&& !manager.currentUrl.equals(url)) {
							manager.currentUrl = url;
							final ParseResult uri = result;
							
								manager.listener.onPlayUrls(url, uri.urls, uri.playIndex, 1);
						}
						manager.requestedUrls.clear();
						manager.pendingActiveUrls.clear();
						continue;
					}
					// The queue is cleared before the download so that a URL added while loadHtml
					// runs leaves it non-empty, and this page is then dropped in favour of the
					// newer one.
					manager.pendingActiveUrls.clear();
					String html = QvodHtmlDowloader.loadHtml(url);
					if (manager.pendingActiveUrls.size() > 0) {
						continue;
					}
					if (manager.htmlParser == null) {
						manager.htmlParser = new HtmlParser2();
					}
					if (html != null) {
						result = manager.htmlParser.parse(html, url);
						if (result != null && result.urls != null
								&& result.urls.length > 0) {
						} else {
							Logger.warn(TAG, "主动解析失败");
							continue;
						}

						// 主动解析, 播放结果
						manager.parsedResults.put(url, result);

						long totalParseTime = System.currentTimeMillis() - startTime;
						StatApi.saveUrlParseTime(PlayerApplication.getAppContext(), 2, totalParseTime);

						Logger.info(TAG, "主动解析时间：" + totalParseTime + " - url:"
								+ url);
						// The currentUrl check means a page already reported by the web-service
						// thread is stored but not played a second time.
						if (manager.listener != null
								&& !manager.currentUrl.equals(url)) {
							Logger.debug(TAG,
									" player from  QvodHtmlParserManager(Parse) qvodUrls = "
											+ result.urls[0]);
							manager.currentUrl = url;
							manager.cachedResults.put(url, result);
							final ParseResult uri = result;
							
								manager.listener.onPlayUrls(url, uri.urls, uri.playIndex,
										1);
						}
						manager.requestedUrls.clear();
						manager.pendingActiveUrls.clear();
					}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
}
