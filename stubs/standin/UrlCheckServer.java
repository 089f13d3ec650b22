/*
 * Stand-in for the URL-check (anti-phishing) server, which is not reachable here: a small HTTP
 * server on this machine at port 80, the port de.melteza.libjantiphishing.SecSrv posts to
 * ("http://<pool address>/query"). It takes SecSrv's request as the code writes it: a 24-byte
 * little-endian header starting with the magic "GDBL", the 8-byte RC4 key XORed with "PLACEHLD",
 * then the URL encrypted with that key (decrypted here with the app's own RC4 class, as the
 * protocol's RC4 is symmetric). It answers with the result flags of ServerResponse as the
 * little-endian int at offset 16, the only part SecSrv reads: for a URL in its own list the flags
 * listed with it (PHISHING, MALWARE, WHITELISTED, CHILDSAFE and so on), none for any other. The
 * client finds it through IPAddressPool's system property de.melteza.libjantiphishing.servers
 * (default 127.0.0.1), which use() sets.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UrlCheckServer {

    private static final String SERVERS_PROPERTY = "de.melteza.libjantiphishing.servers";
    private static final String ADDRESS = "127.0.0.1";
    /** SecSrv's port, fixed in its request URL. */
    private static final int PORT = 80;
    private static final byte[] MAGIC = "GDBL".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] KEY_MASK = "PLACEHLD".getBytes(StandardCharsets.US_ASCII);
    private static final int HEADER_LENGTH = 24;

    private final HttpServer server;
    private final Map<String, Integer> listedUrls;

    /** Starts the stand-in at 127.0.0.1:80; it answers each listed URL with its ServerResponse flags. */
    public UrlCheckServer(Map<String, Integer> listedUrls) throws IOException {
        this.listedUrls = new HashMap<>(listedUrls);
        server = HttpServer.create(new InetSocketAddress(ADDRESS, PORT), 0);
        server.createContext("/query", this::handle);
        server.start();
    }

    /** Points the URL check of this JVM at the stand-in. */
    public void use() {
        System.setProperty(SERVERS_PROPERTY, ADDRESS);
    }

    public void stop() {
        System.clearProperty(SERVERS_PROPERTY);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] request = exchange.getRequestBody().readAllBytes();
        if (request.length < HEADER_LENGTH + KEY_MASK.length
                || !Arrays.equals(MAGIC, Arrays.copyOf(request, MAGIC.length))) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] key = new byte[KEY_MASK.length];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (request[HEADER_LENGTH + i] ^ KEY_MASK[i]);
        }
        String url = new String(rc4(key, Arrays.copyOfRange(request, HEADER_LENGTH + key.length, request.length)),
                StandardCharsets.UTF_8);

        ByteBuffer answer = ByteBuffer.allocate(HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        answer.put(MAGIC).putInt(2).putInt(HEADER_LENGTH).putInt(2);
        answer.putInt(listedUrls.getOrDefault(url, 0));
        exchange.sendResponseHeaders(200, HEADER_LENGTH);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.array());
        }
    }

    /** Decrypts with the app's RC4 class, which is package-private to the URL-check client. */
    private static byte[] rc4(byte[] key, byte[] data) throws IOException {
        try {
            Class<?> rc4Class = Class.forName("de.melteza.libjantiphishing.RC4");
            Constructor<?> constructor = rc4Class.getDeclaredConstructor(byte[].class);
            constructor.setAccessible(true);
            Method encrypt = rc4Class.getDeclaredMethod("encrypt", byte[].class);
            encrypt.setAccessible(true);
            return (byte[]) encrypt.invoke(constructor.newInstance((Object) key), (Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IOException("the app's RC4 is not usable", e);
        }
    }
}
