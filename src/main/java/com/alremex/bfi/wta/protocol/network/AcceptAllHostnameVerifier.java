/*
 * Hostname verifier whose verify returns true for any host name and session; the constructor keeps
 * nothing from its argument.
 */
package com.alremex.bfi.wta.protocol.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {

    AcceptAllHostnameVerifier(BaseNetworkClient baseNetworkClient) {
    }

    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        return true;
    }
}
