package com.dallario.wifi.network.portal;

import java.security.cert.X509Certificate;

// 不校验证书的信任管理器。
class Caller$SSLSocketFactoryEx$1 extends _FakeX509TrustManager {

	final Caller$SSLSocketFactoryEx factory;

	Caller$SSLSocketFactoryEx$1(Caller$SSLSocketFactoryEx factory) {
		this.factory = factory;
	}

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
