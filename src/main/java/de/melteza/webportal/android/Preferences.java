/*
 * Reads and writes the web portal settings in the app's default SharedPreferences, with every key
 * taken from a string resource through the Context. Setters use apply(), so the disk write is
 * queued but a read right after already sees the new value. Missing strings read as empty, the
 * enabled flag as false and the last sync as 0.
 */
package de.melteza.webportal.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.melteza.mobilesecurity.R;

public class Preferences {
    private Context mContext;
    private SharedPreferences mPrefs;

    public Preferences(Context context) {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * An unset address falls back to the default string resource, not to an empty string.
     */
    public String getWebPortalAddress() {
        return mPrefs.getString(mContext.getString(R.string.web_portal_address_key),
                mContext.getString(R.string.web_portal_default_value));
    }

    public void setWebPortalAddress(String address) {
        mPrefs.edit().putString(mContext.getString(R.string.web_portal_address_key), address).apply();
    }

    public String getWebPortalUsername() {
        return mPrefs.getString(mContext.getString(R.string.web_portal_username_key), "");
    }

    public void setWebPortalUsername(String name) {
        mPrefs.edit().putString(mContext.getString(R.string.web_portal_username_key), name).apply();
    }

    public String getWebPortalPassword() {
        return mPrefs.getString(mContext.getString(R.string.web_portal_password_key), "");
    }

    public void setWebPortalPassword(String password) {
        mPrefs.edit().putString(mContext.getString(R.string.web_portal_password_key), password).apply();
    }


    public void setWebPortalToken(String token) {
        mPrefs.edit().putString(mContext.getString(R.string.web_portal_token), token).apply();
    }

    public String getWebPortalToken() {
        return mPrefs.getString(mContext.getString(R.string.web_portal_token), "");
    }

    public void setWebPortalAccesskey(String accesKey) {
        mPrefs.edit().putString(mContext.getString(R.string.web_portal_accesskey_key), accesKey).apply();
    }

    public String getWebPortalAccessKey() {
        return mPrefs.getString(mContext.getString(R.string.web_portal_accesskey_key), "");
    }

    public boolean isWebPortalEnabled() {
        return mPrefs.getBoolean(mContext.getString(R.string.enable_web_portal_key), false);
    }

    public void setWebPortalEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(mContext.getString(R.string.enable_web_portal_key), enabled).apply();
    }

    /**
     * 0 means no sync has happened yet; WebPortalSyncService adds the interval to this value, so 0
     * makes the next sync due at once.
     */
    public long getLastWebPortalSync() {
        return mPrefs.getLong(mContext.getString(R.string.web_portal_last_sync_key), 0);
    }

    public void setWebPortalLastSync(long timeMs) {
        mPrefs.edit().putLong(mContext.getString(R.string.web_portal_last_sync_key), timeMs).apply();
    }

    /**
     * The interval is stored as a string in minutes, since the sync service multiplies it by
     * 60000; the default 15 gives 900000 ms. A stored value that isn't a whole number makes
     * parseLong throw NumberFormatException.
     */
    public long getWebPortalSyncInterval() {
        return Long.parseLong(mPrefs.getString(mContext.getString(R.string.web_portal_interval_key), "15"));
    }
}
