// Stand-in for the bank's portal server and mobile site: the portal folder's version and zip, JSON computed from each request, images.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer {

    /** The portal served: its version.json gives the version. */
    public volatile File folder;

    /** The site's images, served under /images/. */
    public volatile File images = new File("stubs/host/images");

    private final AtomicInteger served = new AtomicInteger();

    private final HttpServer server;

    PortalServer(URI site, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(site.getHost()), site.getPort()), 0);
        server.createContext("/recupererVersionApplication.do",
                x -> answer(x, 200, "application/json", Files.readAllBytes(new File(this.folder, "version.json").toPath())));
        server.createContext("/recupererApplication.do", x -> answer(x, 200, "application/zip", zip(this.folder.toPath())));
        server.createContext("/", this::site);
        server.start();
    }

    /**
     * The mobile site: an image, or a JSON object telling what the request carried (method, path, parameters
     * of the query and form, cookies, user agent) and how many requests the site has answered ("served").
     * Each answer sets the cookie visit=&lt;served&gt;, and session when the request has none.
     */
    private void site(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            File image = new File(images, path.substring("/images/".length()));
            answer(exchange, image.isFile() ? 200 : 404, "image/png", image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
            return;
        }
        try {
            JSONObject parameters = new JSONObject();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    parameters.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                }
            }
            JSONObject cookies = new JSONObject();
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String cookie : header.split(";")) {
                    String[] nameValue = cookie.trim().split("=", 2);
                    cookies.put(nameValue[0], nameValue.length == 2 ? nameValue[1] : "");
                }
            }
            int count = served.incrementAndGet();
            if (!cookies.has("session")) {
                exchange.getResponseHeaders().add("Set-Cookie", "session=S" + count + "; Path=/");
            }
            exchange.getResponseHeaders().add("Set-Cookie", "visit=" + count + "; Path=/");
            JSONObject answer = new JSONObject().put("method", exchange.getRequestMethod()).put("path", path)
                    .put("parameters", parameters).put("cookies", cookies)
                    .put("userAgent", exchange.getRequestHeaders().getFirst("User-Agent")).put("served", count);
            answer(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder)) {
            List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    void stop() {
        server.stop(0);
    }
}
