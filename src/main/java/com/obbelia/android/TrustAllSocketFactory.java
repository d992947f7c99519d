/*
 * Apache HttpClient SSLSocketFactory that creates sockets from its own TLS SSLContext, initialized
 * with the default key and trust managers. Sockets layered over an existing connection have their
 * host name checked with the inherited hostname verifier before they are returned.
 */
package com.obbelia.android;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TrustAllSocketFactory extends SSLSocketFactory {
	
	/**
	 * getInstance can throw NoSuchAlgorithmException, which is why the constructor declares it.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, 
			KeyStoreException, UnrecoverableKeyException {
		// The truststore goes only to the superclass; the SSLContext below is initialized
		// separately and does not use it.
		super(truststore);
		// platform default trust managers validate the server certificate chain
		sslContext.init(null, null, null);
	}
	
	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// verify throws an IOException on a host name mismatch, so a socket for the wrong host is
		// never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket; no host name check happens on this path.
		return sslContext.getSocketFactory().createSocket();
	}
}
