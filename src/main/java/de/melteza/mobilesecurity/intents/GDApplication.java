/*
 * Sets up the process before any activity runs. It works around two platform memory leaks, sets
 * system properties, starts crash reporting, initialises the scanner library, connects the um
 * module and starts the VPN SDK. The module talks back in two ways. It reads and writes settings
 * through ModulePreferences, which sends some keys to Trial or MobileSecurityPreferences instead
 * of the default shared preferences. It sends events to eventListener, which handles four event
 * names itself and rebroadcasts every other event locally, so activities can subscribe to it by
 * name.
 */
package de.melteza.mobilesecurity.intents;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceManager;

import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.mii.MiiPreferences;
import de.melteza.mobilesecurity.BuildConfig;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.acra.CustomCrashReportDialog;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.util.IMMLeaks;
import de.melteza.mobilesecurity.util.InitSystemProperties;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.RemotePreferences;
import de.melteza.mobilesecurity.util.Trial;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.config.ConfigurationBuilder;
import org.acra.sender.HttpSender;

/**
 * Crash reports go to the crash_report_uri setting (not to ACRA_URI of the annotation) as a JSON
 * PUT, but only after the user confirms CustomCrashReportDialog. The shared preference keys listed
 * below are left out of every report, so any new key holding a credential or personal value must be
 * added here.
 */
@ReportsCrashes(
        formUri = GDApplication.ACRA_URI,
        httpMethod = HttpSender.Method.PUT,
        reportType = HttpSender.Type.JSON,
        mode = ReportingInteractionMode.DIALOG,
        resDialogText = R.string.crash_report,
        reportDialogClass = CustomCrashReportDialog.class,
        resDialogPositiveButtonText = R.string.dialog_ok,
        resDialogNegativeButtonText = R.string.dialog_cancel,
        excludeMatchingSharedPreferencesKeys = { "APP_PROTECTION_EMAIL","APP_PROTECTION_PASSWORD",
                "EMAIL_FOR_LOCATION",
                "SMS_COMMAND_PASSWORD",
                "SECSRV_LAST_CHECKED_DOMAIN",
                "PASSWORD",
                "APP_PROTECTION_ANSWER",
                "PARENTS_APP_PROTECTION_EMAIL",
                "PARENTS_APP_PROTECTION_ANSWER",
                "PARENTS_APP_PROTECTION_PASSWORD",
                "REMOTE_PASSWORD_RESET_SENDER",
                "MMS_PASSWORD",
                "VPN_PASSWORD",
                "ANTITHEFT_PASSWORD",
                "REGISTERED_EMAIL",
                "VPN_EMAIL",
                "USERNAME",
                "GACCOUNT",
                "INAPP_DATA",
                "WEB_PORTAL_PASSWORD",
                "WEB_PORTAL_USERNAME",
        },
        buildConfigClass = BuildConfig.class
)
public class GDApplication extends MultiDexApplication {

    // Declared as a compile-time constant because annotation attributes only accept constants;
    // onCreate replaces it with the crash_report_uri setting.
    public static final String ACRA_URI = "http://crash-reports.example/crash_report/acra-msa/";

    // The single callback handed to the um module in onCreate; each event name is matched exactly,
    // and every handler runs on whatever thread the module fires from.
    private de.melteza.um.Module.EventListener eventListener = new de.melteza.um.Module.EventListener() {

        @Override
        public void onEvent(String event, HashMap<String, Object> data) {
            if ("SIGNATURE_NOTIFICATION_EVENT".equals(event)) {
                updateSignaturesNotification(data);
            } else if ("INSTALL_APP_EVENT".equals(event)) {
                installNewPackage(data);
            } else if ("FEATURE_FLAGS_EVENT".equals(event)) {
                evaluateVpnFlags(data);
            } else if ("WRITE_LOG_ENTRY_EVENT".equals(event)) {
                writeLogEntry(data);
            } else {
                // Unmatched events are not dropped: they become local broadcasts whose action is
                // the event name, which reaches receivers added with
                // registerLocalBroadcastReceiver for that action.
                broadcastUpdateManagerEvent(event, data);
            }
        };
    };

    @Override
    public void onCreate() {
        super.onCreate();

        IMMLeaks.fixFocusedViewLeak(this); // Input Method Memory leak workaround
        // Done before the module and SDKs start, so the UserManager call inside sees the
        // application context first.
        fixMemoryLeak();

        // Receives the absolute path of the app's private files directory.
        InitSystemProperties.setSystemProperties(this.getFilesDir().getAbsolutePath());

        // Crashes in the steps above this line happen before ACRA is set up and are not reported.
        // The reports go to the address that the crash_report_uri setting names.
        ACRA.init(this, new ConfigurationBuilder(this).setFormUri(getString(R.string.crash_report_uri)));

        de.melteza.androidscan.Init.initBD(this.getApplicationContext(), "YOUR_SCANNER_LICENSE_KEY");
        // Passes false to the scanner's on-install, on-mount and at-boot scan status setters.
        com.lantavia.scanner.Scanner.getInstance().SetOnInstallScanStatus(false);
        com.lantavia.scanner.Scanner.getInstance().SetOnMountScanStatus(false);
        com.lantavia.scanner.Scanner.getInstance().SetScanAtBootStatus(false);

        // attach communication listener and preferences access

        de.melteza.um.Module.attachPreferences(new ModulePreferences(getApplicationContext()));
        // The preferences adapter is attached first, so it is already in place when the listener
        // starts receiving events.
        de.melteza.um.Module.attachEventListener(this.eventListener);

        // Read once here for the VPN app id and the debug log settings.
        MobileSecurityPreferences msp = new MobileSecurityPreferences(this.getApplicationContext());

        com.jalmelor.pwfvpnsdk.app.Init.initSDK(this.getApplicationContext(), msp.getVpnAppID());
        // Debug logging is on if any one of five checks passes: a debug build type, the stored
        // setting, the scanner's debug mode, a debug file, or an enabled web server.
        Log.setDebugFlag(BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")||msp.isDebugLogEnabled()|| Util.isDebugMode(this) || Util.doesDebugFileExist(this) || MyUtil.isWebServerEnabled(this));
    }

    private void fixMemoryLeak() {
        try {
            // Only on API 17 through 23. There the static UserManager.get keeps the first context
            // it is given, so calling it here with the application context stops an activity from
            // being kept instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                Method m = UserManager.class.getMethod("get", new Class[] { Context.class });
                m.setAccessible(true);
                m.invoke(null, getApplicationContext());
            }
        } catch(Throwable t) {
            if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
                throw new RuntimeException(t);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here rather than in onCreate, because classes in secondary dex files have to be
        // loadable before any other startup code touches them.
        MultiDex.install(this);
    }

    // Copies only Integer, Long, Boolean and String values into the Intent; other types and null
    // values are skipped. Example: {"COUNT"=3, "NAME"="x", "LIST"=[...]} gives an int extra COUNT
    // and a String extra NAME, with no LIST. The map itself must not be null.
    private void broadcastUpdateManagerEvent(String event, HashMap<String, Object> data) {
        Context context = this.getApplicationContext();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent broadcastIntent = new Intent(event);
        Set<String> keys = data.keySet();
        for (String key : keys) {
            if (data.get(key) instanceof Integer)
                broadcastIntent.putExtra(key, ((Integer) data.get(key)));
            if (data.get(key) instanceof Long)
                broadcastIntent.putExtra(key, ((Long) data.get(key)));
            if (data.get(key) instanceof Boolean)
                broadcastIntent.putExtra(key, ((Boolean) data.get(key)));
            if (data.get(key) instanceof String)
                broadcastIntent.putExtra(key, ((String) data.get(key)));
        }
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    private void evaluateVpnFlags(HashMap<String, Object> data) {
        MobileSecurityPreferences msp = new MobileSecurityPreferences(this.getApplicationContext());
        // The event must carry an Integer under FEATURE_FLAGS_DATA; the unboxing here throws if it
        // is missing.
        int vpn_flags = (Integer) data.get("FEATURE_FLAGS_DATA");
        de.melteza.mobilesecurity.updateserver.Update.evaluateVpnFlags(msp, vpn_flags);
    }

    private void installNewPackage(HashMap<String, Object> data) {
        String fileName = (String) data.get("INSTALL_APP_DATA");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the file path to whichever activity views APK files, normally the system package
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    private void updateSignaturesNotification(HashMap<String, Object> data) {
        Context context = this.getApplicationContext();
        TaskIcon myTaskIcon = new TaskIcon(context);
        MobileSecurityPreferences msp = new MobileSecurityPreferences(context);
        // Checked first so the notification and its ticker are not added twice when the event
        // repeats.
        boolean sigNotificationIsSet = myTaskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED);
        Boolean signaturesOutdated = (Boolean) data.get("SIGNATURE_NOTIFICATION_DATA");
        // The notification is shown only when signatures are reported outdated and scanning is
        // enabled. Example: outdated = true with scanning disabled takes the else branch and
        // removes the notification. SIGNATURE_NOTIFICATION_DATA must be present, since a null
        // Boolean fails on unboxing.
        if (signaturesOutdated && msp.isScanEnabled()) {
            if (!sigNotificationIsSet) {
                boolean sigNotificationAdded = myTaskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED, R.string.notification_sig_file_to_old, R.drawable.icon_attention, R.drawable.icon_attention, R.string.notification_sig_file_to_old_ticker);
                // The ticker is shown only if adding the notification succeeded.
                if (sigNotificationAdded) {
                    myTaskIcon.show(context.getString(R.string.notification_sig_file_to_old_ticker));
                }
            }
        } else {
            myTaskIcon.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED);
            // Refreshes the task icon with an empty ticker after the removal.
            myTaskIcon.show("");
        }
    }

    private void writeLogEntry(HashMap<String, Object> data) {
        try {
            LogEntry le = new LogEntry();
            int state = (Integer)data.get("WRITE_LOG_ENTRY_STATE");
            String msg = (String)data.get("WRITE_LOG_ENTRY_VERSION");
            // A state of -7 records the install-error entry as a warning with no extra text. Any
            // other state, for example 0 with "1.2.3", records a signature update entry whose
            // extra is that text.
            if (state != -7) {
                le.setMessageID(LogEntry.ENTRY_MSG_SIGUPDATE);
                le.setMessageExtra(msg);
            } else {
                le.setMessageID(LogEntry.ENTRY_MSG_UPDATE_ERR_INSTALL_SIGNATURE_UPDATE);
                le.setMessageExtra("");
                le.setWarning();
            }
            Reports.insert(getApplicationContext(), le);
        } catch (Exception e) {
            Log.debug("Inserting log entry in updateSignatures(...) failed: " + e, getClass().getName());
        }
    }

    /**
     * Gives the de.melteza.um module access to the application's preferences.
     */
    private static class ModulePreferences implements de.melteza.um.interfaces.Preferences {

        Context context = null;
        /**
         * Default shared preferences for the application context; every key not intercepted below
         * is read and written here.
         */
        SharedPreferences prefs = null;

        ModulePreferences(Context context) {
            this.context = context;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        }

        /**
         * Keys that the methods below send elsewhere instead of to prefs, or follow with an extra
         * step.
         */
        private static final String DEVICE_ID = "DEVICE_ID";
        private static final String CUSTOM_OPTIONS = "CUSTOM_OPTIONS";
        private static final String GENERATION = "GENERATION";
        private static final String AV_FREE_USER = "AV_FREE_USER";
        private static final String AV_FREE_PASSWORD = "AV_FREE_PASSWORD";
        private static final String USERNAME = "USERNAME";
        private static final String TRIAL_STATE = "TRIAL_STATE";
        private static final String LAST_SIGNATURE_UPDATE = "LAST_SIGNATURE_UPDATE";
        private static final String LOGIN_LIMIT = "LOGIN_LIMIT";

        @Override
        public boolean isDebugMode() {
            // Returns false while no context is set, without asking Util.
            return (context != null && Util.isDebugMode(context));
        }

        @Override
        public boolean isChinaOGPartner() {
            // A missing key reads as an empty string, so the result is true only for an exact,
            // case-sensitive match.
            return prefs.getString("OEMOPTION_PARTNER", "").equals("chinaWithoutGoogle");
        }

        @Override
        public void putBoolean(String key, boolean value) {
            // apply() writes asynchronously; postChangePreference runs right away and does not
            // wait for the write to reach disk.
            prefs.edit().putBoolean(key, value).apply();
            postChangePreference(key, value);
        }

        @Override
        public boolean getBoolean(String key, boolean def) {
            return prefs.getBoolean(key, def);
        }

        @Override
        public void putInt(String key, int value) {
            // The trial state is stored by Trial, not in prefs, but the change hook still runs.
            if (TRIAL_STATE.equals(key)) {
                Trial trial = Trial.getI(this.context);
                trial.setTrialState(value);
            } else
                prefs.edit().putInt(key, value).apply();
            postChangePreference(key, value);
        }

        @Override
        public int getInt(String key, int def) {
            // TRIAL_STATE and GENERATION always come from Trial, and the given default is ignored.
            if (TRIAL_STATE.equals(key)) {
                Trial trial = Trial.getI(this.context);
                return trial.getTrialState();
            }
            if (GENERATION.equals(key)) {
                Trial trial = Trial.getI(this.context);
                return trial.getGeneration();
            }
            return prefs.getInt(key, def);
        }

        @Override
        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
            postChangePreference(key, value);
        }

        @Override
        public long getLong(String key, long def) {
            return prefs.getLong(key, def);
        }

        @Override
        public void putFloat(String key, float value) {
            prefs.edit().putFloat(key, value).apply();
            postChangePreference(key, value);
        }

        @Override
        public float getFloat(String key, float def) {
            return prefs.getFloat(key, def);
        }

        @Override
        public void putDouble(String s, double v) {
            // SharedPreferences has no double type, so the value is stored as its string form, for
            // example 2.5 as "2.5".
            prefs.edit().putString(s, "" + v).apply();
            postChangePreference(s, v);
        }

        @Override
        public double getDouble(String s, double v) {
            // The given default applies only when the key is absent; a stored "2.5" parses back to
            // 2.5.
            return prefs.contains(s) ? Double.parseDouble(prefs.getString(s, "0.0")) : v;
        }

        @Override
        public void putString(String key, String value) {
            // Custom options go to MobileSecurityPreferences with false as the second argument;
            // they are not written to prefs, and the change hook does not run.
            if (CUSTOM_OPTIONS.equals(key)) {
                MobileSecurityPreferences msp = new MobileSecurityPreferences(this.context);
                msp.setCustomizedSetupOptions(value, false);
            } else {
                prefs.edit().putString(key, value).apply();
                postChangePreference(key, value);
            }
        }

        @Override
        public String getString(String key, String def) {
            // These four keys are read from other stores, and def is ignored for them.
            if (AV_FREE_USER.equals(key)) {
                MobileSecurityPreferences msp = new MobileSecurityPreferences(this.context);
                return msp.getAvFreeDefaultUser();
            }
            if (AV_FREE_PASSWORD.equals(key)) {
                MobileSecurityPreferences msp = new MobileSecurityPreferences(this.context);
                return msp.getAvFreeDefaultPwd();
            }
            if (USERNAME.equals(key)) {
                MobileSecurityPreferences msp = new MobileSecurityPreferences(this.context);
                return msp.getDecryptedUsername();
            }
            if (DEVICE_ID.equals(key)) {
                Trial trial = Trial.getI(this.context);
                return trial.getDeviceId(this.context, true);
            }
            return prefs.getString(key, def);
        }

        private void postChangePreference(String key, Object value) {
            if (key.equals(LAST_SIGNATURE_UPDATE)) {
                // The cast expects a Long, so LAST_SIGNATURE_UPDATE must be written through
                // putLong; any other type throws here.
                MiiPreferences.getInstance(context).setLastSigfileUpdateTime((Long) value);
            }
            if (key.equals(LOGIN_LIMIT)) {
                // Only a Date value is passed on to RemotePreferences; any other type is ignored.
                if (value instanceof Date) {
                    RemotePreferences remotePreferences = new RemotePreferences(context);
                    remotePreferences.setLoginLimit(this.context, (Date) value);
                }
            }
        }
    }
}
