/*
 * SSL socket factory that wraps the socket factory of a TLS context and restricts every socket it
 * creates to TLSv1.1 and TLSv1.2. BaseNetworkClient builds it with the platform default X509 trust
 * manager and hands it to OkHttp together with that same manager. Cipher-suite queries go straight
 * to the wrapped factory.
 */
package com.alremex.bfi.wta.protocol.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Set once in the constructor; every createSocket overload forwards to it.
     */
    private SSLSocketFactory delegate;

    public TlsSocketFactory(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom)
        throws KeyManagementException, NoSuchAlgorithmException {
        final SSLContext context = SSLContext.getInstance("TLS");
        // Only trustManagers reaches the context; null key managers and a null random source make
        // SSLContext use its own defaults.
        context.init(null, trustManagers, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        // Each overload delegates, then passes the result through enableTls, so every creation
        // path gets the same protocol restriction.
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localHostPort)
        throws IOException, UnknownHostException {
        return enableTls(delegate.createSocket(host, port, localHost, localHostPort));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port, InetAddress localHost, int localHostPort)
        throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localHostPort));
    }

    /**
     * Layers TLS over an already connected socket, for example one opened through a proxy;
     * autoClose decides whether closing the TLS socket also closes the underlying one.
     */
    @Override
    public final Socket createSocket(Socket socketHost, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(socketHost, host, port, autoClose));
    }

    /**
     * A null socket or one that is not an SSLSocket is returned unchanged. setEnabledProtocols
     * throws IllegalArgumentException if the platform does not support either of the two names.
     */
    private static Socket enableTls(Socket socket) {
        if (socket != null && socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }
}
