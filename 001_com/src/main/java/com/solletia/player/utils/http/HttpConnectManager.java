package com.solletia.player.utils.http;

import android.content.Context;

import com.solletia.player.utils.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 异步执行 Request：前台与后台各一个实例，各自的线程池按优先级取请求。
 * 结果在请求线程上交给 OnRequestListener / HttpResponseListener：
 * 1 成功，2 超时，3 失败，304 内容未改变
 */
public class HttpConnectManager {

	private static final String TAG = "HttpConnectManager";

	public static final int STATE_SUCCESS = 1;
	public static final int STATE_TIMEOUT = 2;
	public static final int STATE_FAIL = 3;
	public static final int STATE_NOT_MODIFIED = 304;

	private static HttpConnectManager sInstance;
	private static HttpConnectManager sBackgroundInstance;
	private static final AtomicLong sSequence = new AtomicLong();

	private final int threadCount;
	private ThreadPoolExecutor executor;

	private HttpConnectManager(int threadCount) {
		this.threadCount = threadCount;
		awakeDownload();
	}

	/** 前台请求 */
	public static synchronized HttpConnectManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpConnectManager(3);
		}
		return sInstance;
	}

	/** 后台请求（统计、开关等），单线程 */
	public static synchronized HttpConnectManager getBackgroundInstance(Context context) {
		if (sBackgroundInstance == null) {
			sBackgroundInstance = new HttpConnectManager(1);
		}
		return sBackgroundInstance;
	}

	/** 停止两个实例，丢弃未执行的请求 */
	public static synchronized void release() {
		if (sInstance != null) {
			sInstance.executor.shutdownNow();
			sInstance = null;
		}
		if (sBackgroundInstance != null) {
			sBackgroundInstance.executor.shutdownNow();
			sBackgroundInstance = null;
		}
	}

	/** 丢弃还在排队的请求 */
	public synchronized void clearRequest() {
		executor.getQueue().clear();
	}

	/** 线程池已停止时重新建立，使后续请求得以执行 */
	public synchronized void awakeDownload() {
		if (executor == null || executor.isShutdown()) {
			executor = new ThreadPoolExecutor(threadCount, threadCount, 30L, TimeUnit.SECONDS,
					new PriorityBlockingQueue<Runnable>());
			executor.allowCoreThreadTimeOut(true);
		}
	}

	/** 排入 GET；请求为空或没有地址时返回 false */
	public boolean doGet(Request request) {
		return submit(request, null);
	}

	/** 排入 POST，请求体为 data */
	public boolean doPost(Request request, String data) {
		return submit(request, data == null ? "" : data);
	}

	/** 排入表单 POST（application/x-www-form-urlencoded） */
	public boolean doPost(Request request, Map<String, String> form) {
		StringBuilder sb = new StringBuilder();
		if (form != null) {
			for (Map.Entry<String, String> e : form.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(e.getKey()).append('=').append(encode(e.getValue()));
			}
		}
		return submit(request, sb.toString());
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private synchronized boolean submit(Request request, String body) {
		if (request == null || request.getUrl() == null) {
			return false;
		}
		try {
			executor.execute(new Task(request, body));
			return true;
		} catch (Exception e) {
			Log.e(TAG, "submit: " + e);
			return false;
		}
	}

	/** 按优先级（大者先）、同优先级按提交顺序排队的请求 */
	private static class Task implements Runnable, Comparable<Task> {
		final Request request;
		final String body;
		final long sequence = sSequence.incrementAndGet();

		Task(Request request, String body) {
			this.request = request;
			this.body = body;
		}

		@Override
		public int compareTo(Task other) {
			if (request.getPriority() != other.request.getPriority()) {
				return request.getPriority() > other.request.getPriority() ? -1 : 1;
			}
			return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
		}

		@Override
		public void run() {
			int state = STATE_FAIL;
			Object result = null;
			Map<String, String> headers = null;
			String url = WebUtils.buildRequestUrl(request.getUrl(), request.getUriParam(), true);
			long start = System.currentTimeMillis();
			HttpURLConnection conn = null;
			try {
				conn = WebUtils.open(url, request.getHttpHead(), request.getTimeout());
				if (body != null) {
					WebUtils.writeBody(conn, body);
				}
				int code = conn.getResponseCode();
				headers = WebUtils.headerMap(conn);
				if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
					state = STATE_NOT_MODIFIED;
				} else if (code >= 200 && code < 300) {
					String text = WebUtils.readBody(conn);
					IDataParser parser = request.getParser();
					result = parser != null ? parser.parseData(text) : text;
					state = STATE_SUCCESS;
				} else {
					Log.w(TAG, "HTTP " + code + " " + url);
				}
			} catch (SocketTimeoutException e) {
				state = STATE_TIMEOUT;
			} catch (IOException e) {
				Log.w(TAG, "request failed: " + url + " " + e);
			} catch (RuntimeException e) {
				Log.e(TAG, "parse failed: " + url + " " + e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			request.setRequestTime(System.currentTimeMillis() - start);
			String origin = request.getUrl();
			if (request.getOnRequestListener() != null) {
				request.getOnRequestListener().onResponse(origin, state, result, request.getRequestType());
			}
			if (request.getOnRequestMoreListener() != null) {
				request.getOnRequestMoreListener().onResponse(origin, state, result, request.getRequestType(),
						request, headers);
			}
		}
	}
}
