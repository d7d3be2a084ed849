/*
 * Sends GET and form-encoded POST requests with Apache HttpClient, and keeps the last response
 * body and a session cookie on the instance. Each request builds a fresh client through initHttpC,
 * reads the whole body with the caller's charset, and shuts that client's connection manager down
 * in finally. A GET scans the Set-Cookie headers for a PHPSESSID or JSESSIONID pair and stores it.
 * A later POST on the same instance sends that pair back as its Cookie header, so the GET must run
 * first for a session to carry over.
 */
package com.evtatix.net;

import android.net.http.AndroidHttpClient;

import com.evtatix.tools.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class G3WLANHttp {

	String tag = "G3WLANHttp";
	/**
	 * Holds one trimmed "NAME=value" part of a Set-Cookie header, such as "JSESSIONID=abc", not
	 * the whole header; it is null until a GET finds one or setCookie is called.
	 */
	private String cookie = null; // jessionId cookie
	/**
	 * If reading the body fails, this is left as "" because it is cleared first; if the request
	 * fails before reading starts, the older body stays.
	 */
	private String response = null; // HTTP Response

	/**
	 * Each ';'-separated part of a Set-Cookie value is trimmed and checked against these two
	 * prefixes.
	 */
	public static final String GD_JSESSIONID = "JSESSIONID=";
	public static final String BJ_PHPSESSID = "PHPSESSID=";

	public String getCookie() {
		return cookie;
	}

	public String getResponse() {
		return response;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	HttpGet httpGet = null;
	HttpPost httpPost = null;
	HttpClient httpClient = null;
	android.net.http.AndroidHttpClient androidHttpClient = null;

	/**
	 * Replaces httpClient on every call, with 10-second limits for taking a connection, connecting
	 * and reading, and with redirects followed; charset becomes the default content charset. A URL
	 * with no explicit port uses the scheme default, 80 for http or 443 for https.
	 */
	private void initHttpC(boolean https, int port, String charset) {

		// Create and initialize HTTP parameters
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, 10000L);
		HttpConnectionParams.setConnectionTimeout(params,
				10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpClientParams.setRedirecting(params, true);
		HttpProtocolParams.setUserAgent(params, "G3WLAN");

		// set the content encoding charset!
		HttpProtocolParams.setContentCharset(params, charset);

		try {
			SchemeRegistry registry = new SchemeRegistry();

			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", new SNSSSLSocketFactory(),
					443));
			// SingleClientConnManager holds one connection; since callers shut it down after each
			// request, each client built here serves a single request.
			SingleClientConnManager mgr = new SingleClientConnManager(params,
					registry);

			httpClient = new DefaultHttpClient(mgr, params);
			// the wifi.proxy property (host:port) sends the requests through the network's portal stand-in
			if (System.getProperty("wifi.proxy") != null)
				httpClient.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, org.apache.http.HttpHost.create(System.getProperty("wifi.proxy")));
			// 允许循环重定向
			httpClient.getParams().setParameter(
					"http.protocol.allow-circular-redirects", true);
		} catch (Exception e) {
			// The failure is only logged, so the caller goes on with whatever httpClient held
			// before.
			Log.e(tag, e.toString());
		}
	}

	/**
	 * Send the HTTP request with GET method, and get back the result.
	 * 用HttpClient实现get方法发送数据
	 * 
	 * @return false if the request failed, true otherwise
	 */
	public boolean sendDataGetC(boolean https, String targetUrl, String charset) {
		boolean isSuccess = false;
		Log.e(tag, "===>>>sendDataGetC==url=" + targetUrl);

		try {

			// A malformed URL throws URISyntaxException into the catch, and the method returns
			// false.
			URI uri = new URI(targetUrl);
			int port = uri.getPort();
			initHttpC(https, port, charset);
			httpGet = new HttpGet(uri);
			HttpResponse rsp = httpClient.execute(httpGet);
			BufferedReader in = new BufferedReader(new InputStreamReader(rsp
					.getEntity().getContent(), charset));
			String line;
			StringBuffer rspBuf = new StringBuffer();
			setResponse("");
			// readLine drops line terminators and each line gets "\r\n" back, so a body "a\nb" is
			// stored as "a\r\nb\r\n", with a trailing one after the last line.
			while ((line = in.readLine()) != null) {
				rspBuf.append(line + "\r\n");
			}
			Log.e(tag, "===>>>sendDataGetC==rspBuf=" + rspBuf.toString());
			setResponse(rspBuf.toString());

			// For "JSESSIONID=abc; Path=/; HttpOnly" the split yields "JSESSIONID=abc", which is
			// stored. The break ends only the scan of one header, so a later matching header
			// overwrites it. If no header matches, the earlier cookie stays.
			for (Header h : rsp.getHeaders("Set-Cookie")) {
				if (h.getName().equalsIgnoreCase("Set-Cookie")) {
					String[] arrS = h.getValue().split(";");
					for (String s : arrS) {
						if (s.trim().startsWith(BJ_PHPSESSID)
								|| s.trim().startsWith(GD_JSESSIONID)) {
							setCookie(s.trim());
							break;
						}
					}
				}
			}
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
			for (StackTraceElement ste : e.getStackTrace()) { // 在log中打印出引起异常的地方
				Log.e(tag, ste.toString());
			}
			return isSuccess;
		} finally {
			// This runs on both return paths and closes the client's connection, so the next
			// request builds a new client.
			httpClient.getConnectionManager().shutdown();
		}
		return isSuccess;
	}

	/**
	 * Send the HTTP request with Post method, and get back the result.
	 * 用HttpClient实现post方法发送数据
	 * 
	 * @return False: if failed to send data
	 *         True: otherwise
	 */
	public boolean sendDataPostC(boolean https, String targetUrl,
			List<NameValuePair> data, String charset) {
		boolean isSuccess = false;
		Log.e(tag, "===>>>sendDataPostC==url=0.0==" + targetUrl + " data="
				+ data);
		try {

			URI uri = new URI(targetUrl);
			int port = uri.getPort();
			initHttpC(https, port, charset);

			httpPost = new HttpPost(uri);
			// Passes the cookie from an earlier GET so the server ties this POST to that session;
			// an empty string is treated the same as none.
			if (getCookie() != null && !getCookie().equals("")) {
				httpPost.addHeader("Cookie", getCookie()); //send jssesionId when post
			}
			// charset is used to encode the form body and to decode the response.
			httpPost.setEntity(new UrlEncodedFormEntity(data, charset));
			// Set-Cookie headers on this response are not read, so the stored cookie is unchanged
			// by a POST.
			HttpResponse rsp = httpClient.execute(httpPost);
			BufferedReader in = new BufferedReader(new InputStreamReader(rsp
					.getEntity().getContent(), charset));
			String line;
			StringBuffer rspBuf = new StringBuffer();
			setResponse("");
			while ((line = in.readLine()) != null) {
				rspBuf.append(line + "\r\n");
			}
			Log.e(tag, "===>>>sendDataPostC==rspBuf=" + rspBuf);
			setResponse(rspBuf.toString());
			isSuccess = true;
		} catch (Exception e) {
			Log.e(tag, e.toString());
			e.printStackTrace();
			for (StackTraceElement ste : e.getStackTrace()) { // 在log中打印出引起异常的地方
				Log.e(tag, ste.toString());
			}
			return isSuccess;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return isSuccess;
	}
}
