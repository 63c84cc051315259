package com.alremex.bfi.wta.protocol.network;

import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.ta.android.network.NetworkClient;
import com.google.gson.GsonBuilder;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseNetworkClient {

    private CertificatePinner certificatePinner;
    private String baseUrl;
    /**
     * Comma-separated hash values; each one gets the sha256/ prefix before it goes to the pinner.
     */
    private String pins;
    private TaApi api;
    private NetworkClient config;

    BaseNetworkClient(String baseUrl, String pins, NetworkClient config) throws HighLevelException {
        this.baseUrl = baseUrl;
        this.pins = pins;
        this.config = config;

        // Must run before buildHttpClient, because that method reads certificatePinner.
        buildCertificatePinner();

        // Retrofit rejects a base URL whose path does not end in a slash; TaApi paths are relative
        // and are appended to it.
        final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().disableHtmlEscaping().create()))
            .client(buildHttpClient())
            .build();

        api = retrofit.create(TaApi.class);
    }

    private void buildCertificatePinner() {
        if (baseUrl.startsWith("https://")) {
            // Splitting on the scheme leaves an empty element at index 0 and the rest at index 1;
            // splitting that on "/" and taking element 0 keeps only the host, before any path.
            final String host = baseUrl.split("https://")[1].split("/")[0];
            String[] pinsArray;
            pinsArray = pins.split(",");
            CertificatePinner.Builder builder = new CertificatePinner.Builder();
            for (String pin : pinsArray) {
                // Every pin is bound to this one host name, so a connection passes if any listed
                // pin matches the chain; other host names get no pin.
                builder.add(host, "sha256/" + pin);
            }
            certificatePinner = builder.build();
        }
    }

    private OkHttpClient buildHttpClient() throws HighLevelException {

        // Because both checks use the same prefix, reaching the builder means certificatePinner
        // was set.
        if (!baseUrl.startsWith("https://")) {
            throw new HighLevelException(CodeErrorHighLevel.ERROR_NETWORK);
        }

        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .certificatePinner(certificatePinner)
            .addInterceptor(config.getRequestData());

        // Restrict sockets to TLS 1.1 and 1.2, using the default trust manager
        try {
            // If building the socket factory throws one of the caught exceptions, the builder
            // keeps OkHttp's default socket factory. An IllegalStateException from the check below
            // is not caught and escapes the constructor.
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException(
                        "Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            // The same trust manager goes both into the factory and to OkHttp, which needs it to
            // build the certificate chain that it checks the pins against.
            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            builder.sslSocketFactory(new TlsSocketFactory(null, new TrustManager[]{trustManager}, null), trustManager);
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
        }

        return builder.build();
    }

    public final TaApi getApi() {
        return api;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }
}
