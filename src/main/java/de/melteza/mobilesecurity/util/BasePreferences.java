/*
 * Keeps the app's settings in the default SharedPreferences of the application context, pairing
 * each key constant with a typed getter that supplies a default and a setter that writes through
 * edit().apply(). apply() updates the in-memory map at once and saves to disk later, so a value
 * can be read back right after it is set. Some setters pass values on: the username and login
 * limit go to RemotePreferences, the signature update time goes to MiiPreferences, a scan interval
 * set with a context re-enables ScanAlarmReceiver, and the infection state refreshes the TaskIcon
 * notification. Credentials are stored encrypted through Crypto and decrypted on read, unless the
 * static OEM override set by useOemUpdateLogin supplies them for every instance. On first install,
 * setCustomizedSetupOptions can seed the UI options from an XML string.
 */
package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import de.melteza.crypto.Crypto;
import de.melteza.logging.Log;
import de.melteza.mii.MiiPreferences;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Wrapper around the default shared preferences
 */
public class BasePreferences {

    /**
     * Every key below is read and written here, and all instances share the same underlying
     * preference file, so a value written by one instance is visible to the others.
     */
    private SharedPreferences m_preferences;

    /**
     * Held weakly so that this object does not keep a passed Activity alive. Each use calls get()
     * and checks for null, and the context-dependent step is skipped once the context has been
     * collected.
     */
    private WeakReference<Context> contextWeakReference;

    public BasePreferences(Context ctx) {
        contextWeakReference = new WeakReference<Context>(ctx);
        // Preferences are taken from the application context, so they do not depend on the passed
        // context's lifetime. A null ctx fails here with a NullPointerException.
        m_preferences = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
    }

    /*
     * Benutzername und Passwort
     */
    public static final String USERNAME = "USERNAME";

    /**
     * isOrangeOemVersion compares the stored partner with this value using a case-sensitive
     * equals, so "Orange" would not match.
     */
    private static final String OEM_PARTNER_ORANGE = "orange";

    /**
     * Matched exactly and case-sensitively by isHutchinsonOemVersion, like the Orange value.
     */
    private static final String OEM_PARTNER_HUTCHINSON = "hutchinson";

    // The values of the following variables will be used
    // as replacement for the credentials returned by calling getDecryptedUsername() or getDecryptedPassword()
    // while useOemUpdateLogin is set ...
    public volatile static boolean useOemUpdateLogin = false;

    /**
     * This field is static and volatile, so all instances share it and a write from one thread is
     * visible to the others. It is used only while useOemUpdateLogin is true.
     */
    public static volatile String oemUpdateUserName = "";

    /**
     * Set only through useOemUpdateLogin(String, String). getDecryptedPassword returns it in place
     * of the stored value while the override flag is on.
     */
    private volatile static String oemUpdatePassword = "";
    // .... till here

    public static final String PASSWORD = "PASSWORD";

    /**
     * Stored under PERIODIC_SCAN_TYPE as the decimal string "1" and also used as that key's
     * default.
     */
    public static final int SCANTYPE_APPS = 1;

    /**
     * Stored as the string "2". getPeriodicScanIsSystemScan tests for this value.
     */
    public static final int SCANTYPE_SYSTEM = 2;

    /**
     * Legacy boolean. getTrayIconType converts a false value into the string TRAY_ICON_TYPE, which
     * is the value read afterwards.
     */
    public static final String SHOW_TRAY_ICON = "SHOW_TRAY_ICON";
    public static final String TRAY_ICON_TYPE = "TRAY_ICON_TYPE";

    /**
     * The persisted key is "ENABLE_TIMED_SCAN", not the constant's name. Changing the string would
     * orphan values already saved on devices.
     */
    public static final String ENABLE_PERIODIC_SCAN = "ENABLE_TIMED_SCAN";

    /**
     * Holds the scan interval as a string, which getPeriodicScanIntervalDays parses into an int.
     */
    public static final String PERIODIC_SCAN_FREQ = "PERIODIC_SCAN_FREQ";

    public static final String PERIODIC_SCAN_TYPE = "PERIODIC_SCAN_TYPE";

    public static final String SCAN_ON_INSTALL = "SCAN_ON_INSTALL";

    /**
     * Read as a long with 0 when nothing is recorded. getTimeOfScan compares it with the manual
     * scan time.
     */
    private static final String TIME_OF_LAST_PERIODIC_SCAN = "TIME_OF_LAST_PERIODIC_SCAN";

    public static final String ENABLE_PERIODIC_UPDATE = "ENABLE_PERIODIC_UPDATE";

    public static final String PERIODIC_UPDATE_WIFI_ONLY = "PERIODIC_UPDATE_WIFI_ONLY";

    public static final String PERIODIC_UPDATE_FREQ = "PERIODIC_UPDATE_FREQ";

    private static final String TIME_OF_LAST_PERIODIC_UPDATE = "TIME_OF_LAST_PERIODIC_UPDATE";

    /**
     * The persisted key is the short form "INAPP_DATA". Any rename must keep this string, or saved
     * purchase data stops being found.
     */
    public static final String INAPP_PURCHASE_DATA = "INAPP_DATA";

    /**
     * Stored as "GACCOUNT". A non-empty value is one of the conditions isInstalledFromMarket
     * checks.
     */
    public static final String LICENSED_GOOGLE_ACCOUNT = "GACCOUNT";

    public static final String BATTERY_LOW = "BATTERY_LOW";

    public static final String POWER_CONNECTED = "POWER_CONNECTED";

    /**
     * The stored key "BATTERY_SKIP" differs from the constant name, and existing data depends on
     * that string.
     */
    public static final String SKIP_ON_LOW_BATTERY = "BATTERY_SKIP";

    public static final String SCAN_ON_POWER_CONNECTED = "SCAN_POWER_CONNECTED";

    public static final String SCAN_POSTPONED = "SCAN_POSTPONED";

    // GLOBAL Identifier
    private static final String GLOBAL_IDENTIFIER = "GLOBAL_IDENTIFIER";

    // SEND Error reports
    private static final String SEND_ERROR_REPORTS = "SEND_ERROR_REPORTS";

    // Send user data
    private static final String SEND_USER_DATA = "SEND_USER_DATA";

    // Google Play Store additional info
    private static final String GOOGLE_ADDITIONAL_INFO = "GOOGLE_ADDITIONAL_INFO";

    // Allow telemetry data requests
    private static final String ALLOW_TELEMETRY = "ALLOW_TELEMETRY";

    private static final String SYSTEM_SCAN_ESTIMATE_FILES = "SYSTEM_SCAN_ESTIMATE_FILES";

    private static final String IS_GNU_STL_DELETED = "IS_GNU_STL_DELETED";

    private static final String EULA_ACCEPTED = "EULA_ACCEPTED";

    private static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";

    /**
     * The persisted key is spelled "LOCAL_CHANGED". Keep that spelling so wasLocaleChanged finds
     * existing values.
     */
    private static final String LOCALE_CHANGED = "LOCAL_CHANGED";

    private static final String APPLICATION_FONT = "APPLICATION_FONT";

    private static final String FOUND_FILE_INFECTION = "FOUND_FILE_INFECTION";

    private static final String FOUND_APP_INFECTION = "FOUND_APP_INFECTION";

    /**
     * Holds an int state: 0 means clean, 1 means malware, and any other value is handled as a
     * potentially unwanted program in setDeviceInfected.
     */
    private static final String DEVICE_INFECTED = "DEVICE_INFECTED_STATE";

    /**
     * Holds a date as an eight-character yyyyMMdd string written by setLoginLimit, or an empty
     * string when there is no limit.
     */
    public static final String LOGIN_LIMIT = "LOGIN_LIMIT";

    private static final String TIME_OF_LAST_MANUAL_SCAN = "TIME_OF_LAST_MANUAL_SCAN";

    private static final String TIME_OF_LAST_LOGIN_LIMIT_UPDATE = "TIME_OF_LAST_LOGIN_LIMIT_UPDATE";

    private static final String ALLOW_REMOTE_LOCK = "ALLOW_REMOTE_LOCK";

    private static final String ALLOW_REMOTE_WIPE = "ALLOW_REMOTE_WIPE";

    private static final String ALLOW_REMOTE_LOCATE = "ALLOW_REMOTE_LOCATE";

    private static final String ALLOW_REMOTE_PASSWORD_RESET = "ALLOW_REMOTE_PASSWORD_RESET";

    private static final String UIOPTION_NO_UPDATE_OFFER = "UI_NO_UPDATE_OFFER";

    private static final String UIOPTION_NO_NEWS = "UI_NO_NEWS";

    private static final String UIOPTION_BUS = "UI_BUS";

    public static final String UPDATE_SERVER_REGION = "UPDATE_SERVER_REGION";

    private static final String LAST_SCAN_WAS_SYSTEM_SCAN = "LAST_SCAN_WAS_SYSTEM_SCAN";

    private static final String NEWS_COUNTER = "NEWS_COUNTER";

    private static final String NEWS_UNREAD = "NEWS_UNREAD";

    private static final String TIME_OF_LAST_NEWS_COUNTER_CHECK = "NEWS_COUNTER_CHECK";

    private static final String LAST_PROCESSED_SOFTWARE_UPDATE_VERSION = "PROCESSED_SOFTWARE_UPDATE";

    private static final String FREE_VERSION_REGISTERED = "FREE_VERSION_REGISTERED";

    /**
     * Persisted under the short key "SIGUPDT_IN_PROGRESS".
     */
    private static final String SIGNATURE_UPDATE_IN_PROGRESS = "SIGUPDT_IN_PROGRESS";

    private static final String LAST_SIGNATURE_UPDATE = "LAST_SIGNATURE_UPDATE";

    private static final String GOOGLE_BILLING_SUPPORTED = "GBILLING";

    /**
     * Read together with TRIAL_GENERATION, TRIAL_REGNO and TRIAL_FREE_TRIAL_REGISTRATION_DATE by
     * both getTrialData and oldTrialExisted.
     */
    public static final String TRIAL_STATE = "TRIAL_STATE";

    public static final String TRIAL_GENERATION = "TRIAL_GENERATION";

    public static final String TRIAL_REGNO = "TRIAL_REGNO";

    public static final String TRIAL_FREE_TRIAL_REGISTRATION_DATE = "TRIAL_REGDATE";

    /**
     * Written only by the private setUseTrialAppname.
     */
    private static final String TRIAL_APP_NAME = "TRIAL_APP_NAME";

    /**
     * Compared with OEM_PARTNER_ORANGE and OEM_PARTNER_HUTCHINSON. An empty or unset partner
     * matches neither.
     */
    public static final String OEMOPTION_PARTNER = "OEMOPTION_PARTNER";

    private static final String OEMOPTION_DISPLAY_NAME = "OEMOPTION_DISPLAYNAME";

    private static final String ACTION_CENTER_ENABLED = "ACTION_CENTER_ENABLED";

    private static final String LAST_SCAN_NOTIFICATION_SHOWN = "LAST_SCAN_NOTIFICATION_SHOWN";

    private static final String LAST_NEWS_NOTIFICATION_SHOWN = "LAST_NEWS_NOTIFICATION_SHOWN";

    private static final String LAST_SIGS_NOTIFICATION_SHOWN = "LAST_SIGS_NOTIFICATION_SHOWN";

    private static final String LAST_INFECTED_NOTIFICATION_SHOWN = "LAST_INFECTED_NOTIFICATION_SHOWN";

    private static final String DEBUG_PACKAGE_NAME = "DEBUG_PACKAGE_NAME";

    public static final String DEVICE_RESTARTED = "DEVICE_RESTARTED";

    public String getAvFreeDefaultUser() {
        return new String(Base64.decode("R0RhdGE1OTQw", Base64.DEFAULT));
    }

    public String getAvFreeDefaultPwd() {
        return new String(Base64.decode("WjhKOVkx", Base64.DEFAULT));
    }

    /**
     * @return true if the skip scan on battery low is set to true
     */
    public boolean skipOnBatteryLow() {
        return m_preferences.getBoolean(SKIP_ON_LOW_BATTERY, false);
    }

    /**
     * @return true if the battery is marked as low
     */
    public boolean isBatteryLow() {
        return m_preferences.getBoolean(BATTERY_LOW, false);
    }

    /**
     * @return true if the scan should start after power connected event
     */
    public boolean scanOnPowerConnected() {
        return m_preferences.getBoolean(SCAN_ON_POWER_CONNECTED, false);
    }

    /**
     * @return true if the power is connected to device
     */
    public boolean isPowerConnected() {
        return m_preferences.getBoolean(POWER_CONNECTED, false);
    }

    /**
     * @return true if the scan was postponed, due to a low battery
     */
    public boolean wasScanPostponed() {
        return m_preferences.getBoolean(SCAN_POSTPONED, false);
    }

    public boolean isSendErrorReports() {
        // Defaults to true, so error reporting is on until the user turns it off. isSendUsageData
        // follows the same rule.
        return m_preferences.getBoolean(SEND_ERROR_REPORTS, true);
    }

    public boolean isSendUsageData() {
        return m_preferences.getBoolean(SEND_USER_DATA, true);
    }

    /**
     * @return the tray icon type
     */
    public String getTrayIconType() {
        // Need to reset the show_tray_icon value to get migrate to the tray_icon_type
        if (m_preferences.getBoolean(SHOW_TRAY_ICON, true) == false) {
            // A stored SHOW_TRAY_ICON of false becomes TRAY_ICON_TYPE "never", and the flag is
            // reset to true so this conversion runs only once. The two writes are separate edits,
            // each applied on its own.
            m_preferences.edit().putBoolean(SHOW_TRAY_ICON, true).apply();
            m_preferences.edit().putString(TRAY_ICON_TYPE, "never").apply();
        }
        // Returns "always" when no type has been stored and no conversion took place.
        return m_preferences.getString(TRAY_ICON_TYPE, "always");
    }

    /**
     * @return true if the tray icon should be visible
     */
    public boolean isShowTrayIcon() {
        // Every value other than "never" counts as visible, including unknown strings. Reading the
        // type also triggers the legacy conversion.
        return !getTrayIconType().equals("never");
    }

    /**
     * Checks if a scan should be performed after an application installation
     */
    public boolean isScanAppOnInstall() {
        // Scanning on install is on by default.
        return m_preferences.getBoolean(SCAN_ON_INSTALL, true);
    }

    public void setScanAppOnInstall(boolean scanAppOnInstall) {
        m_preferences.edit().putBoolean(SCAN_ON_INSTALL, scanAppOnInstall).apply();
    }

    /**
     * The infection counters take priority over the stored state. For example, a file count of 2
     * with a stored state of 0 returns 1. Only when both counters are 0 or below is
     * DEVICE_INFECTED returned, defaulting to 0.
     */
    public int getDeviceInfected() {
        if (infectedByFileInfections() || infectedByAppInfections()) {
            return 1;
        }
        return m_preferences.getInt(DEVICE_INFECTED, 0);
    }

    public String getDecryptedUsername() {
        String username = "";
        // While the OEM override is on, the stored encrypted username is ignored completely.
        if (useOemUpdateLogin) {
            username = oemUpdateUserName;
        } else {
            username = m_preferences.getString(USERNAME, "");
            // An unset key reads as an empty string and is returned without being passed to
            // Crypto.
            if (!username.equals("")) {
                username = Crypto.decodeAndDecrypt(username);
                // A failed decryption comes back as null here. It is mapped to an empty string so
                // this branch never returns null.
                if (username == null) {
                    username = "";
                }
            }
        }
        return username;
    }

    /**
     * The Integer is unboxed by putInt, so passing null throws a NullPointerException.
     */
    public void setInfectedByFileInfections(Integer count) {
        m_preferences.edit().putInt(FOUND_FILE_INFECTION, count).apply();
    }

    public boolean infectedByFileInfections() {
        return infectedByFileInfectionsCount() > 0;
    }

    public Integer infectedByFileInfectionsCount() {
        return m_preferences.getInt(FOUND_FILE_INFECTION, 0);
    }

    public void decreaseFileInfectionCount() {
        // Reads the current count (0 if unset) and stores one less, with no lower bound. Starting
        // from 0 this stores -1, which infectedByFileInfections treats as not infected.
        m_preferences.edit().putInt(FOUND_FILE_INFECTION, m_preferences.getInt(FOUND_FILE_INFECTION, 0) - 1).apply();
    }

    public void decreaseAppInfectionCount() {
        // Same read-and-decrement rule as the file counter, applied to FOUND_APP_INFECTION.
        m_preferences.edit().putInt(FOUND_APP_INFECTION, m_preferences.getInt(FOUND_APP_INFECTION, 0) - 1).apply();
    }

    public void setInfectedByAppInfections(Integer count) {
        m_preferences.edit().putInt(FOUND_APP_INFECTION, count).apply();
    }

    public boolean infectedByAppInfections() {
        return infectedByAppInfectionsCount() > 0;
    }

    public Integer infectedByAppInfectionsCount() {
        return m_preferences.getInt(FOUND_APP_INFECTION, 0);
    }

    public String getDecryptedPassword() {
        String password = "";
        // Works the same way as getDecryptedUsername: the OEM password wins while the override is
        // on. Otherwise the stored value is decrypted, and an empty result or a failed decryption
        // yields an empty string.
        if (useOemUpdateLogin) {
            password = oemUpdatePassword;
        } else {
            password = m_preferences.getString(PASSWORD, "");
            if (!password.equals("")) {
                password = Crypto.decodeAndDecrypt(password);
                if (password == null) {
                    password = "";
                }
            }
        }
        return password;
    }

    /**
     * @return true if the periodic scan is enabled
     */
    public boolean isPeriodicScan() {
        // Periodic scanning is enabled by default.
        return m_preferences.getBoolean(ENABLE_PERIODIC_SCAN, true);
    }

    /**
     * @return the scan scheduling option in a string representation
     */
    public String getPeriodicScanInterval() {
        // Returns "7" when unset. getPeriodicScanIntervalDays turns that into the int 7.
        return m_preferences.getString(PERIODIC_SCAN_FREQ, "7");
    }

    /**
     * @return the scan scheduling option as an int number
     */
    public int getPeriodicScanIntervalDays() {
        // If the stored string is not a number, the result falls back to 1 and the error is
        // logged. For example, "14" returns 14 and "abc" returns 1.
        int result = 1;
        try {
            result = Integer.parseInt(getPeriodicScanInterval());
        } catch (NumberFormatException ex) {
            Log.error(ex.toString(), this.getClass().getName());
        }
        return result;
    }

    /**
     * @return true if a periodic update is enabled
     */
    public boolean isPeriodicUpdate() {
        return m_preferences.getBoolean(ENABLE_PERIODIC_UPDATE, true);
    }

    /**
     * @return true, if periodic update should only run in wifi
     * always false for the unityMedia and infiana builds
     */
    public boolean isPeriodicUpdateWifiOnly() {
        if ("dreiAT".equals("unityMedia") || "dreiAT".equals("infiana")) {
            // Periodic update is not restricted to wifi
            return false;
        }

        // Wi-Fi-only updating defaults to true.
        return m_preferences.getBoolean(PERIODIC_UPDATE_WIFI_ONLY, true);
    }

    /**
     * @return the the interval of the periodic update in a string form
     */
    public String getPeriodicUpdateInterval() {
        // Returns "1" when unset, which getPeriodicUpdateIntervalDays parses as 1.
        return m_preferences.getString(PERIODIC_UPDATE_FREQ, "1");
    }

    /**
     * @return the the interval of the periodic update in an int form
     */
    public int getPeriodicUpdateIntervalDays() {
        // Same parsing as the scan interval: an unparsable string is logged and gives 1.
        int result = 1;
        try {
            result = Integer.parseInt(getPeriodicUpdateInterval());
        } catch (NumberFormatException ex) {
            Log.error(ex.toString(), this.getClass().getName());
        }
        return result;
    }

    /**
     * @return the last periodic scan in a long form
     */
    public long getTimeOfLastPeriodicScan() {
        return m_preferences.getLong(TIME_OF_LAST_PERIODIC_SCAN, 0L);
    }

    /**
     * @return the scan type as an int. 1 for application scan 2 for a system scan
     */
    public int getPeriodicScanType() {
        // Unlike the interval getters, there is no catch here, so a stored value that is not a
        // number throws NumberFormatException to the caller. The default "1" equals SCANTYPE_APPS.
        return Integer.valueOf(m_preferences.getString(PERIODIC_SCAN_TYPE, "1"));
    }

    /**
     * @return true if the scan type is system scan
     */
    public boolean getPeriodicScanIsSystemScan() {
        // True only when the parsed type is exactly 2. Any other number counts as not a system
        // scan.
        return getPeriodicScanType() == SCANTYPE_SYSTEM;
    }

    /**
     * @return true if the eula is accepted or if the current build is unityMedia, infiana or optadata
     */
    public boolean isEulaAccepted() {
        if ("dreiAT".equals("unityMedia") || "dreiAT".equals("infiana") || "dreiAT".equals("optadata")) {
            return true;
        }
        // The EULA counts as not accepted until setEulaAccepted(true) has been stored.
        return m_preferences.getBoolean(EULA_ACCEPTED, false);
    }

    /**
     * @return the time of the last periodic update in a long form
     */
    public long getTimeOfLastPeriodicUpdate() {
        return m_preferences.getLong(TIME_OF_LAST_PERIODIC_UPDATE, 0L);
    }

    /**
     * @return true if the app was installed from the store
     */
    public boolean isInstalledFromMarket() {
        // Returns true only if three checks all pass: the context is still alive, a licensed
        // Google account is stored, and MobileSecurityPreferences reports the install as not
        // freemium. A collected context gives false.
        boolean isInstalledFromMarket = false;
        if (contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context != null && !TextUtils.isEmpty(getLicensedGoogleAccount()) &&
                    !new MobileSecurityPreferences(context).isGoogleFreemium()) {
                isInstalledFromMarket = true;
            }
        }
        return isInstalledFromMarket;
    }

    public void getTrialData(Trial trial) {
        // Copies the four stored trial values into the given Trial. Unset keys arrive as 0, an
        // empty string and 0.
        trial.setTrialState(m_preferences.getInt(TRIAL_STATE, 0));
        trial.setGeneration(m_preferences.getInt(TRIAL_GENERATION, 0), false);
        trial.setRegNoEnc(m_preferences.getString(TRIAL_REGNO, ""));
        trial.setFreeTrialRegistrationDate(m_preferences.getLong(TRIAL_FREE_TRIAL_REGISTRATION_DATE, 0));
    }

    public boolean oldTrialExisted() {
        // True as soon as any one of the four trial keys differs from its default. Only an install
        // where all four are unset or zero counts as having no earlier trial.
        if (m_preferences.getInt(TRIAL_STATE, 0) != 0
                || m_preferences.getInt(TRIAL_GENERATION, 0) != 0
                || !m_preferences.getString(TRIAL_REGNO, "").equals("")
                || m_preferences.getLong(TRIAL_FREE_TRIAL_REGISTRATION_DATE, 0) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return the login limit
     */
    public Date getLoginLimit() {
        // Trimmed so that surrounding whitespace does not break the eight-character length check.
        String limitStr = m_preferences.getString(LOGIN_LIMIT, "").trim();
        Date result = null;

        try {
            // Any length other than eight, including the empty string that setLoginLimit stores
            // for no limit, leaves the result null.
            if (limitStr.length() == 8) {
                int year = Integer.parseInt(limitStr.substring(0, 4));
                int month = Integer.parseInt(limitStr.substring(4, 6));
                int day = Integer.parseInt(limitStr.substring(6, 8));

                // The month is reduced by one because GregorianCalendar counts months from 0, so
                // the substring "03" becomes index 2. The time is midnight in the default time
                // zone. Text that is not digits fails in parseInt and is caught, leaving null.
                result = new GregorianCalendar(year, month - 1, day).getTime();
            }
        } catch (Exception ex) {
        }

        return result;
    }

    public long getTimeOfLastLoginLimitUpdate() {
        return m_preferences.getLong(TIME_OF_LAST_LOGIN_LIMIT_UPDATE, 0L);
    }

    /**
     * @return the allow remote lock in a boolean form
     */
    public boolean getAllowRemoteLock() {
        // All four remote-action permissions default to false, so each stays off until its setter
        // stores true.
        return m_preferences.getBoolean(ALLOW_REMOTE_LOCK, false);
    }

    /**
     * @return the allow remote wipe in a boolean form
     */
    public boolean getAllowRemoteWipe() {
        return m_preferences.getBoolean(ALLOW_REMOTE_WIPE, false);
    }

    /**
     * @return the allow remote locate in a boolean form
     */
    public boolean getAllowRemoteLocate() {
        return m_preferences.getBoolean(ALLOW_REMOTE_LOCATE, false);
    }

    /**
     * @return the allow remote password reset in a boolean form
     */
    public boolean getAllowRemotePasswordReset() {
        return m_preferences.getBoolean(ALLOW_REMOTE_PASSWORD_RESET, false);
    }

    /**
     * @return the option if there should be a notification in the notification area about a new update
     */
    public boolean getUiOptionNoUpdateOffer() {
        return m_preferences.getBoolean(UIOPTION_NO_UPDATE_OFFER, false);
    }

    /**
     * @return the option if there should be a news notification in the task manager
     */
    public boolean getUiOptionNoNews() {
        return m_preferences.getBoolean(UIOPTION_NO_NEWS, false);
    }

    /**
     * @return the business UI option
     */
    public boolean getUiOptionBus() {
        return m_preferences.getBoolean(UIOPTION_BUS, false);
    }

    /**
     * @return the last scan type in a boolean form
     */
    public boolean getLastScanWasSystemScan() {
        return m_preferences.getBoolean(LAST_SCAN_WAS_SYSTEM_SCAN, false);
    }

    /**
     * @return the number of the files in the system scan
     */
    public long getSystemScanEstimateFiles() {
        return m_preferences.getLong(SYSTEM_SCAN_ESTIMATE_FILES, 0);
    }

    /**
     * @return the number of the available new
     */
    public int getNewsCounter() {
        return m_preferences.getInt(NEWS_COUNTER, 0);
    }

    /**
     * @return the number of the unread news
     */
    public int getNewsUnread() {
        return m_preferences.getInt(NEWS_UNREAD, 0);
    }

    public long getTimeOfLastNewsCounterCheck() {
        return m_preferences.getLong(TIME_OF_LAST_NEWS_COUNTER_CHECK, 0L);
    }

    public String getPurchaseData() {
        return m_preferences.getString(INAPP_PURCHASE_DATA, "");
    }

    public String getUpdateServerRegion() {
        return m_preferences.getString(UPDATE_SERVER_REGION, "");
    }

    public String getLastProcessedSoftwareUpdateVersion() {
        return m_preferences.getString(LAST_PROCESSED_SOFTWARE_UPDATE_VERSION, "");
    }

    public boolean isFreeVersionRegistered() {
        return m_preferences.getBoolean(FREE_VERSION_REGISTERED, false);
    }

    public boolean isSignatureUpdateInProgress() {
        return m_preferences.getBoolean(SIGNATURE_UPDATE_IN_PROGRESS, false);
    }

    public long getLastSignatureUpdate() {
        return m_preferences.getLong(LAST_SIGNATURE_UPDATE, 0L);
    }

    public String getLicensedGoogleAccount() {
        return m_preferences.getString(LICENSED_GOOGLE_ACCOUNT, "");
    }

    public String getGoogleAdditionalInfo() {
        return m_preferences.getString(GOOGLE_ADDITIONAL_INFO, "");
    }

    public String getAllowTelemetry() {
        return m_preferences.getString(ALLOW_TELEMETRY, "");
    }

    public boolean isGoogleBillingSupported() {
        // Google billing is assumed to be supported until it is stored as false.
        return m_preferences.getBoolean(GOOGLE_BILLING_SUPPORTED, true);
    }

    /**
     * @return the OEM partner
     */
    public String getOemPartner() {
        return m_preferences.getString(OEMOPTION_PARTNER, "");
    }

    public String getOemDisplayName() {
        return m_preferences.getString(OEMOPTION_DISPLAY_NAME, "");
    }

    public boolean isOrangeOemVersion() {
        // Returns false for an unset partner because the empty default never equals the constant.
        return getOemPartner().equals(OEM_PARTNER_ORANGE);
    }

    public boolean isHutchinsonOemVersion() {
        return getOemPartner().equals(OEM_PARTNER_HUTCHINSON);
    }

    public int getLastVersionCode() {
        return m_preferences.getInt(LAST_VERSION_CODE, 0);
    }

    public boolean wasLocaleChanged() {
        return m_preferences.getBoolean(LOCALE_CHANGED, false);
    }

    public void setSkipOnBatteryLow(boolean skipOnBatteryLow) {
        m_preferences.edit().putBoolean(SKIP_ON_LOW_BATTERY, skipOnBatteryLow).apply();
    }

    public void setBatteryLow(boolean batteryLow) {
        m_preferences.edit().putBoolean(BATTERY_LOW, batteryLow).apply();
    }

    public void setScanOnPowerConnected(boolean scanOnPowerConnected) {
        m_preferences.edit().putBoolean(SCAN_ON_POWER_CONNECTED, scanOnPowerConnected).apply();
    }

    public void setPowerConnected(boolean powerConnected) {
        m_preferences.edit().putBoolean(POWER_CONNECTED, powerConnected).apply();
    }

    public void setScanPostponed(boolean scanPostponed) {
        m_preferences.edit().putBoolean(SCAN_POSTPONED, scanPostponed).apply();
    }

    public void setDeviceRestarted(boolean deviceRestarted){
        m_preferences.edit().putBoolean(DEVICE_RESTARTED, deviceRestarted).apply();
    }

    public void setTimeOfLastPeriodicUpdate(long time) {
        m_preferences.edit().putLong(TIME_OF_LAST_PERIODIC_UPDATE, time).apply();
    }

    public void setTimeOfLastManualScan(long time) {
        m_preferences.edit().putLong(TIME_OF_LAST_MANUAL_SCAN, time).apply();
    }

    public long getTimeOfLastManualScan() {
        return m_preferences.getLong(TIME_OF_LAST_MANUAL_SCAN, 0L);
    }

    public void setEulaAccepted(boolean accepted) {
        m_preferences.edit().putBoolean(EULA_ACCEPTED, accepted).apply();
    }

    public void setDeviceInfected(Context ctx, int infectionState) {
        // The new state is stored before the notification is updated, so getDeviceInfected already
        // returns it while the icon is being rebuilt.
        m_preferences.edit().putInt(DEVICE_INFECTED, infectionState).apply();
        TaskIcon taskIcon = new TaskIcon(ctx);
        // Custom notification 1 marks an infection, 2 a potentially unwanted program
        boolean hasCustomNotifications = taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE)
                || taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_PUP);
        // Both infection notifications are removed first, so that afterwards only the one matching
        // the new state is present.
        if (hasCustomNotifications) {
            taskIcon.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE);
            taskIcon.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_PUP);
        }

        switch (infectionState) {
            case 0:
                // For a clean state the icon is shown again, with an empty ticker, only when a
                // notification was actually removed. Otherwise nothing is shown.
                if (hasCustomNotifications) {
                    taskIcon.show("");
                }
                break;
            // State 1 adds the malware notification and shows it with the infected ticker text.
            case 1:
                taskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE, R.string.notification_infected, R.drawable
                        .icon_attention, R.drawable.icon_attention, R.string.notification_infected_ticker);

                taskIcon.show(ctx.getString(R.string.notification_infected_ticker));
                break;
            // Every other value, such as 2 or -1, is treated as a potentially unwanted program and
            // gets the PUP notification and ticker.
            default:
                taskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_PUP, R.string
                        .notification_infected_pup, R.drawable.icon_attention, R.drawable.icon_attention, R.string.notification_infected_pup_ticker);

                taskIcon.show(ctx.getString(R.string.notification_infected_pup_ticker));
                break;
        }
    }

    public void setTimeOfLastPeriodicScan(long time) {
        m_preferences.edit().putLong(TIME_OF_LAST_PERIODIC_SCAN, time).apply();
    }

    public void setPeriodicUpdateInterval(String interval) {
        m_preferences.edit().putString(PERIODIC_UPDATE_FREQ, interval).apply();
    }

    public void setPeriodicUpdate(boolean periodic) {
        m_preferences.edit().putBoolean(ENABLE_PERIODIC_UPDATE, periodic).apply();
    }

    public void setPeriodicUpdateWifiOnly(boolean wifionly) {
        //we must set it to false. otherwise the update works only in wifi.
        if ("dreiAT".equals("unityMedia") || "dreiAT".equals("infiana")) {
            m_preferences.edit().putBoolean(PERIODIC_UPDATE_WIFI_ONLY, false).apply();
        } else {
            m_preferences.edit().putBoolean(PERIODIC_UPDATE_WIFI_ONLY, wifionly).apply();
        }
    }

    public void setPeriodicScanInterval(String intervall) {
        // Passing a null context stores the interval without enabling ScanAlarmReceiver.
        setPeriodicScanInterval(intervall, null);
    }

    /**
     * Set the periodic scan schedule
     */
    public void setPeriodicScanInterval(String intervall, Context ctx) {
        // The interval is applied before the receiver is enabled, so any read of
        // PERIODIC_SCAN_FREQ during enable() already sees the new value.
        m_preferences.edit().putString(PERIODIC_SCAN_FREQ, intervall).apply();
        if (ctx != null) {
            ScanAlarmReceiver scanAlarm = new ScanAlarmReceiver(ctx);
            scanAlarm.enable();
        }
    }

    public void setPeriodicScanIsSystemScan(boolean ssystemscan) {
        // true maps to type 2 and false to type 1. setPeriodicScanIsAppScan is the mirror image,
        // so passing false to either method stores the other type.
        setPeriodicScanType(ssystemscan ? SCANTYPE_SYSTEM : SCANTYPE_APPS);
    }

    public void setPeriodicScanIsAppScan(boolean appscan) {
        setPeriodicScanType(appscan ? SCANTYPE_APPS : SCANTYPE_SYSTEM);
    }

    public void setPeriodicScanType(int scantype) {
        // Stored as a decimal string because getPeriodicScanType reads it back with
        // Integer.valueOf.
        m_preferences.edit().putString(PERIODIC_SCAN_TYPE, Integer.toString(scantype)).apply();
    }

    public void setPeriodicScan(boolean enable) {
        m_preferences.edit().putBoolean(ENABLE_PERIODIC_SCAN, enable).apply();
    }

    /**
     * The logic for setting username and password and storing them in the SharedPreferences data store.
     * We do encryption before we persist the data into the local store.
     */
    public void setAndEncryptUsernameAndPassword(String _username, String _password) {
        // Both values are encrypted before anything is written. RemotePreferences receives the
        // encrypted username, not the plain one.
        final String username = Crypto.encryptAndEncode(_username);
        final String password = Crypto.encryptAndEncode(_password);
        // If the context has been collected, the remote copy is skipped but the local values are
        // still stored.
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            Context context = contextWeakReference.get();
            new RemotePreferences(context).setUsername(context, username);
        }

        m_preferences.edit().putString(USERNAME, username).apply();
        m_preferences.edit().putString(PASSWORD, password).apply();
    }

    /**
     * Clears the stored username and password
     */
    public void setEmptyUsernameAndPassword() {

        // Only the stored values are cleared. The static OEM override is left alone, so the
        // getDecrypted methods keep returning OEM values while it is active.
        m_preferences.edit().putString(USERNAME, "").apply();
        m_preferences.edit().putString(PASSWORD, "").apply();
    }


    public void setSendUsageData(boolean sendUsageData) {
        m_preferences.edit().putBoolean(SEND_USER_DATA, sendUsageData).apply();
    }

    public void setLoginLimit(Context ctx, Date limit) {
        if (limit == null) {
            // No limit is stored as an empty string, which getLoginLimit reads back as null.
            m_preferences.edit().putString(LOGIN_LIMIT, "").apply();
        } else {
            // The date is formatted as yyyyMMdd in the default time zone, which matches the
            // substring parsing in getLoginLimit.
            m_preferences.edit().putString(LOGIN_LIMIT, (new SimpleDateFormat("yyyyMMdd")).format(limit)).apply();
        }
        // RemotePreferences receives the original Date, or null, rather than the formatted string.
        // ctx must not be null.
        new RemotePreferences(ctx).setLoginLimit(ctx, limit);
    }

    public void setTimeOfLastLoginLimitUpdate(long time) {
        m_preferences.edit().putLong(TIME_OF_LAST_LOGIN_LIMIT_UPDATE, time).apply();
    }

    public void setAllowRemoteLock(boolean allow) {
        m_preferences.edit().putBoolean(ALLOW_REMOTE_LOCK, allow).apply();
    }

    public void setAllowRemoteWipe(boolean allow) {
        m_preferences.edit().putBoolean(ALLOW_REMOTE_WIPE, allow).apply();
    }

    public void setAllowRemoteLocate(boolean allow) {
        m_preferences.edit().putBoolean(ALLOW_REMOTE_LOCATE, allow).apply();
    }

    public void setAllowRemotePasswordReset(boolean allow) {
        m_preferences.edit().putBoolean(ALLOW_REMOTE_PASSWORD_RESET, allow).apply();
    }

    public void setUiOptionNoUpdateOffer(boolean noUpdateOffer) {
        m_preferences.edit().putBoolean(UIOPTION_NO_UPDATE_OFFER, noUpdateOffer).apply();
    }

    public void setUiOptionNoNews(boolean noNews) {
        m_preferences.edit().putBoolean(UIOPTION_NO_NEWS, noNews).apply();
    }

    public void setUiOptionBus(boolean bus) {
        m_preferences.edit().putBoolean(UIOPTION_BUS, bus).apply();
    }

    public void setLastScanWasSystemScan(boolean systemscan) {
        m_preferences.edit().putBoolean(LAST_SCAN_WAS_SYSTEM_SCAN, systemscan).apply();
    }

    public void setSystemScanEstimateFiles(long files) {
        m_preferences.edit().putLong(SYSTEM_SCAN_ESTIMATE_FILES, files).apply();
    }

    public void setNewsCounter(int counter) {
        m_preferences.edit().putInt(NEWS_COUNTER, counter).apply();
    }

    public void setNewsUnread(int counter) {
        m_preferences.edit().putInt(NEWS_UNREAD, counter).apply();
    }

    public void setTimeOfLastNewsCounterCheck(long time) {
        m_preferences.edit().putLong(TIME_OF_LAST_NEWS_COUNTER_CHECK, time).apply();
    }

    public void setPurchaseData(String data) {
        m_preferences.edit().putString(INAPP_PURCHASE_DATA, data).apply();
    }

    public void setUpdateServerRegion(String data) {
        m_preferences.edit().putString(UPDATE_SERVER_REGION, data).apply();
    }

    public void setLastProcessedSoftwareUpdateVersion(String data) {
        m_preferences.edit().putString(LAST_PROCESSED_SOFTWARE_UPDATE_VERSION, data).apply();
    }

    public void setFreeVersionRegistered(boolean enabled) {
        m_preferences.edit().putBoolean(FREE_VERSION_REGISTERED, enabled).apply();
    }

    public void setSignatureUpdateInProgress(boolean enabled) {
        m_preferences.edit().putBoolean(SIGNATURE_UPDATE_IN_PROGRESS, enabled).apply();
    }

    public void setLastSignatureUpdate(long time) {
        m_preferences.edit().putLong(LAST_SIGNATURE_UPDATE, time).apply();
        // The time is also forwarded to the MiiPreferences singleton, but only while the weak
        // context is still alive.
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            Context context = contextWeakReference.get();
            MiiPreferences.getInstance(context).setLastSigfileUpdateTime(time);
        }
    }

    public void setLicensedGoogleAccount(String account) {
        m_preferences.edit().putString(LICENSED_GOOGLE_ACCOUNT, account).apply();
    }

    public void setGoogleAdditionalInfo(String additionalInfo) {
        m_preferences.edit().putString(GOOGLE_ADDITIONAL_INFO, additionalInfo).apply();
    }

    public void setAllowTelemetry(String telemetry) {
        m_preferences.edit().putString(ALLOW_TELEMETRY, telemetry).apply();
    }

    public void setGoogleBillingSupported(boolean enabled) {
        m_preferences.edit().putBoolean(GOOGLE_BILLING_SUPPORTED, enabled).apply();
    }

    private void setUseTrialAppname(boolean val) {
        // Written only while parsing the first-install customisation XML.
        m_preferences.edit().putBoolean(TRIAL_APP_NAME, val).apply();
    }

    public void setLastVersionCode(int lastVersion) {
        m_preferences.edit().putInt(LAST_VERSION_CODE, lastVersion).apply();
    }

    public void setLocaleChanged(boolean changed) {
        m_preferences.edit().putBoolean(LOCALE_CHANGED, changed).apply();
    }

    public void setApplicationFont(String fontName) {
        m_preferences.edit().putString(APPLICATION_FONT, fontName).apply();
    }

    public String getApplicationFont() {
        return m_preferences.getString(APPLICATION_FONT, "");
    }

    public long getLastScanNotificationShown() {
        return m_preferences.getLong(LAST_SCAN_NOTIFICATION_SHOWN, 0L);
    }

    public void setLastScanNotificationShown(long scanNotificationShown) {
        m_preferences.edit().putLong(LAST_SCAN_NOTIFICATION_SHOWN, scanNotificationShown).apply();
    }

    public long getLastSigsNotificationShown() {
        return m_preferences.getLong(LAST_SIGS_NOTIFICATION_SHOWN, 0L);
    }

    public void setLastSigsNotificationShown(long sigsNotificationShown) {
        m_preferences.edit().putLong(LAST_SIGS_NOTIFICATION_SHOWN, sigsNotificationShown).apply();
    }

    public long getLastNewsNotificationShown() {
        return m_preferences.getLong(LAST_NEWS_NOTIFICATION_SHOWN, 0L);
    }

    public void setLastNewsNotificationShown(long newsNotificationShown) {
        m_preferences.edit().putLong(LAST_NEWS_NOTIFICATION_SHOWN, newsNotificationShown).apply();
    }

    public long getLastInfectedNotificationShown() {
        return m_preferences.getLong(LAST_INFECTED_NOTIFICATION_SHOWN, 0L);
    }

    public void setLastInfectedNotificationShown(long infectedNotificationShown) {
        m_preferences.edit().putLong(LAST_INFECTED_NOTIFICATION_SHOWN, infectedNotificationShown).apply();
    }

    public String getDebugPackageName() {
        return m_preferences.getString(DEBUG_PACKAGE_NAME, "");
    }

    public void setDebugPackageName(String debugPackageName) {
        m_preferences.edit().putString(DEBUG_PACKAGE_NAME, debugPackageName).apply();
    }

    /**
     * Initialize the base settings depending on a customizable xml
     *
     * @param cusomizedXml
     */
    public void setCustomizedSetupOptions(String cusomizedXml, boolean firstInstall) {
        // Nothing is parsed unless firstInstall is true, so later calls cannot overwrite options
        // the user has changed. Options applied before a parse error stay stored.
        if (firstInstall) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();


                // The customisation is read directly from the given string. A null string fails
                // inside the try and leaves every option unchanged.
                xpp.setInput(new StringReader(cusomizedXml));
                int eventType = xpp.getEventType();
                String lastTag = "";
                String lastOptionName = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Each start tag records its name and clears the option name. Only the
                        // first attribute is checked, and only when it is called "name", compared
                        // case-insensitively.
                        lastTag = xpp.getName();
                        lastOptionName = "";
                        if (xpp.getAttributeCount() > 0) {
                            if (MyUtil.isEqualIgnoreCase(xpp.getAttributeName(0), "name")) {
                                lastOptionName = xpp.getAttributeValue(0);
                            }
                        }
                    }
                    // For example, <uioption name="noNews">true</uioption> calls
                    // setUiOptionNoNews(true). The value is true only when the text equals "true"
                    // ignoring case, so any other text stores false.
                    if (eventType == XmlPullParser.TEXT && MyUtil.isEqualIgnoreCase(lastTag, "uioption")) {
                        if (MyUtil.isEqualIgnoreCase(lastOptionName, "noUpdateOffer")) {
                            setUiOptionNoUpdateOffer(MyUtil.isEqualIgnoreCase(xpp.getText(), "true"));
                        }
                        if (MyUtil.isEqualIgnoreCase(lastOptionName, "noNews")) {
                            setUiOptionNoNews(MyUtil.isEqualIgnoreCase(xpp.getText(), "true"));
                        }
                        if (MyUtil.isEqualIgnoreCase(lastOptionName, "business")) {
                            setUiOptionBus(MyUtil.isEqualIgnoreCase(xpp.getText(), "true"));
                        }
                    }
                    if (eventType == XmlPullParser.TEXT && MyUtil.isEqualIgnoreCase(lastTag, "trialoption")) {
                        if (MyUtil.isEqualIgnoreCase(lastOptionName, "usetrialappname")) {
                            String appname = xpp.getText();
                            if (!TextUtils.isEmpty(appname)) {
                                setUseTrialAppname(false);
                            }
                        }
                    }
                    // The tag and option name are cleared at every end tag, so whitespace text
                    // between elements is not taken as the value of the previous option.
                    if (eventType == XmlPullParser.END_TAG) {
                        lastTag = "";
                        lastOptionName = "";
                    }
                    // Get next event info.
                    eventType = xpp.next();
                }
            } catch (Exception ex) {
            }
        }
    }

    protected void setActionCenterEnabled(boolean enabled) {
        m_preferences.edit().putBoolean(ACTION_CENTER_ENABLED, enabled).apply();
    }

    public boolean isActionCenterEnabled() {
        // The action center is enabled by default. The setter is protected, so only this class,
        // its package and subclasses can change it.
        return m_preferences.getBoolean(ACTION_CENTER_ENABLED, true);
    }

    public void useOemUpdateLogin(String username, String password) {
        // These static fields change the credentials returned by every instance in the process.
        // They are not persisted, and no method here switches the override off.
        useOemUpdateLogin = true;
        oemUpdateUserName = username;
        oemUpdatePassword = password;
    }

    /**
     * @return the newer of the manual or periodic scan timestamps. 0 if no scan was found
     */
    public long getTimeOfScan() {
        // Returns the larger of the two timestamps. Both default to 0, so the result is 0 when
        // neither kind of scan has been recorded.
        return Math.max(getTimeOfLastManualScan(), getTimeOfLastPeriodicScan());
    }

    public void printAllToInfo() {
        // Values are logged at debug level, and only String, Boolean and Integer entries are
        // logged. Long, Float and string-set values are skipped, so the stored timestamps do not
        // appear.
        Map<String, ?> prefs = m_preferences.getAll();
        for (Map.Entry<String, ?> entry : prefs.entrySet()) {
            Object v = entry.getValue();
            if (v instanceof String) {
                Log.debug(entry.getKey() + ":" + (String) v, this.getClass().getName());
            } else if (v instanceof Boolean) {
                Log.debug(entry.getKey() + ":" + (Boolean) v, this.getClass().getName());
            } else if (v instanceof Integer) {
                Log.debug(entry.getKey() + ":" + (Integer) v, this.getClass().getName());
            }
        }
    }
}
