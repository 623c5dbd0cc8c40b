/*
 * Supplies TLS settings for the HTTP client from platform defaults: one X509 trust manager built
 * from the system key store when the class loads, a socket factory that uses it, and OkHttp's
 * standard host name verifier. getSSLSocketFactory and getTrustManager return matching objects, so
 * they can be used as a pair.
 */
package com.eltator.gamesdk.net.http;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public class SSLSocketClient {

    private static final X509TrustManager TRUST_MANAGER = systemTrustManager();

    //系统信任的证书
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            // Takes the first manager and casts it, so the default factory must return an X509 one
            // first.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            // Because this runs during class initialization, a failure makes the class unusable
            // instead of returning null.
            throw new RuntimeException(e);
        }
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // A new SSLContext is created on each call, all sharing the one trust manager.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{TRUST_MANAGER}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static X509TrustManager getTrustManager() {
        return TRUST_MANAGER;
    }

    //校验证书中的主机名
    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
