/*
 * Stand-in for the update server, which is not reachable here: a small HTTPS server on this
 * machine that speaks the protobuf of de.melteza.um.connection.ServerConnection. It answers the
 * region request and refuses every registration (it knows no registration number, so each is
 * invalid: error 5708) and every login (it knows no account: the session token it hands out lets
 * the update info request through, which answers error 5703, invalid login) and every purchase
 * (the licence renewal that TaskBuy sends: HTTP 403, since PerformPurchase reads only the HTTP
 * status of this answer). It serves the free tier for real, which grants no licence: the update
 * info request of the free signatures component (Component.SIGNATURES_FREE) with the app's own
 * free login (read from the app at run time) answers with the version of the signature set it
 * holds and the addresses of its file list (upfilessha.htm) and of its files by SHA-256, which it
 * serves to that answer's token; it takes every update confirmation. Its set is the shipped one
 * (src/main/resources) plus one test detection, made at start: file.sig, app.sig and apph.sig
 * gain Android.Trojan.MeltezaTest.B for a classes.dex of UPDATE_DETECTION_DEX, and version.sig
 * (version 2) lists the files' lengths and MD5s. Every other path answers 404. The client finds
 * it through the update client's test-server setting (USE_UM_TEST_SERVER and UM_TEST_SERVER, read in debug mode). Its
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
import de.melteza.um.utils.Component;
import de.melteza.um.utils.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

    private static final String KEY_STORE = "stubs/standin/standin.p12";
    private static final String KEY_STORE_PASSWORD = "standin";
    private static final String REGION = "europ";
    private static final int INVALID_REGISTRATION_NUMBER = 5708;
    private static final int INVALID_LOGIN = 5703;
    private static final int PURCHASE_REFUSED = 403;

    /** The test detection that only the stand-in's set has: an APK whose classes.dex is exactly this. */
    public static final String UPDATE_DETECTION_DEX = "dex\n035\0MELTEZA-TEST-UPDATE";
    private static final int SET_VERSION = 2;
    private static final String SET_DATE = "202612150000";
    /** The version string of the update info answer, in the form db_<version>_(<date>). */
    private static final String SET_VERSION_STRING = "sigs_" + SET_VERSION + "_(" + SET_DATE + ")";
    private static final String FREE_TOKEN = "free";
    private static final String FILE_LIST_PATH = "/sigs/";
    private static final String BY_HASH_PATH = "/sigs/sha/";

    private final HttpsServer server;
    /** The signature set's files by name, version.sig first. */
    private final Map<String, byte[]> signatureSet = new LinkedHashMap<>();

    /** Starts the stand-in on a free port of this machine. */
    public UpdateServer() throws Exception {
        makeSignatureSet();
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

    /** From now on serves the named file of its set with its last byte changed: its file list entry follows, version.sig keeps its MD5. */
    public void damage(String name) {
        signatureSet.get(name)[signatureSet.get(name).length - 1] ^= 1;
    }

    /** The shipped set plus the record of Android.Trojan.MeltezaTest.B, and a version.sig that lists them. */
    private void makeSignatureSet() throws Exception {
        // A file.sig record: type 1 (Trojan), family 1 (MeltezaTest, LE16), index 2 (B), then the
        // dex's MD5 as two little-endian halves.
        byte[] md5 = digest("MD5", UPDATE_DETECTION_DEX.getBytes("US-ASCII"));
        byte[] record = new byte[20];
        record[0] = 1;
        record[1] = 1;
        record[3] = 2;
        for (int i = 0; i < 8; i++) {
            record[4 + i] = md5[7 - i];
            record[12 + i] = md5[15 - i];
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("names.sig", shipped("names.sig", new byte[0]));
        files.put("file.sig", shipped("file.sig", record));
        files.put("app.sig", shipped("app.sig", record));
        files.put("apph.sig", shipped("apph.sig", Arrays.copyOfRange(record, 4, 12)));
        files.put("whl.sig", shipped("whl.sig", new byte[0]));
        // version.sig: 8 bytes, the header's size (LE16), the header (0, version LE32, UTC date),
        // then per file its entry's size (LE16), name length, name, length (LE32) and the first
        // half of its MD5 (LE64).
        ByteArrayOutputStream version = new ByteArrayOutputStream();
        version.write(new byte[8]);
        littleEndian(version, 17, 2);
        version.write(0);
        littleEndian(version, SET_VERSION, 4);
        version.write(SET_DATE.getBytes("US-ASCII"));
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            byte[] name = file.getKey().getBytes("UTF-8");
            littleEndian(version, 1 + name.length + 4 + 8, 2);
            version.write(name.length);
            version.write(name);
            littleEndian(version, file.getValue().length, 4);
            byte[] hash = digest("MD5", file.getValue());
            for (int i = 7; i >= 0; i--) {
                version.write(hash[i]);
            }
        }
        signatureSet.put("version.sig", version.toByteArray());
        signatureSet.putAll(files);
    }

    /** A shipped signature file with the given bytes added. */
    private static byte[] shipped(String name, byte[] added) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (InputStream in = UpdateServer.class.getResourceAsStream("/" + name)) {
            file.write(in.readAllBytes());
        }
        file.write(added);
        return file.toByteArray();
    }

    private static void littleEndian(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest("SHA-256", data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The update info answer: the free set for the free signatures component with the app's free login, else invalid login. */
    private static byte[] updateInfo(UpUpdate.UpdateInfo info) {
        Preferences app = new Preferences();
        if (Component.SIGNATURES_FREE.equals(info.getComponent())
                && app.getAvFreeDefaultUser().equals(info.getUsername())
                && app.getAvFreeDefaultPassword().equals(info.getPassword())) {
            return UpUpdate.UpdateInfoResult.newBuilder().setError(0).setToken(FREE_TOKEN)
                    .setVersion(SET_VERSION_STRING).setDownloadUri("//%host%" + FILE_LIST_PATH)
                    .setShaDataDownloadUri("//%host%" + BY_HASH_PATH).build().toByteArray();
        }
        return UpUpdate.UpdateInfoResult.newBuilder().setError(INVALID_LOGIN).build().toByteArray();
    }

    /** The file list (records F=[name|version|length|SHA-256]) or a file by its SHA-256 (sha/<2 digits>/<sha>.bin). */
    private byte[] signatureFile(String path) throws IOException {
        if ((FILE_LIST_PATH + "upfilessha.htm").equals(path)) {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, byte[]> file : signatureSet.entrySet()) {
                list.append("F=[").append(file.getKey()).append('|').append(SET_VERSION).append('|')
                        .append(file.getValue().length).append('|').append(sha256(file.getValue())).append(']');
            }
            return list.toString().getBytes("US-ASCII");
        }
        for (byte[] file : signatureSet.values()) {
            String sha = sha256(file);
            if ((BY_HASH_PATH + sha.substring(0, 2) + "/" + sha + ".bin").equals(path)) {
                return file;
            }
        }
        return null;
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
            answer = updateInfo(UpUpdate.UpdateInfo.parseFrom(exchange.getRequestBody().readAllBytes()));
        }
        if ("/api/update/confirm".equals(exchange.getRequestURI().getPath())) {
            exchange.getRequestBody().readAllBytes();
            answer = UpUpdate.ConfirmUpdateResult.newBuilder().setError(0).build().toByteArray();
        }
        if (exchange.getRequestURI().getPath().startsWith(FILE_LIST_PATH)
                && FREE_TOKEN.equals(exchange.getRequestHeaders().getFirst("X-App-Token"))) {
            answer = signatureFile(exchange.getRequestURI().getPath());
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
