package com.bd.android.connect.cloudcom;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.okhttp.OkHttpClient;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * CloudCommSettings handle shared information between interfaces.
 *
 */
class BdCloudCommSettings {

    /**
     * Shared Preferences Prefix file
     */
    private static final String PREF_CLOUD_COMM_FILE = "bd.connect";
    /**
     * Nimbus Client ID key in shared prefs
     */
    private static final String PREF_NIMBUS_CLIENT_ID = "client_id";
    /**
     * Nimbus UUID key in shared prefs
     */
    private static final String PREF_NIMBUS_UUID = "client_uuid";

    /**
     * Dispatch settings. The benchmark interval, last refresh time and server list persist in the
     * same preferences file as the client identity.
     */
    private static final String PREF_DISPATCH_BENCHMARK_INTERVAL = "dispatch_benchmark_interval";
    private static final String PREF_DISPATCH_LAST_REFRESH_TIME = "dispatch_last_refresh_time";
    private static final String PREF_DISPATCH_LIST = "dispatch_list";

    /**
     * Process-wide singleton. getInstance() without a context returns null until
     * getInstance(Context) has run once.
     */
    private static BdCloudCommSettings mInstance = null;
    private Context mContext = null;
    private SharedPreferences mPrefs = null;
    private OkHttpClient mHttpClient = null;

    /**
     * Constructor
     *
     * @param context Application context
     */
    private BdCloudCommSettings(Context context) {
        mContext = context;
        // Private preferences file shared by all keys below. Values written with apply() are
        // visible to reads at once, even before they reach disk.
        mPrefs = mContext.getSharedPreferences(PREF_CLOUD_COMM_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Get unique instance of class BdCloudCommSettings
     *
     * @param context application context
     * @return {@link BdCloudCommSettings} instance
     */
    static synchronized BdCloudCommSettings getInstance(Context context) {
        // Only the first caller's context is kept. Contexts passed on later calls are ignored.
        if (mInstance == null) {
            mInstance = new BdCloudCommSettings(context);
        }
        return mInstance;
    }

    /**
     * Get unique instance of class BdCloudCommSettings
     *
     * @return {@link BdCloudCommSettings} instance
     */
    static synchronized BdCloudCommSettings getInstance() {
        return mInstance;
    }

    /**
     * Set Nimbus Client ID
     *
     * @param clientID NimbusClient ID to be used
     */
    void setNimbusClientID(String clientID) {
        mPrefs.edit().putString(PREF_NIMBUS_CLIENT_ID, clientID).apply();
    }

    /**
     * Get Nimbus Client ID
     *
     * @return Nimbus Client ID, null otherwise
     */
    String getNimbusClientID() {
        return mPrefs.getString(PREF_NIMBUS_CLIENT_ID, null);
    }

    /**
     * Get Nimbus UUID
     *
     * @return UUID String
     */
    synchronized String getNimbusUUID() {
        //UUID to identify User app in Nimbus is a random UUID,
        //generated once by the app and kept in shared prefs.
        if (!mPrefs.contains(PREF_NIMBUS_UUID)) {
            // Generated only when the key is absent, so the value is stable across launches. The
            // method is synchronized so two threads cannot each store a different UUID. apply()
            // updates the in-memory map at once, so the read below sees the new value.
            String uuid = UUID.randomUUID().toString();
            mPrefs.edit().putString(PREF_NIMBUS_UUID, uuid).apply();
        }
        return mPrefs.getString(PREF_NIMBUS_UUID, null);
    }

    /**
     * Get saved context
     *
     * @return Application context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Get the httpclient to be used
     *
     * @return okhttp client
     */
    OkHttpClient getHttpClient() {
        return this.mHttpClient;
    }

    /**
     * Sets the httpclient to be used
     *
     * @param httpClient okhttp client
     */
    void setHttpClient(OkHttpClient httpClient) {
        this.mHttpClient = httpClient;
    }

    void setBenchmarkInterval(int interval) {
        mPrefs.edit().putInt(PREF_DISPATCH_BENCHMARK_INTERVAL, interval).apply();
    }

    int getBenchmarkInterval() {
        // Returns 3600 when no interval has ever been stored.
        return mPrefs.getInt(PREF_DISPATCH_BENCHMARK_INTERVAL, 3600);
    }

    void setLastRefreshTime(long timestamp) {
        mPrefs.edit().putLong(PREF_DISPATCH_LAST_REFRESH_TIME, timestamp).apply();
    }

    long getLastRefreshTime() {
        // Returns 0 when no refresh has ever been recorded.
        return mPrefs.getLong(PREF_DISPATCH_LAST_REFRESH_TIME, 0);
    }

    void setDispatchList(Set<String> list) {
        // Stored as a JSON array string, in the set's iteration order.
        JSONArray jsonArray = new JSONArray(list);
        mPrefs.edit().putString(PREF_DISPATCH_LIST, jsonArray.toString()).apply();
    }

    Set<String> getDispatchList() {
        // LinkedHashSet keeps the stored order and collapses duplicates.
        Set<String> servers = new LinkedHashSet<>();
        JSONArray jsonArray = null;
        try {
            // If the key is missing, "[]" gives an empty set. If the stored text is unparsable,
            // null is returned instead, so callers must handle both.
            jsonArray = new JSONArray(mPrefs.getString(PREF_DISPATCH_LIST, "[]"));
        } catch (JSONException e) {
            return null;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                servers.add(jsonArray.getString(i));
            } catch (JSONException e) {
                // Entries that cannot be read as strings are skipped. The rest of the list is
                // still returned.
                BdCloudComm.reporterLog("jsonException when reading server list from prefs: " + e.getMessage());
            }
        }
        return servers;
    }
}
