/*
 * Performs one HttpRequest synchronously with Apache HttpClient and reports the result to a
 * callback. generateRequest turns the request into a GET or a form-encoded POST. execute sets
 * timeouts and optional proxies, runs the call, and reads a possibly gzip-compressed body for
 * status 200. Unless proxy setup throws, it ends by calling the listener with an HttpResponse. It
 * blocks, so NetworkTask calls it from a background thread, and the listener runs on that same
 * thread.
 */
package com.dallario.wifi.network;

import android.content.Context;
import android.util.Log;

import com.dallario.wifi.HandsetUtil;
import com.dallario.wifi.IConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

class NetworkCaller implements IConstants {

	/**
	 * Milliseconds, used for both the connect and the socket read timeout, so 20 seconds each.
	 */
	protected static final int DEFAULT_TIMEOUT = 20000;
	/**
	 * Size of the read buffer in bytes, not a limit on body size; the loop reads until end of
	 * stream.
	 */
	protected static final int MAX_READ_SIZE = 4096;

	protected Context context;
	protected HttpRequest request;
	protected INetworkTaskCallback listener;

	NetworkCaller(Context context, HttpRequest request, INetworkTaskCallback listener) {
		this.context = context;
		this.request = request;
		this.listener = listener;
	}

	private HttpUriRequest generateRequest() {
		String url = request.getUrl();

		HttpUriRequest httpRequest;
		// A GET carries only its URL. getParams is not called, so no common parameters or
		// signature are sent.
		if (request instanceof HttpGetRequest) {
			HttpGet get = new HttpGet(url);
			get.addHeader("Accept-Encoding", "gzip");
			httpRequest = get;
		} else {
			// Any request that is not an HttpGetRequest is cast here. It must therefore be an
			// HttpPostRequest, or a ClassCastException is thrown before any network call.
			HttpPostRequest postRequest = (HttpPostRequest) request;
			HttpPost post = new HttpPost(url);
			post.addHeader("Content-Type", postRequest.getContentType());
			// gzip is requested on both branches. The response code below unwraps it only if the
			// server's Content-Encoding says so.
			post.addHeader("Accept-Encoding", "gzip");
			try {
				post.setEntity(new UrlEncodedFormEntity(postRequest.getParams(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			httpRequest = post;
		}
		return httpRequest;

	}

	void execute() {
		HttpResponse response = new HttpResponse();

		HttpUriRequest httpRequest = generateRequest();
		// A new client is made per call and its connection manager is shut down in the finally
		// block, so nothing is reused between requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), DEFAULT_TIMEOUT);
		// the wifi.proxy property (host:port) sends the requests through the network's portal stand-in
		String portalProxy = System.getProperty("wifi.proxy");
		if (portalProxy != null) {
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, HttpHost.create(portalProxy));
		}

		// On a WAP connection without WiFi, route through the carrier's proxy
		if (HandsetUtil.isWapConnection(context) && !HandsetUtil.isWiFiConnected(context)) {
			String proxy = HandsetUtil.getWapProxy(context);
			String[] parts = HandsetUtil.parseHostAndPort(proxy);
			// parseHostAndPort must yield exactly a host and a port. Otherwise the request goes
			// out without the carrier proxy, or through wifi.proxy if that is set.
			if (parts != null && parts.length == 2) {
				// parseInt runs outside the try block, so a non-numeric port throws out of execute
				// and the listener is not called.
				HttpHost httpHost = new HttpHost(parts[0], Integer.parseInt(parts[1]));
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
				Log.d("DKF", "connecting using proxy" + proxy);
			} else {
				Log.e("DKF", "wap proxy setting is wrong.");
			}
		}

		InputStream is = null;
		try {
			org.apache.http.HttpResponse httpResponse = httpClient.execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			// Set before the switch, so any non-200 code reaches the listener unchanged, with a
			// null body.
			response.setStatus(code);
			Log.d("DKF", "server response code " + code + "[request-" + request.getClass().getName());
			switch (code) {
			case HttpResponse.STATUS_OK:
				HttpEntity entity = httpResponse.getEntity();
				is = entity.getContent();
				Header encodingHeader = httpResponse.getFirstHeader("Content-Encoding");

				// Compared in lower case, so values such as "GZIP" or "x-gzip" also match.
				if (encodingHeader != null && encodingHeader.getValue().toLowerCase().contains("gzip")) {
					is = new GZIPInputStream(is);
				}

				byte[] buffer = new byte[MAX_READ_SIZE];
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int len = buffer.length;
				// read returns -1 at end of stream, which ends the loop. Bytes accumulate in
				// memory with no size cap.
				while ((len = is.read(buffer)) > 0) {
					body.write(buffer, 0, len);
				}
				response.setResponse(body.toByteArray());
				break;
			}

		} catch (Exception e) {
			// Replaces any HTTP code already stored, so a failure while reading a 200 body reports
			// 1000. setResponse was never reached, so no partial body is kept.
			response.setStatus(HttpResponse.STATUS_UNKNOWN_ERROR);
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Closes the client's connections whether or not the call succeeded.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached after every exception caught in the try, including timeouts and I/O errors.
		listener.taskFinished(request, response);
	}
}
