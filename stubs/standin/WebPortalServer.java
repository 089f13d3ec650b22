/*
 * Stand-in for the web portal (action center), which is not reachable here: a small HTTPS server
 * on this machine that answers the REST calls of de.melteza.webportal.android.WebPortalClient
 * under /webportal. An account (user and password) asks the portal for a device token, which the
 * device sends with its machine name to /auth/activate, with the account as HTTP Basic auth; the
 * portal answers with the device's access key. /auth/login takes the access key and answers a
 * session token (an unknown key: 410, gone), which the other calls carry as X-App-Token (without
 * a valid one: 403): /serverinfo, PUT /status, PUT /commonSettings (the device's name, client
 * info and push id), POST /commonSettings (that name and the account's settings items, with an
 * ETag of the answer), PUT /commonReports and /fileScanReport (report items), PUT
 * /mdmSettings/antitheft and POST /mdmSettings (the anti-theft settings the device sent). It
 * keeps what it receives per device. It listens at the port of the app's portal address setting
 * (web_portal_default_value), where the client (webportal.android.Preferences) finds it. Its
 * certificate is the one of UpdateServer (standin.p12 beside this file, for localhost and
 * 127.0.0.1), trusted by the JVM that UpdateServer.trustIt() is called in, as on a device where
 * it is installed.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WebPortalServer {

    private static final String PATH = "/webportal";

    private final HttpsServer server;
    /** Per account (user): its password. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Per device token not yet used: the account that asked for it. */
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** Per account: the settings item its devices get. */
    private final Map<String, JsonObject> settingsItems = new ConcurrentHashMap<>();
    /** Per machine name: account, accessKey and what the device sent. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** Per session token: the machine name. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    /**
     * Starts the stand-in at the port of the portal address.
     *
     * @param portalAddress the app's web_portal_default_value setting
     */
    public WebPortalServer(String portalAddress) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", new URL(portalAddress).getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(UpdateServer.tls()));
        server.createContext(PATH, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The account (made on first use) asks for a token to add a device with, as the portal's QR code shows it. */
    public String newDeviceToken(String user, String password) {
        accounts.putIfAbsent(user, password);
        String token = UUID.randomUUID().toString().replace("-", "");
        deviceTokens.put(token, user);
        return token;
    }

    /** A device the account added before: its access key. */
    public String addDevice(String user, String password, String machineName) {
        return activate(user, newDeviceToken(user, password), machineName);
    }

    /** The account's settings for its devices: an item with the sections scan, update and web. */
    public void setSettingsItem(String user, String itemJson) {
        settingsItems.put(user, JsonParser.parseString(itemJson).getAsJsonObject());
    }

    /** What the portal keeps of a device (account, accessKey, status, settings, reports, antiTheft), or null. */
    public synchronized JsonObject device(String machineName) {
        JsonObject device = devices.get(machineName);
        return device == null ? null : device.deepCopy();
    }

    private String activate(String user, String token, String machineName) {
        if (machineName == null || !user.equals(deviceTokens.remove(token))) {
            return null;
        }
        JsonObject device = new JsonObject();
        device.addProperty("account", user);
        device.addProperty("accessKey", UUID.randomUUID().toString());
        device.add("reports", new JsonArray());
        devices.put(machineName, device);
        return device.get("accessKey").getAsString();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(PATH.length());
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        int status = 200;
        if (call.startsWith("/auth/")) {
            String user = account(exchange.getRequestHeaders().getFirst("Authorization"));
            String machineName = request.has("machineName") ? request.get("machineName").getAsString() : null;
            JsonObject device = machineName == null ? null : devices.get(machineName);
            if (user == null) {
                status = 401;
            } else if (call.equals("/auth/activate") && "POST".equals(method)) {
                String accessKey = activate(user, request.has("deviceToken") ? request.get("deviceToken").getAsString() : "", machineName);
                status = accessKey == null ? 401 : 200;
                answer.addProperty("accessKey", accessKey);
            } else if (call.equals("/auth/login") && "POST".equals(method)) {
                if (device == null || !device.get("account").getAsString().equals(user)
                        || !device.get("accessKey").equals(request.get("accessKey"))) {
                    status = 410;
                } else {
                    String session = UUID.randomUUID().toString();
                    sessions.put(session, machineName);
                    answer.addProperty("token", session);
                }
            } else {
                status = 404;
            }
        } else {
            String machineName = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-App-Token")));
            JsonObject device = machineName == null ? null : devices.get(machineName);
            if (device == null) {
                status = 403;
            } else if (call.equals("/serverinfo") && "GET".equals(method)) {
                answer.addProperty("type", 1);
                answer.addProperty("version", "1.0");
            } else if (call.equals("/status") && "PUT".equals(method)) {
                device.add("status", request);
            } else if (call.equals("/commonSettings") && "PUT".equals(method)) {
                device.add("settings", request);
            } else if (call.equals("/commonSettings") && "POST".equals(method)) {
                JsonObject settings = device.getAsJsonObject("settings");
                answer.add("name", settings == null ? null : settings.get("name"));
                JsonArray items = new JsonArray();
                JsonObject item = settingsItems.get(device.get("account").getAsString());
                if (item != null) {
                    items.add(item);
                }
                answer.add("items", items);
                exchange.getResponseHeaders().set("ETag", Integer.toHexString(answer.toString().hashCode()));
            } else if ((call.equals("/commonReports") || call.equals("/fileScanReport")) && "PUT".equals(method)) {
                for (JsonElement item : request.getAsJsonArray("items")) {
                    item.getAsJsonObject().addProperty("kind", call.substring(1));
                    device.getAsJsonArray("reports").add(item);
                }
            } else if (call.equals("/mdmSettings/antitheft") && "PUT".equals(method)) {
                device.add("antiTheft", request);
            } else if (call.equals("/mdmSettings") && "POST".equals(method)) {
                JsonArray antiTheft = new JsonArray();
                if (device.has("antiTheft")) {
                    antiTheft.add(device.get("antiTheft"));
                }
                answer.add("profile", new JsonArray());
                answer.add("antiTheft", antiTheft);
            } else {
                status = 404;
            }
        }
        if (status != 200) {
            answer.addProperty("error", true);
            answer.addProperty("errorMessage", String.valueOf(status));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    /** The account that the Basic auth names with its password (one shorter than 8 characters in upper case), or null. */
    private String account(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] userAndPassword = new String(Base64.getDecoder().decode(authorization.substring(6)),
                StandardCharsets.UTF_8).split(":", 2);
        String password = userAndPassword.length == 2 ? accounts.get(userAndPassword[0]) : null;
        if (password != null && password.length() < 8) {
            password = password.toUpperCase();
        }
        return password != null && password.equals(userAndPassword[1]) ? userAndPassword[0] : null;
    }
}
