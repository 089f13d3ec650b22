/*
 * Stand-in for the update server, which is not reachable here: a small HTTPS server on this
 * machine that speaks the protobuf of de.melteza.um.connection.ServerConnection. It answers the
 * region request and refuses every registration (it knows no registration number, so each is
 * invalid: error 5708) and every login (it knows no account: the session token it hands out lets
 * the update info request through, which answers error 5703, invalid login) and every purchase
 * (the licence renewal that TaskBuy sends: HTTP 403, since PerformPurchase reads only the HTTP
 * status of this answer); every other path answers 404. The client finds it through the update
 * client's test-server setting (USE_UM_TEST_SERVER and UM_TEST_SERVER, read in debug mode). Its
 * certificate (standin.p12 beside this file, for localhost) is trusted by the JVM that trustIt()
 * is called in, as on a device where it is installed.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.melteza.um.protobuf.UpAuth;
import de.melteza.um.protobuf.UpLogin;
import de.melteza.um.protobuf.UpUpdate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

    private static final String KEY_STORE = "stubs/standin/standin.p12";
    private static final String KEY_STORE_PASSWORD = "standin";
    private static final String REGION = "europ";
    private static final int INVALID_REGISTRATION_NUMBER = 5708;
    private static final int INVALID_LOGIN = 5703;
    private static final int PURCHASE_REFUSED = 403;

    private final HttpsServer server;

    /** Starts the stand-in on a free port of this machine. */
    public UpdateServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** TLS with the stand-ins' certificate (standin.p12, for localhost and 127.0.0.1). */
    static SSLContext tls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return tls;
    }

    /** The address for the test-server setting: "localhost:port". */
    public String address() {
        return "localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes this JVM trust the stand-in's certificate. Call it before the first HTTPS request. */
    public static void trustIt() {
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer = null;
        int status = 200;
        if ("/api/update/region".equals(exchange.getRequestURI().getPath())) {
            answer = UpUpdate.RegionResult.newBuilder().setError(0).setName(REGION).build().toByteArray();
        }
        if ("/api/login/register".equals(exchange.getRequestURI().getPath())) {
            exchange.getRequestBody().readAllBytes();
            answer = UpLogin.RegisterResult.newBuilder().setError(INVALID_REGISTRATION_NUMBER).build().toByteArray();
        }
        if ("/api/auth/login".equals(exchange.getRequestURI().getPath())) {
            exchange.getRequestBody().readAllBytes();
            answer = UpAuth.AuthLoginResult.newBuilder().setError(0).setToken("session").build().toByteArray();
        }
        if ("/api/update/info".equals(exchange.getRequestURI().getPath())) {
            exchange.getRequestBody().readAllBytes();
            answer = UpUpdate.UpdateInfoResult.newBuilder().setError(INVALID_LOGIN).build().toByteArray();
        }
        if ("/api/login/renew".equals(exchange.getRequestURI().getPath())) {
            exchange.getRequestBody().readAllBytes();
            status = PURCHASE_REFUSED;
            answer = UpLogin.RenewResult.newBuilder().setError(INVALID_LOGIN).build().toByteArray();
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }
}
