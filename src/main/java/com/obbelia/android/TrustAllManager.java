/*
 * X509TrustManager that hands every check to the platform's default X509 trust manager, which is
 * looked up once per instance when the field is initialized. If none can be loaded, both check
 * methods throw CertificateException and getAcceptedIssuers returns an empty array.
 */
package com.obbelia.android;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	
	private final X509TrustManager platformManager = loadPlatformManager();
	
	/**
	 * A null KeyStore makes the factory use the system's default trust store. The first
	 * X509TrustManager it yields is returned; null is returned if there is none or setup throws.
	 */
	private static X509TrustManager loadPlatformManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager)
					return (X509TrustManager) manager;
			}
		} catch (GeneralSecurityException e) {
		}
		return null;
	}
	
	/**
	 * Turns a missing platform manager into a CertificateException, so no certificate passes
	 * either check without a real trust manager.
	 */
	private X509TrustManager platform() throws CertificateException {
		if (platformManager == null)
			throw new CertificateException("No platform trust manager available");
		return platformManager;
	}
	
	@Override
	public final void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		platform().checkClientTrusted(certs, authType);
	}
	
	@Override
	public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		platform().checkServerTrusted(certs, authType);
	}
	
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return platformManager != null ? platformManager.getAcceptedIssuers() : new X509Certificate[0];
	}
}
