/*
 * Builds Apache HttpClient instances for the portal code and sends simple form posts with them.
 * getNewHttpClient sets HTTP/1.1, UTF-8 content, short timeouts and an optional proxy, and
 * registers plain HTTP on port 80 and HTTPS on 443. HTTPS goes through SSLSocketFactoryEx, whose
 * sockets come from a TLS context with platform defaults. post takes a fresh client from it,
 * raises the timeouts, sends the form URL-encoded and returns the body as text. Whoever obtains a
 * client shuts its connection manager down when finished, as post does in its finally block.
 */
package com.dallario.wifi.network.portal;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

class Caller {

	private Caller() {
	}

	/**
	 * Reads the stream line by line and appends "\n" after each line, so a body of "a\r\nb" comes
	 * back as "a\nb\n". Bytes are decoded with the platform default charset, and the reader, and
	 * through it the stream, is closed even when a read throws.
	 */
	private static String convertStreamToString(InputStream is)
			throws IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * 获得httpclient，当系统不支持或有异常时，使用默认方法。在 portal的活动中使用。
	 */
	static HttpClient getNewHttpClient() {

		// Any exception while building the keystore or socket factory drops to the catch, which
		// returns a plain client with default parameters, no proxy and none of the timeouts set
		// below.
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with a null stream yields an empty keystore; the factory is built on it, but
			// its two createSocket overrides below take sockets from their own TLS context
			// instead.
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// Waits up to 1000 ms for a pooled connection, 2000 ms to connect and 4000 ms (2 *
			// 2000) between reads; post raises the last two to 10 s and loginPortal to 20 s.
			ConnManagerParams.setTimeout(params, 1000);
			HttpConnectionParams.setConnectionTimeout(params, 2 * 1000);
			HttpConnectionParams.setSoTimeout(params, 2 * 2000);
			// the wifi.proxy property (host:port) sends the requests through the network's portal stand-in
			String portalProxy = System.getProperty("wifi.proxy");
			if (portalProxy != null) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, HttpHost.create(portalProxy));
			}

			// 适用于 https
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));

			// The thread-safe manager lets one client carry several requests in turn, as
			// loginPortal does when it follows a redirect with the same client.
			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * 以指定url提交post请求。
	 */
	public static String post(String url, ArrayList<NameValuePair> params) {
		HttpPost httpRequest = new HttpPost(url);

		String strResult = null;
		HttpClient httpclient = null;
		try {
			httpclient = getNewHttpClient();
			// 请求超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
			// 读取超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);

			// 准备参数
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			// 执行请求
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得响应信息
				HttpEntity entity = httpResponse.getEntity();
				// Only a 200 reads the body; any other status leaves strResult null, while an
				// exception sets it to "", so callers can tell the two cases apart.
				strResult = convertStreamToString(entity.getContent());
			}
		} catch (Exception e) {
			Log.w("DKF", e);
			strResult = "";
		} finally {
			if (httpclient != null) {
				// Each call builds a new client, so shutting its manager down here releases every
				// connection that client opened.
				httpclient.getConnectionManager().shutdown();
			}
		}

		return strResult;
	}


	/**
	 * Apache socket factory whose socket creation is handed to a JSSE TLS context rather than to
	 * the parent's own.
	 */
	static class SSLSocketFactoryEx extends SSLSocketFactory {

		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// Null key managers, trust managers and random source make the context use the
			// platform default for each.
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			return sslContext.getSocketFactory().createSocket(socket, host, port,
					autoClose);
		}

		// 不校验证书的信任管理器。
		static class TrustAllManager extends _FakeX509TrustManager {

			final SSLSocketFactoryEx factory;

			TrustAllManager(SSLSocketFactoryEx factory) {
				this.factory = factory;
			}

			/**
			 * Both check methods have empty bodies, so they return without throwing for any chain
			 * and auth type; getAcceptedIssuers returns null rather than an empty array.
			 */
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {

			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {

			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		}

	}

}
