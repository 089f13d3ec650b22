/*
 * Wraps the private "privacy" SharedPreferences with typed getters and setters for the privacy
 * switches, the hidden-contact count and two warning-shown flags. It also offers static helpers
 * that rewrite phone numbers into international format. Construction opens the store and persists
 * the defaults of the hide and clear switches, so later readers see stored values. Every setter
 * commits synchronously. Number normalization picks a region from the SIM country, falls back to
 * the locale country, and parses each number with libphonenumber against that region.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.List;
import java.util.Locale;

/**
 * Access to the privacy settings of the app, stored in the "privacy" shared preferences.
 */
public class PrivacyPreferences {

    public static final String PRIVACY_ENABLED = "PRIVACY_ENABLED";
    public static final String CLEAR_LOGS = "CLEAR_LOGS";
    public static final String HIDE_CONTACTS = "HIDE_CONTACTS";
    public static final String HIDE_CONVERSATIONS = "HIDE_CONVERSATIONS";
    private static final String PRIORITY_WARNING_SHOWN = "PRIORITY_WARNING_SHOWN";
    private static final String HIDE_WARNING_SHOWN = "HIDE_WARNINGN_SHOWN";
    public static final String HIDDEN_CONTACT_COUNT = "HIDDEN_CONTACT_COUNT";

    /**
     * Shared by every accessor and set once in the constructor.
     */
    SharedPreferences m_preferences;

    public PrivacyPreferences(Context context) {
        m_preferences = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        setDefaults();
    }

    /**
     * Region for number parsing: the SIM country in upper case, or, when no SIM country is
     * reported, the upper-cased country of the default locale, e.g. "DE".
     */
    private static String getIsoCode(Context ctx) {
        String defaultCode = Locale.getDefault().getCountry().toUpperCase(Locale.getDefault());
        String isoCode;
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        isoCode = tm.getSimCountryIso().toUpperCase();
        if (TextUtils.isEmpty(isoCode)) {
            isoCode = defaultCode;
        }
        return isoCode;
    }

    private static String normalizeNumber(String number, String isoCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, isoCode);
            // For example, "030 1234567" parsed with region "DE" formats as "+49 30 1234567". A
            // number that already starts with + keeps its own country code whatever the region.
            return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            // Input the library cannot parse is returned unchanged, so callers may get back a
            // string that is not normalized.
            return number;
        }
    }

    public static String normalizeNumber(String number, Context ctx) {
        return normalizeNumber(number, getIsoCode(ctx));
    }

    /**
     * Rewrites the array in place. The region is looked up again for each element, and an empty
     * array is left untouched.
     */
    public static void normalizeNumbers(String[] numbers, Context ctx) {
        for (int i = 0; i < numbers.length; i++) {
            String phoneNo = numbers[i];
            numbers[i] = normalizeNumber(phoneNo, getIsoCode(ctx));
        }
    }

    /**
     * Performs the same in-place rewrite on a list, which therefore must support set.
     */
    public static void normalizeNumbers(List<String> numbers, Context ctx) {
        for (int i = 0; i < numbers.size(); i++) {
            String phoneNo = numbers.get(i);
            numbers.set(i, normalizeNumber(phoneNo, getIsoCode(ctx)));
        }
    }

    /**
     * Set all settings to default values, but only if they were not set before. Either by the user or due to a previous
     * call to this function.
     */
    private void setDefaults() {
        if (!m_preferences.contains(HIDE_CONTACTS)) {
            // With the key absent, hideContacts returns its read default (true), and that value is
            // then written. Likewise CLEAR_LOGS stores false and HIDE_CONVERSATIONS stores true.
            // PRIVACY_ENABLED is not stored here and reads as true only through its read default.
            setBoolean(HIDE_CONTACTS, hideContacts());
        }
        if (!m_preferences.contains(CLEAR_LOGS)) {
            setBoolean(CLEAR_LOGS, clearLogs());
        }
        if (!m_preferences.contains(HIDE_CONVERSATIONS)) {
            setBoolean(HIDE_CONVERSATIONS, hideConversation());
        }
    }

    public boolean privacyEnabled() {
        return m_preferences.getBoolean(PRIVACY_ENABLED, true);
    }

    public void setPrivacyEnabled(boolean enabled) {
        setBoolean(PRIVACY_ENABLED, enabled);
    }

    public boolean clearLogs() {
        return m_preferences.getBoolean(CLEAR_LOGS, false);
    }

    public void setClearLogs(boolean enabled) {
        setBoolean(CLEAR_LOGS, enabled);
    }

    public boolean hideContacts() {
        return m_preferences.getBoolean(HIDE_CONTACTS, true);
    }

    public void setHideContacts(boolean enabled) {
        setBoolean(HIDE_CONTACTS, enabled);
    }

    public void setBoolean(String what, boolean b) {
        // commit writes to disk on the calling thread, and its success result is dropped.
        m_preferences.edit().putBoolean(what, b).commit();
    }

    /**
     * Unset keys read as false here, unlike privacyEnabled, hideContacts and hideConversation,
     * which default to true. The switches written by setDefaults are already stored, but
     * PRIVACY_ENABLED read through this method before any setPrivacyEnabled call returns false.
     */
    public boolean getBoolean(String what) {
        return m_preferences.getBoolean(what, false);
    }

    public boolean hideConversation() {
        return m_preferences.getBoolean(HIDE_CONVERSATIONS, true);
    }

    public void setHideConversations(boolean b) {
        setBoolean(HIDE_CONVERSATIONS, b);
    }

    public long getHiddenCount() {
        // Returns zero until setHiddenCount has stored a value.
        return m_preferences.getLong(HIDDEN_CONTACT_COUNT, 0);
    }

    public void setHiddenCount(long count) {
        m_preferences.edit().putLong(HIDDEN_CONTACT_COUNT, count).commit();
    }

    public boolean getPriorityWarningShown() {
        return m_preferences.getBoolean(PRIORITY_WARNING_SHOWN, false);
    }

    public void setPriorityWarningShown(boolean b) {
        m_preferences.edit().putBoolean(PRIORITY_WARNING_SHOWN, b).commit();
    }

    public boolean getHideWarningShown() {
        return m_preferences.getBoolean(HIDE_WARNING_SHOWN, false);
    }

    public void setHideWarningShown(boolean v) {
        m_preferences.edit().putBoolean(HIDE_WARNING_SHOWN, v).commit();
    }
}
