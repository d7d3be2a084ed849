/*
 * Wraps Apache HttpClient for the portal login. Each GET or form POST builds a new client, runs
 * one request, reads the whole body as GB2312 text into the response field and shuts the client
 * down. Callers read the body with getResponse, and setResponse lets them store a processed
 * version before parsing. The boolean results only report whether the request and read finished
 * without an exception; HTTP status codes are not checked.
 */
package com.evtatix.net;

import com.evtatix.tools.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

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
import org.apache.http.params.HttpProtocolParams;

public class CectHttp {
	String tag = "CectHttp";
	/**
	 * Body of the last completed read, with line breaks removed; if a request fails before its
	 * body is read, the previous value stays.
	 */
	private String response = null;
	private String host = null;

	HttpGet httpGet = null;
	HttpPost httpPost = null;
	HttpClient httpClient = null;

	/**
	 * 初始化httpclient客户端，设置超时、UserAgent及http/https协议
	 */
	private void initHttpC(boolean isHttps, int port) {

		// Six-second limits for waiting on the connection manager, connecting and socket reads;
		// redirects are followed, but circular redirects are refused.
		final BasicHttpParams params = new BasicHttpParams();
		int timeoutConnection = 6000;
		ConnManagerParams.setTimeout(params, timeoutConnection);
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		int timeoutSocket = 6000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		HttpClientParams.setRedirecting(params, true);

		HttpProtocolParams.setUserAgent(params, "CDMA+WLAN");
		HttpProtocolParams.setContentCharset(params, "utf-8");

		try {

			SchemeRegistry registry = new SchemeRegistry();
			// Standard ports 80 and 443; https sockets come from SNSSSLSocketFactory.
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https",
					new SNSSSLSocketFactory(), 443));

			// One-connection manager created per request and shut down in the finally block of
			// each send method.
			SingleClientConnManager ccm = new SingleClientConnManager(params,
					registry);
			httpClient = new DefaultHttpClient(ccm, params);
			// the wifi.proxy property (host:port) sends the requests through the network's portal stand-in
			if (System.getProperty("wifi.proxy") != null)
				httpClient.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, org.apache.http.HttpHost.create(System.getProperty("wifi.proxy")));
			httpClient.getParams().setParameter(
					"http.protocol.allow-circular-redirects", false);

		} catch (Exception e) {
			// Setup errors are only logged, so a failure here shows up when the caller executes
			// its request.
			Log.e(tag, e.toString());
		}
	}

	public String getHost() {
		return host;
	}

	public String getResponse() {
		return response;
	}

	/**
	 * 使用HttpClient提交一个http get请求,读取响应成功返回true，出现异常则false
	 * 
	 * @param isHttps
	 * @param url
	 */
	public boolean sendDataGetC(boolean isHttps, String url) {
		boolean ret = false;
		try {
			// A malformed URL throws here and the method returns false.
			URI uri = new URI(url);
			initHttpC(isHttps, uri.getPort());
			// 1.编译http get请求
			httpGet = new HttpGet(uri);

			// 2.执行http get请求并获取http响应
			HttpResponse httpResponse = httpClient.execute(httpGet);

			{
				// The body is decoded as GB2312 whatever charset the server declares; readLine
				// drops line breaks, so the lines are joined directly.
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent(), "gb2312"));

				StringBuffer buffer = new StringBuffer();
				String line = "";
				response = "";
				while ((line = rd.readLine()) != null) {
					buffer.append(line);
				}
				Log.e(tag, "===>>>sendDataGetC==" + buffer.toString());
				response = buffer.toString();
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
		} finally {
			// Runs whether or not the read succeeded, freeing the request and the client's
			// connection manager.
			if (httpGet != null) {
				httpGet.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return ret;
	}

	/**
	 * 使用httpclient发送一个http post表单请求,读取响应成功返回true，出现异常则false
	 * 
	 * @param isHttps
	 * @param url
	 * @param params
	 */
	public boolean sendDataPostC(boolean isHttps, String url,
			List<NameValuePair> params) {
		boolean ret = false;

		try {
			URI uri = new URI(url);
			initHttpC(isHttps, uri.getPort());

			// 1.编译http请求
			httpPost = new HttpPost(uri);

			// 添加请求参数
			httpPost.setEntity(new UrlEncodedFormEntity(params, "gb2312"));

			// 2.执行http请求并获取http应答
			HttpResponse httpResponse = httpClient.execute(httpPost);

			{
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent(), "gb2312"));

				StringBuffer buffer = new StringBuffer();
				String line = "";
				response = "";
				while ((line = rd.readLine()) != null) {
					buffer.append(line);
				}
				Log.e(tag, "===>>>sendDataPostC==" + buffer.toString());
				response = buffer.toString();
			}
			ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
		} finally {
			if (httpPost != null) {
				httpPost.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return ret;
	}

	public void setResponse(String response) {
		// Lets callers replace the stored body, e.g. with the XML cut out of a comment wrapper.
		this.response = response;
	}

}
