package com.alremex.bfi.wta.high;

import static org.junit.Assert.assertEquals;

import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkDataRequest;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.AndroidKeyStoreProvider;
import host.DiagServer;
import host.HostRunner;

/** The SDK as HLTAManager drives it: new Wrapper(context), checkSDK, then the calls. */
@RunWith(HostRunner.class)
public class WrapperTest {

    private static final String CONFIGURATION = "hlta.properties";

    private Wrapper wrapper;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        wrapper = new Wrapper(RuntimeEnvironment.getApplication());
    }

    /** The shipped configuration as the list checkSDK(List) takes, with another server address. */
    private static List<SdkDataRequest> configuration(String serverAddress) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("properties/" + CONFIGURATION)) {
            properties.load(in);
        }
        List<SdkDataRequest> list = new ArrayList<>();
        for (String key : Arrays.asList("appName", "serverCertificatePath", "supportedPin", "certificatesPublicKeyHashList")) {
            list.add(new SdkDataRequest(key, properties.getProperty(key)));
        }
        list.add(new SdkDataRequest("serverAddress", serverAddress));
        return list;
    }

    @Test
    public void checkSdkNamesTheMissingParameterOfTheList() throws Exception {
        List<SdkDataRequest> list = configuration("https://localhost/");
        list.remove(0);
        SdkCommonResponse response = wrapper.checkSDK(list);
        assertEquals("86", response.getSdkReturnCode());
        assertEquals("MISSING_APP_NAME", response.getSdkReturnLabel());
    }

    @Test
    public void aCallBeforeCheckSdkAsksForItThenTheShippedConfigurationAsksForActivation() throws Exception {
        SdkCommonResponse[] early = new SdkCommonResponse[1];
        Thread thread = new Thread(() -> early[0] = wrapper.getTransactions(
                Arrays.asList(new SdkDataRequest("type", "PENDING"))));
        thread.start();
        thread.join();
        assertEquals("99", early[0].getSdkReturnCode());
        assertEquals("CHECK_SDK_REQUIRED", early[0].getSdkReturnLabel());
        // a new device: the configuration is accepted and activation is needed; the session lock the early call
        // took on its own thread is free again
        assertEquals("10", wrapper.checkSDK(CONFIGURATION).getSdkReturnCode());
    }

    @Test
    public void aServerCodeIsAnsweredAsTheSdkCode() throws Exception {
        HttpsServer server = server("{\"response\":{\"returnCode\":\"SEA_P_IEN_01\",\"returnLabel\":\"KO\"}}");
        try {
            String address = "https://localhost:" + server.getAddress().getPort() + "/wta/";
            assertEquals("10", wrapper.checkSDK(configuration(address)).getSdkReturnCode());
            SdkCommonResponse response = wrapper.initActivation();
            assertEquals("90", response.getSdkReturnCode());
            assertEquals("ERROR_SECURITY_TRC", response.getSdkReturnLabel());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aCallWhileAnotherRunsIsAnsweredWithTheErrorsTag() throws Exception {
        CountDownLatch reached = new CountDownLatch(1), release = new CountDownLatch(1);
        HttpsServer server = server("");
        server.createContext("/wta/", exchange -> {
            reached.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        try {
            wrapper.checkSDK(configuration("https://localhost:" + server.getAddress().getPort() + "/wta/"));
            Thread activation = new Thread(wrapper::initActivation);
            activation.start();
            reached.await();
            SdkCommonResponse busy = wrapper.getTransactions(Arrays.asList(new SdkDataRequest("type", "PENDING")));
            SdkCommonResponse cancel = wrapper.cancelActivation();
            SdkCommonResponse headers = wrapper.resetHeaders();
            release.countDown();
            activation.join();
            assertEquals("82/ERROR_METHOD_USED", busy.getSdkReturnCode() + "/" + busy.getSdkReturnLabel());
            assertEquals("82/ERROR_METHOD_USED", cancel.getSdkReturnCode() + "/" + cancel.getSdkReturnLabel());
            assertEquals("82/ERROR_METHOD_USED", headers.getSdkReturnCode() + "/" + headers.getSdkReturnLabel());
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    /** An HTTPS server of the shipped certificate (stubs/host/wta/wta-server.p12) that gives one answer. */
    private static HttpsServer server(String answer) throws Exception {
        KeyStore identity = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/host/wta/wta-server.p12")) {
            identity.load(in, "changeit".toCharArray());
        }
        DiagServer.trust(identity.getCertificate("wta"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(identity, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
