/*
 * Stand-in for the account SDK's licence server, which is not reachable here: a small HTTP server
 * on this machine that takes the licence check com.bd.android.shared.LicenseActivator posts (JSON
 * {event, hwid, product_id, used_modules, serials}, each serial the MD5 of a key) and refuses
 * every serial, in the reply form LicenseActivator parses: {status "OK", server_time (seconds),
 * serials [{md5, status "invalid", partner, first_time, modules [{id, status "invalid"}]}]}, one
 * entry per requested serial and module. A request without hwid, product_id or serials gets 400.
 * It keeps every request it received. The client finds it through SharedUtils.getLicenseURL's
 * system property com.bd.android.shared.license_url, which use() sets.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseServer {

    private static final String URL_PROPERTY = "com.bd.android.shared.license_url";

    private final HttpServer server;
    private final List<JSONObject> requests = new ArrayList<>();

    /** Starts the stand-in on a free port of this machine. */
    public LicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the licence check of this JVM at the stand-in. */
    public void use() {
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        System.clearProperty(URL_PROPERTY);
        server.stop(0);
    }

    /** The requests received so far, oldest first. */
    public synchronized List<JSONObject> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            requests.add(request);
            request.getString("hwid");
            request.getInt("product_id");
            JSONArray modules = request.optJSONArray("used_modules");
            JSONArray serials = request.getJSONArray("serials");
            long now = System.currentTimeMillis() / 1000;
            JSONArray refused = new JSONArray();
            for (int i = 0; i < serials.length(); i++) {
                JSONArray refusedModules = new JSONArray();
                for (int j = 0; modules != null && j < modules.length(); j++) {
                    refusedModules.put(new JSONObject().put("id", modules.getInt(j)).put("status", "invalid"));
                }
                refused.put(new JSONObject().put("md5", serials.getString(i)).put("status", "invalid")
                        .put("partner", 0).put("first_time", now).put("modules", refusedModules));
            }
            answer = new JSONObject().put("status", "OK").put("server_time", now).put("serials", refused)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
