/*
 * Carries the common settings exchanged with the server: mail, phone, a change flag and two sync
 * intervals. It can be built from preferences, from a server JSON object or empty, and can write
 * back to preferences or out to JSON.
 */
package de.melteza.mobilesecurity.mms.json;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.json.JSONObject;

public class Common {
    private String mail;
    private String phone;
    /**
     * Defaults: no change flagged and sync intervals of 24, used whenever a source does not supply
     * a value.
     */
    private Number settingsChangedFlags = 0;
    private Number syncInterval = 24;
    private Number syncIntervalWlan = 24;

    public Common() {
    }

    /**
     * Copies only the two sync intervals from preferences. Mail and phone stay null and the flags
     * stay 0.
     */
    public Common(final MobileSecurityPreferences preferences) {
        this.setSyncInterval(preferences.getSyncInterval());
        this.setSyncIntervalWlan(preferences.getSyncIntervalWlan());
    }

    public Common(final JSONObject object) {
        // Each key is read only if present. One try covers all of them, so an error such as a
        // non-numeric SyncInterval stops the parse there. Fields set before the error are kept,
        // and the rest keep their defaults.
        try {

            if (object.has("Mail")) {
                this.setMail(object.getString("Mail"));
            }

            if (object.has("Phone")) {
                this.setPhone(object.getString("Phone"));
            }

            if (object.has("SettingsChangedFlags")) {
                this.setSettingsChangedFlags(object.getInt("SettingsChangedFlags"));
            }

            if (object.has("SyncInterval")) {
                this.setSyncInterval(object.getInt("SyncInterval"));
            }

            if (object.has("SyncIntervalWlan")) {
                this.setSyncIntervalWlan(object.getInt("SyncIntervalWlan"));
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Only the two sync intervals are stored. Mail, phone and flags are not written to
     * preferences.
     */
    public void writeTo(final MobileSecurityPreferences preferences) {
        preferences.setSyncInterval(this.getSyncInterval().intValue());
        preferences.setSyncIntervalWlan(this.getSyncIntervalWlan().intValue());
    }

    public JSONObject toJSONObject() {
        final JSONObject result = new JSONObject();
        try {
            // JSONObject.put with a null value adds no key, so a null mail or phone is left out of
            // the output.
            result.put("Mail", this.getMail());
            result.put("Phone", this.getPhone());
            result.put("SettingsChangedFlags", this.getSettingsChangedFlags());
            result.put("SyncInterval", this.getSyncInterval());
            result.put("SyncIntervalWlan", this.getSyncIntervalWlan());
        } catch (Exception e) {
            Log.error(e.toString(), getClass().getName());
        }
        return result;
    }

    public String getMail() {
        return this.mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Number getSettingsChangedFlags() {
        return this.settingsChangedFlags;
    }

    public boolean isSettingsChanged() {
        // Any nonzero value counts as changed, for example flags 4.
        return this.settingsChangedFlags.intValue() != 0 ? true : false;
    }

    public void setSettingsChangedFlags(Number settingsChangedFlags) {
        this.settingsChangedFlags = settingsChangedFlags;
    }

    public Number getSyncInterval() {
        return this.syncInterval;
    }

    public void setSyncInterval(Number syncInterval) {
        this.syncInterval = syncInterval;
    }

    public Number getSyncIntervalWlan() {
        return this.syncIntervalWlan;
    }

    public void setSyncIntervalWlan(Number syncIntervalWlan) {
        this.syncIntervalWlan = syncIntervalWlan;
    }

    public void setSettingsChanged(final boolean v) {
        this.setSettingsChangedFlags(v ? 1 : 0);
    }
}
