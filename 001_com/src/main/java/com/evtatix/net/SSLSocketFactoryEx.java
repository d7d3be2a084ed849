/*
 * Extends Apache's SSLSocketFactory with a TLS SSLContext whose trust managers come from the same
 * key store the parent receives. Any of the declared exceptions from the parent, the factory
 * lookup or the context setup propagates out of the constructor.
 */
package com.evtatix.net;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory {
	
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLSocketFactoryEx(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		
		// Validate server certificates against the given (or system) trust store
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(truststore);
		
		// With null key managers no client certificate is offered, and a null SecureRandom selects
		// the default random source.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}
}
