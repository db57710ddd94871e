/*
 * Keeps one process-wide trust manager, built when the shared instance is first requested.
 * getSharedInstance is synchronized, so concurrent first calls still create a single instance.
 */
package com.valsafen.android.internal.util.http;

import android.content.Context;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Shared HTTP settings of the player; its trust manager is the platform's default one.
 */
public class HttpClientManager {
    private static HttpClientManager instance;

    private final X509TrustManager trustManager;

    private HttpClientManager() {
        trustManager = createTrustManager();
    }

    public static synchronized HttpClientManager getSharedInstance(Context context) {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public X509TrustManager getX509TrustManager() {
        return trustManager;
    }

    private static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the platform's installed certificate
            // authorities.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used. If there is none, the method ends in the
            // exception below.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Failures become unchecked, so they surface from getSharedInstance. The constructor
            // then never completes, so instance stays null and a later call tries again.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
}
