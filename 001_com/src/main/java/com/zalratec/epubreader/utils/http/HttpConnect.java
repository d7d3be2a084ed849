package com.zalratec.epubreader.utils.http;

import com.solletia.player.utils.http.WebUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The reader's shared HTTP connection: sends a RequestParcelable (GET, or POST with its params or
 * stream) and keeps the last response and its body. Addresses go through WebUtils.toServerUrl.
 * It runs on HttpURLConnection: the platform's own org.apache.http classes clash with
 * httpclient's client builder.
 */
public class HttpConnect {
	private static HttpConnect instance;
	private HttpResponse response;
	private String responseBody;

	public static synchronized HttpConnect getInstance() {
		if (instance == null) {
			instance = new HttpConnect();
		}
		return instance;
	}

	/** Sends the request; a failed one leaves no response and a null body. */
	public synchronized void connect(RequestParcelable request) {
		response = null;
		responseBody = null;
		HttpURLConnection conn = null;
		try {
			String charset = request.getCharset() == null ? "UTF-8" : request.getCharset();
			conn = (HttpURLConnection) new URL(WebUtils.toServerUrl(request.getUrl())).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (request.getHeaders() != null) {
				for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			byte[] post = null;
			if (request.getRequestMethod() == RequestParcelable.RequestMethodPost) {
				if (request.getPostStream() != null) {
					post = request.getPostStream();
				} else if (request.getParams() != null) {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> e : request.getParams().entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(e.getKey(), charset)).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
					}
					post = form.toString().getBytes(charset);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				} else {
					post = new byte[0];
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(post);
				out.close();
			}
			int code = conn.getResponseCode();
			BasicHttpResponse r = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage()));
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null) {
					for (String v : h.getValue()) {
						r.addHeader(h.getKey(), v);
					}
				}
			}
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] body = new byte[0];
			if (in != null) {
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				in.close();
				body = bytes.toByteArray();
			}
			r.setEntity(new ByteArrayEntity(body));
			response = r;
			responseBody = new String(body, charset);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The last response; its body is read in the request's charset. */
	public HttpResponse getResponse() throws ErrorResponseException, UnsupportedEncodingException {
		if (response == null) {
			throw new ErrorResponseException("no response");
		}
		return response;
	}

	public String getResponseBody() {
		return responseBody;
	}
}
