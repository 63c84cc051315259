// Stand-in for the diagnostics server Diagtool posts failed traces to: HTTPS on localhost, records each Message, answers with the action it is set to.
package host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

public final class DiagServer {

    private static DiagServer running;

    private final HttpsServer server;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private volatile String action = "ON";

    /** Starts the server once (later calls return it) and makes the host trust its certificate. */
    public static synchronized DiagServer start() throws Exception {
        if (running == null) {
            running = new DiagServer();
        }
        return running;
    }

    private DiagServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator builder = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=localhost");
        builder.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        builder.setIssuerDN(name);
        builder.setSubjectDN(name);
        builder.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        builder.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        builder.setPublicKey(keys.getPublic());
        builder.setSignatureAlgorithm("SHA256withECDSA");
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, "localhost")));
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(builder.generate(keys.getPrivate()).getEncoded()));

        KeyStore identity = KeyStore.getInstance("PKCS12");
        identity.load(null, null);
        identity.setKeyEntry("diag", keys.getPrivate(), new char[0], new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(identity, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        trust(cert);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.startsWith("Message=")) {
                messages.add(URLDecoder.decode(body.substring("Message=".length()), "UTF-8"));
            }
            byte[] answer = ("{\"action\":\"" + action + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** Adds the certificate to the host trust store (javax.net.ssl.trustStore), which the default TrustManagerFactory reads. */
    public static void trust(Certificate cert) throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (path != null && new File(path).isFile()) {
            try (FileInputStream in = new FileInputStream(path)) {
                store.load(in, "changeit".toCharArray());
            }
        } else {
            store.load(null, null);
            path = File.createTempFile("host-trust", ".p12").getPath();
        }
        store.setCertificateEntry("diag-" + System.identityHashCode(cert), cert);
        try (FileOutputStream out = new FileOutputStream(path)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStore", path);
    }

    /** The server's address, https://localhost:port/path. */
    public String url(String path) {
        return "https://localhost:" + server.getAddress().getPort() + path;
    }

    /** Sets the action the server answers with: ON, OFF, OFF=&lt;n&gt;&lt;unit&gt;, OFF-DIAG=&lt;n&gt;&lt;unit&gt;. */
    public void answer(String action) {
        this.action = action;
    }

    /** The Messages received so far (JSON), oldest first. */
    public List<String> received() {
        return messages;
    }
}
