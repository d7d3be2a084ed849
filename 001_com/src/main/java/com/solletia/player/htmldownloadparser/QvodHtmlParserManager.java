/*
 * Singleton that runs page-to-address requests on one worker thread. putUrl2LoadHtmlAndParse2Play
 * records the page in a duplicate list, asks QvodHtmlDowloader to abort the current download and
 * pushes the page onto a deque. The worker takes the newest entry, drops the rest, and either
 * replays an address cached for that page or downloads and parses the page with QvodHtmlParser,
 * then starts playback through JavaScriptUtil.gotoPlay. mHashMap answers isPlayedHtml and is
 * emptied by clear(), while mCacthedHashMap survives clear() and feeds the shortcut. The lists and
 * maps are accessed under the manager's monitor.
 */
package com.solletia.player.htmldownloadparser;

import com.solletia.player.util.JavaScriptUtil;
import com.solletia.player.core.html.LinkedBlockingDeque;
import com.solletia.player.util.Log;
import com.solletia.player.util.PlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class QvodHtmlParserManager {
	
	
	private LinkedBlockingDeque<String> mArrayBlockingQueue = new LinkedBlockingDeque<String>();
	private final PlayerActivity mActivity;
	private QvodHtmlParser mJavaScriptNew = null;
	private ArrayList<String> mUrlArrayList = new ArrayList<String>();
	private HashMap<String, String> mHashMap = new HashMap<String, String>();
	private HashMap<String, String> mCacthedHashMap = new HashMap<String, String>();
	private static QvodHtmlParserManager parserManager = null;
	/**
	 * Checked on each loop pass; release sets it and interrupts the blocked take so the loop ends.
	 */
	private volatile boolean mIsStop = false;
	private Thread mWorkerThread = null;

    private QvodHtmlParserManager(PlayerActivity activity) {
		mActivity = activity;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (mIsStop != true) {
					try {
						String html = null;
						// takeLast serves the newest request, and the clears below drop older
						// ones, so only the latest page is handled.
						String url = mArrayBlockingQueue.takeLast();
						String qvodCatchedUrlString;
						synchronized (QvodHtmlParserManager.this) {
							qvodCatchedUrlString = mCacthedHashMap.get(url);
						}
						if (qvodCatchedUrlString != null) {
							//如果cactheHashMap中有就直接跳转到播放
							Log.i("QvodHtmlParserManager", " player from catched url " + "QvodHtmlParserManager !!!");
							synchronized (QvodHtmlParserManager.this) {
								mHashMap.put(url, qvodCatchedUrlString);
								mCacthedHashMap.put(url, qvodCatchedUrlString);
							}
							mArrayBlockingQueue.clear();
							JavaScriptUtil.gotoPlay(qvodCatchedUrlString,
									mActivity, url);
							synchronized (QvodHtmlParserManager.this) {
								mUrlArrayList.clear();
							}
							continue;
						}
						mArrayBlockingQueue.clear();

						html = QvodHtmlDowloader.loadHtml(url);
						// A request queued during the download makes this result stale, so it is
						// not parsed and the newer request is served next.
						if (mArrayBlockingQueue.size() <= 0) {
							Log.i("QvodHtmlParserManager", (html == null) ? "downloaded html is null " : "downloaded html is not null ");
							// Created lazily on the worker and reused, so the charset read from
							// one page carries over to the next.
							if (mJavaScriptNew == null) {
								mJavaScriptNew = new QvodHtmlParser(mActivity);
							}
							if (html != null) {
								String qvodUrlString = null;
								qvodUrlString = mJavaScriptNew
										.getUrl(url, html);
								// Plays only when JavaScriptUtil.checkQvodUrl accepts the address;
								// a rejected address is neither cached nor played.
								if (qvodUrlString != null && JavaScriptUtil.checkQvodUrl(qvodUrlString)) {
									synchronized (QvodHtmlParserManager.this) {
										mHashMap.put(url, qvodUrlString);
										mCacthedHashMap.put(url, qvodUrlString);
									}
									Log.i("QvodHtmlParserManager", " player from  "
											+ "QvodHtmlParserManager !!!");
									JavaScriptUtil.gotoPlay(qvodUrlString,
											mActivity, url);
									synchronized (QvodHtmlParserManager.this) {
										mUrlArrayList.clear();
									}
								}

							}
						}
						// This request is done; one that did not play (failed download, no address, stale)
						// leaves the duplicate list so it can be requested again.
						synchronized (QvodHtmlParserManager.this) {
							mUrlArrayList.remove(url);
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		});
		mWorkerThread = thread;
		thread.start();
	}

	/**
	 * The activity is used only when the instance is first created; later calls return the
	 * existing manager with its original activity.
	 */
	public static QvodHtmlParserManager getInstance(PlayerActivity activity) {
		if (null == parserManager) {
			parserManager = new QvodHtmlParserManager(activity);
		}
		return parserManager;

	}

	/**
	 * 放入url到阻塞队列，伪异步实现提取播放地址
	 * @param url
	 */
	public synchronized void putUrl2LoadHtmlAndParse2Play(String url) {
				// mUrlArrayList suppresses duplicates until a playback starts and clears it, or the
				// worker ends the request without playing it.
				// setInterupt aborts the download in progress.
				if (!mUrlArrayList.contains(url)) {
					//中断当前请求html page
					QvodHtmlDowloader.setInterupt(true);
					mUrlArrayList.add(url);
					mArrayBlockingQueue.add(url);
				}
	}
	/**
	 * 检查是否已经提取过播放地址
	 * @param url
	 * @return boolean
	 */
	public synchronized boolean isPlayedHtml(String url) {
		return (mHashMap.keySet().contains(url) ? true : false);
	}
	/**
	 * 清除
	 *
	 */

	public synchronized void clear() {
		// mCacthedHashMap is kept, so pages played before still skip the download.
		if (mArrayBlockingQueue != null) {
			mArrayBlockingQueue.clear();
		}
		if (mUrlArrayList != null) {
			mUrlArrayList.clear();
		}
		if (mHashMap != null) {
			mHashMap.clear();
		}
	}
	/**
	 * 释放资源
	 *
	 */
	public void release() {
		// The flag is set before the interrupt so the worker sees it when its take is interrupted.
		// Dropping the singleton makes the next getInstance build a new worker.
		mIsStop = true;
		if (mWorkerThread != null) {
			mWorkerThread.interrupt();
		}
		if (parserManager == this) {
			parserManager = null;
		}
		this.clear();
	}
	/**
	 * 已播放过的地址保存到cache
	 * @param pageUrl 页面地址
	 * @param playUrl 播放地址
	 */
	public synchronized void setPlayedHtml(String pageUrl, String playUrl) {
		// Stored in both maps, so isPlayedHtml reports the page and the worker replays this
		// address without downloading.
		mHashMap.put(pageUrl, playUrl);
		mCacthedHashMap.put(pageUrl, playUrl);
	}

}
