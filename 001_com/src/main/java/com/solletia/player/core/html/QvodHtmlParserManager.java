/*
 * Resolves each page URL in two parallel worker threads. One parses the page locally and the other
 * asks a web service. addUrl puts every new URL on both deques, and each worker takes the newest
 * one and records results in parsedResults and cachedResults before calling the listener.
 * currentUrl holds the URL last reported, so the worker that finishes second stays silent. The
 * constructor starts both threads at once, and destroy stops them and clears the shared state.
 */
package com.solletia.player.core.html;

import com.solletia.player.core.api.client.PlayHashApi;
import com.solletia.player.core.html.parser.ParseResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.htmldownloadparser.QvodHtmlDowloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * qvod url解析管理类,使用本地解析及web服务器解析两种方式, 分别在两个线程中进行处理
 */
public class QvodHtmlParserManager {
	/**
	 * 本地解析线程队列
	 */
	LinkedBlockingDeque<String> pendingActiveUrls = new LinkedBlockingDeque<String>();
	/**
	 * web服务器解析线程队列
	 */
	LinkedBlockingDeque<String> pendingWebUrls = new LinkedBlockingDeque<String>();
	/**
	 * web服务器解析客户端
	 */
	PlayHashApi webServiceClient;

	HtmlParser2 htmlParser = null;
	
	/**
	 * 已经请求过的网页
	 */
	List<String> requestedUrls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * 解析回调接口
	 */
	PlayerCallback listener;

	/**
	 * 上一次播放的url, 防止重复播放
	 */
	String currentUrl = "";

	/**
	 * 已经解析过的网页及结果
	 */
	Map<String, ParseResult> parsedResults = Collections.synchronizedMap(new HashMap<String, ParseResult>());

	/**
	 * reset leaves this map untouched, so results found earlier let workers skip repeated work on
	 * the same page.
	 */
	Map<String, ParseResult> cachedResults = Collections.synchronizedMap(new HashMap<String, ParseResult>());
	/**
	 * 是否已释放
	 */
	volatile boolean released = false;

	/**
	 * 本地解析线程及web服务器解析线程, destroy时中断
	 */
	Thread activeThread;
	Thread webThread;
	
	/**
	 * 构造函数
	 */
	public QvodHtmlParserManager(){
		activeThread = new ActiveParseThread(this);
		activeThread.start();
		webThread = new WebServiceParseThread(this);
		webThread.start();
	}

	/**
	 * 重置解析管理器
	 */
	public synchronized void reset() {
		currentUrl = "";
		if (pendingActiveUrls != null) {
			pendingActiveUrls.clear();
		}
		if (pendingWebUrls != null) {
			pendingWebUrls.clear();
		}
		if (requestedUrls != null) {
			requestedUrls.clear();
		}
		if (parsedResults != null) {
			parsedResults.clear();
		}
	}

	/**
	 * 设置解析监听器
	 */
	public void setListener(PlayerCallback listener) {
		this.listener = listener;
	}

	/**
	 * 添加一个待解析的url
	 */
	public synchronized void addUrl(String url) {
		// A URL already requested is ignored until a worker or reset clears requestedUrls.
		if (requestedUrls.contains(url)) {
			return;
		}
		QvodHtmlDowloader.setInterupt(false);
		requestedUrls.add(url);
		pendingActiveUrls.add(url);
		pendingWebUrls.add(url);
	}

	/**
	 * 结束解析进程
	 */
	public void destroy()
	{
		final String TAG = "QvodHtmlParserManager";
		String destroyStr = "onDestroy release";
		Logger.info(TAG, destroyStr);
		// released is set before the interrupts, so a worker woken from takeLast sees it and
		// leaves its loop.
		released = true;
		activeThread.interrupt();
		webThread.interrupt();
		reset();
		listener = null;
	}

	/**
	 * 查看该网页是否已经解析过
	 */
	public synchronized boolean isParsed(String url) {
		return parsedResults.keySet().contains(url);
	}

}
