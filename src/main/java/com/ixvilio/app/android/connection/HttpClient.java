/*
 * Apache DefaultHttpClient whose connection manager is thread-safe and whose https scheme trusts
 * certificates from a BKS trust store bundled in the app assets. createClientConnectionManager
 * registers plain http on port 80 and https on port 443 with the factory from createSSLFactory.
 * That factory takes its store file and password for the current ApplicationService environment
 * from EnvironmentProperties.
 */
package com.ixvilio.app.android.connection;

import com.ixvilio.app.android.service.ApplicationService;
import com.ixvilio.app.android.utils.EnvironmentProperties;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

public class HttpClient extends DefaultHttpClient {

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Any exception while building or registering the https scheme is only printed, leaving a
        // registry with http alone.
        try {
            registry.register(new Scheme("https", createSSLFactory(), 443));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ThreadSafeClientConnManager(getParams(), registry);
    }

    private SSLSocketFactory createSSLFactory() throws IOException, KeyStoreException, KeyManagementException, UnrecoverableKeyException {
        String env = ApplicationService.getEnvironment();
        KeyStore trustStore = KeyStore.getInstance("BKS");
        String serverCertificateFile = EnvironmentProperties.serverCertificateFile.getValue(env);
        String serverCertificatePassword = EnvironmentProperties.serverCertificatePassword.getValue(env);
        SSLSocketFactory factory = null;

        // With no certificate file configured for the environment, no store is read and null is
        // returned.
        if (serverCertificateFile != null) {
            // try-with-resources closes the asset stream after loading, also when an exception is
            // thrown.
            try (InputStream trustStoreStream = ApplicationService.getContext().getAssets().open(serverCertificateFile);) {
                if (serverCertificatePassword != null) {
                    trustStore.load(trustStoreStream, serverCertificatePassword.toCharArray());
                }
                // Builds the factory with this key store as its trust material.
                factory = new SSLSocketFactory(trustStore);
            } catch (NoSuchAlgorithmException | CertificateException e) {
                e.printStackTrace();
            }
        }
        return factory;
    }
}
