/*
 * Stand-in for the cloud scan server, which is not reachable here: a small HTTP server on this
 * machine that speaks the JSON of de.melteza.scan.cloud, each message POSTed as multipart form
 * data with the JSON in the part "request". A device registers in three steps: the registration
 * (answered with a time-lock challenge, which the server checks through the factors of its
 * modulus), the solved challenge (answered with the certificate fields to fill in) and the ident
 * (answered with the private ident that later scans send). A scan by hashes is answered for the
 * hashes in the server's own list of known-bad hashes; every other hash is not named. A request
 * with a wrong answer or an unknown ident gets no ANSWER, which the client refuses. The client
 * finds it through the system property de.melteza.scan.cloud.url, which use() sets.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

public class CloudScanServer {

    private static final String URL_PROPERTY = "de.melteza.scan.cloud.url";
    private static final int TIME_LOCK_SQUARINGS = 2048;

    private final HttpServer server;
    private final Map<String, String> knownBadHashes;
    private final SecureRandom random = new SecureRandom();
    /** Per device (GUID): the answer its challenge expects. */
    private final Map<String, String> expectedAnswers = new ConcurrentHashMap<>();
    private final Set<String> idents = ConcurrentHashMap.newKeySet();

    /**
     * Starts the stand-in on a free port of this machine.
     *
     * @param knownBadHashes lowercase hash to detection name
     */
    public CloudScanServer(Map<String, String> knownBadHashes) throws IOException {
        this.knownBadHashes = new HashMap<>(knownBadHashes);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/scan/txt", this::handle);
        server.start();
    }

    /** Points the cloud scan client of this JVM at the stand-in. */
    public void use() {
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/scan/txt");
    }

    public void stop() {
        System.clearProperty(URL_PROPERTY);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
        JsonObject request = new JsonParser().parse(requestPart(body)).getAsJsonObject();
        String guid = request.getAsJsonObject("EPINFO").get("GUID").getAsString();

        JsonObject response = new JsonObject();
        response.addProperty("PROTO", request.get("PROTO").getAsString() + "-RES");
        response.add("EPINFO", request.get("EPINFO"));
        response.add("PROTOINFO", request.get("PROTOINFO"));
        JsonObject answer = request.get("REQTYPE").getAsInt() == 3
                ? scan(request)
                : register(guid, request.getAsJsonObject("REQUESTS"));
        if (answer != null) {
            response.add("ANSWER", answer);
        }

        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The content of the part named "request". */
    private static String requestPart(String body) {
        int part = body.indexOf("name=\"request\"");
        int start = body.indexOf("\r\n\r\n", part) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }

    private JsonObject register(String guid, JsonObject request) {
        int subtype = request.get("SUBTYPE").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("SUBTYPE", subtype);
        if (subtype == 1) {
            // 2^(2^t) mod n, xored with p: slow by t squarings for the device, fast with the
            // factors of n for the server.
            BigInteger prime1 = BigInteger.probablePrime(31, random);
            BigInteger prime2 = BigInteger.probablePrime(31, random);
            BigInteger modulus = prime1.multiply(prime2);
            BigInteger phi = prime1.subtract(BigInteger.ONE).multiply(prime2.subtract(BigInteger.ONE));
            BigInteger exponent = BigInteger.valueOf(2).modPow(BigInteger.valueOf(TIME_LOCK_SQUARINGS), phi);
            long pad = random.nextInt(Integer.MAX_VALUE);
            long solution = BigInteger.valueOf(2).modPow(exponent, modulus).xor(BigInteger.valueOf(pad)).longValue();
            expectedAnswers.put(guid, String.valueOf(solution));
            answer.addProperty("CHALLENGETYPE", 1);
            answer.addProperty("CHALLENGEPARAM", "n=" + modulus + " t=" + TIME_LOCK_SQUARINGS + " p=" + pad);
            return answer;
        }
        if (subtype == 2) {
            if (!request.get("ANSWER").getAsString().equals(expectedAnswers.remove(guid))) {
                return null;
            }
            JsonObject fields = new JsonObject();
            fields.addProperty("1", "GUID");
            fields.addProperty("2", "APPVERSION");
            fields.addProperty("3", "CERTPW");
            answer.add("CERT", fields);
            return answer;
        }
        String ident = UUID.randomUUID().toString();
        idents.add(ident);
        JsonObject cert = new JsonObject();
        cert.addProperty("PRIV", ident);
        cert.addProperty("PUB", guid);
        answer.add("CERT", cert);
        return answer;
    }

    /** Names each requested hash that is known to be bad; the others are left out. */
    private JsonObject scan(JsonObject request) {
        if (!request.getAsJsonObject("EPINFO").has("IDENT")
                || !idents.contains(request.getAsJsonObject("EPINFO").get("IDENT").getAsString())) {
            return null;
        }
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> hash : request.getAsJsonObject("REQUESTS").entrySet()) {
            String name = knownBadHashes.get(hash.getValue().getAsJsonObject().get("HASHVALUE").getAsString().toLowerCase());
            if (name != null) {
                JsonObject finding = new JsonObject();
                finding.addProperty("SIGNAME", name);
                finding.addProperty("EVIL", 1);
                answer.add(hash.getKey(), finding);
            }
        }
        return answer;
    }
}
