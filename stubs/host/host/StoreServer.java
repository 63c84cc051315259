// Stand-in for the app store's site (https://play.google.com, resolved to this machine by stubs/host/hosts): each app's details page.
package host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public class StoreServer {

    static final String HOST = "play.google.com";

    /** The published apps: package name to current version. */
    public final Map<String, String> versions = new ConcurrentHashMap<>();

    private final HttpsServer server;

    StoreServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator builder = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=" + HOST);
        builder.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        builder.setIssuerDN(name);
        builder.setSubjectDN(name);
        builder.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        builder.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        builder.setPublicKey(keys.getPublic());
        builder.setSignatureAlgorithm("SHA256withECDSA");
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, HOST)));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(builder.generate(keys.getPrivate()).getEncoded()));
        KeyStore identity = KeyStore.getInstance("PKCS12");
        identity.load(null, null);
        identity.setKeyEntry("store", keys.getPrivate(), new char[0], new X509Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(identity, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        trust(cert);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/store/apps/details", exchange -> {
            String id = null;
            for (String pair : URI.create("?" + exchange.getRequestURI().getRawQuery()).getQuery().split("&")) {
                id = pair.startsWith("id=") ? pair.substring(3) : id;
            }
            String version = id == null ? null : versions.get(id);
            byte[] page = (version == null ? "<html><body>Not found</body></html>" : "<html><head><title>" + id
                    + "</title></head><body><div><div>Current Version</div><span>" + version + "</span></div></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            PortalServer.answer(exchange, version == null ? 404 : 200, "text/html; charset=utf-8", page);
        });
        server.start();
    }

    /**
     * Makes the host's HttpsURLConnection (which Jsoup uses) trust the store's certificate, besides what the
     * host trusts already.
     */
    private static void trust(X509Certificate cert) {
        X509TrustManager trust = new X509TrustManager() {
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!chain[0].equals(cert)) {
                    host().checkServerTrusted(chain, authType);
                }
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                host().checkClientTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{cert};
            }
        };
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new TrustManager[]{trust}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager host() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    void stop() {
        server.stop(0);
    }
}
