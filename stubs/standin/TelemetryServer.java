/*
 * Stand-in for the telemetry (MII) report server, which is not reachable here: a small HTTPS
 * server on this machine that takes the reports de.melteza.mii.ProtocolTransmitter uploads, each
 * POSTed as multipart form data (ClientHttpRequest) with the parts "protocol", "product", "debug"
 * and "xml", the report file. It keeps every upload it received, its parts by name (a file part
 * by its content, its name under "<part>.filename"), and answers each with 200 and a short text.
 * The client finds it through the system property de.melteza.mii.report_url, which use() sets.
 * Its certificate is the one of UpdateServer (standin.p12 beside this file, for localhost and
 * 127.0.0.1), trusted by the JVM that UpdateServer.trustIt() is called in, as on a device where
 * it is installed.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class TelemetryServer {

    private static final String URL_PROPERTY = "de.melteza.mii.report_url";
    private static final String PATH = "/cce/mobilemii/mobile/";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\\S+)");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpsServer server;
    private final List<Map<String, String>> uploads = new ArrayList<>();

    /** Starts the stand-in on a free port of this machine. */
    public TelemetryServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(UpdateServer.tls()));
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Points the report upload of this JVM at the stand-in. */
    public void use() {
        System.setProperty(URL_PROPERTY, "https://localhost:" + server.getAddress().getPort() + PATH);
    }

    public void stop() {
        System.clearProperty(URL_PROPERTY);
        server.stop(0);
    }

    /** The uploads received so far, oldest first, each its parts by name. */
    public synchronized List<Map<String, String>> uploads() {
        return new ArrayList<>(uploads);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(name.group(1), value);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) {
                parts.put(name.group(1) + ".filename", fileName.group(1));
            }
        }
        synchronized (this) {
            uploads.add(parts);
        }
        byte[] answer = "OK\n".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
        exchange.close();
    }
}
