package com.evtatix.net;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * https连接工厂，按系统信任的证书校验服务器
 */
public class SNSSSLSocketFactory extends SSLSocketFactoryEx {

	public SNSSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(null);
	}
}
