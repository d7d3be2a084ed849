package com.solletia.player.core.tuitui.webtt;

import java.util.Map;

/**
 * 网络推推服务器的长连接客户端
 */
public interface IWebTTClient {

	interface IWebTTClientListener {
		void onDisconnected();

		void onRecv(int code, Map<String, String> header, String body);
	}

	boolean connect(String host, int port);

	void disconnect();

	boolean sendPost(Map<String, String> headParams, String body);

	boolean sendPost(Map<String, String> headParams, byte[] body);

	void setListener(IWebTTClientListener listener);

	void setSecretKey(int key);
}
