/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS context. That context
 * trusts the certificates accepted by trust managers built from the given key store. No key
 * managers are set, so no client certificate is offered.
 */
package com.fenrovel.common.phone.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSSLSocketFactory extends SSLSocketFactory {
	/**
	 * The initializer runs after the super call and before the constructor body; a getInstance
	 * failure propagates out of the constructor.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSSLSocketFactory(KeyStore truststore)
			throws Exception {
		super(truststore);
		// Certificates are checked against the given store, or the system store when it is null.
		TrustManagerFactory trustFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustFactory.init(truststore);
		this.sslContext.init(null, trustFactory.getTrustManagers(), null);
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean flag) throws IOException {
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory()
				.createSocket(socket, host, port, flag);
		// The host name is checked with the inherited verifier, and a mismatch throws, so the
		// socket is returned only after that check passes.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket, with no host name check in this method.
		return this.sslContext.getSocketFactory().createSocket();
	}
}
