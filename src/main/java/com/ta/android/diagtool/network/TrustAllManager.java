package com.ta.android.diagtool.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Implementation of the X509TrustManager to accept all certificates.
 */
final class TrustAllManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
    }
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
