/*
 * Stores the login state (user token, device id, mail, name, fingerprint, temporary token and
 * device name) in one private SharedPreferences file. It is a process-wide singleton that
 * initialize must create before getInstance returns anything but null, and later initialize calls
 * keep the first context. Setters write with apply, so a change is visible in memory at once and
 * reaches disk asynchronously. Most setters remove the key when given null, so the getters then
 * fall back to their defaults.
 */
package com.bd.android.connect.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bd.android.connect.BDUtils;

class ConnectLoginSettings {
    private static final String PREF_CLOUD_COMM_FILE = "bd.connect";
    private static final String PREF_USER_TOKEN = "user.token";
    private static final String PREF_DEVICE_ID = "user.device.id";
    private static final String PREF_USER_MAIL = "PREF_CONNECT_USER_MAIL";
    private static final String PREF_USER_NAME = "PREF_CONNECT_USER_NAME";
    private static final String PREF_USER_TEMP_TOKEN = "PREF_CONNECT_USER_TEMP_TOKEN";
    private static final String PREF_DEVICE_NAME = "PREF_CONNECT_DEVICE_NAME";
    private static final String PREF_USER_FINGERPRINT = "PREF_USER_FINGERPRINT";

    private static ConnectLoginSettings mInstance = null;
    private Context mContext = null;
    private SharedPreferences mPrefs = null;

    private ConnectLoginSettings(Context cntx) {
        mContext = cntx;
        mPrefs = mContext.getSharedPreferences(PREF_CLOUD_COMM_FILE, Context.MODE_PRIVATE);
    }

    static void initialize(Context cntx) {
        if (mInstance == null) {
            mInstance = new ConnectLoginSettings(cntx);
        }
    }

    /**
     * Returns null until initialize has run.
     */
    static synchronized ConnectLoginSettings getInstance() {
        return mInstance;
    }

    void setConnectDeviceID(String deviceID) {
        if (deviceID == null) {
            mPrefs.edit().remove(PREF_DEVICE_ID).apply();
        } else {
            mPrefs.edit().putString(PREF_DEVICE_ID, deviceID).apply();
        }
    }

    /**
     * With no stored id, this falls back to BDUtils.getDeviceIDmd5 for this context. Clearing the
     * id therefore resets it to that fallback rather than to null.
     */
    String getConnectDeviceID() {
        return mPrefs.getString(PREF_DEVICE_ID, BDUtils.getDeviceIDmd5(mContext));
    }

    void setConnectUserToken(String user_token) {
        if (user_token == null) {
            mPrefs.edit().remove(PREF_USER_TOKEN).apply();
        } else {
            mPrefs.edit().putString(PREF_USER_TOKEN, user_token).apply();
        }
    }

    /**
     * Null when no token is stored; ConnectLoginUtils.isLoggedIn treats that as logged out.
     */
    String getConnectUserToken() {
        return mPrefs.getString(PREF_USER_TOKEN, null);
    }

    void setConnectUserTempToken(String user_token) {
        mPrefs.edit().putString(PREF_USER_TEMP_TOKEN, user_token).apply();
    }

    String getConnectUserTempToken() {
        return mPrefs.getString(PREF_USER_TEMP_TOKEN, null);
    }

    void setUserMail(String mail) {
        if (mail == null) {
            mPrefs.edit().remove(PREF_USER_MAIL).apply();
        } else {
            mPrefs.edit().putString(PREF_USER_MAIL, mail).apply();
        }

    }

    /**
     * Defaults to an empty string, unlike getUserName, which defaults to null.
     */
    public String getUserMail() {
        return mPrefs.getString(PREF_USER_MAIL, "");
    }

    void setUserName(String sName) {
        if (sName == null) {
            mPrefs.edit().remove(PREF_USER_NAME).apply();
        } else {
            mPrefs.edit().putString(PREF_USER_NAME, sName).apply();
        }

    }

    String getUserName() {
        return mPrefs.getString(PREF_USER_NAME, null);
    }

    void setUserFingerprint(String sFingerprint) {
        if (sFingerprint == null) {
            mPrefs.edit().remove(PREF_USER_FINGERPRINT).apply();
        } else {
            mPrefs.edit().putString(PREF_USER_FINGERPRINT, sFingerprint).apply();
        }

    }

    String getUserFingerprint() {
        return mPrefs.getString(PREF_USER_FINGERPRINT, null);
    }

    void setDeviceName(String name) {
        // Trims non-null names so surrounding whitespace is not stored.
        name = (name == null) ? name : name.trim();
        mPrefs.edit().putString(PREF_DEVICE_NAME, name).apply();
    }

    /**
     * Falls back to Build.MODEL when nothing, or an empty string, is saved. It writes the result
     * back on every call, so the first read saves the model name as the device name.
     */
    String getDeviceName() {
        String savedDeviceName = mPrefs.getString(PREF_DEVICE_NAME, null);
        if (savedDeviceName == null || savedDeviceName.length() == 0) {
            savedDeviceName = Build.MODEL;
        }
        setDeviceName(savedDeviceName);
        return savedDeviceName;
    }
}
