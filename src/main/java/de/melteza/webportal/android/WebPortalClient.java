/*
 * Talks to the web portal's REST API for this device. It activates and logs in, keeping the
 * returned access key and session token in Preferences. It then pushes client status, reports and
 * local settings, and pulls common and MDM settings into MobileSecurityPreferences. Each request
 * URL is built by getURL from the portal address in Preferences; authenticated calls go through
 * getServerResponse, which attaches the stored token and serializes bodies with the shared Jackson
 * mapper. Those calls share one pattern: a 403 answer triggers renewLogin, and the request is
 * repeated only when its probe returns 200. Uploads are skipped when MD5 hashes or ETags kept in
 * MobileSecurityPreferences show nothing changed.
 */
package de.melteza.webportal.android;

import android.Manifest;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mii.MiiPreferences;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.mms.json.CommonReportPutRequest;
import de.melteza.mobilesecurity.mms.json.CommonSettingsPutRequest;
import de.melteza.mobilesecurity.mms.json.FileScanReportPutRequest;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.ClientInfo;
import de.melteza.mobilesecurity.mms.json.base.filescanreport.Item;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.AntiTheft;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.settings.AntiTheftProxy;
import de.melteza.mobilesecurity.mms.json.settings.ProfileProxy;
import de.melteza.mobilesecurity.network.HttpStatusResponse;
import de.melteza.mobilesecurity.network.RestClient;
import de.melteza.mobilesecurity.util.GcmUtilities;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.utils.RC4Coding;
import de.melteza.mobilesecurity.webprotection.GdAccessibilityService;
import de.melteza.webportal.android.authentification.AuthRequest;
import de.melteza.webportal.android.authentification.AuthRequestActivate;
import de.melteza.webportal.android.authentification.AuthRequestLogin;
import de.melteza.webportal.android.dto.AntiTheftDto;
import de.melteza.webportal.android.dto.ClientStatus;
import de.melteza.webportal.android.dto.CommonSettingsDto;
import de.melteza.webportal.android.dto.MdmSettingsDto;
import de.melteza.webportal.android.dto.ProfileDto;
import de.melteza.webportal.android.dto.commonsettings.ClientInfoDto;
import de.melteza.webportal.android.dto.commonsettings.ItemDto;
import de.melteza.webportal.devicemanager.dto.json.MdmSettingRequestDto;
import de.melteza.webportal.devicemanager.dto.report.json.FileScanReportParam;
import de.melteza.webportal.devicemanager.dto.report.json.FileScanRequestDto;
import de.melteza.webportal.devicemanager.dto.report.json.ReportParam;
import de.melteza.webportal.devicemanager.dto.report.json.ReportRequestDto;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/*
 * This class is responsible for the authentification against the
 * Web portal. You should set credentials in the preferences first. After method
 *  login has been called, the token will be saved in the preferences.
 */
class WebPortalClient {
    /**
     * Header carrying the session token that login stored; getServerResponse adds it only when a
     * non-empty token is stored.
     */
    private static final String HEADER_X_APP_TOKEN = "X-App-Token";
    /**
     * Endpoint paths are relative to the portal address in Preferences and are joined onto it by
     * getURL.
     */
    private static final String ACTIVATE_ENDPOINT = "/auth/activate";
    private static final String LOGIN_ENDPOINT = "/auth/login";
    private static final String SERVERINFO_ENDPOINT = "/serverinfo";
    private static final String STATUS_ENDPOINT = "/status";
    private static final String COMMON_REPORT_ENDPOINT = "/commonReports";
    private static final String FILE_SCAN_REPORT_ENDPOINT = "/fileScanReport";
    private static final String COMMON_SETTINGS_ENDPOINT = "/commonSettings";
    private static final String MDM_SETTINGS_ENDPOINT = "/mdmSettings";
    private static final String MDM_SETTINGS_ANTITHEFT_ENDPOINT = "/mdmSettings/antitheft";

    /**
     * One mapper serializes every request body and parses every response; the constructor disables
     * failing on unknown properties, so extra fields sent by the server are ignored.
     */
    private ObjectMapper mObjectMapper = new ObjectMapper();

    /**
     * Holds the app's scan, update, web and anti-theft settings plus the hashes and ETags used to
     * skip unchanged uploads.
     */
    private MobileSecurityPreferences mMobileSecurityPreferences;
    /**
     * Holds the portal address, credentials, session token, access key and the portal-enabled
     * flag.
     */
    private Preferences mPreferences;
    private Context mContext;

    WebPortalClient(final Context context) {
        mContext = context;
        mPreferences = new Preferences(mContext);
        mMobileSecurityPreferences = new MobileSecurityPreferences(mContext);
        // configure mapper to ignore unknown json fields
        mObjectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Get the URL to a specific REST endpoint form preferences. Has to be a full url with port.
     * @param call Endpoint to call, this is a string, containing the REST endpoint e.g. /api/v1/gak
     * @return URL if it could be constructed
     *          null if the MDM Address could not be parsed into an url
     */
    private URL getURL(final String call) {
        URL url = null;
        try {
            // A stored address that cannot be parsed ends up in the catch below, and the caller
            // receives null.
            URL serverAddress = new URL(mPreferences.getWebPortalAddress());
            Uri uri = new Uri.Builder()
                    .encodedAuthority(serverAddress.getAuthority())
                    .path(serverAddress.getPath())
                    .appendEncodedPath(call)
                    .scheme(serverAddress.getProtocol())
                    .build();
            url = new URL(uri.toString().replace("//", "/").replace(":/", "://"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Sends REST call to web portal
     * @param auth Text to send for authentification
     * @param endpoint REST endpoint
     * @return http status response
     */
    private HttpStatusResponse sendRequest(final AuthRequest auth, final String endpoint) {

        // Send a login request to make sure we have a token
        URL url = getURL(endpoint);

        // Created up front so that an exception still yields a response object, marked IO_FAILURE
        // below. handleResponse treats that status as "portal not reached".
        HttpStatusResponse response = new HttpStatusResponse();
        try {
            RestClient rest = new RestClient(url, RestClient.POST);

            String username = mPreferences.getWebPortalUsername();
            String password = mPreferences.getWebPortalPassword();

            // passwords shorter than 8 characters are sent in upper case
            if (password.length() < 8) {
                // Only short passwords are changed. For example, "abc123" (six characters) is sent
                // as "ABC123", while an eight-character password is sent as stored.
                password = password.toUpperCase();
            }

            // The stored credentials go to the rest client, while the AuthRequest itself becomes
            // the JSON body.
            rest.setCredentials(username, password);

            String json = mObjectMapper.writeValueAsString(auth);
            rest.setEntity(json, false);

            response = rest.execute();
        } catch (Exception e) {
            Log.error(e.getMessage(), FlowName.ACTION_CENTER, e, this.getClass().getName());
            // Any failure, from a bad URL to JSON serialization or network errors, is reported as
            // IO_FAILURE rather than thrown.
            response.setStatus(HttpStatusResponse.IO_FAILURE);
        }
        return response;
    }

    /**
     * Handles rest call response from webportal
     * @param response rest call response
     * @param isLogin
     * @return Registration information
     */
    private RegistrationInfo handleResponse(HttpStatusResponse response, boolean isLogin)
    {
        // A fresh object is returned with its error flag unset if a 200 body cannot be parsed. The
        // catch below only logs in that case.
        RegistrationInfo registrationInfo = new RegistrationInfo();
        switch (response.getStatus()) {
            case HttpURLConnection.HTTP_OK:
                // New device has just been added, so we must have a valid device id already
                try {
                    // On 200 the body is parsed. A login response supplies the session token; an
                    // activation response supplies the access key that later logins send.
                    registrationInfo = mObjectMapper.readValue(response.getStatusMessage(), RegistrationInfo.class);
                    if (isLogin) {
                        mPreferences.setWebPortalToken(registrationInfo.getToken());
                    } else {
                        mPreferences.setWebPortalAccesskey(registrationInfo.getAccessKey());
                    }
                } catch (IOException e) {
                    Log.error(e.getMessage(), FlowName.ACTION_CENTER, e, this.getClass().getName());
                }
                break;
            // The portal was not reached (RestClient answers 0 when it could not connect): the
            // token and the registration stay.
            case HttpStatusResponse.IO_FAILURE:
            // Neither branch touches the stored token, access key or enabled flag, so a later
            // retry can reuse them.
            case 0:
                registrationInfo.setError(true);
                registrationInfo.setErrorMessage(response.getStatusMessage());
                break;
            default:
                // Any other status, such as 401 or 403, clears the token and turns portal
                // communication off until it is enabled again.
                mPreferences.setWebPortalToken("");

                //Disable client communication with web portal when access key expires
                mPreferences.setWebPortalEnabled(false);

                registrationInfo.setError(true);
                registrationInfo.setErrorMessage(response.getStatusMessage());
        }
        // The raw status is copied in every branch so that callers can tell a connection failure
        // from a rejection.
        registrationInfo.setStatusCode(response.getStatus());
        return registrationInfo;
    }

    /**
     * Perform an activation operation for the device with the webserver
     *
     * @param token Token sent by the user to activate the device for the web portal
     * @return registration information if no error occurred
     *         if an error occurred it is null
     */
    RegistrationInfo activate(final String token) {
        // The GUID from MiiPreferences is sent as the machine name. Without READ_PHONE_STATE or a
        // MiiPreferences instance, nothing is sent and null is returned; otherwise a
        // RegistrationInfo is returned whose error flag reports the outcome.
        MiiPreferences miiPreferences = MiiPreferences.getInstance(mContext);
        RegistrationInfo registrationInfo = null;
        if (PermissionsHelperActivity.isPermissionsGranted(mContext, Manifest.permission.READ_PHONE_STATE) && miiPreferences != null) {
            // Make sure we have the Phone State Permision
            AuthRequestActivate auth = new AuthRequestActivate();

            //Get machine name for login request
            String machineName = miiPreferences.getGuid(mContext);

            Log.debug("GUID/MachineName: " + machineName, FlowName.ACTION_CENTER, this.getClass().getName());

            auth.setMachineName(machineName);
            auth.setToken(token);

            // handleResponse is called with isLogin false, so a 200 answer stores the access key
            // rather than a token.
            HttpStatusResponse response = sendRequest(auth, ACTIVATE_ENDPOINT);
            registrationInfo = handleResponse(response, false);
        }
        return registrationInfo;
    }

    /**
     *
     * Perform a login operation on the webserver
     * If login fails there may be network problems or the token has to be renewed
     *
     * @return registration information if no error occurred
     *         if an error occurred it is null
     */
    RegistrationInfo login() {
        // This is the access key stored by a successful activate. The same permission and
        // MiiPreferences checks as in activate decide whether a request is made or null is
        // returned.
        String accessKey = mPreferences.getWebPortalAccessKey();
        MiiPreferences miiPreferences = MiiPreferences.getInstance(mContext);
        RegistrationInfo registrationInfo = null;
        if (PermissionsHelperActivity.isPermissionsGranted(mContext, Manifest.permission.READ_PHONE_STATE) && miiPreferences != null) {
            // Make sure we have the Phone State Permision
            AuthRequestLogin auth = new AuthRequestLogin();

            //Get machine name for login request
            String machineName = miiPreferences.getGuid(mContext);

            Log.debug("GUID/MachineName: " + machineName, FlowName.ACTION_CENTER, this.getClass().getName());

            auth.setMachineName(machineName);
            auth.setAccessKey(accessKey);

            HttpStatusResponse response = sendRequest(auth, LOGIN_ENDPOINT);
            // With isLogin true, a 200 answer stores the new session token that getServerResponse
            // attaches afterwards.
            registrationInfo =  handleResponse(response, true);
        }
        return registrationInfo;
    }

    /*
    * Sends a request to a web portal endpoint.
    * @param endPoint REST endpoint
    * @param type request method passed to the rest client
    * @return response from the webportal, null if the request failed
    */
    private HttpStatusResponse getServerResponse(final String endPoint, final int type)
    {
        // Convenience overload with no body and no extra headers.
        return getServerResponse(endPoint, type, new ArrayList<Header>(0));
    }

    /**
     * Overload that sends a body but no extra headers.
     */
    private HttpStatusResponse getServerResponse(final String endPoint, final int type, final Object sendObject)
    {
        return getServerResponse(endPoint, type, sendObject, new ArrayList<Header>(0));
    }
    /**
     * Overload that sends extra headers but no body.
     */
    private HttpStatusResponse getServerResponse(final String endPoint, final int type, final List<Header> extraHeader)
    {
        return getServerResponse(endPoint, type, null, extraHeader);
    }

    /**
     * Every authenticated call ends here. The method returns null when building or executing the
     * request throws, and otherwise returns whatever status the server sent, including 403.
     */
    private HttpStatusResponse getServerResponse(final String endPoint, final int type, final Object sendObject, final List<Header> extraHeader)
    {

        String token = "";
        URL url = getURL(endPoint);
        HttpStatusResponse response = null;
        token = mPreferences.getWebPortalToken();

        try {
            RestClient rest = new RestClient(url, type);
            // Before the first login the token is empty, so the request goes out without the
            // header.
            if (!token.isEmpty()) {
                rest.addHeader(HEADER_X_APP_TOKEN, token);
            }
            for (Header header : extraHeader) {
                rest.addHeader(header.getName(), header.getValue());
            }
            // A null body means nothing is serialized and only the method, token and headers are
            // sent.
            if (sendObject != null) {
                String json = mObjectMapper.writeValueAsString(sendObject);
                rest.setEntity(json, false);
            }
            response = rest.execute();
        } catch (Exception e) {
            Log.error(e.getMessage(), FlowName.ACTION_CENTER, e, this.getClass().getName());
        }

        return response;
    }

    /**
     * Logs in again to refresh the token, then probes the endpoint with a GET. It returns null
     * unless the probe answers 200, so callers repeat their real request only after a successful
     * probe.
     */
    private HttpStatusResponse renewLogin(final String endpoint) {
        login();
        HttpStatusResponse response = getServerResponse(endpoint, RestClient.GET);
        // A null probe response also comes back as null, because getServerResponse failed.
        if (response != null && response.getStatus() != HttpURLConnection.HTTP_OK) {
           Log.error(String.format("Could not get a response for %1s! Code: %2s Message: %3s", endpoint, response.getStatus(), response.getStatusMessage()), FlowName.ACTION_CENTER, this.getClass().getName());
            response = null;
        }
        return response;
    }

    /**
     * Used as a reachability and authorization check before status and settings work. It returns
     * null when the portal is unreachable, when re-login fails, or when its answer cannot be
     * parsed.
     */
    private ServerInfo getServerInfo() {
        HttpStatusResponse response = getServerResponse(SERVERINFO_ENDPOINT, RestClient.GET);
        ServerInfo info = null;
        if (response == null) {
            return null;
        } else {
            // 403 means the token is missing or expired, so a re-login is attempted and serverinfo
            // is fetched once more.
            if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                response = renewLogin(SERVERINFO_ENDPOINT);
                if (response == null || response.getStatus() != HttpURLConnection.HTTP_OK) {
                   return null;
                } else {
                    response = getServerResponse(SERVERINFO_ENDPOINT, RestClient.GET);
                }
            }
            try {
                // A parse failure is swallowed and leaves info null, which callers treat as the
                // portal being unavailable.
                info = mObjectMapper.readValue(response.getStatusMessage(), ServerInfo.class);
            } catch (IOException ignored) {
            }
        }
        return info;
    }

    /**
     * Report the client status to the web server and send the pending reports.
     * @return True if the report suceeded
     *         False otherwise
     */
    boolean updateClientStatus(final ClientStatus status) {
        // Nothing is sent unless serverinfo answers first.
        ServerInfo info = getServerInfo();
        boolean result = false;
        if (info != null) {
            // The status object is PUT as JSON; a 403 leads to one re-login and a single repeat of
            // the PUT.
            HttpStatusResponse response = getServerResponse(STATUS_ENDPOINT, RestClient.PUT, status);

            if ( response != null ) {
                if ( response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                    response = renewLogin(STATUS_ENDPOINT);
                    if (response == null || response.getStatus() != HttpURLConnection.HTTP_OK) {
                        return result;
                    } else {
                        response = getServerResponse(STATUS_ENDPOINT, RestClient.PUT, status);
                    }
                }
                if (response != null && response.isOk()) {
                    // Reports are sent only after the status was accepted, and the result is true
                    // only when both steps succeed.
                    if (sendReports()) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Register and store device on server.
     * Retrieve preferences from server.
     * Store locally relevant preferences.
     *
     * @return necessary precondition is a successful login before and the web portal is activated for this device:
     *         True if registration successful, False otherwise.
     *
     */

    boolean updateSettings() {

        // Same serverinfo gate as updateClientStatus; an unreachable portal ends the whole update
        // with false.
        ServerInfo info = getServerInfo();
        if (info == null) {
            return false;
        }

        // This object is sent as the POST body below, so the request carries an empty settings
        // object.
        CommonSettingsDto commonSettingsDto = new CommonSettingsDto();
        String etag = mMobileSecurityPreferences.getMMSCommonSettingsETag();

        // get latest common settings to be written finally
        if (putCommonSettings()) {
            // putCommonSettings may have pushed local changes and stored a new ETag; re-reading it
            // makes the POST present the latest version.
            etag = mMobileSecurityPreferences.getMMSCommonSettingsETag();
        }
        // The stored ETag travels in an "ETag" header. A server ETag equal to it, compared
        // case-insensitively below, means there is nothing new to store.
        HttpStatusResponse response = getServerResponse(COMMON_SETTINGS_ENDPOINT,
                RestClient.POST, commonSettingsDto, getETagHeader(etag));

        if (response == null) {
            return false;
        } else {
            if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                response = renewLogin(COMMON_SETTINGS_ENDPOINT);
                if (response == null || response.getStatus() != HttpURLConnection.HTTP_OK) {
                    return false;
                } else {
                    response = getServerResponse(COMMON_SETTINGS_ENDPOINT,
                            RestClient.POST, commonSettingsDto, getETagHeader(etag));
                }
            }
            if (response == null) {
                return false;
            }
            String receivedEtag = response.getETag();
            if (!receivedEtag.equalsIgnoreCase(etag)) {
                try {
                    // A different ETag means the server's copy changed, so its name and ETag are
                    // taken over.
                    commonSettingsDto = mObjectMapper.readValue(response.getStatusMessage(), CommonSettingsDto.class);
                } catch (IOException e) {
                    Log.error(e.getMessage(), FlowName.ACTION_CENTER, e, this.getClass().getName());
                    return false;
                }

                mMobileSecurityPreferences.setMMSName(commonSettingsDto.getName());
                mMobileSecurityPreferences.setMMSCommonSettingsETag(response.getETag());

                Log.debug("DeviceName updateSettings " + mMobileSecurityPreferences.getMMSName(), FlowName.ACTION_CENTER, this.getClass().getName());
                try {
                    // The hash is recomputed over the local settings, which now include the
                    // server's name. The next putCommonSettings then finds no difference and does
                    // not push the same data back.
                    String data = mObjectMapper.writeValueAsString(getCommonSettings());
                    // write the latest local common settings hash
                    String newLocalCommonSettingsHash = MyUtil.md5(data);
                    mMobileSecurityPreferences.setMMSCommonSettingsHash(newLocalCommonSettingsHash);
                } catch (JsonProcessingException e) {
                    return false;
                } catch (IOException e) {
                    return false;
                }
            }
        }
        // Scan, update and web settings are applied last; its result does not change this method's
        // return value.
        getNewCommonSettings();
        return true;
    }

    /**
     * Wraps the ETag value into the single-header list that getServerResponse expects.
     */
    private List<Header> getETagHeader(final String etag)
    {
        LinkedList<Header> list = new LinkedList<Header>();
        list.add(new BasicHeader("ETag", etag));
        return list;
    }

    /**
     * Store common settings and eTag in preferences.
     *
     * @return necessary precondition is a successful login before:
     *         True if setting successful, False otherwise.
     *
     */

    private boolean putCommonSettings() {
        // The current preferences are stored into profile 1 under the caller tag
        // "WebPortalClient". The database is closed with the same tag right after.
        SQLiteDatabase database = DatabaseHelper.getDatabase(mContext, "WebPortalClient");
        new ProfileSelector(mContext).storePreferencesInProfile(database, 1);
        DatabaseHelper.close("WebPortalClient");

        CommonSettingsDto commonSettingsDto = getCommonSettings();
        // write new common settings hash
        try {
            // The MD5 of the settings' JSON is compared with the last pushed hash. Nothing is sent
            // when they match, and the method still returns true.
            String data = mObjectMapper.writeValueAsString(commonSettingsDto);
            String newLocalCommonSettingsHash = MyUtil.md5(data);
            String oldLocalCommonSettingsHash = mMobileSecurityPreferences.getMMSCommonSettingsHash();
            if ( !oldLocalCommonSettingsHash.equals(newLocalCommonSettingsHash)) {
                // Changed settings are PUT; a 403 leads to one re-login and a single repeat.
                HttpStatusResponse response = getServerResponse(COMMON_SETTINGS_ENDPOINT,
                        RestClient.PUT, commonSettingsDto);
                if (response == null) {
                    return false;
                } else {
                    if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                        response = renewLogin(COMMON_SETTINGS_ENDPOINT);
                        if (response == null || response.getStatus() != HttpURLConnection.HTTP_OK) {
                            return false;
                        } else {
                            response = getServerResponse(COMMON_SETTINGS_ENDPOINT,
                                    RestClient.PUT, commonSettingsDto);
                        }
                    }
                    // Once a response is in hand, its hash and ETag are recorded. The same
                    // settings are not pushed again until they change, and updateSettings can send
                    // this ETag.
                    mMobileSecurityPreferences.setMMSCommonSettingsHash(newLocalCommonSettingsHash);
                    mMobileSecurityPreferences.setMMSCommonSettingsETag(response.getETag());
                }
            }
        } catch (JsonProcessingException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Utility method to create a common settings data transfer object from the local preferences
     * @return Common settings dto
     */
    private CommonSettingsDto getCommonSettings()
    {
        // Engine data and program version come from CommonSettingsPutRequest, the name from MMS
        // preferences, and the GCM registration id from getRegistrationId.
        CommonSettingsDto commonSettingsDto = new CommonSettingsDto();

        CommonSettingsPutRequest req = new CommonSettingsPutRequest(mContext, mMobileSecurityPreferences);

        // set client info
        ClientInfo clientInfo = req.getClientInfo();

        ClientInfoDto clientInfoDto = new ClientInfoDto();

        clientInfoDto.setEngineDate(clientInfo.getEngineDate());
        clientInfoDto.setEngineType(clientInfo.getEngineType().intValue());
        clientInfoDto.setEngineVersion(clientInfo.getEngineVersion());
        clientInfoDto.setProgramVersion(clientInfo.getProgramVersion());
        commonSettingsDto.setClientInfo(clientInfoDto);

        // set name
        commonSettingsDto.setName(mMobileSecurityPreferences.getMMSName());
        // set gcm registration id
        commonSettingsDto.setGcmSenderId(getRegistrationId());
        return commonSettingsDto;
    }


    /**
     * Seeds the sender id preference when it is empty and starts GCM registration when no
     * registration id is stored. It returns whatever registration id is stored at that moment.
     */
    private String getRegistrationId() {
        String SENDER_ID = "YOUR_GCM_SENDER_ID";

        if (TextUtils.isEmpty(mMobileSecurityPreferences.getGcmSenderId())) {
            mMobileSecurityPreferences.setGcmSenderId(SENDER_ID);
        }

        if (TextUtils.isEmpty(mMobileSecurityPreferences.getGcmRegistrationId())){
            GcmUtilities gcm = new GcmUtilities();
            gcm.register(mContext);
        }

        return mMobileSecurityPreferences.getGcmRegistrationId();
    }

    /**
     * Report file scan and common reports.
     *
     * @return True if all reports were sent, False otherwise
     *
     */
    boolean sendReports() {
        // Pending items are flagged first, so flagSuccess below marks exactly the flagged set once
        // both uploads succeed.
        boolean result = true;
        FileScanReportPutRequest.flagItemsToSend(mContext, mMobileSecurityPreferences);
        // The || short-circuits: if the file scan upload fails, common reports are not sent in
        // this run.
        if (!sendFileScanReports() || !sendCommonReports()) {
            result = false;
        }
        if (result) {
            FileScanReportPutRequest.flagSuccess(mContext, mMobileSecurityPreferences);
        }
        return result;
    }

    /**
     *
     * The method ReportFileScan is used to report all infected files that were found.
     * These reports are useful to localize a specific file on the corresponding device later.
     * If you are reporting more than one file, use an array.
     *
     * @return True if the reports were sent or there was nothing to send, False otherwise
     *
    */

    private boolean sendFileScanReports() {
        // Starts false, so a missing response or a failed re-login reports failure.
        boolean result = false;
        FileScanReportParam fileScanReportParam = new FileScanReportParam();

        List<FileScanRequestDto> items = getFileScanReports();

        // Just return {error = false}, if array is empty
        if (items.size() == 0) {
            // Nothing pending counts as success, and no request is made.
            result = true;
        } else {
            fileScanReportParam.setItems(items);

            // All items go in one PUT; a 403 leads to one re-login and a single repeat.
            HttpStatusResponse response = getServerResponse(FILE_SCAN_REPORT_ENDPOINT,
                    RestClient.PUT, fileScanReportParam);

            if (response != null) {
                if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                    response = renewLogin(FILE_SCAN_REPORT_ENDPOINT);
                    if (response == null || response.getStatus() != HttpURLConnection.HTTP_OK) {
                        return result;
                    } else {
                        response = getServerResponse(FILE_SCAN_REPORT_ENDPOINT, RestClient.PUT, fileScanReportParam);
                    }
                }
                // Only 200 or 204 counts as accepted.
                result = isStatusOk(response);
            }
        }
        return result;
    }

    /**
     * Copies the date, file name and virus name of each pending FileScanReportPutRequest item into
     * the portal's request DTO, keeping their order.
     */
    private List<FileScanRequestDto> getFileScanReports()
    {
        FileScanReportPutRequest fileScanReport = new FileScanReportPutRequest(mContext);
        List<FileScanRequestDto> dto = new LinkedList<>();

        for (Item item : fileScanReport.getItems()) {

            FileScanRequestDto fileScanRequestDto = new FileScanRequestDto();
            fileScanRequestDto.setDate(item.getDate());
            fileScanRequestDto.setFileName(item.getFileName());
            fileScanRequestDto.setVirusName(item.getVirusName());

            dto.add(fileScanRequestDto);
        }

        return dto;
    }

    /**
     * This method is for reporting of other security relevant events
     */
    private boolean sendCommonReports() {
        // Mirrors sendFileScanReports: false on failure, true when nothing is pending.
        boolean result = false;
        ReportParam reportParam = new ReportParam();
        List<ReportRequestDto> items = getCommonReports();
        // Just return {error = false}, if array is empty
        if (items.size() == 0) {
            result = true;
        } else {
            reportParam.setItems(items);
            // All pending events go in one PUT; a 403 leads to one re-login and a single repeat.
            HttpStatusResponse response = getServerResponse(COMMON_REPORT_ENDPOINT, RestClient.PUT, reportParam);

            if (response != null) {
                if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                    response = renewLogin(COMMON_REPORT_ENDPOINT);
                    if (response == null || response.getStatus() != HttpURLConnection.HTTP_OK) {
                        return result;
                    } else {
                       response = getServerResponse(COMMON_REPORT_ENDPOINT, RestClient.PUT, reportParam);
                    }
                }
                result = isStatusOk(response);
            }
        }
        return result;
    }

    /**
     * Treats 200 and 204 as success; null and any other status count as failure.
     */
    private boolean isStatusOk(final HttpStatusResponse response) {
        return (response != null && (response.getStatus() == HttpURLConnection.HTTP_OK || response.getStatus() == HttpURLConnection.HTTP_NO_CONTENT));
    }

    /**
     * Copies the date, message data and message id of each pending common report item into the
     * portal DTO, keeping their order.
     */
    private List<ReportRequestDto> getCommonReports() {
        CommonReportPutRequest commonReportPutRequest = new CommonReportPutRequest(mContext);

        List<ReportRequestDto> items = new LinkedList<>();

        for (de.melteza.mobilesecurity.mms.json.base.commonreport.Item item : commonReportPutRequest.getItems()) {

            ReportRequestDto commonReport = new ReportRequestDto();
            commonReport.setDate(item.getDate());
            commonReport.setMessageData(item.getMessageData());
            commonReport.setMessageId(item.getMessageId());
            items.add(commonReport);
        }
        return items;
    }

    /**
     * POSTs with no body and applies only the first item of the answer to the local scan, update
     * and web settings. It returns false only when the request, re-login or parsing fails.
     */
    private boolean getNewCommonSettings()
    {
        // get latest common settings
        HttpStatusResponse response = getServerResponse(COMMON_SETTINGS_ENDPOINT, RestClient.POST);

        if (response == null) {
           return false;
        } else {
            if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                response = renewLogin(COMMON_SETTINGS_ENDPOINT);
                if (response == null || response.getStatus() != HttpURLConnection.HTTP_OK) {
                    return false;
                } else {
                    response = getServerResponse(COMMON_SETTINGS_ENDPOINT, RestClient.POST);
                }
            }
            CommonSettingsDto commonSettingsDto;
            try {
                commonSettingsDto = mObjectMapper.readValue(response.getStatusMessage(), CommonSettingsDto.class);
            } catch (IOException e) {
                Log.error(e.getMessage(), FlowName.ACTION_CENTER, e, this.getClass().getName());
                return false;

            }
            ItemDto[] items = null;
            if (commonSettingsDto != null) {
                items = commonSettingsDto.getItems();
            }

            // An answer without items still returns true, and local settings stay unchanged.
            if (commonSettingsDto != null && items != null && items.length > 0) {

                //Retrieve persistent scan settings
                ItemDto.Scan scan = items[0].scan;
                ItemDto.Update update = items[0].update;
                ItemDto.Web web = items[0].web;

                // Scan section
                mMobileSecurityPreferences.setPeriodicScan(scan.periodicScan);

                // Scan app on install
                mMobileSecurityPreferences.setScanAppOnInstall(scan.autoScan);

                // Scan interval (stored as hours, shown as days in settings)
                mMobileSecurityPreferences.setPeriodicScanInterval((scan.scanInterval/24) + "", mContext);

                // Skip scan if battery is low
                mMobileSecurityPreferences.setSkipOnBatteryLow(!scan.scanOnLowBattery);

                // Scan when power connected
                mMobileSecurityPreferences.setScanOnPowerConnected(scan.scanOnCharging);

                // Scan type
                mMobileSecurityPreferences.setPeriodicScanType((int)scan.scanType);


                /*          UPDATE SECTION            */
                mMobileSecurityPreferences.setPeriodicUpdate(update.autoUpdate);

                // The same first item supplies the update section.
                mMobileSecurityPreferences.setPeriodicUpdateWifiOnly(update.autoUpdateOnlyWlan);

                // The server sends hours and integer division yields days, so 48 becomes "2" and
                // 36 becomes "1", just as with the scan interval above.
                mMobileSecurityPreferences.setPeriodicUpdateInterval("" + (update.interval / 24));

                /*          WEB SECTION            */

                mMobileSecurityPreferences.setWebshieldActivated(web.enableGuard
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || (GdAccessibilityService.isEnabled(mContext))));

                // The guard only-on-WLAN flag is taken over directly. Activation above is granted
                // only when the server enables the guard and the device is below Android M (API
                // 23) or the accessibility service is already enabled.
                mMobileSecurityPreferences.setWebshieldOnlyWlan(web.enableGuardOnlyWlan);

            }
            return true;
        }
    }

    /**
     * Pushes local anti-theft settings when they changed, then POSTs the requested settings type
     * and applies the answer. The result reflects only the second request: a failed anti-theft
     * push is logged but not returned.
     */
    boolean updateMDMSettings(final int type)
    {
        MdmSettingRequestDto mdmSetting = new MdmSettingRequestDto();
        mdmSetting.setType(type);
        HttpStatusResponse response;

        // When the bus UI option is set, no local anti-theft settings are pushed and the answer is
        // written through proxies further down.
        if (!mMobileSecurityPreferences.getUiOptionBus()) {

            // traffic optimization
            // create md5
            int commonActionMask = 0;

            // check restrictions
            if (mMobileSecurityPreferences.getAllowDevicePasswordSet()) {
                // Each allowed remote command ORs its flag into the mask, so enabling lock and
                // wipe gives LOCK | WIPE.
                commonActionMask |= AntiTheft.CommonActions.SET_PASSWORD.intValue();
            }
            if (mMobileSecurityPreferences.getAllowRemoteLock()) {
                commonActionMask |= AntiTheft.CommonActions.LOCK.intValue();
            }
            if (mMobileSecurityPreferences.getAllowRemoteMute()) {
                commonActionMask |= AntiTheft.CommonActions.MUTE.intValue();
            }
            if (mMobileSecurityPreferences.getAllowRemoteRing()) {
                commonActionMask |= AntiTheft.CommonActions.ALARM.intValue();
            }
            if (mMobileSecurityPreferences.getAllowRemoteWipe()) {
                commonActionMask |= AntiTheft.CommonActions.WIPE.intValue();
            }
            if (mMobileSecurityPreferences.getAllowRemoteLocate()) {
                commonActionMask |= AntiTheft.CommonActions.LOCATE.intValue();
            }

            // email
            String email = mMobileSecurityPreferences.getEmailForLocation();

            // check sim actions
            int simChangeAction = 0;
            if (mMobileSecurityPreferences.lockOnSimChange()) {
                simChangeAction |= AntiTheft.SimChangeActions.LOCK.intValue();
            }
            if (mMobileSecurityPreferences.locateOnSimChange()) {
                simChangeAction |= AntiTheft.SimChangeActions.LOCATE.intValue();
            }

            String password = mMobileSecurityPreferences.getAntitheftPassword();

            String phone = mMobileSecurityPreferences.getRemotePasswordResetSender();
            // The five values are joined with commas before hashing. For example, mask 3, email
            // "x", SIM action 0, password "p" and an empty phone give "3,x,0,p,"; a null value
            // appears as the text "null".
            String data = commonActionMask + "," + email + "," + simChangeAction + "," + password + "," + phone;

            // build md5
            String antiTheftMd5 = MyUtil.md5(data);
            String oldAntiTheftMd5 = mMobileSecurityPreferences.getAntitheftMd5();
            // The comparison ignores case; an equal hash means the portal already holds these
            // settings, and the PUT is skipped.
            if (!antiTheftMd5.equalsIgnoreCase(oldAntiTheftMd5)) {
                AntiTheftDto antiTheftSettings = new AntiTheftDto();
                antiTheftSettings.setCommonAction(commonActionMask);
                antiTheftSettings.setEMail(email);
                antiTheftSettings.setPassword(password);
                antiTheftSettings.setPhone(phone);
                antiTheftSettings.setSimChangeAction(simChangeAction);
                response = getServerResponse(MDM_SETTINGS_ANTITHEFT_ENDPOINT, RestClient.PUT, antiTheftSettings);
                if (response == null) {
                    Log.error("failed to update antiTheft settings", FlowName.ACTION_CENTER, this.getClass().getName());
                } else {
                    if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                        response = renewLogin(MDM_SETTINGS_ANTITHEFT_ENDPOINT);
                    }
                    // When the status, original or after re-login, is 200, the PUT is sent once
                    // more. Only that second result decides whether the hash is stored, so failure
                    // leaves the old hash and the push is tried again next time.
                    if (response == null || response.getStatus() != HttpURLConnection.HTTP_OK) {
                        Log.error("failed to update antiTheft settings", FlowName.ACTION_CENTER, this.getClass().getName());
                    } else {
                        response = getServerResponse(MDM_SETTINGS_ANTITHEFT_ENDPOINT, RestClient.PUT, antiTheftSettings);
                        if (response == null || !response.isOk()) {
                            Log.error("failed to update antiTheft settings", this.getClass().getName());
                        } else {
                            mMobileSecurityPreferences.setAntitheftMd5(antiTheftMd5);
                        }
                    }
                }
            } // traffic optimization end
        }
        // The type chosen by the caller is sent as the body; a 403 leads to one re-login and a
        // single repeat.
        response = getServerResponse(MDM_SETTINGS_ENDPOINT, RestClient.POST, mdmSetting);
        if (response == null) {
            return false;
        }
        else
        {
            if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                response = renewLogin(MDM_SETTINGS_ENDPOINT);
                if (response == null || response.getStatus() != HttpURLConnection.HTTP_OK) {
                    return false;
                } else {
                    response = getServerResponse(MDM_SETTINGS_ENDPOINT, RestClient.POST, mdmSetting);
                }
            }

            if (response == null) {
                return false;
            }
            MdmSettingsDto resultObject;
            try {
                // An empty or unparsable answer ends the method with false before anything is
                // written locally.
                resultObject = mObjectMapper.readValue(response.getStatusMessage(), MdmSettingsDto.class);
                if (resultObject == null) {
                    return false;
                }
            } catch (IOException e) {
                Log.error(e.getMessage(), FlowName.ACTION_CENTER, e, this.getClass().getName());
                return false;
            }
            if (mMobileSecurityPreferences.getUiOptionBus()) {
                if (resultObject.getProfile() != null && resultObject.getProfile().size() > 0) {
                    // In bus mode, profiles are written through ProfileProxy only when the list is
                    // non-empty, and each anti-theft entry is converted and written through
                    // AntiTheftProxy.
                    new ProfileProxy(mContext, getProfileList(resultObject.getProfile())).write();
                }
                for (AntiTheftDto antiTheftDto : resultObject.getAntiTheft()) {
                    AntiTheft antiTheft = fromAntiTheftDto(antiTheftDto);
                    new AntiTheftProxy(mContext, antiTheft).write();
                }
            } else {
                for (AntiTheftDto antiTheftDto: resultObject.getAntiTheft()) {
                    // allowed commands
                    int commonAction = antiTheftDto.getCommonAction();
                    // Each mask bit becomes one preference; with several entries, later ones
                    // overwrite the values from earlier ones.
                    mMobileSecurityPreferences.setAllowDevicePasswordSet((AntiTheft.CommonActions.SET_PASSWORD.intValue() & commonAction) != 0);
                    mMobileSecurityPreferences.setAllowRemoteLock((AntiTheft.CommonActions.LOCK.intValue() & commonAction) != 0);
                    mMobileSecurityPreferences.setAllowRemoteMute((AntiTheft.CommonActions.MUTE.intValue() & commonAction) != 0);
                    mMobileSecurityPreferences.setAllowRemoteRing((AntiTheft.CommonActions.ALARM.intValue() & commonAction) != 0);
                    mMobileSecurityPreferences.setAllowRemoteWipe((AntiTheft.CommonActions.WIPE.intValue() & commonAction) != 0);
                    mMobileSecurityPreferences.setAllowRemoteLocate((AntiTheft.CommonActions.LOCATE.intValue() & commonAction) != 0);
                    // the email address
                    mMobileSecurityPreferences.setEmailForLocation(antiTheftDto.getEMail() == null ? null : antiTheftDto.getEMail().trim());
                    // sim changed actions
                    Integer simChangeAction = antiTheftDto.getSimChangeAction();
                    // The SIM action is unboxed here, so the server must send it. The lock and
                    // locate bits map to the two SIM change preferences.
                    mMobileSecurityPreferences.setLockOnSimChange((simChangeAction.intValue() & AntiTheft.SimChangeActions.LOCK.intValue()) != 0);
                    mMobileSecurityPreferences.setLocateOnSimChange((simChangeAction.intValue() & AntiTheft.SimChangeActions.LOCATE.intValue()) != 0 );
                    // set password and phone
                    mMobileSecurityPreferences.setAntitheftPassword(antiTheftDto.getPassword());
                    mMobileSecurityPreferences.setRemotePasswordResetSender(antiTheftDto.getPhone());
                }
            }
            return true;
        }
    }

    /**
     * Copies the enabled flag, id, name and type of each DTO into a new Profile, keeping the
     * order; the list is sized to the input.
     */
    private List<Profile> getProfileList(List<ProfileDto> profileDtos) {
        List<Profile> list = new ArrayList<>(profileDtos.size());
        for (ProfileDto dto : profileDtos) {
            Profile profile = new Profile();
            profile.setEnabled(dto.isEnabled());
            profile.setId(dto.getId());
            profile.setName(dto.getName());
            profile.setType(dto.getType());
            list.add(profile);
        }
        return list;
    }

    private AntiTheft fromAntiTheftDto(AntiTheftDto antiTheftDto) {
        AntiTheft antiTheft = new AntiTheft();
        antiTheft.setCommonAction(antiTheftDto.getCommonAction());
        antiTheft.setMail(antiTheftDto.getEMail());
        // The password is passed through RC4Coding before it reaches the proxy; the other fields
        // are copied unchanged.
        antiTheft.setPassword(new RC4Coding().Encode(antiTheftDto.getPassword(), -1603027033));
        antiTheft.setPhone(antiTheftDto.getPhone());
        // Ids above Integer.MAX_VALUE do not fit in an int and become -1. For example, 2147483648
        // maps to -1, while 42 stays 42.
        antiTheft.setProfileId(antiTheftDto.getProfileId() > 0x7FFFFFFF ? -1 : (int) antiTheftDto.getProfileId());
        antiTheft.setSimChangeAction(antiTheftDto.getSimChangeAction());
        return antiTheft;
    }
}
