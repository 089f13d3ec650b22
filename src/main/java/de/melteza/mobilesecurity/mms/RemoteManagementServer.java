/*
 * Talks to a remote management server over HTTPS: pulls and pushes common settings, fetches MDM
 * settings and the EULA, uploads the app list and reports, and sends unblock requests for apps and
 * calls. Each public operation serializes a request object with a Gson instance from getGson,
 * sends it through sendAndReceive, then parses the reply with a Gson built from that reply and
 * lets the response object persist or process itself. Authentication is either an app token or
 * basic credentials, or, once sIsLegacyServer is set, an HMAC signature built from the stored
 * access keys. updateCommonSettings is the only operation that recovers from a rejected request by
 * switching to legacy mode and then registering. Progress and errors collect in a static log text
 * that getLogMessage returns.
 */
package de.melteza.mobilesecurity.mms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Eula;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.mms.json.AppPutRequest;
import de.melteza.mobilesecurity.mms.json.AppPutResponse;
import de.melteza.mobilesecurity.mms.json.AuthPostRequest;
import de.melteza.mobilesecurity.mms.json.AuthPostResponse;
import de.melteza.mobilesecurity.mms.json.CommonReportPutRequest;
import de.melteza.mobilesecurity.mms.json.CommonReportPutResponse;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPostRequest;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPostResponse;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPutRequest;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPutResponse;
import de.melteza.mobilesecurity.mms.json.EulaPostRequest;
import de.melteza.mobilesecurity.mms.json.EulaPostResponse;
import de.melteza.mobilesecurity.mms.json.FileScanReportPutRequest;
import de.melteza.mobilesecurity.mms.json.FileScanReportPutResponse;
import de.melteza.mobilesecurity.mms.json.MdmSettingsPostRequest;
import de.melteza.mobilesecurity.mms.json.MdmSettingsPostResponse;
import de.melteza.mobilesecurity.mms.json.RegisterPostRequest;
import de.melteza.mobilesecurity.mms.json.RegisterPostResponse;
import de.melteza.mobilesecurity.mms.json.UnblockAppRequest;
import de.melteza.mobilesecurity.mms.json.UnblockAppResponse;
import de.melteza.mobilesecurity.mms.json.UnblockCallRequest;
import de.melteza.mobilesecurity.mms.json.UnblockCallResponse;
import de.melteza.mobilesecurity.mms.json.base.MSNetDateTimeAdapter;
import de.melteza.mobilesecurity.network.ETag;
import de.melteza.mobilesecurity.network.HttpStatusResponse;
import de.melteza.mobilesecurity.network.RestClient;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.utils.RC4Coding;
import de.melteza.util.ThumbPrint;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.conn.ConnectTimeoutException;

public class RemoteManagementServer {
    /**
     * The URL is always built from this protocol, the MMS server host in the preferences, and port
     * 7183, so mHost plays no part in addressing.
     */
    final String mProtocol = "https";
    String mHost;
    final int m_port = 7183;
    /**
     * Every endpoint name is appended to this base path, so "eula" becomes
     * /gdata/mms/client/mobile/eula on the configured host.
     */
    final String m_basePath = "/gdata/mms/client/mobile/";
    /**
     * Set by updateMDMSettings and updateEula whenever the server answers with anything other than
     * 304, even if the body then fails to parse; it is never reset once true.
     */
    private boolean isDataModified;
    /**
     * Fixed user name sent with the stored MMS password whenever basic credentials are used.
     */
    final String mUsername = "Mobile";
    MobileSecurityPreferences mPreferences;
    Context m_context;
    /**
     * Static, so the constructor of any new instance wipes the log text that every other instance
     * appends to.
     */
    private static String log_message;
    /**
     * Static and shared by all instances: while true, sendAndReceive signs requests with
     * prepareLegacyAuth and getGson keeps field names unchanged when it cannot tell the reply's
     * naming style.
     */
    private static boolean sIsLegacyServer;

    /**
     * Endpoint names appended to the base path, followed by header names used by the two
     * authentication schemes.
     */
    static final String AUTH = "authlogin";
    static final String REGISTER = "register";
    static final String MOBILESETTINGS = "commonsettings";
    static final String MDMSETTINGS = "mdmsettings";
    static final String APP = "app";
    static final String HEADER_EXPIRES = "Expires";
    static final String HEADER_AUTHORIZATION = "Authorization";
    static final String HEADER_DATE = "X-GD-Date";
    static final String HEADER_NONCE = "X-GD-Nonce";
    static final String HEADER_IF_NONE_MATCH = "If-None-Match";
    static final String MACHINENAME = "MachineName";
    static final String TYPE = "Type";
    static final String UNBLOCKAPP = "requestunblockapp";
    static final String UNBLOCKCALL = "requestunblockcall";
    static final String EULA = "eula";
    static final String HEADER_APP_TOKEN = "X-App-Token";
    static final String HEADER_CONTENT_MD5 = "ContentMd5";
    static final String COMMONREPORT = "commonreport";
    static final String FILESCANREPORT = "filescanreport";

    /**
     * Set only by a successful register call and held only by this instance; while empty, the
     * non-legacy path falls back to basic credentials.
     */
    String mAuthToken = "";

    /**
     * Resetting log_message here starts a new run log headed by the server name, which every later
     * step appends to.
     */
    public RemoteManagementServer(Context ctx) {
        mPreferences = new MobileSecurityPreferences(ctx);
        m_context = ctx;
        isDataModified = false;
        log_message = "Server: " + mPreferences.getMMSServer() + "\n";
    }

    /**
     * Build full URL from given relative path
     *
     * @param path relative URL path
     * @return full URL using above protocol, host and port
     * @throws MalformedURLException if malformed
     */
    private URL getUrl(String path) throws MalformedURLException {
        // The host is added to ThumbPrint's verified domains on every URL build, so a changed
        // server setting takes effect on the next request.
        ThumbPrint.addVerifiedDomains(mPreferences.getMMSServer());
        return new URL(mProtocol, mPreferences.getMMSServer(), m_port, m_basePath.concat(path));
    }

    public String getLogMessage() {
        return log_message;
    }

    /**
     * Settings sync: returns true only if the settings could be fetched (or were unchanged) and
     * the later upload in putCommonSettings also succeeded.
     */
    public boolean updateCommonSettings() {
        Log.debug("Updating common settings ...", getClass().getName());
        log_message += "Updating common settings ...\n";

        CommonSettingsPostRequest commonPostRequest = new CommonSettingsPostRequest(m_context, mPreferences);
        Gson gson = getGson(null);
        String data = gson.toJson(commonPostRequest, commonPostRequest.getClass());
        if (data != null) {
            // The stored ETag is only sent as If-None-Match in legacy mode; the non-legacy path of
            // sendAndReceive does not read it.
            HttpStatusResponse hsr = sendAndReceive(data, RestClient.POST, MOBILESETTINGS, mPreferences.getMMSCommonSettingsETag());
            // retry once in legacy mode before falling back to registration
            if (!sIsLegacyServer && isResponseBad(hsr)) {
                // The flag is set before the retry so that sendAndReceive signs the second
                // attempt, and it is cleared again if that attempt is also rejected.
                sIsLegacyServer = true;
                hsr = sendAndReceive(data, RestClient.POST, MOBILESETTINGS, mPreferences.getMMSCommonSettingsETag());
                if (isResponseBad(hsr))
                    sIsLegacyServer = false;
            }
            if (isResponseBad(hsr)) {
                Log.debug("Authorization failed. Try registering ...", getClass().getName());
                log_message += "Authorization failed. Try registering ...\n";
                // register may itself fall back to legacyRegister, which again changes
                // sIsLegacyServer, so the next request's authentication depends on which
                // registration path succeeded.
                if (!register()) {
                    return false;
                }
                // With no stored ETag, the stored hash is cleared so putCommonSettings cannot skip
                // the upload, and the local settings are saved to the profile and pushed before
                // fetching.
                if (TextUtils.isEmpty(mPreferences.getMMSCommonSettingsETag())){
                    mPreferences.setMMSCommonSettingsHash("");
                    putCommonSettings(true);
                }
                // After registration the request is sent with an empty ETag; in legacy mode that
                // still leads to a signed request, whereas null would switch to basic credentials.
                hsr = sendAndReceive(data, RestClient.POST, MOBILESETTINGS, "");
                if (isResponseBad(hsr)) {
                    return false;
                }
            }

            // A 304 means nothing was received, so the local preferences must be stored into the
            // profile before upload; after a fresh download persist already updated them.
            boolean refeshSettings = true;
            // A 200 with a body is parsed and persisted together with the new ETag; a body that
            // does not parse aborts the sync with false.
            if (hsr.getStatus() != HttpURLConnection.HTTP_NOT_MODIFIED) {
                gson = getGson(hsr.getStatusMessage());
                CommonSettingsPostResponse commonResponse = null;
                try {
                    commonResponse = gson.fromJson(hsr.getStatusMessage(), CommonSettingsPostResponse.class);
                } catch (IllegalStateException | JsonSyntaxException e) {
                    Log.error("Creating " + CommonSettingsPostResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
                }
                if (commonResponse != null) {
                    commonResponse.setETag(hsr.getETag());
                    commonResponse.persist(m_context, mPreferences);
                    refeshSettings = false;
                } else {
                    return false;
                }
            }

            return putCommonSettings(refeshSettings);
        }
        return false;
    }

    /**
     * Treats 401, 400, 404 and the -1 that sendAndReceive sets after an IOException as a rejection
     * worth retrying or re-registering; other failures such as 403 or 500 pass through unchanged.
     */
    private boolean isResponseBad(HttpStatusResponse hsr) {
        return hsr.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED
                || hsr.getStatus() == HttpURLConnection.HTTP_BAD_REQUEST
                || hsr.getStatus() == -1 || hsr.getStatus() == HttpURLConnection.HTTP_NOT_FOUND;
    }

    /**
     * Uploads the local settings only if their JSON differs from the last upload. Example: if the
     * MD5 of the new JSON equals the stored hash, no request is made and true is returned.
     */
    private boolean putCommonSettings(boolean refreshSettings) {
        Log.debug("Putting common settings ...", getClass().getName());
        log_message += "Putting common settings ...\n";
        if (refreshSettings) {
            // The database is opened and closed under the same tag so the helper's tag-based close
            // matches this open.
            SQLiteDatabase db = DatabaseHelper.getDatabase(m_context, "putCommonSettings");
            new ProfileSelector(m_context).storePreferencesInProfile(db, ProfileSelector.CONFIGURATION_COMMON);
            DatabaseHelper.close("putCommonSettings");
        }
        boolean lRet = true;
        CommonSettingsPutRequest commonPutRequest = new CommonSettingsPutRequest(m_context, mPreferences);
        Gson gson = getGson(null);
        String data = gson.toJson(commonPutRequest, commonPutRequest.getClass());
        if (data != null) {
            String newHash = MyUtil.md5(data);
            String prefsHash = mPreferences.getMMSCommonSettingsHash();
            // only upload when the settings changed since the last successful upload
            if (!prefsHash.equals(newHash)) {
                // Uses an empty ETag, so legacy mode signs the request instead of falling back to
                // credentials.
                HttpStatusResponse hsr = sendAndReceive(data,RestClient.PUT,MOBILESETTINGS,"");
                gson = getGson(hsr.getStatusMessage());

                CommonSettingsPutResponse commonPutResponse=null;
                try {
                    commonPutResponse = gson.fromJson(hsr.getStatusMessage(), CommonSettingsPutResponse.class);
                } catch (IllegalStateException | JsonSyntaxException e) {
                    Log.error("Creating " + CommonSettingsPutResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
                }
                // The hash is stored whenever a result comes back, even false, so the same
                // settings are not sent again until they change; a reply without a result keeps
                // the old hash and returns false.
                if (commonPutResponse != null && commonPutResponse.getResult() != null) {
                    commonPutResponse.setETag(hsr.getETag());
                    commonPutResponse.persist(m_context, mPreferences);
                    mPreferences.setMMSCommonSettingsHash(newHash);
                    lRet = commonPutResponse.getResult();
                } else {
                    lRet = false;
                }
            }
        } else {
            lRet = false;
        }

        return lRet;
    }

    /**
     * Builds a Gson whose field names follow the JSON naming style; passing the reply text lets
     * parsing match its style, while null (used for requests) leaves the choice to
     * sIsLegacyServer.
     */
    private Gson getGson(final String toParse) {
        return new GsonBuilder()
                .setFieldNamingStrategy(new FieldNamingStrategy() {
                    @Override
                    public String translateName(Field f) {
                        String jsonName;
                        // detect the naming style of the server response from its first key
                        Boolean isPascalCase = null;
                        // The first key after the opening brace decides the case. Example: a reply
                        // starting {"Token" maps field token to "Token", and {"token" maps it to
                        // "token". Because matches() must cover the whole string and . does not
                        // match line breaks, a reply containing a newline matches neither pattern.
                        if (toParse != null) {
                            if (toParse.matches("^\\{+\"[A-Z].*"))
                                isPascalCase = true;
                            if (toParse.matches("^\\{+\"[a-z].*"))
                                isPascalCase = false;
                        }
                        if (isPascalCase == null) {
                            // With no usable reply, legacy mode keeps the Java field name as
                            // written, and the other mode lowers only its first letter, so
                            // AccessKey becomes accessKey.
                            if (sIsLegacyServer)
                                jsonName = f.getName();
                            else {
                                jsonName = f.getName();
                                char[] c = jsonName.toCharArray();
                                c[0] = Character.toLowerCase(c[0]);
                                jsonName = new String(c);
                            }
                        }
                        else {
                            jsonName = f.getName();
                            char[] c = jsonName.toCharArray();
                            // Only the first character is changed; the rest of the field name is
                            // kept as written.
                            c[0] = isPascalCase ? Character.toUpperCase(c[0]) : Character.toLowerCase(c[0]);
                            jsonName = new String(c);
                        }
                        return jsonName;
                    }
                })
                .registerTypeAdapter(Date.class, new MSNetDateTimeAdapter())
                .create();
    }

    /**
     * Token registration: returns true only when authlogin answers 200 with a body that parses,
     * and stores the token for later requests from this instance.
     */
    private boolean register() {
        // Without READ_PHONE_STATE no registration is tried at all, and updateCommonSettings then
        // returns false.
        if (!PermissionsHelperActivity.isPermissionsGranted(m_context, Manifest.permission.READ_PHONE_STATE))
            return false;
        Log.debug("Register starting ...", getClass().getName());
        AuthPostRequest request = new AuthPostRequest(m_context);
        Gson gson = getGson(null);
        String data = gson.toJson(request, request.getClass());

        if (data == null || data.length() == 0) {
            Log.debug("Register: data is null or empty.", getClass().getName());
            return false;
        }
        // A null ETag makes the legacy path use basic credentials instead of a signature, which is
        // needed while no access keys exist yet.
        HttpStatusResponse hsr  = sendAndReceive(data, RestClient.POST, AUTH, null);
        if (hsr.getStatus() != HttpURLConnection.HTTP_OK){
            // 403 is taken as a final refusal and recorded as a warning report; any other non-200
            // status tries legacy registration.
            if (hsr.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                LogEntry le = new LogEntry();
                le.setMessageID(LogEntry.ENTRY_MSG_MMS_AUTHORIZATION_FAILED);
                le.setMessageExtra("");
                le.setWarning();

                long databaseID = Reports.insert(m_context, le);
                if (databaseID == -1)
                    Log.error("Failed to add log entry: 15", getClass().getName());
                Log.debug("Registration failed.", getClass().getName());
                return false;
            }
            return legacyRegister();
        } else {
            AuthPostResponse authPostResponse=null;

            gson = getGson(hsr.getStatusMessage());
            try {
                authPostResponse = gson.fromJson(hsr.getStatusMessage(), AuthPostResponse.class);
            } catch (IllegalStateException | JsonSyntaxException e) {
                Log.error("Creating " + AuthPostResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
            }
            if (authPostResponse == null) {
                return false;
            }
            // The token is kept only in this instance; a new RemoteManagementServer starts without
            // it and uses credentials again.
            mAuthToken = authPostResponse.getToken();
            Log.debug("Registration successfully completed.", getClass().getName());
            return true;
        }
    }

    /**
     * Registration for servers that use signed requests: on success it stores the access key and
     * the decoded secret key that createSignature uses later.
     */
    private boolean legacyRegister() {
        if (!PermissionsHelperActivity.isPermissionsGranted(m_context, Manifest.permission.READ_PHONE_STATE))
            return false;
        Log.debug("Legacy registration starting ...", getClass().getName());
        //register
        sIsLegacyServer = true;

        RegisterPostRequest request = new RegisterPostRequest(m_context, mPreferences);
        Gson gson = getGson(null);
        String data = gson.toJson(request, request.getClass());

        if (data == null || data.length() == 0) {
            Log.debug("Legacy register: data is null or empty.", getClass().getName());
            return false;
        }
        HttpStatusResponse hsr  = sendAndReceive(data,RestClient.POST, REGISTER, null);

        if (hsr.getStatus() != HttpURLConnection.HTTP_OK){
            // A 403 is recorded as a warning report, and every non-200 status clears the legacy
            // flag and returns false.
            if (hsr.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                LogEntry le = new LogEntry();
                le.setMessageID(LogEntry.ENTRY_MSG_MMS_AUTHORIZATION_FAILED);
                le.setMessageExtra("");
                le.setWarning();

                long databaseID = Reports.insert(m_context, le);
                if (databaseID == -1)
                    Log.error("Failed to add log entry: 15", getClass().getName());
            }
            log_message += "Legacy registration failed :( +[" + hsr.getStatus() + "]\n";
            sIsLegacyServer = false;
            Log.debug("Legacy registration failed.", getClass().getName());
            return false;
        } else {

            RegisterPostResponse registerResponse=null;

            gson = getGson(hsr.getStatusMessage());
            try {
                registerResponse = gson.fromJson(hsr.getStatusMessage(), RegisterPostResponse.class);
            } catch (IllegalStateException | JsonSyntaxException e) {
                Log.error("Creating " + RegisterPostResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
            }
            // When the reply does not parse, false is returned but sIsLegacyServer stays true.
            if (registerResponse == null) {
                return false;
            }
            //get secret key
            mPreferences.setMMSAccessKey(registerResponse.getAccessKey());
            // The server sends the secret key encoded; it is decoded with RC4Coding and the fixed
            // key before storing, and createSignature relies on the decoded form.
            String secretKey = registerResponse.getSecretAccessKey();
            RC4Coding rc4 = new RC4Coding();
            secretKey = rc4.Decode(secretKey, -1603027033);
            log_message += "Registration successful :)\n";
            mPreferences.setMMSSecretAccessKey(secretKey);
            Log.debug("Legacy registration successfully completed.", getClass().getName());

        }
        return true;

    }

    /**
     * Signs a request for the legacy scheme: HMAC-SHA1 keyed with the UTF-8 bytes of the stored
     * secret key, over url, nonce and body MD5 joined by line breaks, encoded as Base64 with no
     * line wrapping.
     */
    @SuppressLint("NewApi")
    private String createSignature(String url, String nonce, String contentMd5) {
        String normalizedValue;
        String signature = "";

        try {
            byte[] keyBytes = mPreferences.getMMSSecretAccessKey().getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            normalizedValue = url + "\n" + nonce + "\n" + contentMd5;
            byte[] rawHmac = mac.doFinal(normalizedValue.getBytes("UTF-8"));
            signature = new String(Base64.encode(rawHmac, Base64.NO_WRAP));
        } catch (Exception e) {
            Log.error("Failed to compute sha of SecretAccessKey", getClass().getName());
        }

        return signature;
    }

    /**
     * Fetches MDM settings of the given type; the ETag is built locally from that type, so an
     * unchanged set is answered with 304 and returns true without touching stored data.
     */
    public boolean updateMDMSettings(int mdmSettingsType) {
        Log.debug("Updating MDM settings ...", getClass().getName());
        log_message += "Updating MDM settings ...\n";
        MdmSettingsPostRequest mdmRequest = new MdmSettingsPostRequest(m_context, mdmSettingsType);
        Gson gson = getGson(null);
        String data = gson.toJson(mdmRequest, mdmRequest.getClass());

        if (data != null) {

        HttpStatusResponse hsr = sendAndReceive(data,RestClient.POST,MDMSETTINGS, ETag.buildCustomETag(mdmSettingsType, m_context));

                if(hsr.getStatus()!=HttpURLConnection.HTTP_NOT_MODIFIED){
                    gson = getGson(hsr.getStatusMessage());
                    MdmSettingsPostResponse mdmResponse=null;

                    try {
                        mdmResponse = gson.fromJson(hsr.getStatusMessage(), MdmSettingsPostResponse.class);
                    } catch (IllegalStateException | JsonSyntaxException e) {
                        Log.error("Creating " + MdmSettingsPostResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
                    }
                // Set before the null check, so a failed parse still reports modified data while
                // returning false.
                isDataModified = true;
                if (mdmResponse != null) {

                            mdmResponse.setETag(hsr.getETag());
                            mdmResponse.persist(m_context);

                } else {
                    return false;
                }

            }

            return true;
        }
        return false;

    }

    /**
     * Uploads the installed app list only if it has been marked dirty; a clean list returns true
     * without contacting the server.
     */
    public boolean provideAppList() {
        if (!mPreferences.isAppListDirty()) {
            Log.debug("App list didn't change. Stop.", getClass().getName());
            log_message += "App list didn't change. Stop.\n";
            return true;
        }

        Log.debug("Providing app list ....", getClass().getName());
        log_message += "Providing app list ....\n";

        AppPutRequest appRequest = new AppPutRequest(m_context);
        Gson gson = getGson(null);
        String data = gson.toJson(appRequest, appRequest.getClass());

        if (data != null) {
            HttpStatusResponse hsr = sendAndReceive(data,RestClient.PUT,APP, "");
            gson = getGson(hsr.getStatusMessage());
            AppPutResponse appResponse = null;
            try {
                appResponse = gson.fromJson(hsr.getStatusMessage(), AppPutResponse.class);
            } catch (IllegalStateException | JsonSyntaxException e) {
                Log.error("Creating " + AppPutResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
            }
            if (appResponse != null) {
                appResponse.setETag(hsr.getETag());
                // The response is processed whatever the HTTP status, but the dirty flag is
                // cleared only for an OK status, so a failed upload is tried again on the next
                // call.
                appResponse.process(m_context);
                if (hsr.isOk())
                    mPreferences.setAppListDirty(false);
                else
                    mPreferences.setAppListDirty(true);
                // True means a reply was parsed, not that the server accepted the list; that is
                // signalled only through the dirty flag.
                return true;
            }else {
                log_message += "Response is null. Status: " + hsr.getStatus() + "\n";
                return false;
            }
           }
        return false;
    }

    /**
     * Sends pending app unblock requests; with no items it returns true without any request.
     */
    public boolean requestUnblockApps() {
        UnblockAppRequest unblockAppRequest = new UnblockAppRequest(m_context);
        if (unblockAppRequest.getItems().size() == 0)
            return true;
        Log.debug("Requesting app access ....", getClass().getName());
        log_message += "Requesting app access [" + unblockAppRequest.getItems().size() + "] ...\n";

        Gson gson = getGson(null);

        String data = gson.toJson(unblockAppRequest, unblockAppRequest.getClass());

        if (data != null) {
            HttpStatusResponse hsr = sendAndReceive(data,RestClient.PUT,UNBLOCKAPP, "");
            gson = getGson(hsr.getStatusMessage());
            UnblockAppResponse response = null;
            try {
                response = gson.fromJson(hsr.getStatusMessage(), UnblockAppResponse.class);
            } catch (IllegalStateException | JsonSyntaxException e) {
                Log.error("Creating " + UnblockAppResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
            }
            // True only if a reply body parsed; the response object then processes the server's
            // decisions.
            if (response != null) {
                response.setETag(hsr.getETag());
                response.process(m_context);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Same flow as requestUnblockApps for blocked calls: no items returns true, otherwise true
     * only if the reply parsed.
     */
    public boolean requestUnblockCalls() {
        UnblockCallRequest unblockCallRequest = new UnblockCallRequest(m_context);
        if (unblockCallRequest.getItems().size() == 0)
            return true;
        Log.debug("Requesting call access ....", getClass().getName());
        log_message += "Requesting call access [" + unblockCallRequest.getItems().size() + "] ...\n";

        Gson gson = getGson(null);

        String data = gson.toJson(unblockCallRequest, unblockCallRequest.getClass());

        if (data != null) {
            HttpStatusResponse hsr = sendAndReceive(data, RestClient.PUT, UNBLOCKCALL, "");
            gson = getGson(hsr.getStatusMessage());

            UnblockCallResponse response=null;

            try {
                response = gson.fromJson(hsr.getStatusMessage(), UnblockCallResponse.class);
            } catch (IllegalStateException | JsonSyntaxException e) {
                Log.error("Creating " + UnblockCallResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
            }
            if (response != null) {
                response.setETag(hsr.getETag());
                response.process(m_context);
                return true;
            }else
                return false;
        }
        return false;
    }

    /**
     * Fetches the EULA using the stored EULA ETag; a 304 keeps the local copy and returns true.
     */
    public boolean updateEula() {
        Log.debug("Updating Eula ....", getClass().getName());
        log_message += "Updating Eula ....\n";

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(m_context);
        EulaPostRequest eulaRequest = new EulaPostRequest(m_context);

        Gson gson = getGson(null);

        String data = gson.toJson(eulaRequest, eulaRequest.getClass());

        if (data != null) {
            HttpStatusResponse hsr = sendAndReceive(data,RestClient.POST,EULA, prefs.getEulaETag());
            if (hsr.getStatus() != HttpURLConnection.HTTP_NOT_MODIFIED) {

                gson = getGson(hsr.getStatusMessage());
                EulaPostResponse eulaResponse = null;
                try {
                    eulaResponse = gson.fromJson(hsr.getStatusMessage(), EulaPostResponse.class);
                } catch (IllegalStateException | JsonSyntaxException e) {
                    Log.error("Creating " + EulaPostResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
                }
                isDataModified = true;
                if (eulaResponse != null) {
                    eulaResponse.setETag(hsr.getETag());
                    eulaResponse.persist(m_context);
                } else if (eulaResponse == null && hsr.getStatus() == HttpURLConnection.HTTP_NO_CONTENT) {
                    Eula.deleteAllEULAs(m_context);
                } else
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Uses an empty ETag, which in legacy mode leads to a signed request rather than basic
     * credentials.
     */
    private HttpStatusResponse sendAndReceive(String data, int method, String path) {
        return sendAndReceive(data, method, path, "");
    }

    /**
     * Sends one request and always returns a response object. After a network error it holds only
     * its default status, except that an IOException sets -1, which isResponseBad treats as a
     * rejection. data must not be null because its length is read before sending.
     */
    private HttpStatusResponse sendAndReceive(String data, int method, String path, String eTag) {

        HttpStatusResponse hsr = new HttpStatusResponse();

        Log.debug("Sending " + data.length() + " bytes of data.", getClass().getName());
        log_message += "    " + data.length() + " bytes of data to send.\n";
        try {
            URL url = getUrl(path);

            RestClient restClient = new RestClient(url, method);
            restClient.setEntity(data, false);
            // Legacy mode signs the request and uses eTag; otherwise eTag is ignored and an app
            // token or credentials are sent with Date and Expires headers.
            if (sIsLegacyServer)
                prepareLegacyAuth(data, eTag, url, restClient);
            else {
                // Authorization header
                if (TextUtils.isEmpty(mAuthToken))
                    restClient.setCredentials(mUsername, mPreferences.getMMSPassword());
                else
                    restClient.addHeader(HEADER_APP_TOKEN, mAuthToken);
                //Date headers
                Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Date date = c.getTime();
                // Expires is five minutes after Date; the format's calendar is set to the GMT
                // calendar so both are written in GMT.
                c.add(Calendar.MINUTE, 5);
                Date expires = c.getTime();

                SimpleDateFormat format = getHttpDateFormater();
                format.setCalendar(c);
                // Any "+00:00" offset text is removed from the zone part of the formatted date.
                restClient.addHeader("Date",format.format(date).replace("+00:00",""));
                restClient.addHeader(RemoteManagementServer.HEADER_EXPIRES, format.format(expires).replace("+00:00",""));
            }

            hsr = restClient.execute();

        } catch (UnknownHostException uhe) {
            Log.error("UnknownHostException: " + uhe.getMessage(), getClass().getName());
            handleConnectionException();
            log_message += "    UnknownHostException: " + uhe.getMessage() + "\n";
        } catch (ConnectTimeoutException cte) {
            Log.error("ConnectTimeoutException: " + cte.getMessage(), getClass().getName());
            handleConnectionException();
            log_message += "    ConnectTimeoutException: " + cte.getMessage() + "\n";
        } catch (IllegalArgumentException iae) {
            Log.error("IllegalArgumentException: " + iae.getMessage(), getClass().getName());
            handleConnectionException();
            log_message += "    IllegalArgumentException: " + iae.getMessage() + "\n";
        } catch (IOException ioe) {
            Log.error("IOException: " + ioe.getMessage(), getClass().getName());
            handleConnectionException();
            log_message += "    IOException: " + ioe.getMessage() + "\n";
            hsr.setStatus(-1);
        } catch (Exception e) {
            Log.error("Exception: " + e.getMessage(), getClass().getName());
            log_message += "    Exception: " + e.getMessage() + "\n";
            Log.error(e.toString(), getClass().getName());
        }

        return hsr;
    }

    /**
     * A null eTag means registration, so only basic credentials are sent; any other value,
     * including an empty one, is sent as If-None-Match along with a signed Authorization header.
     */
    private void prepareLegacyAuth(String data, String eTag, URL url, RestClient restClient) {
        if (eTag == null)
            restClient.setCredentials(mUsername, mPreferences.getMMSPassword());
        else {
            restClient.addHeader(HEADER_IF_NONE_MATCH, eTag);
            //Date headers
            SimpleDateFormat format = getHttpDateFormater();

            Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            format.setCalendar(c);
            String date = format.format(c.getTime()).replace("+00:00","");

            // The legacy Expires header lies 15 minutes after the date, compared with 5 minutes on
            // the other path.
            c.add(Calendar.MINUTE, 15);
            String expires = format.format(c.getTime()).replace("+00:00", "");

            // A fresh random nonce goes into both the signature and the X-GD-Nonce header, so each
            // request is signed differently even with the same body.
            String nonce = UUID.randomUUID().toString();

            // The signed URL is the complete URL from getUrl, and the body is covered by its MD5
            // hash.
            String sig = "GDS " + mPreferences.getMMSAccessKey() + ":" + createSignature(url.toString(), nonce, MyUtil.md5(data));
            restClient.addHeader(HEADER_AUTHORIZATION, sig);
            restClient.addHeader(HEADER_DATE, date);
            restClient.addHeader(HEADER_EXPIRES, expires);
            restClient.addHeader(HEADER_NONCE, nonce);
        }

    }

    /**
     * Returns a new formatter each time because SimpleDateFormat keeps state and callers change
     * its calendar.
     */
    private SimpleDateFormat getHttpDateFormater() {
        return new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US);
    }

    /**
     * Records a host-not-found warning only if the last connection did not succeed and the warning
     * has not been shown, then sets the shown flag so the report is added once.
     */
    public void handleConnectionException() {
        if (!mPreferences.didMMSLastConnectSucceed()) {
            if (!mPreferences.isMMSNotFoundWarningShown()) {
                LogEntry le = new LogEntry();
                le.setMessageID(LogEntry.ENTRY_MMS_HOST_NOT_FOUND);
                le.setMessageExtra("");
                le.setWarning();

                long databaseID = Reports.insert(m_context, le);
                if (databaseID == -1) {
                    Log.error("Failed to add entry 47", getClass().getName());
                }
                // Closes the database under this tag after the report insert.
                DatabaseHelper.close("handleConnectionException");

                mPreferences.setMMSNotFoundWarningShown(true);
            }
        }
    }

    /**
     * Uploads pending file scan reports; with none it returns true without contacting the server.
     */
    public boolean sendFileScanReports() {

        Log.debug("Sending scan reports ...", getClass().getName());
        log_message += "Sending scan reports ...\n";

        FileScanReportPutRequest fileScanReportPutRequest = new FileScanReportPutRequest(m_context);
        if (fileScanReportPutRequest.getItems() == null || fileScanReportPutRequest.getItems().isEmpty())
            return true;


        Gson gson = getGson(null);
        boolean lRet = true;

        String data = gson.toJson(fileScanReportPutRequest, fileScanReportPutRequest.getClass());
        if (data != null) {
            HttpStatusResponse hsr = sendAndReceive(data, RestClient.PUT, FILESCANREPORT);

            gson = getGson(hsr.getStatusMessage());
            FileScanReportPutResponse fileScanReportPutResponse=null;
            try {
                fileScanReportPutResponse = gson.fromJson(hsr.getStatusMessage(), FileScanReportPutResponse.class);
            } catch (IllegalStateException | JsonSyntaxException e) {
                Log.error("Creating " + FileScanReportPutResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
            }

            // The server's Boolean result is returned; a missing reply or missing result counts as
            // false.
            lRet = fileScanReportPutResponse != null && fileScanReportPutResponse.getResult() != null ? fileScanReportPutResponse.getResult() : false;
        } else
            return false;
        return lRet;
    }

    /**
     * Same flow as sendFileScanReports for common reports: none pending returns true, otherwise
     * the server's result or false.
     */
    public boolean sendCommonReports() {

        Log.debug("Sending common reports ...", getClass().getName());
        log_message += "Sending common reports ...\n";

        CommonReportPutRequest commonReportPutRequest = new CommonReportPutRequest(m_context);
        if (commonReportPutRequest.getItems() == null || commonReportPutRequest.getItems().isEmpty())
            return true;

        Gson gson = getGson(null);
        boolean lRet = true;

        String data = gson.toJson(commonReportPutRequest, commonReportPutRequest.getClass());
        if (data != null) {
            HttpStatusResponse hsr = sendAndReceive(data,RestClient.PUT,COMMONREPORT);


            gson = getGson(hsr.getStatusMessage());
            CommonReportPutResponse commonReportPutResponse=null;
            try {
                commonReportPutResponse = gson.fromJson(hsr.getStatusMessage(), CommonReportPutResponse.class);
            } catch (IllegalStateException | JsonSyntaxException e) {
                Log.error("Creating " + CommonReportPutResponse.class.getName() + " object from string: " + hsr.getStatusMessage() + " failed. " + e.getLocalizedMessage());
            }

            lRet = commonReportPutResponse != null && commonReportPutResponse.getResult() != null ? commonReportPutResponse.getResult() : false;

        } else
            return false;

        return lRet;
    }

    /**
     * Reports whether an MDM or EULA update during this instance's life received new data.
     */
    public boolean isDataModified() {
        return isDataModified;
    }

}
