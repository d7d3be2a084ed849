package com.dallario.wifi.network.portal;

import javax.net.ssl.X509TrustManager;

/** 信任管理器的基类，子类决定证书的校验方式 */
abstract class _FakeX509TrustManager implements X509TrustManager {
}
