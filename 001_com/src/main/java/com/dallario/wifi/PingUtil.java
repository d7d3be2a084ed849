package com.dallario.wifi;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 网络可达检测：向检测地址发一次请求，直接得到应答(2xx)才算可达；
 * 未登录的portal会把请求重定向到登录页，此时不可达。
 */
public class PingUtil {

	private PingUtil() {
	}

	public static boolean isReachable(String url, int timeout) {
		if (Utils.isEmpty(url)) {
			return false;
		}
		HttpURLConnection conn = null;
		try {
			String address = url.startsWith("http") ? url : "http://" + url + "/";
			// the wifi.proxy property (host:port) sends the request through the network's portal stand-in
			String proxy = System.getProperty("wifi.proxy");
			Proxy p = Proxy.NO_PROXY;
			if (proxy != null) {
				String[] hostPort = proxy.split(":");
				p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])));
			}
			conn = (HttpURLConnection) new URL(address).openConnection(p);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setInstanceFollowRedirects(false);
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
