/*
 * Sends JSON POST requests to Nimbus servers over HttpURLConnection and wraps each outcome in a
 * BdCloudCommResponse. request picks the strategy. With retries on and several servers, it tries
 * each server once in set order until one answers HTTP 200. Otherwise it sends to the first server
 * and retries there. ask runs the attempts and attaches the client ID, UUID and User-Agent headers
 * taken from BdCloudCommSettings, whose singleton must already have been created with a Context
 * before this class is constructed. getConnection uses the settings' OkHttpClient when one is set.
 */
package com.bd.android.connect.cloudcom;

import android.text.TextUtils;
import android.util.Log;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.ConnectResult;
import com.squareup.okhttp.OkUrlFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BdCloudCommWrapper handles  low-level cloud communication privately.
 * It is responsible for creating, posting and receiving requests.
 */
class BdCloudCommWrapper {

    /**
     * Passed to ask as numRetries. ask decrements before each attempt and loops while the count
     * stays non-negative, so 0 gives one attempt and MAX_RETRIES (3) gives four.
     */
    static final int DEFAULT_MAX_RETRIES = 0;
    static final int MAX_RETRIES = 3;
    /**
     * Soft cap on bytes read from an error body. The check runs before each chunk is stored, so
     * the chunk that crosses 1024 bytes is still kept; e.g. a first read of 4096 bytes is kept
     * whole.
     */
    private static final int MAX_ERR_BUFF_READ = 1024;
    private static final String TAG = BdCloudCommWrapper.class.getSimpleName();
    private static final int BUFF_SIZE = 4096;
    /**
     * Shared by every wrapper instance and used only to tag log lines, so an attempt and its
     * server answer can be matched.
     */
    private static int reqIndex = 0;
    /**
     * Server base URLs; the iteration order decides which server request tries first.
     */
    private Set<String> mServers;
    //Information about application in Nimbus
    private String mClientID = null;
    private String mNimbusUUID = null;
    /**
     * Used as both the connect and the read timeout on every attempt; setCommTimeout replaces it.
     */
    private int lTimeout = 30000; //Milliseconds
    private boolean mUseRetries = false;
    private BdCloudCommSettings mSettings = null;

    /**
     * Constructor
     */
    BdCloudCommWrapper(Set<String> servers) {
        // getInstance() without a Context only returns an existing singleton, so the settings must
        // have been initialised earlier. The client ID and UUID are read once here, so later
        // changes in the prefs are not seen by this wrapper. Reading the UUID also creates and
        // stores one if none exists yet.
        mSettings = BdCloudCommSettings.getInstance();
        mClientID = mSettings.getNimbusClientID();
        mNimbusUUID = mSettings.getNimbusUUID();
        mServers = servers;
    }

    /**
     * Takes effect on the next request call; the set is stored as given, not copied.
     */
    void setServers(Set<String> servers) {
        mServers = servers;
    }

    void setUseRetries(boolean useRetries) {
        mUseRetries = useRetries;
    }

    /**
     * Send generic request
     *
     * @param service Service request
     * @param strJson JSON string representing business logic data
     * @return HTTP response
     */
    BdCloudCommResponse request(String service, String strJson) {

        // Each call takes a new id from the static counter; ask uses it only for logging.
        int queryId = reqIndex;
        reqIndex++;

        BdCloudCommResponse result = null;

        BDUtils.logDebugError("DISPATCH", "Request in BdCloudCommWrapper...");

        int maxretries = 0;
        // Failover mode gives each server a single attempt (numRetries 0) and stops at the first
        // HTTP 200, so when all servers fail, result holds the last server's outcome. With an
        // empty set the loop never runs and result stays null.
        if (mUseRetries && mServers.size() != 1) {
            BDUtils.logDebugError("DISPATCH", " Dispatched request, mServers = " +  mServers);
            for (final String server : mServers) {
                BDUtils.logDebugError("DISPATCH", " Making request on " + server + " ...");
                result = ask(queryId, server, service, strJson, 0);
                if (result.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                    break;
                }
            }
        } else {
            BDUtils.logDebugError("DISPATCH", " Single request, mUseRetries = " + mUseRetries + ", mServers = " +  mServers);
            // Single mode gives four attempts on the first server with retries on, and one with
            // retries off. The set must hold at least one server, since next() is called on its
            // iterator.
            maxretries = mUseRetries ? MAX_RETRIES : DEFAULT_MAX_RETRIES;
            result = ask(queryId, mServers.iterator().next(), service, strJson, maxretries);
        }

        // A null result is reported and then still returned, so callers must handle null.
        if (result == null)
            BdCloudComm.report(new NullPointerException("Service : " + service + ", request response is null"));

        return result;
    }

    /**
     * Set timeout for HTTP connection to cloud server
     *
     * @param timeout Time in milliseconds
     */
    void setCommTimeout(long timeout) {
        // Narrowed to int for setConnectTimeout and setReadTimeout; ask reads it again on each
        // following attempt.
        lTimeout = (int) timeout;
    }

    /**
     * Send generic request of any type to Nimbus server
     *
     * @param service    Service request
     * @param strPayload JSON string representing business logic data.
     * @param numRetries Number of retries in case of failure
     * @return HTTP response
     */
    private BdCloudCommResponse ask(
            int queryID,
            String server,
            String service,
            String strPayload,
            int numRetries) {

        HttpURLConnection httpUrlconn;
        String strHttpServerResp = "";   //server response
        // Stays -1 unless an attempt gets a status code or hits an unknown host. Values carry over
        // between attempts, and the last one is returned with the error JSON.
        int networkResponse = -1;

        String strUrl = CloudCommUtils.createServiceURL(server, service);  //full URL composition
        BdCloudCommLogger.logToFileInPrivateZone(Log.DEBUG, TAG,
                new StringBuilder().append("making POST request (").append(queryID).append(") to: ").append(strUrl).append(" \n with payload: ").append(strPayload).toString());

        // Each stage sets this before its risky step, so when the loop ends it describes the step
        // that failed last. It becomes the message in the returned error JSON.
        String errorResponse = "";
        // loop when errors only, break on success
        do {
            // Because the decrement comes first, continue jumps to the while test with the already
            // reduced count. For example, numRetries 3 runs attempts at 2, 1, 0 and -1, then
            // stops.
            numRetries--;
            BdCloudCommLogger.logToFileInPrivateZone(Log.DEBUG, TAG, "attempt #" + ((mUseRetries ? MAX_RETRIES : DEFAULT_MAX_RETRIES) - numRetries) + " for query(" + queryID + ")");
            // get http connection
            httpUrlconn = getConnection(strUrl);  // gets connection that will open

            // There is no connection for a malformed URL or a failed open; this still uses up an
            // attempt.
            if (httpUrlconn == null) { //error while fetching connection
                errorResponse = "UNKNOWN error while getting HTTP url connection";
                continue;
            }

            //Security set headers for server connection here

            httpUrlconn.setDoOutput(true);
            httpUrlconn.setDoInput(true); // default is true
            if (mClientID != null) {
                httpUrlconn.setRequestProperty("X-Nimbus-ClientId", mClientID);
            }
            if (mNimbusUUID != null) {
                httpUrlconn.setRequestProperty("X-Nimbus-UUID", mNimbusUUID);
            }
            httpUrlconn.setRequestProperty("Content-type", "application/json");
            String userAgentHeader = CloudCommUtils.buildUserAgentHeader(BdCloudCommSettings.getInstance().getContext());
            if (userAgentHeader != null)
                httpUrlconn.setRequestProperty("User-Agent", userAgentHeader);
            httpUrlconn.setConnectTimeout(lTimeout);
            httpUrlconn.setReadTimeout(lTimeout);

            if (BDUtils.DEBUG) {
                Log.d(TAG, "===========Request Headers============");
                Map<String, List<String>> map = httpUrlconn.getRequestProperties();
                for (String s : map.keySet()) {
                    List<String> value = map.get(s);
                    Log.d(TAG, s + " : " + TextUtils.join(",", value));
                }
                Log.d(TAG, "======================================");
            }

            //Set JSON Payload to server
            try {
                OutputStream out = httpUrlconn.getOutputStream();
                out.write(strPayload.getBytes());
                out.close();
                // Set now so that a failing getResponseCode, which is caught without a message of
                // its own, is still described.
                errorResponse = "IO exception when getting HTTP response code";
            } catch (SSLHandshakeException ex) {
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, ex.toString());
                errorResponse = "ssl handshake exception";
                continue;
            } catch (UnknownHostException e) {
                networkResponse = ConnectResult.E_HTTP_UNKNOWN_HOST_EXCEPTION;
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, e.toString());
                errorResponse = "unable to resolve host";
                continue;
            } catch (IOException ex) {
                BdCloudCommLogger.logToFileInPrivateZone(Log.ERROR, TAG, ex.toString());
                errorResponse = "IO exception when writing to server";
                continue; // failed, try again
            }

            try {
                networkResponse = httpUrlconn.getResponseCode();
            } catch (IOException e) {
                continue;
            }

            byte[] respBuff = new byte[BUFF_SIZE];
            // Any status other than 200, including other 2xx codes, counts as a failure. The
            // readable part of the error body becomes errorResponse and the attempt is retried. An
            // IOException while reading it keeps the status-line message.
            if (networkResponse != HttpURLConnection.HTTP_OK) {
                BufferedInputStream errorStream;
                int nErrBff = 0;
                errorResponse = "error while reading http status line";

                try {
                    errorStream = new BufferedInputStream(httpUrlconn.getErrorStream());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int bytesRead;
                    while ((bytesRead = errorStream.read(respBuff, 0, BUFF_SIZE)) != -1) {
                        if (nErrBff >= MAX_ERR_BUFF_READ) {
                            break;
                        }
                        nErrBff += bytesRead;
                        bos.write(respBuff, 0, bytesRead);
                    }

                    errorStream.close();
                    bos.close();

                    errorResponse = new String(bos.toByteArray(), "UTF-8").trim();
                } catch (IOException i) {
                }
                httpUrlconn.disconnect();
                continue; // failed try again
            }
            BufferedInputStream in;
            try {
                errorResponse = "IO exception when getting URL input stream";
                in = new BufferedInputStream(httpUrlconn.getInputStream());
            } catch (IOException i) {
                continue; //failed, try again
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int bytesRead = 0;
            try {
                errorResponse = "IO exception while reading server response";
                while ((bytesRead = in.read(respBuff, 0, BUFF_SIZE)) != -1) {
                    bos.write(respBuff, 0, bytesRead);
                }
                in.close();
                bos.close();
                if (httpUrlconn != null) {
                    httpUrlconn.disconnect();  // close URL
                }

                // The body is decoded as UTF-8 and returned with its status code; this is the only
                // exit that returns a server body.
                strHttpServerResp = new String(bos.toByteArray(), "UTF-8");  // JSON string
                BdCloudCommLogger.logToFileInPrivateZone(Log.DEBUG, TAG, new StringBuilder().append("server answer for (").append(queryID).append("): ").append(strHttpServerResp).toString());

                // Now, return result (Break out of do-while)
                return new BdCloudCommResponse(networkResponse, strHttpServerResp);

            } catch (IOException i) {
                httpUrlconn.disconnect();
                continue;  // failed, try again
            }
        } while (numRetries >= 0);

        // Finally build error Json base on last occurred error
        JSONObject error = new JSONObject();
        try {
            // The failure result has the flat form {"error": message}.
            error.put("error", errorResponse);
        } catch (JSONException e) {
        }

        // and return
        return new BdCloudCommResponse(networkResponse, error.toString());
    }

    /**
     * Open connection
     *
     * @param strUrl URL
     * @return HTTP connection
     */
    private HttpURLConnection getConnection(String strUrl) {

        HttpURLConnection connection = null;
        URL url;
        try {
            url = new URL(strUrl);
        } catch (MalformedURLException e) {
            return null;
        }

        try {
            // Returns null instead of throwing, so ask can record a generic error and go on to the
            // next attempt. A configured OkHttpClient is wrapped in an OkUrlFactory so it yields
            // an HttpURLConnection; otherwise the platform's default connection is used.
            if (mSettings.getHttpClient() != null) {
                connection = new OkUrlFactory(mSettings.getHttpClient()).open(url);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
        } catch (IOException ex) {
            return null;
        }
        return connection;
    }
}
