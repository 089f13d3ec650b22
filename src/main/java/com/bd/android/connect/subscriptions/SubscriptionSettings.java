/*
 * Persists subscription state in a private SharedPreferences file: the license JSON string, the
 * time of the last server check and the last status code. Each license write also refreshes the
 * in-memory SubscriptionInfo. initialize must run before getInstance, which returns null until
 * then.
 */
package com.bd.android.connect.subscriptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.joda.time.DateTimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

class SubscriptionSettings {
    private static final String PREF_SUBSCRIPTIONS_FILE = "bd.subscriptions";

    private static final String PREF_LICENSE_DATA = "PREF_LICENSE_DATA";
    private static final String PREF_LICENSE_LAST_CHECK = "PREF_LICENSE_LAST_CHECK";
    private static final String PREF_LICENSE_STATUS_REASON = "PREF_LICENSE_STATUS_REASON";

    private static SubscriptionSettings mInstance = null;
    private SharedPreferences mPrefs = null;


    private SubscriptionSettings(Context context) {
        mPrefs = context.getSharedPreferences(PREF_SUBSCRIPTIONS_FILE, Context.MODE_PRIVATE);
    }

    static void initialize(Context cntx) {
        if (mInstance == null) {
            mInstance = new SubscriptionSettings(cntx);
        }
    }

    static synchronized SubscriptionSettings getInstance() {
        return mInstance;
    }

    public void setLicense(String lic) {
        if (lic == null) {
            // All three keys are removed, so the status falls back to SUBSCRIPTION_UNKNOWN and the
            // last check to 0, and the next non-forced check goes to the server.
            mPrefs.edit().remove(PREF_LICENSE_DATA)
                    .remove(PREF_LICENSE_LAST_CHECK)
                    .remove(PREF_LICENSE_STATUS_REASON).apply();
        } else {
            mPrefs.edit().putString(PREF_LICENSE_DATA, lic).apply();
        }
        // The in-memory copy changes at once, even though apply() writes the file asynchronously.
        SubscriptionInfo.update(lic);
    }

    public String getLicense() {
        // Returns an empty string when no license is stored.
        return mPrefs.getString(PREF_LICENSE_DATA, "");
    }

    void setServerTime(long serverTime) {
        String strLicense = getLicense();
        // Does nothing when no license is stored or it fails to parse; otherwise it rewrites the
        // license with the new server_time, which getDaysLeft uses outside debug builds.
        if (!TextUtils.isEmpty(strLicense)) {

            try {
                JSONObject license = new JSONObject(strLicense);
                license.put("server_time", serverTime);
                setLicense(license.toString());
            } catch (JSONException e) {
            }
        }
    }

    void setSubscriptionReasonStatus(int iStatus) {
        mPrefs.edit().putInt(PREF_LICENSE_STATUS_REASON, iStatus).apply();
    }

    int getSubscriptionReasonStatus() {
        return mPrefs.getInt(PREF_LICENSE_STATUS_REASON, SubscriptionDEFINES.RESULT_CODE.SUBSCRIPTION_UNKNOWN);
    }

    void setLastCheckSubscription() {
        long currentTimeStamp = DateTimeUtils.currentTimeMillis();
        // Device time in milliseconds, which needRefreshLicense compares against its 24-hour
        // window.
        mPrefs.edit().putLong(PREF_LICENSE_LAST_CHECK, currentTimeStamp).apply();
    }

    long getLastCheckSubscription() {
        return mPrefs.getLong(PREF_LICENSE_LAST_CHECK, 0L);
    }
}
