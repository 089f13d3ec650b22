/*
 * Two private preference files hold the state: the Google file with flat per-sender keys, and the
 * cloud file with one JSON string per key. A single instance is shared and reads and writes
 * through SharedPreferences. Each cloud-record setter reads the stored JSON, changes its own
 * fields and writes the whole string back, so fields set by other setters survive. Missing or
 * unreadable records behave as empty objects, and the getters fall back to their defaults.
 */
package com.bd.android.connect.push;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Shared-preferences store of the push registration: per sender the Google token and its retry
 * flag; per cloud key (sender + app id + topic + destination) a JSON record of sender, app id,
 * topic, status ("sent" or "delayed"), push id, the send retry flag and its destination.
 */
class GcmSettings {
    private static final String PREF_GOOGLE_FILE = "bd.push.google";
    private static final String PREF_CLOUD_FILE = "bd.push.cloud";

    /**
     * Google-file keys are these prefixes plus the sender id, e.g. "token_" and sender "123" give
     * "token_123"; getRetryRegisterSenders strips the prefix to get the sender back.
     */
    private static final String PREF_TOKEN = "token_";
    private static final String PREF_RETRY_REGISTER = "retry_register_";

    private static final String JSON_SENDER = "sender";
    private static final String JSON_APP_ID = "app_id";
    private static final String JSON_TOPIC = "topic";
    private static final String JSON_STATUS = "status";
    private static final String JSON_PUSH_ID = "push_id";
    private static final String JSON_ALARM_SEND = "alarm_send";
    private static final String JSON_DESTINATION = "connect_destination";

    /**
     * Built once from the application context, so the singleton keeps no caller's Activity alive.
     */
    private static GcmSettings mInstance = null;
    private SharedPreferences mGooglePrefs = null;
    private SharedPreferences mCloudPrefs = null;

    /**
     * One record of the cloud file.
     */
    class JsonTuple {
        private JSONObject mJson;

        /**
         * A missing or unparsable string gives an empty object, so each getter then returns its
         * default.
         */
        JsonTuple(String json) {
            mJson = toJson(json);
        }

        boolean getAlarmSendStatus() {
            return mJson.optBoolean(JSON_ALARM_SEND, false);
        }

        String getSender() {
            return mJson.optString(JSON_SENDER, null);
        }

        String getAppId() {
            return mJson.optString(JSON_APP_ID, null);
        }

        String getTopic() {
            return mJson.optString(JSON_TOPIC, null);
        }

        JSONObject getDestination() {
            return mJson.optJSONObject(JSON_DESTINATION);
        }
    }

    private GcmSettings(Context context) {
        mGooglePrefs = context.getSharedPreferences(PREF_GOOGLE_FILE, Context.MODE_PRIVATE);
        mCloudPrefs = context.getSharedPreferences(PREF_CLOUD_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that threads calling it for the first time at once still share one instance.
     */
    static synchronized GcmSettings getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GcmSettings(context.getApplicationContext());
        }
        return mInstance;
    }

    String getPrefGcmToken(String sender) {
        return mGooglePrefs.getString(PREF_TOKEN + sender, null);
    }

    void setPrefGcmToken(String sender, String token) {
        mGooglePrefs.edit().putString(PREF_TOKEN + sender, token).apply();
    }

    boolean getPrefGcmRetryRegisterStatus(String sender) {
        return mGooglePrefs.getBoolean(PREF_RETRY_REGISTER + sender, false);
    }

    void setPrefGcmRetryRegisterStatus(String sender, boolean retry) {
        mGooglePrefs.edit().putBoolean(PREF_RETRY_REGISTER + sender, retry).apply();
    }

    /**
     * The senders whose Google registration waits for a retry alarm.
     */
    Set<String> getRetryRegisterSenders() {
        Set<String> senders = new HashSet<>();
        for (String key : mGooglePrefs.getAll().keySet()) {
            // A flag set back to false stays in the file, so the value is checked as well as the
            // prefix; e.g. "retry_register_123" holding true adds "123".
            if (key.startsWith(PREF_RETRY_REGISTER) && mGooglePrefs.getBoolean(key, false)) {
                senders.add(key.substring(PREF_RETRY_REGISTER.length()));
            }
        }
        return senders;
    }

    /**
     * The setters here replace the whole JSON string; synchronizing them keeps two concurrent
     * updates of one key from dropping each other's field.
     */
    synchronized boolean getPrefGcmRetrySendStatus(String key) {
        return toJson(getPrefKeyValue(key)).optBoolean(JSON_ALARM_SEND, false);
    }

    synchronized void setPrefGcmRetrySendStatus(String key, boolean retry) {
        JSONObject json = toJson(getPrefKeyValue(key));
        try {
            json.put(JSON_ALARM_SEND, retry);
        } catch (JSONException e) {
        }
        mCloudPrefs.edit().putString(key, json.toString()).apply();
    }

    /**
     * The destination that a send retry is for; null removes it.
     */
    synchronized void setPrefGcmRetryDestination(String key, JSONObject destination) {
        JSONObject json = toJson(getPrefKeyValue(key));
        try {
            json.put(JSON_DESTINATION, destination);
        } catch (JSONException e) {
        }
        mCloudPrefs.edit().putString(key, json.toString()).apply();
    }

    /**
     * Empty when nothing was stored for the key.
     */
    String getPrefGcmTokenStatus(String key) {
        return toJson(getPrefKeyValue(key)).optString(JSON_STATUS, "");
    }

    String getPrefGcmPushId(String key) {
        return toJson(getPrefKeyValue(key)).optString(JSON_PUSH_ID, null);
    }

    /**
     * Keeps the record's send retry flag; a null push id removes the stored one.
     */
    synchronized void setPrefCloudData(String key, String sender, String appId, String topic, String status, String pushId) {
        // Starting from the stored record is what also keeps connect_destination; a new object
        // would lose it along with alarm_send.
        JSONObject json = toJson(getPrefKeyValue(key));
        try {
            json.put(JSON_SENDER, sender);
            json.put(JSON_APP_ID, appId);
            json.put(JSON_TOPIC, topic);
            json.put(JSON_STATUS, status);
            json.put(JSON_PUSH_ID, pushId);
        } catch (JSONException e) {
        }
        mCloudPrefs.edit().putString(key, json.toString()).apply();
    }

    Set<String> getAllKeys() {
        // The copy lets callers change the set without touching the map returned by getAll, which
        // must not be modified.
        return new HashSet<>(mCloudPrefs.getAll().keySet());
    }

    String getPrefKeyValue(String key) {
        return mCloudPrefs.getString(key, null);
    }

    /**
     * Forgets all tokens, push ids and retry flags.
     */
    void clear() {
        // The two files are cleared one after the other, and each apply finishes writing to disk
        // in the background.
        mGooglePrefs.edit().clear().apply();
        mCloudPrefs.edit().clear().apply();
    }

    /**
     * Null or malformed text yields an empty object instead of an exception, so readers get
     * defaults and writers start a fresh record.
     */
    private static JSONObject toJson(String json) {
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
            }
        }
        return new JSONObject();
    }
}
