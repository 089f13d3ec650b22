/*
 * Sends JSON-RPC requests and file uploads to an ordered list of dispatch servers. The static
 * initialize overloads store the client ID, and optionally an OkHttp client and a crash reporter,
 * in the shared BdCloudCommSettings. Each instance then reads the saved server list from those
 * settings, or the resource default target when the list is empty, and hands it to a
 * BdCloudCommWrapper that performs the HTTP calls. Before most requests, refreshServers asks the
 * config endpoint for a new list at most once per benchmark interval and saves it. Async variants
 * run the same request on an AsyncTask, and uploads go through BdUploadFile, trying servers in set
 * order.
 */
package com.bd.android.connect.cloudcom;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.crash.ICrashReporter;
import com.lantavia.connect.R;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BdCloudComm {

    private static final Object sPrefLock = new Object();
    private static final String HTTPS_PREFIX = "https://";
    static final String HEADER_CLIENT_ID = "X-Nimbus-ClientId";
    static final String HEADER_UUID = "X-Nimbus-UUID";
    private static String TAG = BdCloudComm.class.getSimpleName();

    /**
     * A LinkedHashSet keeps insertion order and drops duplicates, so the default target stays
     * first; the upload retry loop tries servers in this order.
     */
    private Set<String> mServerURLs = new LinkedHashSet<String>();
    /**
     * Set by setServerName, and while true refreshServers never replaces the single chosen server.
     */
    private boolean mUseCustomServer = false;
    private BdCloudCommSettings mPrefs = BdCloudCommSettings.getInstance();
    /**
     * Built up by updateSourceInfo and sent under the key connect_source by getRequestdata.
     */
    private JSONObject mNimbusSource;
    private boolean mUseRetries;
    private BdCloudCommWrapper mBdCloudCommWrapper;

    // -----------------------------------------------
    // Callback interface definition
    // -----------------------------------------------

    public interface ResponseCallback {
        void onResponseCallback(BdCloudCommResponse response);
    }

    // -----------------------------------------------
    // Operation constructor
    // -----------------------------------------------

    // initialise the cloudcomm lib
    public static void initialize(Context applicationContext, String clientId, ICrashReporter reporter) {
        BdCloudCommSettings btcSettings = BdCloudCommSettings.getInstance(applicationContext);
        btcSettings.setNimbusClientID(clientId);
        sReporter = reporter;
    }

    // initialise the cloudcomm lib
    public static void initialize(Context applicationContext, String clientId) {
        BdCloudCommSettings btcSettings = BdCloudCommSettings.getInstance(applicationContext);
        btcSettings.setNimbusClientID(clientId);
    }

    public static void initialize(Context applicationContext, String clientId, OkHttpClient httpClient) {
        initialize(applicationContext, clientId);
        BdCloudCommSettings btcSettings = BdCloudCommSettings.getInstance(applicationContext);
        // The first non-null client stored wins, while the client ID is overwritten on every call.
        if (httpClient != null && btcSettings.getHttpClient() == null) {
            BdCloudCommSettings.getInstance(applicationContext).setHttpClient(httpClient);
        }
    }

    public BdCloudComm() {

        // The server set must be read before the wrapper is built from it, and setUseRetries comes
        // last because it forwards the flag to that wrapper.
        readServers();
        mBdCloudCommWrapper = new BdCloudCommWrapper(mServerURLs);
        setUseRetries(true);

    }

    private void readServers() {
        // Read disptach server names from preferences
        mServerURLs = mPrefs.getDispatchList();
        if (mServerURLs == null) mServerURLs = new LinkedHashSet<>(); //we should never have it null

        // if server list empty, set official server
        if (mServerURLs.size() == 0) {
            // With no saved list, the resource target is normalised by validateServerName and used
            // as the only server.
            mServerURLs.add(validateServerName(BdCloudCommSettings.getInstance().getContext().getString(R.string.NIMBUS_TARGET)));
        }
    }

    private void refreshServers() {

        /*
           Use this call to set all the servers from the server list
           If vendor has called set setServerName - we nead to use this server only.
           Also, available servers depends on useRetries flag.
         */
        if ((!mUseRetries) || mUseCustomServer) return;

        long lastReqTime = mPrefs.getLastRefreshTime();
        // The absolute value keeps the elapsed time positive if the clock moved backwards; a last
        // refresh 10,000 ms ahead of now counts as 10 s.
        long timeElapsedInSec = Math.abs(DateTimeUtils.currentTimeMillis() - lastReqTime) / 1000;

        // The interval is compared in seconds: with 3600 stored and 1200 s elapsed, no refresh is
        // made.
        if (timeElapsedInSec < mPrefs.getBenchmarkInterval()) return;

        BDUtils.logDebugError("DISPATCH", "Servers set in BdCloudCommWrapper...");
        // The config call goes to the wrapper directly with an empty object body, so it never
        // passes through refreshServers again.
        BdCloudCommResponse res = mBdCloudCommWrapper.request("bdnc/config", new JSONObject().toString());

        // A failed or non-200 reply leaves the last refresh time unchanged, so the next request
        // tries again.
        if (res == null || res.getHttpResponseCode() != HttpURLConnection.HTTP_OK) return;

        JSONObject response = res.getJsonRpcResponse();
        if (response == null) return;

        try {
            // Update Bechmarkinterval data only if response has valid data
            int bmInterval = response.getInt("benchmarkInterval");
            BDUtils.logDebugError("DISPATCH", " benchmarkInterval = " + bmInterval);
            mPrefs.setBenchmarkInterval(bmInterval);
            // A missing or non-array servers field also throws and ends the update here, after the
            // interval was already saved.
            JSONArray servers = response.getJSONArray("servers");

            if (servers != null) {
                BDUtils.logDebugError("DISPATCH", "Loading backup server list... ");
                // The rebuilt list always starts with the resource target, and a config entry
                // equal to it collapses into the existing element.
                mServerURLs = new LinkedHashSet<>();
                mServerURLs.add(validateServerName(BdCloudCommSettings.getInstance().getContext().getString(R.string.NIMBUS_TARGET)));
                for (int i = 0; i < servers.length(); i++)
                    if (null != validateServerName(servers.getString(i))) {
                        mServerURLs.add(validateServerName(servers.getString(i)));
                        BDUtils.logDebugError("DISPATCH", " server = " + validateServerName(servers.getString(i)));
                    }
                // The new list goes to the wrapper for this instance and to preferences for
                // instances built later.
                mBdCloudCommWrapper.setServers(mServerURLs);
                mPrefs.setDispatchList(mServerURLs);
            }

            // Update last refresh time once a valid config response was read.
            mPrefs.setLastRefreshTime(DateTimeUtils.currentTimeMillis());
        } catch (JSONException jsonException) {
            BDUtils.logDebugError("DISPATCH", " jsonException = " + jsonException);
        }
    }

    // -------------------------------------------------------------------------------------------------
    // Execute requests with request - payload args
    // Build Json Payload with method, params.
    // -------------------------------------------------------------------------------------------------

    // ------------------------------------------------------------------------------------
    // Executes an asynchronous request to dispatch server.
    // ------------------------------------------------------------------------------------
    public void requestAsync(String service, String method, JSONObject params, JSONObject source, ResponseCallback cb) {

        // The payload is built on the caller's thread, while the server refresh and HTTP call
        // happen in doInBackground.
        JSONObject json = getRequestPayload(method, params, source);

        AsyncWorker worker = new AsyncWorker(service, json.toString(), cb);
        worker.execute(null, null);
    }

    public void requestAsync(String service, String payload, ResponseCallback cb) {

        AsyncWorker worker = new AsyncWorker(service, payload, cb);
        worker.execute(null, null);
    }

    // ------------------------------------------------------------------------------------------------
    // Executes a synchronous request to dispatch server.
    // Build Json Payload with method, params.
    // -----------------------------------------------------------------------------------------------

    public BdCloudCommResponse request(String service, String method, JSONObject params, JSONObject source) {

        // The payload is built before the refresh, which may replace the server list the wrapper
        // then uses.
        JSONObject json = getRequestPayload(method, params, source);

        refreshServers();

        // Internal method for performing http request
        return mBdCloudCommWrapper.request(service, json.toString());
    }

    private BdCloudCommResponse request(String service, String method, Object... arguments) {
        int uniqueId = 1;

        // Build Json request
        JSONObject json = getRequestdata(method, uniqueId, arguments);

        refreshServers();

        // Internal method for performing http request
        return mBdCloudCommWrapper.request(service, json.toString());
    }


    // Method for performing batch request
    public BdCloudCommResponse requestbatch(String service, List<Pair<String, Object[]>> batchs) {

        JSONArray rpcarr = new JSONArray();

        for (Pair<String, Object[]> batch : batchs) {
            String method = batch.first;
            Object[] params = batch.second;

        }

        refreshServers();

        // Internal method for performing http request
        return mBdCloudCommWrapper.request(service, rpcarr.toString());
    }

    // ------------------------------------------------------------------------------------------------
    // Executes a synchronous request to dispatch server.
    // ------------------------------------------------------------------------------------------------

    public BdCloudCommResponse request(String service, JSONObject payload) {
        // The payload is sent as given, with no connect_source or JSON-RPC fields added.
        refreshServers();

        // Internal method for performing http request
        return mBdCloudCommWrapper.request(service, payload.toString());
    }

    // -----------------------------------------------
    // Other operations
    // -----------------------------------------------

    public void setServerName(String serverName) {
        // ignore dispatching logic and also set flag to avoid refreshing list of servers 
        mUseCustomServer = true;

        Set<String> serverURLs = new LinkedHashSet<String>();
        serverURLs.add(serverName);

        // The flag is set before the list changes, so later refreshServers calls leave this single
        // server in place.
        this.mServerURLs.clear();
        this.mServerURLs.addAll(serverURLs);
        mBdCloudCommWrapper.setServers(mServerURLs);

    }

    public void setTimeout(int timeoutInSeconds) {

        int timeout = timeoutInSeconds;
        // Values outside 3–60 fall back to 30: an input of 2 becomes 30,000 ms, and 45 becomes
        // 45,000 ms.
        if (timeout < 3 || timeout > 60) timeout = 30;
        mBdCloudCommWrapper.setCommTimeout(timeout * 1000);
    }

    public void setUseRetries(boolean useRetries) {
        // The same flag also stops refreshServers and chooses between the single-try and loop
        // paths in requestUploadFile.
        mUseRetries = useRetries;
        mBdCloudCommWrapper.setUseRetries(useRetries);
    }

    public void updateSourceInfo(String key, Object val) {
        try {
            // Created lazily, and putting an existing key overwrites its earlier value.
            if (mNimbusSource == null) mNimbusSource = new JSONObject();
            mNimbusSource.put(key, val);
        } catch (JSONException e) {
            if (BDUtils.DEBUG)
                Log.e(TAG, "JSONException : ", e);
        }
    }

    private JSONObject getRequestdata(String method, int uniqueId, Object... arguments) {

        List<Object> argumentsList = new ArrayList<>();

        //Add default source arg
        argumentsList.add("connect_source");
        // If updateSourceInfo was never called, this value is null, and put with a null value
        // leaves connect_source out of params.
        argumentsList.add(mNimbusSource);
        argumentsList.addAll(Arrays.asList(arguments));

        // The arguments ("a", 1) give the list [connect_source, src, a, 1] and so
        // {"connect_source": src, "a": 1}; an odd argument count makes params empty.
        JSONObject params = JSONBuilder.build(argumentsList.toArray());

        return JSONBuilder.build("jsonrpc", "2.0",
                "id", uniqueId,
                "method", method,
                "params", params);

    }

    // ---------------------------------------------------------------------------------------
    // Build and return payload string to perform http request to server. 
    // ---------------------------------------------------------------------------------------
    private JSONObject getRequestPayload(String method, JSONObject params, JSONObject jSource) {

        JSONObject json = new JSONObject();
        JSONObject jParams = new JSONObject();
        int uniqueId = 1;
        //Build Json request
        try {
            // Each step has its own try, so a failure in one leaves the others in place.
            json.put("id", uniqueId);
            json.put("jsonrpc", "2.0");
            json.put("method", method);
        } catch (JSONException e1) {

        }
        try {
            // Keys are copied into a new object, so adding connect_source never modifies the
            // caller's params.
            if (params != null && params.length() > 0) {
                Iterator<String> parIter = params.keys();
                String key = "";
                while (parIter.hasNext()) {
                    key = parIter.next();
                    jParams.put(key, params.get(key));
                }
            }
        } catch (JSONException e) {

        }
        try {
            // The source is added after the params, so it replaces any caller key named
            // connect_source.
            if (jSource != null && jSource.length() > 0)
                jParams.putOpt("connect_source", jSource);
        } catch (JSONException e) {

        }
        // With no params and no source, "params" is omitted: method "ping" gives
        // {"id":1,"jsonrpc":"2.0","method":"ping"}.
        if (jParams.length() > 0) {
            try {
                json.put("params", jParams);
            } catch (JSONException e) {

            }
        }

        return json;
    }

    // AsyncWorker implementation
    private class AsyncWorker extends AsyncTask<Void, Void, BdCloudCommResponse> {

        private String service = null;
        private String payload = null;
        private ResponseCallback callbackWorker = null;

        public AsyncWorker(String service, String payload, ResponseCallback cb) {
            this.service = service;
            this.payload = payload;
            callbackWorker = cb;
        }


        @Override
        protected BdCloudCommResponse doInBackground(Void... params) {

            // Use this call to set all the servers from the server list
            refreshServers();

            // Internal method for performing http request
            return mBdCloudCommWrapper.request(service, payload);
        }

        @Override
        protected void onPostExecute(BdCloudCommResponse result) {

            // Runs on the main thread after the request; a null callback simply discards the
            // result.
            if (callbackWorker != null) callbackWorker.onResponseCallback(result);
        }
    }

    // Upload file implementation
    public BdCloudCommResponse request(String service, File fileToUpload) {
        // These upload overloads use the configured servers, whereas the requestToNonDefaultUrl
        // ones skip both the refresh and the server list.
        refreshServers();
        return requestUploadFile(service, fileToUpload, null);
    }

    public BdCloudCommResponse request(String service, File fileToUpload, String contentType) {
        refreshServers();
        return requestUploadFile(service, fileToUpload, contentType);
    }

    public void requestAsync(String service, File fileToUpload, ResponseCallback cb) {
        // refreshServers runs synchronously on the caller's thread before the async upload starts,
        // and it may itself make a config request.
        refreshServers();
        requestUploadFileAsync(service, fileToUpload, null, cb);
    }

    public void requestAsync(String service, File fileToUpload, String contentType, ResponseCallback cb) {
        refreshServers();
        requestUploadFileAsync(service, fileToUpload, contentType, cb);
    }

    public BdCloudCommResponse requestToNonDefaultUrl(String fullUrlAddress, File fileToUpload) {
        return BdUploadFile.getInstance().uploadFile(fullUrlAddress, fileToUpload, null, mUseRetries);
    }

    public BdCloudCommResponse requestToNonDefaultUrl(String fullUrlAddress, File fileToUpload, String contentType) {
        return BdUploadFile.getInstance().uploadFile(fullUrlAddress, fileToUpload, contentType, mUseRetries);
    }

    public void requestToNonDefaultUrlAsync(String fullUrlAddress, File fileToUpload, ResponseCallback cb) {
        BdUploadFile.getInstance().uploadFileAsync(fullUrlAddress, fileToUpload, null, cb, mUseRetries);
    }

    public void requestToNonDefaultUrlAsync(String fullUrlAddress, File fileToUpload, String contentType, ResponseCallback cb) {
        BdUploadFile.getInstance().uploadFileAsync(fullUrlAddress, fileToUpload, contentType, cb, mUseRetries);
    }

    private BdCloudCommResponse requestUploadFile(String service, File fileToUpload, String contentType) {

        BdCloudCommResponse bdCloudCommResponse = null;
        BDUtils.logDebugError("DISPATCH", "BdCloudComm requestUploadFile() call...");

        // With retries off or a single server, only the first server in set order is tried.
        if (!mUseRetries || mServerURLs.size() == 1) {
            // Request comm without retries
            BDUtils.logDebugError("DISPATCH", " Single server, trying - " + mServerURLs.iterator().next());
            String url = CloudCommUtils.createServiceURL(mServerURLs.iterator().next(), service);
            bdCloudCommResponse = BdUploadFile.getInstance().uploadFile(url, fileToUpload, contentType, mUseRetries);

        } else {
            // Request comm with retries
            for (String server : mServerURLs) {
                BDUtils.logDebugError("DISPATCH", " Dispatch server, trying - " + server);
                String url = CloudCommUtils.createServiceURL(server, service);
                bdCloudCommResponse = BdUploadFile.getInstance().uploadFile(url, fileToUpload, contentType, mUseRetries);
                // Stops at the first HTTP 200; if none succeeds, the last server's response is
                // returned.
                if (bdCloudCommResponse.getHttpResponseCode() == HttpURLConnection.HTTP_OK)
                    break;
            }
        }

        return bdCloudCommResponse;
    }

    private void requestUploadFileAsync(String service, File fileToUpload, String contentType, ResponseCallback cb) {

        ArrayList<String> services = new ArrayList<>();

        // The async path passes every server URL, in set order, to BdUploadFile, which handles
        // retrying according to mUseRetries.
        for (String server : mServerURLs) {
            services.add(CloudCommUtils.createServiceURL(server, service));
        }

        BdUploadFile.getInstance().uploadFileAsync(services, fileToUpload, contentType, cb, mUseRetries);

    }

    public static class JSONBuilder {

        public static JSONObject build(Object... params) {
            return _build(params);
        }

        private static JSONObject _build(Object... params) {
            JSONObject jobj = new JSONObject();

            // key/value pairs; an odd count yields an empty object
            if (params == null || params.length % 2 == 0) {
                try {
                    for (int i = 0; i < params.length; ) {
                        // Keys sit at even indexes and values at odd ones: ("a", 1, "b", 2) gives
                        // {"a":1,"b":2}; a non-String key throws ClassCastException, caught below,
                        // keeping the pairs already put.
                        jobj.put((String) params[i++], params[i++]);
                    }
                } catch (JSONException e) {
                    if (BDUtils.DEBUG)
                        Log.e(TAG, "JSONException : ", e);
                } catch (Exception ex) {
                    if (BDUtils.DEBUG)
                        Log.e(TAG, "Exception : ", ex);
                }
            }
            return jobj;
        }
    }

    private String validateServerName(String server) {
        // check url validity

        String url_server_valid = server;
        // A null or empty name becomes a fixed default URL.
        if (url_server_valid == null || url_server_valid.isEmpty())
            url_server_valid = "https://cloud.example";
        else {
            if (!server.startsWith("http"))
                url_server_valid = HTTPS_PREFIX + url_server_valid;
            if (url_server_valid.endsWith("/"))
                url_server_valid = url_server_valid.substring(0, url_server_valid.length() - 1);

        }

        return url_server_valid;

    }

    static void reporterLog(String msg) {
        // A no-op unless the three-argument initialize supplied a reporter.
        if (sReporter != null) sReporter.log(msg);
    }

    static void report(Throwable throwable) {
        if (sReporter != null) sReporter.report(throwable);
    }

    private static ICrashReporter sReporter;

}
