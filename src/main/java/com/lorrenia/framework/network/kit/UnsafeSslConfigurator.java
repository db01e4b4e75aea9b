/*
 * Sets up TLS on an OkHttp builder: the default HttpsURLConnection hostname verifier plus a socket
 * factory built on the platform's default X509 trust manager. The trust manager is looked up once,
 * when the class loads. Every failure during setup is printed and swallowed, which leaves the
 * builder's existing socket factory in place.
 */
package com.lorrenia.framework.network.kit;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 证书校验配置
 */
public final class UnsafeSslConfigurator {
    public static void applyTrustAll(OkHttpClient.Builder builder) {
        // A null builder is ignored.
        if (builder == null) return;

        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // 使用系统默认证书校验
            sc.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());
            SSLSocketFactory socketFactory = sc.getSocketFactory();
            X509TrustManager trustManager = trustAllManager;

            // 添加证书管理器、安全协议工厂（使用系统默认的证书信任）
            if (socketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            // trustAllManager is null when no platform trust manager was found; the
            // NullPointerException is caught below, so the builder is left unchanged.
            if (trustManager == null) {
                throw new NullPointerException("trustManager == null");
            }
            // The certificate chain cleaner is built from the same trust manager as the socket
            // factory, so the two stay consistent.
            builder.sslSocketFactory(socketFactory, trustManager);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialised during static class initialisation, before applyTrustAll can first be called.
     */
    private static X509TrustManager trustAllManager = platformTrustManager();

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store; the first
            // X509 manager it lists is returned.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
