/*
 * Sends requests to the update servers over HTTPS, with fallback across hosts and regions. A
 * connection takes a shuffled host list from RandomServer and asks for the region through
 * Region.execute when no list is found or no region is stored. executeRequest and safeFile walk
 * the hosts in order, at most MAX_RETRIES of them, moving on only after unknown-host or send
 * errors, while initiateFallback switches regions along the way. Response wraps a result code and
 * a parsed protobuf message, RequestParameter describes a request, and Login carries the
 * credentials used to get a token.
 */
package de.melteza.um.connection;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.um.protobuf.UpAuth;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.requests.auth.AuthLogin;
import de.melteza.um.requests.update.Region;
import de.melteza.um.utils.Preferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class ServerConnection {

    /**
     * Host index that initiateFallback compares against when deciding whether to ask for the
     * alternative pool.
     */
    private static final int SWITCH_POOL = 5;
    private static final String HTTPS = "https://";
    private static final int MAX_RETRIES = 9;
    /**
     * Static, so the position in regionList is shared by all connections and carries over between
     * them.
     */
    private static int chosenRegionCount = 0;

    /**
     * Negative codes for failures found locally, so they never overlap HTTP status codes.
     */
    public static int AUTH_ERROR = -201;
    public static int URL_FORMAT_ERROR = -202;
    public static int EMPTY_RESULT = -203;

    private String token;

    @SuppressWarnings("Convert2Diamond")
    ArrayList<String> regionList = new ArrayList<String>() {{
        add("europ");
        add("afrik");
        add("asres");
        add("aschi");
        add("asind");
        add("asjap");
        add("austr");
        add("norda");
        add("sueda");
    }};

    private RandomServer randomServer = null;

    private Login login;

    private ArrayList<InetAddress> hosts;

    /*
     *  If the regionName has successfully been received or is already inside the preferences
     *  the server list is randomized based on the received region.
     */
    public ServerConnection(Login login) {
        Preferences preferences = new Preferences();
        String regionName = preferences.getUpdateServerRegion();
        this.login = login;

        // The host list is picked first; the region is queried only when that finds nothing or no
        // region is stored. If the query fails, the list found earlier, possibly empty, is kept.
        if (!pickRandomServer(false) || RandomServer.isEmpty(regionName)) {
            Response<UpUpdate.RegionResult> regionResult = Region.execute(this);
            if (regionResult.isValidResponse()) {
                preferences.setUpdateServerRegion(regionResult.getResult().getName());
                if (!pickRandomServer(false)) {
                    switchRegion(false);
                }
            }
        }
    }

    /**
     * Returns the region at the counter and advances it, except at the last index, where
     * triedAllRegions resets it to 0, so with nine regions the order runs 0 to 8 and then starts
     * again.
     */
    private String pickNextRegion() {
        String pickedRegion = regionList.get(chosenRegionCount);
        if (!triedAllRegions()) {
            chosenRegionCount++;
        }

        return pickedRegion;
    }

    /**
     * Resetting the counter here is what stops the loop in switchRegion after a full cycle.
     */
    private boolean triedAllRegions() {
        int lastIdx = regionList.size() - 1;
        boolean tiedAllRegions = chosenRegionCount == lastIdx;
        if (tiedAllRegions) {
            chosenRegionCount = 0;
        }

        return tiedAllRegions;
    }

    private boolean pickRandomServer(boolean alternative) {
        Preferences preferences = new Preferences();
        randomServer = new RandomServer();
        hosts = randomServer.pickNewList(alternative);

        boolean foundServerList = hosts != null && hosts.size() > 0;
        Log.debug("PickRandomServer for region " +  preferences.getUpdateServerRegion() + " " + (foundServerList ? hosts.size() : " not found"),
                FlowName.UPDATE, this.getClass().getName());
        return foundServerList;
    }

    public void setToken(String token){
        this.token = token;
    }

    /**
     * Logs in through this same connection; any non-2xx response yields null.
     */
    private String requestToken() {
        Response<UpAuth.AuthLoginResult> result = AuthLogin.execute(this, login.getUser(), login.getPassword());
        return result.isValidResponse() ? result.getResult().getToken() : null;
    }


    public ServerRequest.Result executeRequest(RequestParameter request) {
        ServerRequest conn;

        if (request.requiresAuthorization()) {
            // The token is fetched once and reused; a failed fetch leaves it null, so the next
            // call tries again.
            if (token == null) {
                token = requestToken();
            }
            if (token == null || "".equals(token)) {
                return new ServerRequest.Result(AUTH_ERROR, "Could not obtain a token.");
            }
        }
        ServerRequest.Result result = null;
        try {

            // The host list may be replaced by a region switch, so its size is checked on every pass
            for (int no = 0;
                 no < Math.min(MAX_RETRIES, hosts.size()) && (result == null ||
                         result.getResponseCode() == ServerRequest.Result.UNKNOWN_HOST ||
                         result.getResponseCode() == ServerRequest.Result.SEND_ERROR)
                    ; no++) {
                // Index no picks the nth address; after a region switch the same index points into
                // the new list.
                conn = new ServerRequest(new URL(HTTPS + RandomServer.getHost(hosts, no) + request.getPath()), token);
                result = conn.sendRequest(null == request.getParameter() ? null : request.getParameter().toByteArray(), request.getMethod());
                initiateFallback(no, result);
            }

        } catch (MalformedURLException e) {
            return new ServerRequest.Result(URL_FORMAT_ERROR, e.getMessage());
        }
        // With an empty host list the loop never runs and null is returned.
        return result;
    }

    /**
     * Runs after each attempt; a failure on hosts 0 to 4 moves to the next region before the next
     * host is tried, so consecutive retries may go to different regions.
     */
    private void initiateFallback(int no, ServerRequest.Result result) {

        // Attempt to switch the security update pool to an alternative server group
        boolean pickAlternativePool = (no == SWITCH_POOL);

        // Attempt to switch the region for the security updates,
        // but try 'non alternative' servers at first
        if (no <= SWITCH_POOL-1 && result != null &&
                (result.getResponseCode() == ServerRequest.Result.UNKNOWN_HOST ||
                 result.getResponseCode() == ServerRequest.Result.SEND_ERROR)) {
            switchRegion(pickAlternativePool);
        }
    }

    /**
     * Advances through the regions until one yields hosts or the counter wraps to 0; the last
     * region tried stays stored even if it yielded nothing, and hosts may then be empty.
     */
    private void switchRegion(boolean pickAlternativePool) {
        Preferences preferences = new Preferences();
        preferences.setUpdateServerRegion(pickNextRegion());

        while (!pickRandomServer(pickAlternativePool) && chosenRegionCount != 0) {
            preferences.setUpdateServerRegion(pickNextRegion());
        }
    }


    public ServerRequest.Result safeFile(String urlPath, String path) {
        ServerRequest conn;
        ServerRequest.Result result = null;
        try {
            // Only a URL with a %host% placeholder can be retried on other hosts; a fixed URL gets
            // one attempt.
            int maxHosts = urlPath.contains("%host%") ? MAX_RETRIES : 1;
            for (int no = 0;
                 no < Math.min(maxHosts, hosts.size()) && (result == null ||
                         result.getResponseCode() == ServerRequest.Result.UNKNOWN_HOST ||
                         result.getResponseCode() == ServerRequest.Result.SEND_ERROR)
                    ; no++) {
                String url = urlPath.replace("//%host%", HTTPS + RandomServer.getHost(hosts, no));
                conn = new ServerRequest(new URL(url), token);
                result = conn.saveFile(path);
                initiateFallback(no, result);
            }

        } catch (Exception e) {
            // Any exception, such as a malformed URL or a failure while saving, ends the attempts
            // as a download error.
            result = new ServerRequest.Result(ServerRequest.Result.DOWNLOAD_ERROR, e.getMessage());
        }
        // With an empty host list no request is sent.
        return result == null ? new ServerRequest.Result(ServerRequest.Result.UNKNOWN_HOST, "No update server found.") : result;
    }


    public ServerRequest.Result getFileContents(@NotNull String temporaryDirPath, @NotNull String urlPath) {
        // A random number names the temporary file; Math.abs of Integer.MIN_VALUE stays negative,
        // so the name can carry a minus sign.
        temporaryDirPath = temporaryDirPath + (temporaryDirPath.endsWith("/") ? "" : "/") + Math.abs(new Random().nextInt());
        ServerRequest.Result result = safeFile(urlPath, temporaryDirPath);
        if (result.isValidResponse()) {
            try {
                result.setResponseData(readBytes(temporaryDirPath));
            } catch (Throwable t) {
                result = new ServerRequest.Result(ServerRequest.Result.DOWNLOAD_ERROR, t.getMessage());
            } finally {
                // The temporary file is deleted whether or not reading succeeded; a failed delete
                // is only logged.
                if (!new File(temporaryDirPath).delete()) {
                    Log.debug("Could not delete temporary file: " + temporaryDirPath, FlowName.UPDATE, this.getClass().getName());
                }
            }
        }
        return result;
    }

    private byte[] readBytes(String path) throws IOException {
        File file = new File(path);
        // The file is read with one read call into an array sized by its length; on a short read
        // the tail stays zero and only a warning is logged.
        byte[] bytes = new byte[(int) file.length()];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            int bytesRead = buf.read(bytes, 0, (int) file.length());
            if (bytesRead != file.length()) {
                Log.warn("File not completely read.", FlowName.UPDATE, this.getClass().getName());
            }
        }
        return bytes;
    }


    @SuppressWarnings("Convert2Diamond")
    public static class Response<T extends GeneratedMessageLite> {
        private int responseCode;
        private String reason;
        private T result;

        @SuppressWarnings("unchecked")
        public Response(int responseCode, String reason, byte[] data, Parser<T> parser) {
            this.responseCode = responseCode;
            this.reason = reason;
            // Only a 2xx code that comes with data is parsed; a parse failure turns the response
            // into EMPTY_RESULT carrying the exception message.
            if (ServerRequest.Result.isValidResponse(responseCode) && data != null) {
                try {
                    result = parser.parseFrom(data);
                } catch (Exception e) {
                    result = null;
                    this.responseCode = EMPTY_RESULT;
                    this.reason = e.getMessage();
                }
            }
        }

        public Response(int responseCode, String reason) {
            this(responseCode, reason, null, null);
        }

        public Response(ServerRequest.Result result, Parser<T> parser) {
            // A null result becomes EMPTY_RESULT with no data, so nothing is parsed.
            this(
                (result == null)? EMPTY_RESULT : result.getResponseCode(),
                (result == null) ? "Result is empty" : result.getReason(),
                (result == null) ? null : result.getResponseData(),
                parser
            );
        }

        public int getCode() {
            return this.responseCode;
        }

        public String getReason() {
            return this.reason;
        }

        public T getResult() {
            return this.result;
        }

        /**
         * For a 2xx response, returns the value of the parsed message's getError method, found by
         * reflection, or 0 when the result is null, has no such method, or the call fails;
         * otherwise returns the response code.
         */
        public int getCombinedCode(){
            if(isValidResponse()) {
                int errorCode = 0;
                try {
                    Method method = this.result.getClass().getDeclaredMethod("getError");
                    errorCode = (int) method.invoke(this.result);
                }catch (Exception e) {}
                return errorCode;
            }
            return this.responseCode;
        }

        public boolean isValidResponse() {
            return (this.responseCode > 199 && this.responseCode < 300);
        }
    }

    @SuppressWarnings("Convert2Diamond")
    public abstract static class RequestParameter {
        public abstract String getPath();
        public abstract GeneratedMessageLite getParameter();
        public abstract String getMethod();
        public abstract boolean requiresAuthorization();

        /**
         * Any non-null value passes, but a String must also be non-empty unless the first flag is
         * true; for example applicable("") is false and applicable("", true) is true.
         */
        public static boolean applicable(Object value, Boolean... includeEmptyValues) {
            boolean include = includeEmptyValues.length == 0? false : includeEmptyValues[0];
            if (value instanceof String) {
                return (value != null && (include || !((String) value).isEmpty()));
            }
            else {
                return (value != null);
            }
        }
    }


    public static class Login
    {
        String user;
        String password;

        public Login(String user, String password) {
            this.user       = user;
            this.password   = password;
        }

        public String getUser() {
            return user;
        }

        public String getPassword() {
            return password;
        }
    }
}
