package com.belnono.libcore.services;

import com.belnono.libcore.logs.Log;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Builds the HTTPS socket factory RequestClient uses when it is given certificate stores.
 */
public final class MySSLSocketFactory {
	
	private MySSLSocketFactory() {
	}
	
	/**
	 * The key store (if given) holds the client certificate shown to the server; the trust store
	 * (if given) holds the certificates trusted for the server, in place of the system's. Both are
	 * in the platform's default key store type (BKS on Android), opened with keyStorePass, and the
	 * streams are closed. A store that cannot be read throws a RuntimeException.
	 */
	public static SSLSocketFactory getSecureSocketFactory(InputStream keyStoreInputStream,
			InputStream trustStoreInputStream, String keyStorePass) {
		try {
			KeyStore keyStore;
			try {
				keyStore = loadKeyStore(keyStoreInputStream, keyStorePass);
			} catch (Exception e) {
				if (trustStoreInputStream != null) {
					try {
						trustStoreInputStream.close();
					} catch (Exception ignored) {
					}
				}
				throw e;
			}
			KeyStore trustStore = loadKeyStore(trustStoreInputStream, keyStorePass);
			return new SSLSocketFactory(keyStore, keyStorePass, trustStore);
		} catch (Exception e) {
			Log.e("MySSLSocketFactory::getSecureSocketFactory: ", e);
			throw new RuntimeException(e.getMessage());
		}
	}
	
	private static KeyStore loadKeyStore(InputStream in, String password) throws Exception {
		if (in == null) {
			return null;
		}
		try {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			store.load(in, password == null ? null : password.toCharArray());
			return store;
		} finally {
			in.close();
		}
	}
}
