package com.solletia.player.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步的 HTTP GET/POST。
 * 系统属性 solletia.server（如 http://127.0.0.1:8080）设置时，所有请求改发到该服务器，
 * 原来的主机名放在路径的第一段：http://a.example/x?y 变为 http://127.0.0.1:8080/a.example/x?y
 */
public class WebUtils {

	/** 指向本地替代服务器的系统属性 */
	public static final String SERVER_PROPERTY = "solletia.server";

	private static final int DEFAULT_TIMEOUT = 15000;

	/** 按 solletia.server 改写地址，未设置时原样返回 */
	public static String toServerUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int p = url.indexOf("://");
		if (p < 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		if (url.startsWith(server + "/")) {
			return url;
		}
		return server + "/" + url.substring(p + 3);
	}

	/** 在地址后接上查询参数；encode 为 true 时对参数值做 UTF-8 编码 */
	public static String buildRequestUrl(String url, Map<String, String> params, boolean encode) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		for (Map.Entry<String, String> e : params.entrySet()) {
			String value = e.getValue() == null ? "" : e.getValue();
			if (encode) {
				value = encode(value);
			}
			sb.append(sep).append(e.getKey()).append('=').append(value);
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 地址中查询串的参数（值已解码） */
	public static Map<String, String> getParamMap(String url) {
		Map<String, String> map = new HashMap<String, String>();
		if (url == null) {
			return map;
		}
		int q = url.indexOf('?');
		String query = q >= 0 ? url.substring(q + 1) : url;
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// 保留原值
			}
			map.put(key, value);
		}
		return map;
	}

	static HttpURLConnection open(String url, Map<String, String> headers, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(toServerUrl(url)).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
		return conn;
	}

	static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString(charsetOf(conn.getContentType()));
		} finally {
			in.close();
		}
	}

	/** The charset a Content-Type names ("text/html; charset=GB2312"), UTF-8 when none */
	static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8) && part.length() > 8) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	/** 非 2xx 时抛出 HttpConnectionResultException */
	private static String finish(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpConnectionResultException(code);
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	public static String doGet(String url) throws IOException {
		return doGet(url, null, null, DEFAULT_TIMEOUT);
	}

	public static String doGet(String url, Map<String, String> params) throws IOException {
		return doGet(url, params, null, DEFAULT_TIMEOUT);
	}

	public static String doGet(String url, Map<String, String> params, Map<String, String> headers)
			throws IOException {
		return doGet(url, params, headers, DEFAULT_TIMEOUT);
	}

	public static String doGet(String url, Map<String, String> params, Map<String, String> headers, int timeout)
			throws IOException {
		HttpURLConnection conn = open(buildRequestUrl(url, params, true), headers, timeout);
		return finish(conn);
	}

	/** 发出 GET，只取回响应头（名称 -> 第一个值）；状态 304 也返回响应头 */
	public static Map<String, String> doGetConnect(String url, Map<String, String> params,
			Map<String, String> headers, int timeout) throws IOException {
		HttpURLConnection conn = open(buildRequestUrl(url, params, true), headers, timeout);
		try {
			int code = conn.getResponseCode();
			if ((code < 200 || code >= 300) && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
				throw new HttpConnectionResultException(code);
			}
			return headerMap(conn);
		} finally {
			conn.disconnect();
		}
	}

	static Map<String, String> headerMap(HttpURLConnection conn) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
				map.put(e.getKey(), e.getValue().get(0));
			}
		}
		return map;
	}

	public static String doPost(String url, String body, Map<String, String> params, Map<String, String> headers)
			throws IOException {
		return doPost(url, body, params, headers, DEFAULT_TIMEOUT);
	}

	/** POST 请求体 body（UTF-8）；params 接在地址后 */
	public static String doPost(String url, String body, Map<String, String> params, Map<String, String> headers,
			int timeout) throws IOException {
		HttpURLConnection conn = open(buildRequestUrl(url, params, true), headers, timeout);
		writeBody(conn, body);
		return finish(conn);
	}

	static void writeBody(HttpURLConnection conn, String body) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		byte[] data = (body == null ? "" : body).getBytes("UTF-8");
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
