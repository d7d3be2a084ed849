package com.zalratec.epubreader.utils.http;

import com.solletia.player.utils.http.WebUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The reader's shared HTTP connection: sends a RequestParcelable (GET, or POST with its params or
 * stream) and keeps the last response and its body. Addresses go through WebUtils.toServerUrl.
 */
public class HttpConnect {
	private static HttpConnect instance;
	private final CloseableHttpClient client = HttpClients.createDefault();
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
		try {
			String charset = request.getCharset() == null ? "UTF-8" : request.getCharset();
			HttpRequestBase method;
			if (request.getRequestMethod() == RequestParcelable.RequestMethodPost) {
				HttpPost post = new HttpPost(WebUtils.toServerUrl(request.getUrl()));
				if (request.getPostStream() != null) {
					post.setEntity(new ByteArrayEntity(request.getPostStream()));
				} else if (request.getParams() != null) {
					ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
					for (Map.Entry<String, String> e : request.getParams().entrySet()) {
						pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
					}
					post.setEntity(new UrlEncodedFormEntity(pairs, charset));
				}
				method = post;
			} else {
				method = new HttpGet(WebUtils.toServerUrl(request.getUrl()));
			}
			if (request.getHeaders() != null) {
				for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
					method.setHeader(e.getKey(), e.getValue());
				}
			}
			response = client.execute(method);
			responseBody = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), charset);
		} catch (Exception e) {
			e.printStackTrace();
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
