/*
 * Checks connectivity and posts raw string bodies through a static Apache HttpClient. Every
 * request method first rebuilds httpClient through initHttpC or initHttpCWithHeader, runs one
 * request, and shuts the connection manager down in finally, so each client serves one request.
 * Because the field is static, each call replaces the client seen by every instance. isNetWorkConn
 * probes a fixed URL up to twice through getRspCode and passes the elapsed time and attempt count
 * to the RecordTime singleton through record.
 */
package com.evtatix.net;

import com.evtatix.model.Record;
import com.evtatix.model.RecordTime;
import com.evtatix.tools.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class NetWorkConnect {
	static String tag = "NetWorkConnect";
	static HttpClient httpClient = null;

	/**
	 * Sets 5-second connect and read limits and sends a desktop browser user agent. Redirects are
	 * turned off, so a 3xx status reaches the caller instead of being followed.
	 */
	private void initHttpC(boolean https, int port) {

		// Create and initialize HTTP parameters
		HttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5");
		try {
			SchemeRegistry registry = new SchemeRegistry();

			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			registry.register(new Scheme("https", new SNSSSLSocketFactory(),
					443));
			SingleClientConnManager mgr = new SingleClientConnManager(params,
					registry);

			httpClient = new DefaultHttpClient(mgr, params);
			// the wifi.proxy property (host:port) sends the requests through the network's portal stand-in
			if (System.getProperty("wifi.proxy") != null)
				httpClient.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, org.apache.http.HttpHost.create(System.getProperty("wifi.proxy")));
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	/**
	 * Builds a client with the same settings as initHttpC.
	 */
	private void initHttpCWithHeader(boolean https, int port) {

		// Create and initialize HTTP parameters
		HttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5");
		try {
			SchemeRegistry registry = new SchemeRegistry();

			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			registry.register(new Scheme("https", new SNSSSLSocketFactory(),
					443));
			SingleClientConnManager mgr = new SingleClientConnManager(params,
					registry);

			httpClient = new DefaultHttpClient(mgr, params);
			// the wifi.proxy property (host:port) sends the requests through the network's portal stand-in
			if (System.getProperty("wifi.proxy") != null)
				httpClient.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, org.apache.http.HttpHost.create(System.getProperty("wifi.proxy")));
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	/**
	 * Reads in 1024-byte chunks and decodes all bytes together as UTF-8, so a multi-byte character
	 * split across two chunks still decodes whole. Both streams are closed even when reading
	 * throws.
	 */
	private String readResponse(HttpResponse res) throws IOException {
		InputStream is = null;
		ByteArrayOutputStream byteout = null;
		HttpEntity entity = res.getEntity();
		try {
			is = entity.getContent();
			byteout = new ByteArrayOutputStream();
			int ch;
			byte[] b = new byte[1024];
			while ((ch = is.read(b)) > 0) {
				byteout.write(b, 0, ch);
			}
			return new String(byteout.toByteArray(), "UTF-8");
		} finally {
			if (is != null)
				is.close();
			if (byteout != null)
				byteout.close();
		}
	}

	/**
	 * Returns -1 if the request fails. With isNews false it returns the raw status, for example
	 * 302, since redirects are off. With isNews true it returns 200 only when the body contains
	 * the fixed host string after its first character, and -1 otherwise, whatever the status.
	 */
	public int getRspCode(String url, Boolean isNews) { // 判断能否正常访问
		int code = -1;
		try {

			URI uri = new URI(url);
			int port = uri.getPort();

			initHttpC(false, port);
			// 请求超时----
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 2000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(params, 2000);

			HttpGet get = new HttpGet(uri);
			HttpResponse response = httpClient.execute(get);
			Log.e(tag, "Code=" + response.getStatusLine().getStatusCode());

			HttpEntity he = response.getEntity();
			String str = EntityUtils.toString(he);

			int statusCode = response.getStatusLine().getStatusCode();
			// Passing a null Boolean throws NullPointerException on unboxing; the catch turns that
			// into -1.
			if (isNews) {
				if (str.indexOf("news.baidu.com") > 0) {
					code = 200;
				}
			} else {
				code = statusCode;
			}
		} catch (UnknownHostException e) {
			Log.e(tag, e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(tag, e.toString());
			e.printStackTrace();
		} finally {
			// Runs after either catch, so every probe leaves the static client shut down.
			httpClient.getConnectionManager().shutdown();
		}
		return code;
	}

	/**
	 * Tries twice. Attempts is 1 when the first attempt returned 200, and 2 when the second attempt
	 * succeeded or both failed. The elapsed time is recorded in every case.
	 */
	public boolean isNetWorkConn() {
		boolean connected = true;
		long start = System.currentTimeMillis();
		int attempts = 1;
		// Only 200 counts as success, so a -1 failure or a 302 redirect fails the attempt. For
		// example, 302 then 200 gives attempts 2 and true, while 302 twice gives attempts 2 and
		// false.
		if (getRspCode("http://www.baidu.com", false) == 200) {
			attempts = 1;
		} else {
			if (getRspCode("http://www.baidu.com", false) == 200) {
				attempts = 2;
			} else {
				connected = false;
				attempts = 2;
			}
		}
		// Both branches record the same fixed label; only the attempt count and elapsed time
		// differ.
		if (connected) {
			record(System.currentTimeMillis() - start,
					"\u68c0\u67e5\u7f51\u7edc", attempts);
		} else {
			record(System.currentTimeMillis() - start,
					"\u68c0\u67e5\u7f51\u7edc", attempts);

		}
		return connected;
	}

	/**
	 * Wraps the three values in a Record and stores it in the RecordTime singleton.
	 */
	public void record(long time, String msg, int attempts) {
		Record r = new Record(time, msg, attempts);
		RecordTime rt = RecordTime.getInstance();
		rt.putRecord(r);
	}

	public String sendDataPost(boolean https, String targetUrl, String data) {
		String resTag = "";
		Log.e(tag, "sendDataPost params==" + data);
		Log.e("send post url:", targetUrl);
		try {

			URI uri = new URI(targetUrl);
			int port = uri.getPort();
			initHttpC(https, port);

			HttpPost httpPost = new HttpPost(uri);
			// data must not be null: null throws NullPointerException and the method returns "".
			// An empty string sends a POST with no body.
			if (data.length() > 0) {
				// getBytes() encodes with the platform default charset, and no Content-Type header
				// is set.
				ByteArrayEntity entity = new ByteArrayEntity(data.toString()
						.getBytes());
				httpPost.setEntity(entity);
			}
			HttpResponse res = httpClient.execute(httpPost);
			resTag = readResponse(res);
			Log.i(tag, resTag);
		} catch (Exception e) {
			// resTag stays "", so a caller cannot tell a failure from an empty response body.
			Log.e(tag, e.toString());
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return resTag;
	}

	public String sendDataPostWithHeader(boolean https, String targetUrl,
			String data) {
		String resTag = "";
		Log.e(tag, "sendDataPost params==" + data);
		Log.e("send post url:", targetUrl);
		try {

			URI uri = new URI(targetUrl);
			int port = uri.getPort();
			initHttpCWithHeader(https, port);

			HttpPost httpPost = new HttpPost(uri);
			if (data.length() > 0) {
				ByteArrayEntity entity = new ByteArrayEntity(data.toString()
						.getBytes());
				httpPost.setEntity(entity);
			}
			HttpResponse res = httpClient.execute(httpPost);
			Log.e(tag, "httpPost" + httpPost.toString());
			// EntityUtils.toString decodes with the charset named in the response Content-Type and
			// falls back to ISO-8859-1; readResponse, used by sendDataPost, always uses UTF-8.
			resTag = EntityUtils.toString(res.getEntity()).toString();
		} catch (Exception e) {
			Log.e(tag, e.toString());
			e.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return resTag;
	}

}
