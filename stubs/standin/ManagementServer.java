/*
 * Stand-in for the management server (MMS), which is not reachable here and is not rebuilt (the
 * real one commands a company's devices): a small HTTPS server on 127.0.0.1 port 7183, the port
 * de.melteza.mobilesecurity.mms.RemoteManagementServer fixes, that answers the client's JSON calls
 * under /gdata/mms/client/mobile/ (keys with a lower-case first letter, as the client writes them).
 * "authlogin" registers a device that sends Basic "Mobile:<device password>" (a wrong one gets 403)
 * and hands it a token; every other call needs that token (X-App-Token), else 401, which makes the
 * client register. POST "commonsettings" answers the admin's settings: the update-server login for
 * the devices (RC4-coded with the protocol's key through the app's RC4Coding), the profiles and per
 * profile its scan, update, web and sync settings; POST "mdmsettings" the profiles and a policy
 * that makes the device a company phone on the first profile; POST "eula" 204 (no EULA of its own).
 * The PUT calls (commonsettings, app, filescanreport, commonreport, requestunblockapp,
 * requestunblockcall) are answered {"result":true}. It keeps every body it received by call name.
 * The client finds it at the host typed into its settings (MMS_SERVER). Its certificate is the one
 * of UpdateServer (standin.p12), trusted by the JVM that UpdateServer.trustIt() is called in.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.melteza.um.utils.RC4Coding;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ManagementServer {

    private static final int PORT = 7183;
    private static final String PATH = "/gdata/mms/client/mobile/";
    private static final int RC4_KEY = -1603027033;
    private static final int CORPORATE_PROFILE = 0;
    private static final int COMPANY_PHONE = 1;

    private final HttpsServer server;
    private final String deviceLogin;
    private final JsonObject updateCredential = new JsonObject();
    /** Token to the machine name of the device it was handed to. */
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final JsonArray profiles = new JsonArray();
    private final JsonArray items = new JsonArray();

    /**
     * Starts the stand-in. Devices log in with devicePassword; they get the update-server login
     * updateUser / updatePassword.
     */
    public ManagementServer(String devicePassword, String updateUser, String updatePassword) throws Exception {
        deviceLogin = "Basic " + Base64.getEncoder().encodeToString(("Mobile:" + devicePassword).getBytes(StandardCharsets.UTF_8));
        updateCredential.addProperty("user", new RC4Coding().Encode(updateUser, RC4_KEY));
        updateCredential.addProperty("password", new RC4Coding().Encode(updatePassword, RC4_KEY));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(UpdateServer.tls()));
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The host to type into the app's management server setting. */
    public String host() {
        return "127.0.0.1";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The admin adds a company profile whose periodic scan runs every scanDays days (scanType 1
     * installed apps, 2 complete); updates daily, web protection on, sync every 24 h (3 h on Wi-Fi).
     */
    public synchronized void addProfile(long id, String name, int scanDays, int scanType) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id);
        profile.addProperty("enabled", true);
        profile.addProperty("type", CORPORATE_PROFILE);
        profile.addProperty("name", name);
        profiles.add(profile);
        JsonObject item = new JsonObject();
        item.addProperty("profileId", id);
        item.add("scan", object("periodicScan", true, "scanInterval", scanDays * 24, "scanType", scanType,
                "autoScan", true, "scanOnLowBattery", false, "scanOnCharging", false));
        item.add("update", object("autoUpdate", true, "autoUpdateOnlyWlan", false, "interval", 24));
        item.add("web", object("enableGuard", true, "enableGuardOnlyWlan", false));
        item.add("common", object("syncInterval", 24, "syncIntervalWlan", 3));
        items.add(item);
    }

    /** The machine names of the devices registered so far. */
    public synchronized List<String> devices() {
        return new ArrayList<>(devices.values());
    }

    /** The bodies received by a call ("commonsettings" has those of both methods), oldest first. */
    public synchronized List<JsonObject> received(String call) {
        return new ArrayList<>(received.getOrDefault(call, new ArrayList<JsonObject>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(PATH.length());
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement parsed = text.isEmpty() ? null : JsonParser.parseString(text);
        JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String method = exchange.getRequestMethod();
        int status = 200;
        JsonObject answer = null;
        synchronized (this) {
            String token = exchange.getRequestHeaders().getFirst("X-App-Token");
            if ("authlogin".equals(call) && "POST".equals(method)) {
                if (deviceLogin.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    String machineName = body.has("machineName") ? body.get("machineName").getAsString() : "";
                    token = UUID.randomUUID().toString();
                    devices.put(token, machineName);
                    answer = object("token", token);
                } else {
                    status = 403;
                }
            } else if (token == null || !devices.containsKey(token)) {
                status = 401;
            } else if ("PUT".equals(method)) {
                answer = object("result", true);
            } else if ("commonsettings".equals(call)) {
                answer = object("gcmSenderId", "");
                answer.add("updateCredential", updateCredential);
                answer.add("profile", profiles);
                answer.add("items", items);
            } else if ("mdmsettings".equals(call)) {
                answer = mdmSettings();
            } else if ("eula".equals(call)) {
                status = 204;
            } else {
                status = 404;
            }
            if (status != 401 && status != 403) {
                received.computeIfAbsent(call, c -> new ArrayList<>()).add(body);
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        if (answer != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** The profiles, and a policy (allowing all) that makes a company phone of the first profile. */
    private JsonObject mdmSettings() {
        JsonObject answer = new JsonObject();
        answer.add("profile", profiles);
        for (String list : new String[] {"app", "antiTheft", "callFilter", "contact"}) {
            answer.add(list, new JsonArray());
        }
        if (profiles.size() > 0) {
            JsonObject policy = object("id", 1);
            policy.add("conditions", object("allowCamera", true, "allowClipboard", true, "allowFactoryReset", true,
                    "allowMicrophone", true, "allowMockLocations", true, "allowRootedDevice", true,
                    "allowUsbMediaPlayer", true));
            policy.add("reactions", object("phoneType", COMPANY_PHONE, "requireEncryption", false));
            answer.add("policy", policy);
        }
        return answer;
    }

    /** A JSON object of the given names and values (strings, numbers, booleans). */
    private static JsonObject object(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            Object value = namesAndValues[i + 1];
            if (value instanceof Boolean) {
                object.addProperty(name, (Boolean) value);
            } else if (value instanceof Number) {
                object.addProperty(name, (Number) value);
            } else {
                object.addProperty(name, (String) value);
            }
        }
        return object;
    }
}
