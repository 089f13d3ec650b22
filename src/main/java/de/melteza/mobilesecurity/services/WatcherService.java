/*
 * Runs as a sticky foreground service that enforces app access control with daily per-app time
 * budgets, password protection of chosen apps, schedule- and location-based phone locking, browser
 * URL checking, remote commands and Wi-Fi ARP spoofing detection. onCreate builds the allow lists,
 * registers receivers and calls startService. startService loads the app tables from the database
 * and the saved time slices, then starts the TaskWatchDog polling thread, the URL checker, the web
 * page provider and the ArpChecker thread. TaskWatchDog checks the foreground app about every 625
 * ms against the static lists that loadProtectedAppList fills, and opens the deny, protect,
 * time-exceeded or lockscreen activities. Most state sits in static fields shared by the service,
 * its two worker threads and static callers, and the watchdog's blocking decisions depend on
 * loadProtectedAppList having filled them.
 */
package de.melteza.mobilesecurity.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.androidscan.DataUtils;
import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antiphishing.ArpWarning;
import de.melteza.mobilesecurity.activities.antiphishing.BrowserM;
import de.melteza.mobilesecurity.activities.antiphishing.WebPageProvider;
import de.melteza.mobilesecurity.activities.applock.DenyAppAccess;
import de.melteza.mobilesecurity.activities.applock.EnforceUsageStatistics;
import de.melteza.mobilesecurity.activities.applock.LockedApp;
import de.melteza.mobilesecurity.activities.applock.ProtectApp;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.activities.browser.BrowserActivity;
import de.melteza.mobilesecurity.activities.browser.BrowserPreferences;
import de.melteza.mobilesecurity.activities.debug.WebServer;
import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.activities.kidsguard.MediaPlaybackActivity;
import de.melteza.mobilesecurity.activities.logs.LogFragment;
import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;
import de.melteza.mobilesecurity.activities.usagecontrol.LockedLocation;
import de.melteza.mobilesecurity.activities.vpn.VpnPurchaseState;
import de.melteza.mobilesecurity.activities.vpn.VpnService;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.mdm.DeviceConditions;
import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mdm.DevicePolicyItems;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.privacy.CallLogObserver;
import de.melteza.mobilesecurity.receiver.HeadsetStateReceiver;
import de.melteza.mobilesecurity.receiver.SMSReceiver;
import de.melteza.mobilesecurity.receiver.ScreenReceiver;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.sms.SMSStore;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.GcmUtilities;
import de.melteza.mobilesecurity.util.LooperThread;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.webprotection.GdAccessibilityService;
import de.melteza.mobilesecurity.webprotection.UrlChecker;
import de.melteza.mobilesecurity.webprotection.WebAddressObserver;
import de.melteza.mobilesecurity.webprotection.WebContentObserver;
import de.melteza.scan.ScanType;
import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.WebPortalSyncService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.strongswan.android.logic.StrongSwanApplication;

public class WatcherService extends Service {

    /**
     * Name of the private app file that sendArpLog reads; a sibling file with a ".bak" suffix is
     * read before it.
     */
    private static String ARP_LOG_FILE = "arpDetails.log";

    /**
     * Recipient passed to EmailClient.sendInThread when sendArpLog mails the collected ARP logs.
     */
    private static String ARP_LOG_RECEIVER = "arp-logs@vendor.example";

    /**
     * One minute in milliseconds. In the app-protection pass, an unlockedAppList entry younger
     * than this keeps the app open and is refreshed on each poll, so an unlocked app stays open
     * while it stays on top. Once the app has been away longer than this, the next check removes
     * the entry and asks for the password again.
     */
    private static final long STAY_UNLOCKED_PERIOD = 60 * 1000;

    /**
     * Shared by instance code and static methods. onCreate sets it, and startLockingPhoneAnimation
     * and startLockingPhoneByAc create it themselves when they run before onCreate.
     */
    static MobileSecurityPreferences preferences = null;

    private static final int NOTIFICATION_USAGE_ID = 21;

    private final long maxSpanBeforeImplicitUninstall = 1000;

    /**
     * Foreground id used with an empty Notification on Jelly Bean MR1 and older, where
     * onStartCommand does not use the persistent task icon notification.
     */
    private final int NO_NOTIFICATION_ID_DUMMY = 555111;

    private long latestExplicitPackageUninstall = -1;

    /**
     * Settings packages treated as one group by loadProtectedAppList: when any one of them is on
     * the access list, the others are added too.
     */
    private static final List<String> SETTINGS_APPS_GROUP = Arrays.asList(new String[]{
            "com.android.settings", "com.android.packageinstaller"
    });
    /**
     * Dialer and phone packages grouped the same way. TaskWatchDog.isPhoneApp also checks this
     * list, both to leave a phone app alone during a call and to exempt phone apps from the
     * hidden-app test.
     */
    private static final List<String> PHONES_APPS_GROUP = Arrays.asList(new String[]{
            "com.android.dialer", "com.android.phone", "com.google.android.phone", "com.google.android.dialer", "com.android.systemui",
            "com.sonyericsson.android.socialphonebook", "com.lge.settings.easy"
    });

    /**
     * The groups that loadProtectedAppList expands after reading the database.
     */
    private static final List<List<String>> IMPLICIT_PACKAGE_LISTS = Arrays.asList(new List[]{
            PHONES_APPS_GROUP, SETTINGS_APPS_GROUP
    });

    /**
     * Cached in onCreate to decide whether to start the debug web server; the watchdog reads
     * MyUtil.isWebServerEnabled again for the debug log flag.
     */
    private static boolean isWebServerEnabled;

    /**
     * Regex used with the replacement "$1" to strip the double quotes the Wi-Fi manager puts
     * around an SSID: "\"Home\"" becomes "Home", while an unquoted name does not match and stays
     * as it is.
     */
    public static final String ENCLOSING_QUOTATION_MARKS = "^\"(.*)\"$";
    /**
     * Browser key to its history or bookmark observer. It is filled only below Android M in
     * startService and is cleared there and in onDestroy, so on M and later it stays empty and
     * getWebContentObserver returns null.
     */
    private static HashMap<String, WebContentObserver> webContentObservers = new HashMap<String, WebContentObserver>();
    /**
     * Receives URLs read by the accessibility service, which startService registers it with at the
     * end, and queues them on the URL checker.
     */
    WebAddressObserver addressObserver = new WebAddressObserver() {

        @Override
        public void onChange(String browserName, String url) {

            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                url = "http://" + url;
            }

            Log.debug(browserName + " observer: adding " + url, getClass().getName());

            // The queued key is the browser name and the URL joined by "::". The interrupt wakes
            // the checker thread if it is sleeping or waiting, so the URL is checked without
            // waiting for the next cycle.
            urlChecker.addUrlToCheck(browserName + "::" + url);
            urlChecker.interrupt();
        }
    };
    /**
     * The current watchdog thread; startTaskWatchDog replaces it each time it starts a new one.
     */
    private static TaskWatchDog taskWatchDog = null;
    /**
     * Loop flag for TaskWatchDog. It is volatile because stopTaskWatchDog clears it from other
     * threads, and startTaskWatchDog creates a thread only while it is false.
     */
    private static volatile boolean watchTaskOnTop = false;
    private static LooperThread urlFetcher = null;
    /**
     * Set by loadProtectedAppList. When true, appAccessControlList works as an allow list and
     * every app missing from it is denied; when false, it works as a block list.
     */
    private static boolean denyByDefault;
    /**
     * Same switch for protectedAppList: when true the list holds the apps that are exempt from the
     * password screen, otherwise the apps that need it.
     */
    private static boolean protectByDefault;
    /**
     * Applock config name used as the database filter; when it is "Private", blocked apps are not
     * written to the log.
     */
    private static String currentProfile;
    /**
     * Package names, or full "package/.Activity" strings for compare-by-component entries, filled
     * by loadProtectedAppList.
     */
    private static Vector<String> protectedAppList = new Vector<String>();
    /**
     * Keyed the same way as protectedAppList, but for access control and time budgets.
     */
    private static Vector<String> appAccessControlList = new Vector<String>();
    private static ArpChecker arpChecker = null;
    /**
     * Set in the constructor so the static startTaskWatchDog can create an inner TaskWatchDog
     * bound to the live service.
     */
    public static WatcherService watcherService = null;
    /**
     * The restriction that last locked the phone. checkLocationForRestriction unlocks only when
     * the device leaves this restriction's radius, and the watchdog skips its periodic restriction
     * check while this one is still active.
     */
    public static LockedLocation currentLockedLocation;
    /**
     * Permission bits per app or component from the database; denyActivity passes them to
     * DenyAppAccess.
     */
    private static HashMap<String, Integer> permissions = new HashMap<String, Integer>();
    /**
     * Expected signature hash codes per app or component. Several rows may add hashes for the same
     * key, and checkSignatures denies a task whose installed signature hash is not among them.
     */
    private static HashMap<String, List<Integer>> signatures = new HashMap<String, List<Integer>>();
    /**
     * App or component mapped to its unlock time. It is a concurrent map because the watchdog
     * thread and static callers such as addUnlockedApp change it from different threads;
     * denyActivity returns early for any key in it.
     */
    private static ConcurrentHashMap<String, Long> unlockedAppList = new ConcurrentHashMap<String, Long>();
    /**
     * Registered in onStartCommand and unregistered in onDestroy.
     */
    public final BroadcastReceiver mountNotificationReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            // Reacts to mount events only. The data URI's path is the mount point, and it is
            // passed to DataUtils.addStorage only if it exists and is executable, which for a
            // directory means it can be searched.
            if (intent != null && intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {

                String path = intent.getData().getPath();
                if (path != null && path.trim().length() != 0) {
                    File f = new File(path);
                    if (f.exists() && f.canExecute())
                        DataUtils.addStorage(path);
                }
            }
        }
    };
    private WebPageProvider webPageProvider;
    private HeadsetStateReceiver mHeadsetStateReceiver;
    private BroadcastReceiver mPackageReceiver;
    private LocationManager mLocationManager;
    private MyLocationListener mLocationListenerNetwork;
    private MyLocationListener mLocationListenerGPS;
    private SettingsContentObserver mSettingsContentObserver;
    /**
     * Browser history and bookmark observers, created and registered only below Android M.
     */
    private WebContentObserver webContentObserver, chromeContentObserver, newChromeContentObserver, htcBookmarkObserver,
            samsungBookmarkObserver;
    /**
     * One observer registered for both the call log and the SMS content URIs.
     */
    private CallLogObserver calllogObserver;
    private UrlChecker urlChecker;
    /**
     * Components that are matched by their full "package/.Activity" string instead of by package.
     * onCreate fills it, and every other name is cut down to its package before list lookups.
     */
    private static ArrayList<String> compareByComponent = new ArrayList<String>();
    // Values that are always available in app protection / access control as allowed apps
    private static ArrayList<String> doNotBlock = new ArrayList<String>();
    // Default values for app protection
    private static ArrayList<String> doNotLock = new ArrayList<String>();
    /**
     * Entries always allowed in toddler mode. In toddler mode the watchdog approves only what is
     * on this list and does not consult doNotBlock.
     */
    private static ArrayList<String> doNotBlockForToddler = new ArrayList<String>();

    /**
     * Content URIs of two browser providers, observed only below Android M together with the two
     * vendor URIs below.
     */
    public static final Uri CHROME_BROWSER_BOOKMARKS_API_URI = Uri.parse("content://com.android.chrome.browser/bookmarks");
    public static final Uri NEW_CHROME_BOOKMARKS_API_URI = Uri.parse("content://com.android.chrome.browser/history");

    public static final Uri SAMSUNG_BROWSER_HISTORY_URI = Uri.parse("content://com.sec.android.app.sbrowser.browser/history");
    public static final Uri HTC_BROWSER_HISTORY_URI = Uri.parse("content://com.htc.sense.legacy.browser/bookmarks");
    /**
     * Network key "ssid$bssid" mapped to an expiry time in milliseconds. addArpException sets it
     * one day ahead, and isArpException removes an entry once it has expired.
     */
    private static ConcurrentHashMap<String, Long> arpExceptions = new ConcurrentHashMap<String, Long>();
    /**
     * Network keys exempt from BSSID analysis, with no expiry; they are saved as keys with the
     * value 0.
     */
    private static ArrayList<String> bssidExceptions = new ArrayList<String>();
    /**
     * Set when the watchdog opens the password screen for a protected app, and cleared when a
     * later protection pass finds an unprotected app on top; the ARP checker skips its checks
     * while it is set.
     */
    private static boolean isAppProtectionRunning = false;
    /**
     * Value of the AllowRooted extra that lets a rooted device keep its device policies.
     */
    private static final String ALLOW_ROOT = "1";
    /**
     * Action codes carried in the "Action" extra of the remote-command broadcasts that
     * mHandleMessageReceiver handles.
     */
    private static final String LOAD = "0";
    private static final String LOCATE = "1";
    private static final String WIPE = "2";
    private static final String ALARM = "3";
    private static final String MUTE = "4";
    private static final String LOCK = "5";
    private static final String SETPASSWORD = "6";
    private static final String LOCATE_FINE = "7";
    private static final String SCAN_NOW = "8";

    private static final String APP_PASSWORD_RESET = "9";

    /**
     * Loop flag for ArpChecker. initializeSoofChecker sets it only on a connected, untrusted Wi-Fi
     * network, so otherwise the started thread skips its loop, saves the exceptions and ends.
     */
    private static volatile boolean spoofDetectionRunning = false;

    /**
     * Publishes this instance to the static field before onCreate runs.
     */
    public WatcherService() {
        watcherService = this;
    }

    /**
     * Returns the live list, not a copy; loadProtectedAppList clears and refills it.
     */
    public static Vector<String> getAppAccessControlList() {
        return appAccessControlList;
    }

    /**
     * Returns defaultValue only when the key is absent; a key that is present with a null value
     * still yields null.
     */
    private String getString(Bundle b, String key, String defaultValue) {
        return b.containsKey(key) ? b.getString(key) : defaultValue;
    }

    /**
     * Handles the LOAD command. When getUiOptionBus is true, a rooted device refreshes only if
     * allowRooted is "1", after every stored device policy has been marked root-allowed and
     * rechecked, while a non-rooted device refreshes at once. When it is false, the web portal's
     * last sync time is set to 0 before a sync is started.
     */
    private void updateMmsSettings(Context context, String allowRooted) {

        if (preferences.getUiOptionBus()) {
            if (new DeviceConditions(context).isDeviceRooted()) {
                if (ALLOW_ROOT.equals(allowRooted)) {
                    ArrayList<DevicePolicy> al = DevicePolicy.getArrayListDevicePolicies(context);

                    for (DevicePolicy devicePolicy : al) {
                        // A new DevicePolicyItems for each policy, so each policy's items are
                        // loaded, changed and saved on their own.
                        DevicePolicyItems dpi = new DevicePolicyItems(context);
                        dpi.loadPolicyItemsFromDB(devicePolicy.getPolicyID());
                        dpi.setRootAllowed(true);
                        dpi.savePolicyItems();
                        devicePolicy.checkPolicy(DevicePolicy.TRIGGER_ACTION_MMS_CHANGE);
                    }

                    ManagementServerService.runUpdate(context);
                }
            } else {
                ManagementServerService.runUpdate(context);
            }
        } else {
            new Preferences(context).setWebPortalLastSync(0);
            WebPortalSyncService.startSync(context);
        }

    }

    /**
     * Local broadcast receiver for remote commands, registered in onCreate for the DISPLAY_MESSAGE
     * action. It acts only when the management server or the web portal is enabled, and it runs
     * every action whose code matches. A missing Action extra becomes "null", which matches none
     * of the codes.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getBundleExtra("bundle");

            MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

            if (prefs.isMMSEnabled() || new Preferences(context).isWebPortalEnabled()) {
                // The sender is the stored remote-password-reset sender, not anything in the
                // message, and the lock password falls back to the stored anti-theft password when
                // the Pin extra is absent. It reads the static preferences, which onCreate sets
                // before it registers this receiver.
                final String sender = preferences.getRemotePasswordResetSender();
                final String action = getString(bundle, "Action", "null");
                final String allowRooted = getString(bundle, "AllowRooted", "0");
                final String password = getString(bundle, "Pin", preferences.getAntitheftPassword());

                if (action.equals(LOAD)) {
                    updateMmsSettings(context, allowRooted);
                }
                if (action.equals(ALARM))
                    SMSReceiver.ringNow(context, sender);

                if (action.equals(MUTE))
                    SMSReceiver.muteTone(context);

                // The action-center setting only changes the flag passed to sendLocation; the
                // coarse and fine locate codes are handled the same way.
                if (prefs.isActionCenterEnabled()) {
                    if (action.equals(LOCATE) || action.equals(LOCATE_FINE))
                        SMSReceiver.sendLocation(context, sender, true);

                } else {

                    if (action.equals(LOCATE) || action.equals(LOCATE_FINE))
                        SMSReceiver.sendLocation(context, sender, false);

                }

                if (action.equals(LOCK))
                    SMSReceiver.lockPhone(context, sender);

                if (action.equals(WIPE))
                    SMSReceiver.wipeData(context, sender);

                // The lockscreen password is passed with a "#:" prefix.
                if (action.equals(SETPASSWORD))
                    SMSReceiver.setLockscreenPassword(context, sender, "#:" + password);

                // Repeats the kind of the last scan: a full system scan if the last one was a
                // system scan, otherwise an installed-apps scan.
                if (action.equals(SCAN_NOW)) {
                    if (prefs.getLastScanWasSystemScan())
                        Scanner.getInstance(context).startScanByType(ScanType.SCAN_ALL);
                    else
                        Scanner.getInstance(context).startScanByType(ScanType.INSTALLED_APP_SCAN);
                }

            }
        }

    };
    /**
     * Cached restrictions, reloaded by checkForRestrictions when preferences flag a change.
     * checkLocationForRestriction does nothing until this list has been loaded once.
     */
    private ArrayList<LockedLocation> lockedLocations;
    private Handler mHandler = new Handler();
    /**
     * timeSliceStart is the time of the previous counted pass, or -1 before any; timeSliceDiff is
     * the time credited in the current pass.
     */
    private long timeSliceStart, timeSliceDiff;
    /**
     * Top task of the previous pass, which is credited with the elapsed time on the next counted
     * pass.
     */
    private String timeSliceTask;
    /**
     * Bounds of the current watchdog pass, set by startUsageCount and stopUsageCount; their
     * difference is added to the overall usage time.
     */
    private static long unlockStart = 0, unlockStop = 0;
    /**
     * Toasts shown by denyActivity, kept so that cancelToasts can dismiss all of them.
     */
    public static volatile Stack<Toast> toastStack = new Stack<Toast>();

    /**
     * Limits checkForRestrictions in the watchdog to one call every 10 seconds.
     */
    private long lastTimeCheckedForRestrictions = System.currentTimeMillis();
    /**
     * Makes the missing-usage-access log entry appear once per period without access; it is reset
     * when access is granted.
     */
    private boolean isWarningLogEntryForStatisticsAdded = false;
    /**
     * SharedPreferences file that keeps timeSliceTable across restarts.
     */
    private static final String TIME_SLICES = "timeSliceTablePreferences";
    // Time already spent in each app
    private static Hashtable<String, Long> timeSliceTable = new Hashtable<String, Long>();
    // This variable holds maximum allowed time for each app
    private static Hashtable<String, Long> timeSlicesMaxPeriod = new Hashtable<String, Long>();

    /**
     * When contacts is on the access list, phone apps lose their exemption from the hidden-app
     * test.
     */
    private static final String PACKAGE_NAME_CONTACTS = "com.android.contacts";

    private static final String IDENTIFIER_COLUMN = "identifier";
    private static final String PERMISSIONS_COLUMN = "permissions";
    private static final String LOCKMODE_COLUMN = "lockmode";
    private static final String HASHCODE_COLUMN = "hashcode";
    private static final String TIME_UNLOCKED = "timeunlocked";

    /**
     * Starts the media playback activity as a new task, which a service needs to start an
     * activity.
     */
    private void callOverallToddlerUsageTimeExceeded() {
        Intent intent = new Intent();
        intent.setClass(this, MediaPlaybackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    private void callOverallTeenagerUsageTimeExceeded() {
    }

    /**
     * Denies the task with the time-slice message, using different texts for toddler and teenager
     * mode.
     */
    private void callTimesliceElasped(String task, Drawable icon, String name) {
        denyActivity(task, icon, name,
                preferences.isKidsguardToddlerActive() ? R.string.kidsguard_applock_timeslice_message_appname : R.string.kidsguard_applock_timeslice_message_appname_teenager,
                false);
    }

    private void callTimesliceElasped(String task) {
        callTimesliceElasped(task, null, null);
    }

    private void callDenyAccessActivity(String protectedComponent, Drawable icon, String name, boolean skipTransition) {
        denyActivity(protectedComponent, icon, name, R.string.kidsguard_applock_denial_message_appname, skipTransition);
    }

    /**
     * Reports whether an app has used up its daily budget. A name that is not a
     * compare-by-component entry is cut to its package first, so "com.foo/.Main" becomes
     * "com.foo". Both maps must hold the key. In debug mode the limit is divided by 15, so a
     * 30-minute budget of 1,800,000 ms runs out after 120,000 ms.
     */
    public static boolean isElapsedApp(Context context, String app) {
        if (!compareByComponent.contains(app)) {
            app = app.replaceAll("/.*", "");
        }

        return timeSlicesMaxPeriod.containsKey(app) && timeSliceTable.containsKey(app) && timeSliceTable.get(app) > timeSlicesMaxPeriod.get(app)
                / (Util.isDebugMode(context)
                ? 15
                : 1);
    }

    /**
     * Returns false while the list is null.
     */
    public static boolean compareByComponent(String app) {
        return (compareByComponent != null) ? compareByComponent.contains(app) : false;
    }

    /**
     * Sets the used time so that millis remain before the limit: with a 60-minute limit and a
     * 10-minute extension, the used time becomes 3,000,000 ms, or 50 minutes. In debug mode this
     * value is divided by 15, like the limit in isElapsedApp, so the remaining time is scaled the
     * same way. Nothing changes unless the app already has both a limit and a used-time entry.
     */
    public static void extendTimeForApp(Context context, String app, Long millis) {
        if (timeSlicesMaxPeriod.containsKey(app) && timeSliceTable.containsKey(app)) {
            timeSliceTable.put(app, (timeSlicesMaxPeriod.get(app) - millis) / (Util.isDebugMode(context) ? 15 : 1));
        }
    }

    /**
     * Cancels every toast pushed by denyActivity and empties the stack.
     */
    public static void cancelToasts() {
        for (Toast toast : toastStack) {
            toast.cancel();
        }
        toastStack.clear();
    }

    /**
     * Common path for every denial. It skips empty names and anything in unlockedAppList, shows a
     * full-screen toast with the icon and label when a name is given, then starts DenyAppAccess
     * with the component, its permission bits and the transition flag.
     */
    private void denyActivity(final String protectedComponent, final Drawable icon, final String name, final int StringId, boolean skipTransition) {
        if (TextUtils.isEmpty(protectedComponent)) {
            return;
        }

        if (unlockedAppList.containsKey(protectedComponent)) {
            Log.debug("denyActivity for the component " + protectedComponent
                    + " is called but it is in unlockedAppList so we do not deny access to it");
            return;
        }

        if (name != null) {

            final String label = name;
            // Posted to mHandler, which was created on the service's main thread, so the toast
            // views are built there and not on the watchdog thread that calls this.
            mHandler.post(new Runnable() {
                public void run() {
                    View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.kidsguard_toast, null);

                    if (icon != null) {
                        ImageView img = (ImageView) v.findViewById(R.id.customtoast_img);
                        img.setImageDrawable(icon);
                        img.setAdjustViewBounds(true);
                    }

                    TextView text = (TextView) v.findViewById(R.id.customtoast_message);
                    // StringId is a format string whose single argument is the app label.
                    String s = String.format(getString(StringId), label);
                    text.setText(s);
                    Toast toast = new Toast(getApplicationContext());
                    toast.setView(v);
                    toast.setGravity(Gravity.FILL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    toast.show();

                    // Kept so that cancelToasts can remove it later.
                    toastStack.push(toast);

                }
            });

        }

        Intent intent = new Intent();
        intent.setClass(this, DenyAppAccess.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Permission bits: the stored value for this component if there is one, else
        // LockedApp.ALLOW_REQUEST when bit 0x200 of the global applock permissions is set, else 0.
        Integer permission = 0;
        if (permissions.containsKey(protectedComponent)) {
            permission = permissions.get(protectedComponent);
        } else if ((preferences.getApplockPermissions() & 0x200) != 0) {
            permission = LockedApp.ALLOW_REQUEST;
        }

        intent.putExtra("protectedComponent", protectedComponent);
        intent.putExtra("permissions", permission);
        intent.putExtra("skipTransition", skipTransition);
        Log.debug("Starting denial of activity of [" + protectedComponent + "]" + (name == null ? "" : name), getClass().getName());

        this.startActivity(intent);
    }

    private void callDenyAccessActivity(String protectedComponent, boolean skipTransition) {
        callDenyAccessActivity(protectedComponent, null, null, skipTransition);
    }

    private void callDenyAccessActivity(String protectedComponent) {
        callDenyAccessActivity(protectedComponent, false);
    }

    /**
     * Opens the password screen for a protected app, or the lockscreen if this app's phone lock is
     * on. The intent carries the id of the top task and, unless the second task's top activity is
     * the stock launcher2 Launcher, the id of the task to return to.
     */
    private void callProtectActivity(String protectedComponent) {

        if (TextUtils.isEmpty(protectedComponent)) {
            return;
        }

        if (!preferences.isPhoneLocked()) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Only the two most recent tasks are needed: the protected one on top and the one
            // below it.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
            int noOfTasks = tasks.size();

            Intent intent = new Intent();
            intent.setClass(this, ProtectApp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("protectedComponent", protectedComponent);

            if (noOfTasks > 0) {
                intent.putExtra("protectedTask", tasks.get(0).id);
            }

            if (noOfTasks > 1) {
                if (!"com.android.launcher2.Launcher".equals(tasks.get(1).topActivity.getPackageName())) {
                    intent.putExtra("returnToTask", tasks.get(1).id);
                }
            }

            this.startActivity(intent);

        } else {

            lockPhone(getApplicationContext());

        }
    }

    private String getPageFromLine(String line) {
        String page = line.substring(line.indexOf(" dat=") + 5);
        if (page.contains(" "))
            page = page.substring(0, page.indexOf(" "));
        if (page.contains("]"))
            page = page.substring(0, page.indexOf("]"));
        if (page.contains("}"))
            page = page.substring(0, page.indexOf("}"));

        return page;
    }

    private boolean indicatesBrowserActivity(String line) {

        return line.contains("act=android.intent.action.VIEW") && line.contains(" dat=http");
    }

    private boolean indicatesGDataRemoval(String line) {

        boolean isUninstall = line.contains("act=android.intent.action.DELETE")
                && line.contains("cmp=com.android.packageinstaller/.UninstallerActivity") && line.contains("dat=package:");

        if (isUninstall) {

            latestExplicitPackageUninstall = System.currentTimeMillis();

            return line.contains("dat=package:" + getPackageName());

        }

        return false;
    }

    private boolean isUninstaller(String line) {

        Log.debug("Check if uninstaller [" + line + "]", getClass().getName());

        if (System.currentTimeMillis() - latestExplicitPackageUninstall > maxSpanBeforeImplicitUninstall)
            if (line.contains("Start proc com.android.packageinstaller for activity com.android.packageinstaller/.UninstallerActivity")
                    || line.contains("Trying to launch com.android.packageinstaller/.UninstallerActivity"))
                return true;

        return false;

    }

    /**
     * Returns null, so the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on every start request. Above Jelly Bean MR1 the service goes to the foreground only if
     * TaskIcon supplies a persistent notification; older releases use an empty Notification.
     * START_STICKY asks the system to recreate the service after it has been killed.
     */
    public int onStartCommand(Intent intent, int flag, int startId) {
        super.onStartCommand(intent, flag, startId);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Notification notification = TaskIcon.getPersistentNotification();
            if (notification != null) {
                startForeground(TaskIcon.PERSISTENT_NOTIFICATION_ID, notification);
            }

        } else {
            startForeground(NO_NOTIFICATION_ID_DUMMY, new Notification());
        }

        // Mount broadcasts carry a file: data URI, and an intent filter without a data scheme does
        // not match intents that have data.
        android.content.IntentFilter mountEventFilter = new android.content.IntentFilter();
        mountEventFilter.addAction(android.content.Intent.ACTION_MEDIA_MOUNTED);
        mountEventFilter.addDataScheme("file");
        registerReceiver(mountNotificationReceiver, mountEventFilter);

        return Service.START_STICKY;
    }

    /**
     * Adds every package that answers the home intent to both doNotLock and doNotBlock, except the
     * settings package, so settings stays lockable and blockable even when it resolves as a home
     * activity.
     */
    private void excludeLaunchers() {

        Intent intent = new Intent("android.intent.action.MAIN", null)
                .addCategory("android.intent.category.DEFAULT").addCategory("android.intent.category.HOME");

        List<ResolveInfo> pkgAppList = this.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);

        // Add launcher apps to doNotLock and doNotBlock
        for (Iterator<ResolveInfo> iterator = pkgAppList.iterator(); iterator.hasNext(); ) {
            ResolveInfo aInfo = iterator.next();
            if (!"com.android.settings".equals(aInfo.activityInfo.packageName)) {
                doNotLock.add(aInfo.activityInfo.packageName);
                doNotBlock.add(aInfo.activityInfo.packageName);
            }
        }
    }

    /**
     * Fills the three allow lists. Entries are package names or "package/.Activity" strings, the
     * same short form the watchdog builds for this app's own classes, so they match its topTask
     * values directly.
     */
    private void fillExceptionLists() {

        excludeLaunchers();
        doNotLock.add(getPackageName() + "/.activities.antiphishing.ProtectBrowser");
        doNotLock.add(getPackageName() + "/.activities.applock.DenyAppAccess");
        doNotLock.add(getPackageName() + "/.activities.applock.ProtectApp");
        doNotLock.add(getPackageName() + "/.activities.callfilter.BlockCall");
        doNotLock.add(getPackageName() + "/.intents.ProfileSelector");
        doNotLock.add(getPackageName() + "/.intents.TelemetryEula");
        doNotLock.add(getPackageName() + "/.intents.MalwareToRemoveList");
        doNotLock.add(getPackageName() + "/.activities.kidsguard.KidsGuardHome");
        doNotLock.add(getPackageName() + "/.activities.usagecontrol.GDataLockscreenActivity");

        doNotBlock.add(getPackageName());
        doNotBlock.add(getPackageName() + "/.activities.antiphishing.ProtectBrowser");
        doNotBlock.add(getPackageName() + "/.activities.applock.DenyAppAccess");
        doNotBlock.add(getPackageName() + "/.activities.applock.ProtectApp");
        doNotBlock.add(getPackageName() + "/.activities.callfilter.BlockCall");
        doNotBlock.add(getPackageName() + "/.intents.ProfileSelector");
        doNotBlock.add(getPackageName() + "/.intents.TelemetryEula");
        doNotBlock.add(getPackageName() + "/.intents.MalwareToRemoveList");
        doNotBlock.add(getPackageName() + "/.activities.kidsguard.KidsGuardHome");
        doNotBlock.add(getPackageName() + "/.activities.usagecontrol.GDataLockscreenActivity");

        // The system's preferred home activity is also never blocked.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);

        if (getPackageManager() != null) {

            ResolveInfo bestMatch = getPackageManager().resolveActivity(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY);

            String name = bestMatch.activityInfo.packageName;

            doNotBlock.add(name);
        }

        // The system app chooser activities stay usable in toddler mode.
        doNotBlockForToddler.add("android/com.android.internal.app.ResolverActivity");
        doNotBlockForToddler.add("android/com.android.internal.app.ResolverGuideActivity");

        doNotBlockForToddler.add(getPackageName() + "/.activities.applock.DenyAppAccess");
        doNotBlockForToddler.add(getPackageName() + "/.activities.kidsguard.KidsGuardHome");
        doNotBlockForToddler.add(getPackageName() + "/.activities.kidsguard.KidsPreferences");
        doNotBlockForToddler.add(getPackageName() + "/.activities.kidsguard.MediaPlaybackActivity");
        doNotBlockForToddler.add(getPackageName() + "/.activities.usagecontrol.LockingDeviceActivity");
        doNotBlockForToddler.add(getPackageName() + "/.activities.usagecontrol.GDataLockscreenActivity");

        // Above KitKat, where the watchdog reads the top app from usage statistics, the system UI
        // and three keyboard packages are always allowed; toddler mode allows the keyboards but
        // not the system UI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            doNotBlock.add("com.android.systemui");
            doNotBlock.add("com.google.android.inputmethod.latin");
            doNotBlock.add("com.touchtype.swiftkey");
            doNotBlock.add("com.sec.android.inputmethod");

            doNotBlockForToddler.add("com.touchtype.swiftkey");
            doNotBlockForToddler.add("com.sec.android.inputmethod");
            doNotBlockForToddler.add("com.google.android.inputmethod.latin");
        }

    }

    /**
     * Sets up the service in this order: screen and package receivers, allow lists,
     * compare-by-component list, preferences, remote-command and headset receivers, push
     * registration, syncs, then startService and the optional debug web server. A
     * SecurityException anywhere is passed to MyUtil.handleSecurityException, and the remaining
     * steps are skipped.
     */
    public void onCreate() {
        super.onCreate();
        try {
            Log.debug("WatcherService starting ...", getClass().getName());

            ScreenReceiver.registerScreenReceiver(this.getApplicationContext());

            try {
                IntentFilter ifa = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                ifa.addAction(Intent.ACTION_PACKAGE_REMOVED);
                ifa.addDataScheme("package");
                // Any app install or removal reloads the app tables, so the new app is judged
                // under the current defaults.
                mPackageReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, Intent intent) {
                        loadProtectedAppList(context, false);
                    }
                };
                registerReceiver(mPackageReceiver, ifa);
            } catch (Exception e) {
                Log.error("Registering PackageReceiver failed: " + e, getClass().getName());
            }

            // Must be true before startService starts the watchdog, whose loop runs only while
            // this flag is set.
            running = true;

            // Load exception lists
            fillExceptionLists();

            StrongSwanApplication.setContext(getApplicationContext());

            // Must be filled before startService calls loadProtectedAppList, which uses this list
            // to decide whether a database identifier keeps its activity part.
            compareByComponent.add(new String("android/com.android.internal.app.ResolverActivity"));
            compareByComponent.add(new String("android/com.android.internal.app.ResolverGuideActivity"));
            compareByComponent.add(getPackageName() + "/.activities.applock.DenyAppAccess");
            compareByComponent.add(getPackageName() + "/.activities.applock.ProtectApp");
            compareByComponent.add(getPackageName() + "/.activities.browser.BrowserActivity");
            compareByComponent.add(getPackageName() + "/.activities.callfilter.BlockCall");
            compareByComponent.add(getPackageName() + "/.activities.antiphishing.ProtectBrowser");
            compareByComponent.add(getPackageName() + "/.activities.kidsguard.KidsGuardHome");
            compareByComponent.add(getPackageName() + "/.activities.kidsguard.KidsPreferences");
            compareByComponent.add(getPackageName() + "/.activities.usagecontrol.LockingDeviceActivity");
            compareByComponent.add(getPackageName() + "/.activities.usagecontrol.GDataLockscreenActivity");
            compareByComponent.add(getPackageName() + "/.activities.kidsguard.MediaPlaybackActivity");
            compareByComponent.add(getPackageName() + "/.intents.ProfileSelector");
            compareByComponent.add(getPackageName() + "/.intents.MalwareToRemoveList");
            compareByComponent.add(getPackageName() + "/.intents.TelemetryEula");

            // The static preferences must exist before the receivers and startService below, which
            // read it without a null check.
            preferences = new MobileSecurityPreferences(this.getApplicationContext());

            LogFragment.setProfileProvider(new LogFragment.ProfileProvider() {

                @Override
                public String getProfile() {
                    return preferences.getProfile();
                }
            });

            // Remote commands arrive as local broadcasts inside the app and are handled by
            // mHandleMessageReceiver.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mHandleMessageReceiver, new IntentFilter("de.melteza.mobilesecurity.DISPLAY_MESSAGE"));

            mHeadsetStateReceiver = new HeadsetStateReceiver();
            registerReceiver(mHeadsetStateReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

            // Registers for push messages on a background thread, and only when a sender id is set
            // and no registration id is stored yet.
            if (!TextUtils.isEmpty(preferences.getGcmSenderId()) && TextUtils.isEmpty(preferences.getGcmRegistrationId())) {

                new Thread() {

                    public void run() {

                        GcmUtilities gcm = new GcmUtilities();
                        gcm.register(getApplicationContext());

                    }
                }.start();

            }

            if (preferences.isMMSEnabled()) {

                ManagementServerService.scheduleUpdate(getBaseContext());

            }

            WebPortalSyncService.startSync(this.getApplicationContext());

            startService();
            isWebServerEnabled = MyUtil.isWebServerEnabled(getApplicationContext());
            if (isWebServerEnabled) {
                WebServer.getInstance(this.getApplicationContext(), 8888).start();
            }

        } catch (SecurityException e) {
            MyUtil.handleSecurityException(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * True when the restriction is switched on, applies to today's weekday and covers the current
     * time.
     */
    public boolean doesLockRightNow(LockedLocation item) {
        int day = MyUtil.getCurrentDay();

        if (item.getIsActivated() && item.isActiveToday(day) && item.isActiveRightNow()) {
            return true;
        }

        return false;
    }

    /**
     * Scans the restrictions and locks the phone for the first active one. A restriction without a
     * location locks at once; one with a location locks only when location services are off. Each
     * lock is skipped if that restriction already locked the phone within the last 24 hours. If
     * nothing locked and no location is needed, the phone is unlocked. Returns true only when an
     * active location restriction exists and nothing locked, which tells the watchdog to start
     * location updates; false makes it stop them.
     */
    private boolean checkForRestrictions() {
        boolean canStopLocationServices = true;

        int day = MyUtil.getCurrentDay();
        boolean locactionNeedsToBeTracked = false;
        boolean isLocked = false;

        // Reloads from storage on first use or when preferences flag a change, then clears the
        // flag.
        if (preferences.lockedLocationsHaveChanged() || lockedLocations == null) {
            this.lockedLocations = LockedLocation.loadLockedLocations(this);
            preferences.setLockedLocationsChanged(false);
        }
        for (LockedLocation item : lockedLocations) {
            Log.debug("Locked phone: " + item.getId(), getClass().getName());

            // Once isLocked is set, later restrictions are only logged and cannot lock again in
            // this call.
            if (!isLocked && item.getIsActivated() && item.isActiveToday(day) && item.isActiveRightNow()) {
                if (item.hasLocation()) {
                    locactionNeedsToBeTracked = true;

                    if (!MyUtil.locationServicesEnabled(getApplicationContext())) {
                        Log.debug("Locked phone: " + item.getName() + " by missing permission", getClass().getName());

                        if (!lockedWithinThisDay(item)) {

                            startLockingPhoneAnimation(this, item);
                            isLocked = true;

                        }
                    }
                } else {

                    if (!lockedWithinThisDay(item)) {

                        startLockingPhoneAnimation(this, item);
                        isLocked = true;

                    }
                }

            }

        }

        if (!isLocked && !locactionNeedsToBeTracked) {
            GDataLockscreenActivity.unlockThePhone(this, true);
        }

        Log.debug("is locked " + isLocked + " locationNeedsTobe " + locactionNeedsToBeTracked, getClass().getName());

        // With canStopLocationServices always true here, the result is true exactly when a
        // location must be tracked and nothing locked.
        return !locactionNeedsToBeTracked || isLocked ? false : canStopLocationServices;
    }

    /**
     * True when the restriction's last lock time, stored under its id, is less than 24 hours
     * (86,400,000 ms) ago.
     */
    private boolean lockedWithinThisDay(LockedLocation item) {
        long lastLockedLocation = preferences.getLastLC("" + item.getId());

        long now = System.currentTimeMillis();

        long gap = now - lastLockedLocation;
        if (gap < 1000 * 60 * 60 * 24) {

            return true;

        }

        return false;

    }

    /**
     * Handles each location fix. For every active restriction with a location, it locks when the
     * fix is mocked or could be spoofed, or when the fix lies inside the restriction's radius, and
     * it unlocks when the device is outside the radius of the restriction that locked it. It is
     * synchronized so fixes from the two listeners and the direct call in registerLocationManager
     * are handled one at a time.
     */
    public synchronized void checkLocationForRestriction(Location loc) {

        if (loc != null) {
            float lg = (float) loc.getLongitude();

            float la = (float) loc.getLatitude();

            boolean isFake = false;

            // isFromMockProvider exists only from Jelly Bean MR2; on older releases a fix is never
            // treated as mocked here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                isFake = loc.isFromMockProvider();

            Log.debug("checkLocationForRestriction " + la + " - lg " + lg, getClass().getName());

            if (lockedLocations != null) {
                int day = MyUtil.getCurrentDay();

                // Both points hold latitude in x and longitude in y, so
                // MyUtil.distanceBetweenTwoPoints gets them in the same order.
                PointF currentLocation = new PointF(la, lg);
                boolean isLocked = false;

                for (LockedLocation item : lockedLocations) {
                    if (!isLocked && item.getIsActivated() && item.isActiveToday(day) && item.isActiveRightNow()) {
                        if (item.hasLocation()) {
                            // A mocked fix, or a possibly spoofed source while mock locations are
                            // not allowed, counts as a breach: a toast is shown, the phone locks
                            // unless it already did within the day, and the distance test is
                            // skipped for this restriction.
                            if (isFake || (!preferences.isMockLocationAllowed() && MyUtil.locationCouldBeSpoofed(this))) {

                                Toast.makeText(this, getString(R.string.mockapp), Toast.LENGTH_LONG).show();

                                if (!lockedWithinThisDay(item)) {

                                    Log.debug("Locked: Fake " + item.getName(), getClass().getName());

                                    isLocked = true;
                                    startLockingPhoneAnimation(this, item);
                                }

                                continue;
                            }

                            LocationBean lb = item.getmLocation(this);

                            if (lb != null) {

                                float lat = (float) lb.getmLatitude();
                                float lng = (float) lb.getmLongitude();

                                PointF point = new PointF(lat, lng);

                                float distance = MyUtil.distanceBetweenTwoPoints(currentLocation, point);

                                // The stored radius is multiplied by 1000 before the distance is
                                // compared with it, so a radius of 2 gives a threshold of 2000.
                                if (distance < item.getmLocation(this).getmRadius() * 1000) {

                                    if (!lockedWithinThisDay(item)) {

                                        Log.debug("Locked: " + item.getName() + " " + distance, getClass().getName());

                                        isLocked = true;
                                        startLockingPhoneAnimation(this, item);

                                    }

                                } else {

                                    // Leaving a zone unlocks only when this restriction is the one
                                    // that locked the phone.
                                    if (currentLockedLocation != null && item.getId() == currentLockedLocation.getId()) {

                                        Log.debug("UnLocked: ", getClass().getName());

                                        GDataLockscreenActivity.unlockThePhone(this, true);

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

    }

    /**
     * Locks the phone for a restriction unless one is already holding it locked, and records the
     * restriction and its id as the last lock. When already locked, it only switches
     * currentLockedLocation to the given restriction, so leaving that zone is what unlocks later.
     */
    public static void startLockingPhoneAnimation(Context context, LockedLocation currentLockedLocation) {
        if (preferences == null)
            preferences = new MobileSecurityPreferences(context);

        if (!preferences.isPhoneLockedByRestriction()) {

            Log.debug("startLockingPhoneAnimation", WatcherService.class.getName());
            WatcherService.currentLockedLocation = currentLockedLocation;
            preferences.setLastLockedLC(currentLockedLocation.getId());
            preferences.setPhoneLockedByRestriction(true);

            lockPhone(context);

        } else if (currentLockedLocation != null) {

            WatcherService.currentLockedLocation = currentLockedLocation;

        }
    }

    /**
     * Like startLockingPhoneAnimation, but for a lock through the AC flag. It reloads the app
     * tables in restriction mode, which forces both defaults on and marks this app's package as
     * unlocked, and it opens the lockscreen again even when the phone is already locked.
     */
    public static void startLockingPhoneByAc(Context context, LockedLocation currentLockedLocation) {
        if (preferences == null)
            preferences = new MobileSecurityPreferences(context);

        if (!preferences.isPhoneLockedByAC()) {

            Log.debug("startLockingPhoneAnimation", WatcherService.class.getName());
            WatcherService.currentLockedLocation = currentLockedLocation;
            preferences.setLastLockedLC(currentLockedLocation.getId());
            preferences.setPhoneLockedByAC(true);

            loadProtectedAppList(context, true);

            lockPhone(context);

        } else if (currentLockedLocation != null) {

            WatcherService.currentLockedLocation = currentLockedLocation;
            lockPhone(context);

        }
    }

    /**
     * Enables the lockscreen activity component before starting it, because a disabled component
     * cannot be started; the APPLOCK extra is set to true.
     */
    public static void lockPhone(Context context) {

        MyUtil.setComponentEnabled(context, true, GDataLockscreenActivity.class);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context.getApplicationContext(), GDataLockscreenActivity.class);
        intent.putExtra("APPLOCK", true);
        context.startActivity(intent);

    }

    /**
     * Undoes startService and onCreate. Stopping the URL checker and unregistering the package
     * receiver are wrapped, since startService or the receiver registration may have failed before
     * those objects existed. Clearing running ends the watchdog loop after its current pass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            urlChecker.stop();

        } catch (Exception e) {
        }

        WebContentObserver.quitUrlFetcher();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mHandleMessageReceiver);

        // The browser observers exist only below M, matching where startService created and
        // registered them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getContentResolver().unregisterContentObserver(webContentObserver);
            getContentResolver().unregisterContentObserver(chromeContentObserver);
            getContentResolver().unregisterContentObserver(newChromeContentObserver);
            getContentResolver().unregisterContentObserver(samsungBookmarkObserver);
            getContentResolver().unregisterContentObserver(htcBookmarkObserver);
        }
        webContentObservers.clear();

        getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        if (calllogObserver != null) {
            getContentResolver().unregisterContentObserver(calllogObserver);
        }

        unregisterReceiver(mHeadsetStateReceiver);

        try {
            unregisterReceiver(mPackageReceiver);
        } catch (Exception e) {
        }

        // Listeners are removed only if the register handler added them.
        if (locationRegisterIsAdded && mLocationManager != null) {
            if (mLocationListenerGPS != null) {
                mLocationManager.removeUpdates(mLocationListenerGPS);
            }
            if (mLocationListenerNetwork != null) {
                mLocationManager.removeUpdates(mLocationListenerNetwork);
            }
            locationRegisterIsAdded = false;
        }

        running = false;

        unregisterReceiver(mountNotificationReceiver);

        Log.debug("WatcherService stoppping ...", getClass().getName());
    }

    /**
     * Read by the watchdog loop. It is volatile because the main thread writes it and the watchdog
     * thread reads it.
     */
    private volatile boolean running = false;

    /**
     * Returns null for an unknown browser key, and on Android M and later for every key.
     */
    public static WebContentObserver getWebContentObserver(String browser) {
        return (webContentObservers.containsKey(browser) ? webContentObservers.get(browser) : null);
    }

    /**
     * Makes each registered browser observer run as if its provider had changed; on Jelly Bean and
     * later a URI is passed along. An exception from one observer is swallowed so the others still
     * run.
     */
    public static void dispatchContentObservers() {
        Iterator<String> keys = webContentObservers.keySet().iterator();
        while (keys.hasNext()) {
            try {
                String browser = keys.next();
                WebContentObserver aWebContentObserver = webContentObservers.get(browser);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    aWebContentObserver.dispatchChange(false, Uri.parse("http://www.vendor.example"));
                } else {
                    aWebContentObserver.dispatchChange(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Records the unlock time. denyActivity then skips the component, and the protection pass
     * keeps it open while it is refreshed within STAY_UNLOCKED_PERIOD.
     */
    public static void addUnlockedApp(String component) {
        unlockedAppList.put(component, System.currentTimeMillis());
    }

    public static void clearUnlockedAppList() {
        unlockedAppList.clear();
    }

    /**
     * Only clears the flag; the thread ends after finishing its current pass, which may include a
     * sleep of up to 625 ms.
     */
    public static void stopTaskWatchDog() {
        watchTaskOnTop = false;
    }

    /**
     * Starts a new watchdog only when none is flagged as running and a service instance exists.
     */
    public static void startTaskWatchDog() {
        if (!watchTaskOnTop && watcherService != null) {
            watchTaskOnTop = true;
            taskWatchDog = watcherService.new TaskWatchDog();
            taskWatchDog.start();
        }
    }

    /**
     * Polling thread that enforces access control, time budgets, app protection and the
     * restriction schedule. Each pass runs under the WatcherService class lock and is followed by
     * a 625 ms sleep; an interrupt from a window-state broadcast or a call cuts the sleep short,
     * so the next pass starts at once.
     */
    private class TaskWatchDog extends Thread {

        /**
         * Wakes the watchdog early when a window-state change is broadcast locally.
         */
        BroadcastReceiver mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                TaskWatchDog.this.interrupt();
            }
        };
        TelephonyManager telephonyManager;

        /**
         * Listener to notify about state changes of the call.
         */
        private PhoneStateListener phoneListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Registered only while a phone app is on top during a call; on the first non-idle
                // state it unregisters itself and wakes the watchdog.
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    TaskWatchDog.this.interrupt();
                }
            }
        };

        @Override
        public void run() {
            // Raises the thread's scheduling priority well above the default of 0.
            android.os.Process.setThreadPriority(-16);
            Looper.prepare();

            WebServer.setUncaughtExceptionHandler(getApplicationContext());

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, new IntentFilter("TYPE_WINDOW_STATE_CHANGED"));
            MobileSecurityPreferences pref = new MobileSecurityPreferences(WatcherService.this);
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            PackageManager pm = getPackageManager();
            String MAIN_ACTIVITY = getPackageName() + "/.intents.Main";
            PackageInfo info = null;
            boolean lock = false;
            boolean teenagerActive = false;
            boolean toddlerActive = false;
            boolean isLockedByAC = false;
            boolean hiddenApp = false;
            boolean isPhoneActive = false;
            Long lastUnlockTime;
            List<ActivityManager.RunningTaskInfo> tasks;
            String topActivityName;
            String topTask;
            // Pass counter for the usage-access reminder.
            int onceInAwhile = 0;

            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // -1 means no slice is open yet, so the first counted pass credits no time.
            timeSliceStart = -1;

            // Runs while the service is alive and the watchdog is wanted; either flag turning
            // false ends the thread after its current pass.
            while (running && watchTaskOnTop) {
                try {
                    // This is the same lock the static synchronized methods use, so
                    // loadProtectedAppList, saveTimeSlices and the usage counters cannot run in
                    // the middle of a pass.
                    synchronized (WatcherService.class) {
                    Log.setDebugFlag("release".equalsIgnoreCase("debug")
                            || new MobileSecurityPreferences(getApplicationContext()).isDebugLogEnabled()
                            || Util.isDebugMode(getApplicationContext())
                            || Util.doesDebugFileExist(getApplicationContext())
                            || MyUtil.isWebServerEnabled(getApplicationContext()));

                    // Marks the start of the pass; stopUsageCount after the sleep adds the pass
                    // length, sleep included, to the overall usage.
                    startUsageCount(pref);
                    lock = false;
                    hiddenApp = false;
                    toddlerActive = pref.isKidsguardToddlerActive();
                    teenagerActive = pref.isKidsguardTeenagerActive();
                    isLockedByAC = pref.isPhoneLockedByAC();

                    // When the system lockscreen shows over a phone that this app has locked, the
                    // app's own status bar and home screen guards are removed.
                    if (new MobileSecurityPreferences(getApplicationContext()).isPhoneLocked() && MyUtil.isScreenOn(getApplicationContext())
                            && MyUtil.deviseIsLockedBySystemLockscreen(getApplicationContext())) {
                        GDataLockscreenActivity.removeStatusBarProtection(getApplicationContext());
                        GDataLockscreenActivity.removeHomescreenProtection(getApplicationContext());
                    }

                    // Calling onChange directly applies the fixed volume levels again on every
                    // pass, not only when a setting changes.
                    mSettingsContentObserver.onChange(true);

                    // Overall usage is stored in milliseconds and converted to minutes for the
                    // broadcast and the comparison: 5,400,000 ms is 90 minutes, which reaches a
                    // limit of "90". An empty limit string leaves the limit at 0, so it counts as
                    // reached at once.
                    if ((toddlerActive || teenagerActive || isLockedByAC) && pref.isKidsguardOverallUsageTimeLimited()) {
                        long timeUsed = pref.getKidsguardOverallUsageTime();
                        int timeLimit = 0;
                        if (!"".equals(pref.getKidsguardOverallAllowedUsageTimeLimit())) {
                            timeLimit = Integer.valueOf(pref.getKidsguardOverallAllowedUsageTimeLimit());
                        }
                        timeUsed = timeUsed / 60000L;

                        Intent intent = new Intent("de.melteza.mobilesecurityorange.ACTION_UPDATE_USAGE_TIME");
                        intent.putExtra("USAGE_TIME", timeUsed);
                        intent.putExtra("USAGE_LIMIT", timeLimit);
                        sendBroadcast(intent);

                        // In toddler mode the media playback screen opens and the watchdog is
                        // stopped; continue returns to the loop test, which now fails, so the
                        // thread ends without sleeping.
                        if (!preferences.wasKidsguardUsageTimeExceededShown()
                                && timeUsed >= timeLimit) {

                            if (toddlerActive) {
                                callOverallToddlerUsageTimeExceeded();
                                stopTaskWatchDog();
                                continue;
                            } else if (teenagerActive) {
                                callOverallTeenagerUsageTimeExceeded();
                            }
                        }
                    }

                    // While usage access is required but not granted, every 30th pass, about every
                    // 19 seconds at 625 ms per pass, opens the screen that asks for it.
                    if (UsageStatisticsHelper.isAvailable(getApplicationContext()) && pref.isUsageStatisticsRequiredFeatureEnabled()
                            && !UsageStatisticsHelper.isEnabled(getApplicationContext())) {

                        // In a certain interval show an alert to enable usage access for the app
                        onceInAwhile = (onceInAwhile + 1) % 30;
                        if (onceInAwhile == 0) {
                            // Add log entry if needed
                            if (!isWarningLogEntryForStatisticsAdded) {
                                // The log entry and the removal of the applock notification happen
                                // once, until access is granted again.
                                WatcherService.insertLogEntry(getApplicationContext(), LogEntry.ENTRY_USAGE_STATISTICS_DEACTIVATED,
                                        "", true, 0);
                                // Remove notification about app protection because we will need another permission
                                if (pref.isAppProtectionActivated()) {
                                    new TaskIcon(getApplicationContext()).removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_APPLOCK_DEACTIVATED);
                                }

                                isWarningLogEntryForStatisticsAdded = true;
                            }

                            EnforceUsageStatistics.startActivity(getApplicationContext());
                        }
                    }
                    if (UsageStatisticsHelper.isEnabled(getApplicationContext())) {
                        isWarningLogEntryForStatisticsAdded = false;
                    }

                    // Access control: find the top app, decide whether it is approved, count its
                    // time, and deny it when it is not allowed.
                    if (pref.isAppProtectionActivated()) {
                        if (denyByDefault || !appAccessControlList.isEmpty()) {
                            // getRunningTasks gives the top activity as "package/class", which is
                            // shortened to "package/.rest" for this app's own classes.
                            tasks = am.getRunningTasks(1);
                            topActivityName = tasks.size() <= 0 ? "" : tasks.get(0).topActivity.flattenToShortString()
                                    .replace("/de.melteza.mobilesecurity.", "/.");

                            String pkgName = tasks.size() <= 0 ? "" : tasks.get(0).topActivity.getPackageName();

                            // Above KitKat getRunningTasks reports only the caller's own tasks, so
                            // the top package comes from usage statistics, with the activity added
                            // only when the package is this app's own.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                topActivityName = UsageStatisticsHelper.getTopTask(getApplicationContext());
                                if (topActivityName.equals(WatcherService.this.getPackageName())) {
                                    topActivityName = UsageStatisticsHelper.getTopTask(getApplicationContext()) + "/"
                                            + UsageStatisticsHelper.getTopActivity();
                                }
                                topActivityName = topActivityName.replace("/de.melteza.mobilesecurity.", "/.");
                                pkgName = UsageStatisticsHelper.getTopTask(getApplicationContext());
                            }

                            topTask = topActivityName;

                            // topTask is the full component for compare-by-component entries and
                            // the package otherwise, matching how loadProtectedAppList keys its
                            // lists.
                            if (!compareByComponent.contains(topActivityName) && topActivityName.contains("/")) {
                                topTask = topActivityName.substring(0, topActivityName.indexOf("/"));
                            }

                            // Under deny-by-default, an app missing from the allow list that has
                            // no launcher or home activity is flagged hidden, which approves it
                            // below. Phone apps skip this test unless contacts is on the list.
                            if (denyByDefault && !appAccessControlList.contains(topTask)
                                    && (!isPhoneApp(topTask) || appAccessControlList.contains(PACKAGE_NAME_CONTACTS))) {
                                hiddenApp = isHiddenApp(pm, topTask.replaceAll("/.*", ""));
                            }

                            // Task manager and control panel packages are mapped to settings so
                            // they follow the settings rules, and they are never treated as
                            // hidden.
                            if ("com.sec.android.app.taskmanager".equals(topTask)) {
                                topTask = "com.android.settings";
                                hiddenApp = false;
                            }
                            if ("com.sec.android.app.controlpanel".equals(topTask)) {
                                topTask = "com.android.settings";
                                hiddenApp = false;
                            }
                            // From here on, lock true means the top app is approved for this pass
                            // and no denial runs. It is also set true when a denial is issued,
                            // which keeps the protection pass below from running in that pass.
                            lock = false;

                            // In teenager or AC mode, this app's own screens are approved, except
                            // its browser.
                            if (teenagerActive || isLockedByAC) {
                                if (topTask.startsWith(getPackageName() + "/")
                                        && !topTask.equals(getPackageName() + "/.activities.browser.BrowserActivity")) {
                                    lock = true;
                                }
                            }
                            // In toddler mode only doNotBlockForToddler entries are approved here.
                            if (toddlerActive) {
                                if (doNotBlockForToddler.contains(topTask)) {
                                    lock = true;
                                }
                            }

                            // checkSignatures has already shown the denial itself when it returns
                            // true, so the generic denial below is skipped.
                            lock = lock || checkSignatures(topTask) || hiddenApp;

                            // While kids guard is being initialized, this app's own screens stay
                            // approved.
                            if (!lock && preferences.initializeKidsguard() && topTask.startsWith(getPackageName())) {
                                lock = true;
                            }

                            if (toddlerActive || teenagerActive || isLockedByAC) {
                                Long currentTime = System.currentTimeMillis();
                                // Used times reset once the stored clear date has passed, and the
                                // next clear date is set to the coming midnight, which makes the
                                // budgets daily.
                                if (currentTime > preferences.getTimeSliceClearDate()) {
                                    timeSliceTable.clear();
                                    preferences.setTimeSliceClearDate(getBeginningOfNextDay());
                                    //Sending broadcast to refresh the app drawer
                                    Intent intent = new Intent();
                                    intent.setAction("REFRESH_GRID");

                                    getApplicationContext().sendBroadcast(intent);
                                }

                            }

                            // Nothing is judged while this app's phone lock is on or the app
                            // chooser is on top; the else branch then puts the deny screen back
                            // over anything except the lockscreens, the chooser and the "android"
                            // package.
                            if (!preferences.isPhoneLocked() && !topActivityName.contains("ResolverActivity")) {
                                // In toddler mode doNotBlock is ignored, so only entries approved
                                // above pass.
                                if (lock || (!toddlerActive && doNotBlock.contains(topTask))) {
                                    // app approved
                                } else {
                                    if (toddlerActive || teenagerActive || isLockedByAC) {
                                        Long currentTime = System.currentTimeMillis();
                                        // Time slices are saved to preferences at most every two
                                        // minutes (120,000 ms).
                                        if (currentTime > preferences.getTimeSliceSaveDate()) {
                                            saveTimeSlices(getApplicationContext());
                                            preferences.setTimeSliceSaveDate(currentTime + 120000L);
                                        }
                                        // Credits the time since the previous counted pass to the
                                        // task that was on top then: a pass at 10,625 after one at
                                        // 10,000 adds 625 ms to that task's total.
                                        if (timeSliceStart != -1 && timeSliceTask != null) {
                                            timeSliceDiff = System.currentTimeMillis() - timeSliceStart;
                                            if (timeSliceTable.containsKey(timeSliceTask)) {
                                                timeSliceTable.put(timeSliceTask, timeSliceDiff + timeSliceTable.get(timeSliceTask));

                                            } else {
                                                timeSliceTable.put(timeSliceTask, timeSliceDiff);
                                            }

                                            // When the credited task's total passes its limit,
                                            // divided by 15 in debug mode, the top task is denied
                                            // with its icon and label; this app's browser gets its
                                            // own browser icon and name.
                                            if (timeSlicesMaxPeriod.containsKey(timeSliceTask) && timeSliceTable.get(timeSliceTask) > timeSlicesMaxPeriod
                                                    .get(timeSliceTask) / (Util.isDebugMode(getApplicationContext()) ? 15 : 1)) {

                                                try {

                                                    if (timeSliceTask.equals(getPackageName() + "/.activities.browser.BrowserActivity")) {
                                                        Drawable icon = WatcherService.this.getApplicationContext().getResources()
                                                                .getDrawable(R.drawable.ic_app_icon_browser);
                                                        String name = WatcherService.this.getApplicationContext().getResources()
                                                                .getString(R.string.app_name_browser);
                                                        callTimesliceElasped(topTask, icon, name);
                                                    } else {

                                                        info = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
                                                        Drawable icon = info.applicationInfo.loadIcon(pm);
                                                        String name = pm.getApplicationLabel(info.applicationInfo).toString();
                                                        callTimesliceElasped(topTask, icon, name);
                                                    }

                                                } catch (PackageManager.NameNotFoundException nne) {
                                                    // When the package is not found, the task is denied
                                                    // without icon or label.
                                                    Log.error("Package '" + pkgName + "' couldn't be found :" + nne, getClass().getName());
                                                    callDenyAccessActivity(topTask);
                                                }

                                            }

                                        }
                                        // The slice restarts now on every counted pass.
                                        timeSliceStart = System.currentTimeMillis();

                                    }

                                    // Deny when toddler mode shows this app's main screen, or when
                                    // the top task is missing from the allow list under
                                    // deny-by-default, or is on the block list otherwise. This
                                    // app's browser preferences are exempt when its browser
                                    // activity is a controlled entry.
                                    if (((toddlerActive && MAIN_ACTIVITY.equals(topActivityName)) || (denyByDefault && !appAccessControlList
                                            .contains(topTask)) || (!denyByDefault && appAccessControlList.contains(topTask)))
                                            && (!topActivityName.endsWith(BrowserPreferences.class.getSimpleName()) || !isClassInControlledAppsList(
                                            BrowserActivity.class.getSimpleName()))) {

                                        lock = true;

                                        if (toddlerActive || teenagerActive || isLockedByAC) {

                                            try {

                                                info = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
                                                Drawable icon = info.applicationInfo.loadIcon(pm);
                                                String name = pm.getApplicationLabel(info.applicationInfo).toString();

                                                isPhoneActive = false;

                                                // During a ringing or active call, a phone app is
                                                // not denied unless incoming calls are blocked; the
                                                // call listener is registered instead.
                                                if (telephonyManager != null
                                                        && (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING
                                                        || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK))
                                                    isPhoneActive = true;

                                                if (isPhoneActive && isPhoneApp(pkgName) && !(preferences.isKidsguardBlockIncomingCalls())) {
                                                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

                                                } else {

                                                    callDenyAccessActivity(topTask, icon, name, false);

                                                }

                                            } catch (PackageManager.NameNotFoundException nne) {
                                                Log.error("Package '" + pkgName + "' couldn't be found :" + nne, getClass().getName());
                                                callDenyAccessActivity(topTask);
                                            }

                                        } else {
                                            callDenyAccessActivity(topTask);
                                        }

                                        // Blocked apps are logged by label unless the current
                                        // applock config is "Private".
                                        if (!"Private".equals(currentProfile)) {
                                            try {

                                                ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
                                                insertLogEntry(getApplicationContext(), LogEntry.ENTRY_APP_BLOCKED,
                                                        pm.getApplicationLabel(ai).toString(), true, 0);

                                            } catch (Exception e) {
                                                Log.error("App name for logging not found.", getClass().getName());
                                            }
                                        }

                                    }
                                }

                                // Records the top task for the next pass to credit, whether or not
                                // it was approved.
                                timeSliceTask = topTask;

                            } else {
                                // While this app's phone lock is on, the deny screen is put back
                                // over anything that is not a lockscreen, the chooser or
                                // "android"; skipTransition is set.
                                if (!topActivityName.contains("GDataLockscreenActivity") && !topActivityName.contains("LockingDeviceActivity")
                                        && !topActivityName.contains("ResolverActivity") && !topActivityName.equals("android")) {

                                    callDenyAccessActivity(topTask, true);
                                }
                            }

                        }

                    }

                    // App protection runs only when the access control step neither approved nor
                    // denied the top app, and never in toddler mode; it also runs while this app's
                    // phone lock is on.
                    if (!lock && (pref.isAppProtectionActivated() || pref.isPhoneLocked()) && !toddlerActive) {
                        if (protectByDefault || !protectedAppList.isEmpty()) {
                            tasks = am.getRunningTasks(1);

                            // The top task is rebuilt the same way as in the access control step.
                            topTask = tasks.size() <= 0 ? "" : tasks.get(0).topActivity.flattenToShortString()
                                    .replace("/de.melteza.mobilesecurity.", "/.");

                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                topTask = UsageStatisticsHelper.getTopTask(getApplicationContext());
                                if (topTask.equals(WatcherService.this.getPackageName())) {
                                    topTask = UsageStatisticsHelper.getTopTask(getApplicationContext()) + "/"
                                            + UsageStatisticsHelper.getTopActivity();
                                }
                                topTask = topTask.replace("/de.melteza.mobilesecurity.", "/.");
                            }

                            if (!compareByComponent.contains(topTask) && topTask.contains("/")) {
                                topTask = topTask.substring(0, topTask.indexOf("/"));
                            }

                            if ("com.sec.android.app.taskmanager".equals(topTask)) {
                                topTask = "com.android.settings";
                            }
                            if ("com.sec.android.app.controlpanel".equals(topTask)) {
                                topTask = "com.android.settings";
                            }
                            // This pass also maps the easy-settings package to settings.
                            if ("com.lge.settings.easy".equals(topTask)) {
                                topTask = "com.android.settings";
                            }

                            lock = false;

                            // hiddenApp is the value from the access control step, and false when
                            // that step did not run in this pass.
                            if (checkSignatures(topTask) || hiddenApp) {
                                lock = true;
                            }

                            // doNotLock holds launchers and this app's own password and deny
                            // screens.
                            if (lock || doNotLock.contains(topTask)) {
                                // app approved
                            } else {

                                // A missing entry becomes -1, which always lies outside the
                                // one-minute window.
                                lastUnlockTime = unlockedAppList.get(topTask);

                                if (lastUnlockTime == null) {
                                    lastUnlockTime = (long) -1;
                                }

                                // With an expired unlock, the entry is dropped and the password
                                // screen opens if the app is protected under the current default.
                                if (System.currentTimeMillis() - lastUnlockTime > STAY_UNLOCKED_PERIOD) {
                                    if (lastUnlockTime != -1)
                                        unlockedAppList.remove(topTask);
                                    if ((protectByDefault && !protectedAppList.contains(topTask))
                                            || (!protectByDefault && protectedAppList.contains(topTask))) {

                                        isAppProtectionRunning = true;
                                        callProtectActivity(topTask);

                                    } else {

                                        isAppProtectionRunning = false;

                                    }

                                } else {
                                    // Within the window the unlock time is refreshed, but only for
                                    // apps that already have an entry.
                                    if (lastUnlockTime != -1)
                                        unlockedAppList.put(topTask, System.currentTimeMillis());
                                }

                            }

                        }
                    }

                    // While kids guard is on and no restriction currently holds the phone locked,
                    // restrictions are checked again every 10 seconds.
                    if (preferences.isKidsguardToddlerActive() || preferences.isKidsguardTeenagerActive()) {

                        if (currentLockedLocation == null || !doesLockRightNow(currentLockedLocation)) {
                            if (System.currentTimeMillis() - lastTimeCheckedForRestrictions > 10 * 1000) {
                                lastTimeCheckedForRestrictions = System.currentTimeMillis();

                                boolean canDeactivate = checkForRestrictions();

                                if (canDeactivate) {
                                    // The handlers run on the looper of the thread that
                                    // constructed this watchdog, so location updates are requested
                                    // and removed there.
                                    registerLocationManager.sendEmptyMessage(0);

                                } else {
                                    unregisterLocationManager.sendEmptyMessage(0);
                                }

                            }
                        }

                    } else if (!preferences.isKidsguardToddlerActive() && !preferences.isKidsguardTeenagerActive()) {
                        // With kids guard off, location updates are always stopped.
                        unregisterLocationManager.sendEmptyMessage(0);
                    }
                    }

                    // Sleeps outside the lock; an interrupt ends the sleep early and lands in the
                    // catch, which still closes the usage count.
                    sleep(625L);

                    stopUsageCount(pref);

                } catch (InterruptedException e1) {
                    stopUsageCount(pref);
                }
            }

            // Unregistered only after the loop ends.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);

        }

        private boolean isPhoneApp(String task) {
            return PHONES_APPS_GROUP.contains(task);
        }

        /**
         * An app is hidden when it has neither a launcher nor a home activity: a package with no
         * main screen returns true, while a normal app or a launcher returns false.
         */
        private boolean isHiddenApp(PackageManager pm, String pkgName) {
            boolean hiddenApp = false;
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(pkgName);

            List<ResolveInfo> queryIntentActivities = pm.queryIntentActivities(intent, 0);

            if (queryIntentActivities.size() == 0) {
                // launcher activity does not exist. Does home activity exist?

                intent.removeCategory(Intent.CATEGORY_LAUNCHER);
                intent.addCategory(Intent.CATEGORY_HOME);

                queryIntentActivities = pm.queryIntentActivities(intent, 0);

                if (queryIntentActivities.size() == 0) {
                    hiddenApp = true;
                }
            }
            return hiddenApp;
        }

        /**
         * Midnight at the start of tomorrow in the default time zone; called at 15:30 it returns
         * 00:00:00.000 of the next date.
         */
        private long getBeginningOfNextDay() {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTimeInMillis();
        }

        /**
         * For a task with stored hashes, denies and logs it and returns true if any of its current
         * signature hashes is missing from them. Tasks without stored hashes, or whose package
         * cannot be found, return false. The stored hashes are looked up by the task key, while
         * the package lookup uses only the package part.
         */
        private boolean checkSignatures(String topTask) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(topTask.replaceAll("/.*", ""), PackageManager.GET_SIGNATURES);
                Signature[] signatureList = pInfo.signatures;
                for (Signature aCert : signatureList) {
                    int signatureHash = aCert.hashCode();
                    if (signatures.containsKey(topTask) && !signatures.get(topTask).contains(signatureHash)) {

                        callDenyAccessActivity(topTask);

                        try {
                            PackageManager pm = getPackageManager();
                            ApplicationInfo ai = pm.getApplicationInfo(topTask.replaceAll("/.*", ""), 0);
                            insertLogEntry(getApplicationContext(), LogEntry.ENTRY_APP_BLOCKED, pm.getApplicationLabel(ai).toString(),
                                    true, 0);
                        } catch (Exception e) {
                            Log.error("App name for logging not found.", getClass().getName());
                        }
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.error("Fetching signature failed.", getClass().getName());
            }
            return false;
        }

        /**
         * Names the thread by its class name without the package: the greedy regex removes
         * everything up to the last dot, so "a.b.WatcherService$TaskWatchDog" becomes
         * "WatcherService$TaskWatchDog".
         */
        TaskWatchDog() {
            super(TaskWatchDog.class.getName().replaceAll(".*\\.", ""));
        }

        /**
         * Registers the location listeners once, guarded by locationRegisterIsAdded. A
         * SecurityException from missing location permission is passed to
         * MyUtil.handleSecurityException.
         */
        public Handler registerLocationManager = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    if (!WatcherService.this.locationRegisterIsAdded) {

                        Log.debug("Locationlistener added", getClass().getName());

                        WatcherService.this.mLocationManager = (LocationManager) WatcherService.this.getSystemService(Context.LOCATION_SERVICE);
                        if (WatcherService.this.mLocationListenerNetwork == null) {
                            WatcherService.this.mLocationListenerNetwork = new MyLocationListener();

                        }

                        // Network updates at most every 1000 ms or 1 m of movement.
                        WatcherService.this.mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1,
                                WatcherService.this.mLocationListenerNetwork);

                        // GPS is added only when network location is off, with updates every 1000
                        // ms or 10 m.
                        if (!MyUtil.networkLocationServicesEnabled(getApplicationContext())) {

                            if (WatcherService.this.mLocationListenerGPS == null) {
                                Log.debug("Locationlistener added gps", getClass().getName());

                                WatcherService.this.mLocationListenerGPS = new MyLocationListener();

                            }

                            Log.debug("gps enabled  " + WatcherService.this.mLocationManager.isProviderEnabled("gps"), getClass().getName());

                            WatcherService.this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10,
                                    WatcherService.this.mLocationListenerGPS);

                            // The last known GPS fix is checked at once instead of waiting for the
                            // first update.
                            Location loc = WatcherService.this.mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (loc != null)
                                checkLocationForRestriction(loc);

                        }

                        WatcherService.this.locationRegisterIsAdded = true;
                    }
                } catch (SecurityException e) {
                    MyUtil.handleSecurityException(getApplicationContext(), e.getMessage());
                }

                super.handleMessage(msg);
            }

        };

        /**
         * Removes both listeners when they are registered; the listener objects are kept and
         * reused on the next registration.
         */
        public Handler unregisterLocationManager = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                try {
                    if (WatcherService.this.locationRegisterIsAdded) {
                        WatcherService.this.mLocationManager = (LocationManager) WatcherService.this.getSystemService(Context.LOCATION_SERVICE);
                        if (WatcherService.this.mLocationListenerGPS != null) {
                            WatcherService.this.mLocationManager.removeUpdates(WatcherService.this.mLocationListenerGPS);

                        }

                        if (WatcherService.this.mLocationListenerNetwork != null) {
                            WatcherService.this.mLocationManager.removeUpdates(WatcherService.this.mLocationListenerNetwork);

                        }
                        Log.debug("Locationlistener removed", getClass().getName());
                        WatcherService.this.locationRegisterIsAdded = false;
                    }
                } catch (SecurityException e) {
                    MyUtil.handleSecurityException(getApplicationContext(), e.getMessage());
                }

                super.handleMessage(msg);
            }

        };
    }

    /**
     * Watches system settings and resets the ring, media, notification and system volumes and the
     * ringer mode to the kids guard values whenever they differ, while kids guard is on with fixed
     * volume keys and is not being initialized. A null handler makes onChange run on a binder
     * thread, and the watchdog also calls it directly on each pass.
     */
    private class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Context context) {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Keep the volume levels fixed while kids guard is active
            if ((preferences.isKidsguardToddlerActive() || preferences.isKidsguardTeenagerActive())
                    && preferences.isKidsguardFixVolumeKeys() && !preferences.initializeKidsguard()) {
                Executors.newSingleThreadScheduledExecutor();
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audio.getStreamVolume(AudioManager.STREAM_RING) != preferences.getKidsguardVolumeRing()) {
                    audio.setStreamVolume(AudioManager.STREAM_RING, preferences.getKidsguardVolumeRing(), 0);
                }
                if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) != preferences.getKidsguardVolumeMedia()) {
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getKidsguardVolumeMedia(), 0);
                }
                if (audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != preferences.getKidsguardVolumeNotification()) {
                    audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, preferences.getKidsguardVolumeNotification(), 0);
                }
                if (audio.getStreamVolume(AudioManager.STREAM_SYSTEM) != preferences.getKidsguardVolumeSystem()) {
                    audio.setStreamVolume(AudioManager.STREAM_SYSTEM, preferences.getKidsguardVolumeSystem(), 0);
                }
                if (audio.getRingerMode() != preferences.getKidsguardRingerMode()) {
                    audio.setRingerMode(preferences.getKidsguardRingerMode());
                }
            }
        }
    }

    /**
     * Whether the location listeners are registered; the two handlers and onDestroy read and write
     * it.
     */
    private boolean locationRegisterIsAdded = false;

    /**
     * True when any access list entry ends with the given simple class name:
     * "pkg/.activities.browser.BrowserActivity" matches "BrowserActivity". An empty or null name,
     * or an empty list, gives false.
     */
    private boolean isClassInControlledAppsList(String classToLook) {
        boolean result = false;
        if ((classToLook != null) && !classToLook.isEmpty() && (appAccessControlList != null) && !appAccessControlList.isEmpty()) {
            Iterator<String> iterator = appAccessControlList.iterator();
            while (iterator.hasNext()) {
                String controlledAppName = iterator.next();
                if (controlledAppName.endsWith(classToLook)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Thread that watches the Wi-Fi gateway's MAC in the kernel ARP table once a second. It
     * remembers the first MAC seen for the gateway IP, seeded from earlier runs in continuous
     * mode, and warns when it changes. With BSSID analysis on, it also warns when the gateway
     * MAC's first three bytes differ from the access point's BSSID.
     */
    private static class ArpChecker extends Thread {

        private MobileSecurityPreferences prefs = null;
        private ConnectivityManager manager;
        private WifiManager wifiManager;
        private String bssid, ssid;
        private String gatewayIp;
        /**
         * Gateway IP mapped to the first MAC seen for the current SSID.
         */
        private HashMap<String, String> checkMapArp = new HashMap<String, String>();
        private Context context;

        public ArpChecker(Context context) {
            super(ArpChecker.class.getName().replaceAll(".*\\.", ""));
            this.context = context;
            this.prefs = new MobileSecurityPreferences(context);
        }

        /**
         * Trusted networks are stored as entries each followed by a backslash, and a leading
         * backslash is added so that only whole entries match: with stored "Home$b1\Work$b2\", the
         * network "Home$b1" matches, but "me$b1" does not.
         */
        private boolean isConnectedToTrustedWifi(String network) {
            return (("\\" + prefs.getTrustedNetworks()).contains("\\" + network + "\\"));
        }

        /**
         * True while the network's exception has not expired; an expired exception is removed
         * during this check.
         */
        private boolean isArpException(String ssidBssid) {
            if (arpExceptions.containsKey(ssidBssid))
                if (System.currentTimeMillis() < arpExceptions.get(ssidBssid))
                    return true;
                else
                    arpExceptions.remove(ssidBssid);
            return false;
        }

        /**
         * BSSID exceptions never expire.
         */
        private boolean isBssidException(String ssidBssid) {
            return bssidExceptions.indexOf(ssidBssid) != -1;
        }

        /**
         * Must run before start. It reads the SSID, BSSID and gateway, and sets
         * spoofDetectionRunning only when Wi-Fi is connected, detection is on and the network is
         * not trusted; otherwise the started thread ends at once.
         */
        public void initializeSoofChecker() {
            logArpLine(context, "Initializing ARP spoofing detection ...");
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            logArpLine(context, "Enabled: " + prefs.isSpoofDetectionActivated());
            logArpLine(context, "Continuous: " + prefs.isContinuousMode());
            logArpLine(context, "Auto disconnect: " + prefs.doAutoDisconnect());
            logArpLine(context, "BSSID analysis: " + prefs.isBssidAnalysis());
            if (info == null || !info.isConnected() || !prefs.isSpoofDetectionActivated()) {
                return;
            }

            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ssid = wifiManager.getConnectionInfo().getSSID().replaceAll(WatcherService.ENCLOSING_QUOTATION_MARKS, "$1");
            bssid = wifiManager.getConnectionInfo().getBSSID();
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // The DHCP gateway is an int address; Formatter turns it into dotted form, the same
            // form as the IP column of the ARP table.
            gatewayIp = Formatter.formatIpAddress(dhcpInfo.gateway);

            logArpLine(context, "Connected to WiFi: " + info.isConnected());
            logArpLine(context, "SSID: " + ssid);
            logArpLine(context, "BSSID: " + bssid);
            logArpLine(context, "Gateway IP: " + gatewayIp);
            logArpLine(context, "Trusted: " + prefs.getTrustedNetworks());
            logArpLine(context, "Queried: " + prefs.getQueriedNetworks());
            logArpLine(context, "ARP exceptions: " + String.valueOf(arpExceptions));
            logArpLine(context, "BSSID exceptions: " + String.valueOf(bssidExceptions));
            if (!isConnectedToTrustedWifi(ssid + "$" + bssid)) {

                logArpLine(context, "Not a trusted network");

                if (prefs.isContinuousMode()) {

                    // The stored map holds backslash-separated "ssid$ip$mac" entries, and only
                    // those for the current SSID seed checkMapArp: with
                    // "Home$ip1$mac1\Cafe$ip2$mac2\" on the Home network, ip1 maps to mac1.
                    String[] amarr = prefs.getArpMap().split("\\\\");

                    logArpLine(context, "Continuous Mode: read earlier table");
                    logArpLine(context, "ARP Map: " + prefs.getArpMap());

                    for (String elem : amarr) {
                        String[] line = elem.split("\\$");

                        if (3 == line.length) {

                            if (ssid.equals(line[0]))
                                checkMapArp.put(line[1], line[2]);

                        }

                    }

                }

                WatcherService.spoofDetectionRunning = true;

            } else {
                logArpLine(context, "A trusted network: do nothing");
            }
        }

        @Override
        public void run() {
            // The thread stops itself once the network counts as trusted, and skips checks while
            // app protection shows its screen. SSID and BSSID are fixed at initialization and are
            // not reread here.
            while (WatcherService.spoofDetectionRunning) {

                if (isConnectedToTrustedWifi(ssid + "$" + bssid)) {
                    logArpLine(context, "A trusted network: shutting down thread");
                    WatcherService.spoofDetectionRunning = false;
                } else if (!isAppProtectionRunning) {
                    check();
                }

                try {
                    // An interrupt from stopSpoofChecker only ends this sleep; the loop exits
                    // because the flag has been cleared.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            // Exceptions are saved once, when the loop ends.
            saveExceptions(context);
        }

        /**
         * With the screen on, opens the warning activity with the network and the cause. With the
         * screen off, posts a notification, disconnecting from the network first when
         * auto-disconnect is on, and picks the text by that choice and by the cause.
         */
        private void raiseWarning(boolean bssidAnalysis) {

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            logArpLine(context, "Raise a warning ...");
            if (powerManager.isScreenOn()) {
                logArpLine(context, "Screen is on: show dialog");
                logArpLine(context, "SSID: " + ssid);
                logArpLine(context, "BSSID: " + bssid);
                logArpLine(context, "Due to BSSID analysis: " + bssidAnalysis);

                // Show dialog
                Intent i = new Intent();
                i.setClass(context, ArpWarning.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("EXTRA_SSID", ssid);
                i.putExtra("EXTRA_BSSID", bssid);
                i.putExtra("EXTRA_BSSID_ANALYSIS", bssidAnalysis);
                context.startActivity(i);
            } else {
                int stringId = R.string.notification_arp_detection;
                int tickerId = R.string.notification_arp_detection_ticker;

                logArpLine(context, "Screen is off: create a notification");
                logArpLine(context, "Diconnect from WiFi: " + prefs.doAutoDisconnect());

                // Disconnect and show notification if screen is off
                if (prefs.doAutoDisconnect()) {
                    MyUtil.disconnectFromWifi(context, ssid, false);
                    stringId = R.string.notification_arp_detection_auto;
                    tickerId = R.string.notification_arp_detection_auto_ticker;
                } else {
                    if (bssidAnalysis) {
                        stringId = R.string.notification_bssid_detection;
                        tickerId = R.string.notification_bssid_detection_ticker;
                    }
                }

                TaskIcon taskIcon = new TaskIcon(context);
                if (taskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_ARP_POISONING_DETECTED, stringId,
                        R.drawable.icon_attention, R.drawable.icon_attention, tickerId)) {
                    taskIcon.show(context.getString(tickerId));
                }
            }
        }

        /**
         * Only the gateway's row counts, and all-zero or broadcast MACs are ignored.
         */
        private void check() {
            String ipAdress, mac;
            HashMap<String, String> checkMap = readArpTable();

            for (String key : MyUtil.getEmptyIfNull(checkMap.keySet())) {
                ipAdress = key;
                mac = checkMap.get(key);

                if (ipAdress.equalsIgnoreCase(gatewayIp)
                        && !mac.equalsIgnoreCase("00:00:00:00:00:00")
                        && !mac.equalsIgnoreCase("FF:FF:FF:FF:FF:FF")) {

                    // BSSID analysis
                    if (prefs.isBssidAnalysis() && !isBssidException(
                            ssid + "$" + bssid)) {
                        // BSSID analysis needs a usable BSSID; without one, the BSSID is read
                        // again for the next pass.
                        if (bssid != null
                                && !bssid.equalsIgnoreCase("00:00:00:00:00:00")
                                && !bssid.equalsIgnoreCase("FF:FF:FF:FF:FF:FF")) {
                            // Compares the first 8 characters, "xx:xx:xx", which is the vendor
                            // prefix of both MACs.
                            if (!mac.substring(0, 8).equals(bssid.substring(0, 8))) {
                                logArpLine(context, "BSSID analysis alarm");
                                logArpLine(context, "Network ID: " + ssid + "$" + bssid);
                                logArpLine(context, "MAC in ARP table: " + mac);
                                logArpLine(context, "Exceptions: " + String.valueOf(bssidExceptions));
                                logArpLine(context, "IP: " + ipAdress);
                                logArpLine(context, "Gateway IP: " + gatewayIp);
                                raiseWarning(true);
                            }
                        } else {
                            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            bssid = wifiManager.getConnectionInfo().getBSSID();
                        }
                    }

                    // Networks with an active exception skip the ARP comparison. The first MAC
                    // seen for the gateway is stored, and any later different MAC raises a warning
                    // on every pass until the MAC matches again.
                    if (!isArpException(ssid + "$" + bssid)) {

                        if (ipAdress.equalsIgnoreCase(gatewayIp)) {

                            if (checkMapArp.containsKey(ipAdress)) {

                                if (!mac.equalsIgnoreCase(checkMapArp.get(ipAdress))) {

                                    logArpLine(context, "IP in ARP table: " + ipAdress);
                                    logArpLine(context, "MAC in ARP table: " + mac);
                                    logArpLine(context, "ARP C Map: " + checkMapArp);
                                    logArpLine(context, "NW: " + ssid + "$" + bssid);

                                    raiseWarning(false);

                                    Log.debug("#: " + ipAdress + " 1:" + checkMapArp.get(ipAdress) + " 2:" + mac, getClass().getName());

                                }

                            } else {

                                logArpLine(context, "Add item to check table");
                                logArpLine(context, "IP: " + ipAdress);
                                logArpLine(context, "MAC: " + mac);

                                checkMapArp.put(ipAdress, mac);
                            }

                        }
                    }
                }
            }
        }

        /**
         * Replaces the stored entries for the current SSID with checkMapArp: stored
         * "Home$ip1$m1\Cafe$ip2$m2\" with SSID "Home" and a map of ip1 to m3 becomes
         * "Cafe$ip2$m2\Home$ip1$m3\".
         */
        public void writeMapToPreferences() {
            String temp = "\\" + prefs.getArpMap();
            // Removes every backslash-started entry for this SSID, then the leading backslash that
            // was added only to anchor the match.
            String t = temp.replaceAll("\\\\" + ssid + "[^\\\\]*", "");
            t = t.replaceAll("^\\\\", "");

            for (String elem : MyUtil.getEmptyIfNull(checkMapArp.keySet())) {
                t += ssid + "$" + elem + "$" + checkMapArp.get(elem) + "\\";
            }
            logArpLine(context, "Writing ARP map: {" + t + "}");

            prefs.setArpMap(t);
        }
    }

    /**
     * Sends every fix from either provider to checkLocationForRestriction.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            checkLocationForRestriction(loc);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }
    }

    private static final String ARP_EXCEPTIONS = "arpExceptionsPreferences";
    private static final String BSSID_EXCEPTIONS = "bssidExceptionsPreferences";

    /**
     * Merges saved Long values into timeSliceTable and ignores values of any other type.
     */
    private static synchronized void loadTimeSlices(Context context) {

        SharedPreferences sp = context.getSharedPreferences(TIME_SLICES, Context.MODE_PRIVATE);
        Map<String, ?> tableMap = sp.getAll();

        String aKey;
        for (Iterator<String> iterator = tableMap.keySet().iterator(); iterator.hasNext(); ) {
            aKey = iterator.next();
            if ((tableMap.get(aKey) instanceof Long)) {
                timeSliceTable.put(aKey, (Long) tableMap.get(aKey));
            }
        }
    }

    /**
     * Clears the preferences file and writes the whole table again; commit writes synchronously.
     */
    private static synchronized void saveTimeSlices(Context context) {

        SharedPreferences sp = context.getSharedPreferences(TIME_SLICES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        editor = sp.edit();

        editor.clear();

        for (Iterator<String> iterator = timeSliceTable.keySet().iterator(); iterator.hasNext(); ) {
            String aPackage = iterator.next();
            editor.putLong(aPackage, timeSliceTable.get(aPackage));

        }

        editor.commit();

    }

    /**
     * Exempts the network for 24 hours (86,400,000 ms) from now.
     */
    public static void addArpException(String networkString) {
        arpExceptions.put(networkString, System.currentTimeMillis() + 86400000L);
    }

    /**
     * Adds the key even if it is already present; loadExceptions merges without duplicates.
     */
    public static void addBssidException(String networkString) {
        bssidExceptions.add(networkString);
    }

    /**
     * Empties both exception sets and the queried-network list, then saves the empty state.
     */
    public static synchronized void clearExceptions(Context context) {

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

        bssidExceptions.clear();
        arpExceptions.clear();
        prefs.setQueriedNetworks("");
        saveExceptions(context);
    }

    /**
     * ARP exceptions are replaced by the saved ones; BSSID exceptions are merged in without
     * duplicates.
     */
    private static synchronized void loadExceptions(Context context) {

        String aKey;

        arpExceptions.clear();

        SharedPreferences sp = context.getSharedPreferences(ARP_EXCEPTIONS, Context.MODE_PRIVATE);
        Map<String, ?> tableMap = sp.getAll();

        for (Iterator<String> iterator = tableMap.keySet().iterator(); iterator.hasNext(); ) {
            aKey = iterator.next();
            if ((tableMap.get(aKey) instanceof Long)) {
                arpExceptions.put(aKey, (Long) tableMap.get(aKey));
            }
        }

        sp = context.getSharedPreferences(BSSID_EXCEPTIONS, Context.MODE_PRIVATE);
        tableMap = sp.getAll();

        for (Iterator<String> iterator = tableMap.keySet().iterator(); iterator.hasNext(); ) {
            aKey = iterator.next();
            if (!bssidExceptions.contains(aKey)) {
                bssidExceptions.add(aKey);
            }
        }
    }

    /**
     * Writes both exception sets to their own preferences files, clearing each file before
     * writing.
     */
    private static synchronized void saveExceptions(Context context) {

        SharedPreferences sp = context.getSharedPreferences(ARP_EXCEPTIONS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        logArpLine(context, "Writing exceptions");
        logArpLine(context, "ARP exception: " + arpExceptions);
        logArpLine(context, "BSSID exceptions: " + arpExceptions);

        editor.clear();

        for (Iterator<String> iterator = arpExceptions.keySet().iterator(); iterator.hasNext(); ) {
            String aPackage = iterator.next();
            editor.putLong(aPackage, arpExceptions.get(aPackage));
        }

        editor.commit();

        sp = context.getSharedPreferences(BSSID_EXCEPTIONS, Context.MODE_PRIVATE);

        editor = sp.edit();

        editor.clear();

        for (Iterator<String> iterator = bssidExceptions.iterator(); iterator.hasNext(); ) {
            String aPackage = iterator.next();
            // Only the keys are read back, so the stored value is 0.
            editor.putLong(aPackage, 0);
        }

        editor.commit();
    }

    public static synchronized void logArpLine(Context context, String text) {
        /**
         * Disabled functionality to write a log
         */
    }

    /**
     * Without a sender name, shows a prompt and stores the phone number, or else the manufacturer
     * and model, as the name, and sends nothing on this call. With a name, reads the backup log
     * and then the current log and mails both; a missing backup is only logged, while a missing
     * current log stops the mail.
     */
    public static synchronized void sendArpLog(Context context) {

        BufferedReader input = null;
        StringBuilder logContent = new StringBuilder(132000);
        String namePrompt = "Please enter an identifying name in the preferences. Otherwise, your phone number or device name will be used instead.";

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

        if (prefs.getArpReportSender().equals("")) {

            Toast.makeText(context, namePrompt, Toast.LENGTH_LONG).show();

            Toast.makeText(context, namePrompt, Toast.LENGTH_LONG).show();

            prefs.setArpReportSender(MyUtil.getNormalizedPhoneNumber(context));
            if (prefs.getArpReportSender().equals(""))
                prefs.setArpReportSender(Build.MANUFACTURER + ", " + Build.MODEL);

        } else {

            try {

                String str = "";

                // Opening backup file, just in case
                input = new BufferedReader(new InputStreamReader(context.openFileInput(ARP_LOG_FILE + ".bak")), 8092);

                while ((str = input.readLine()) != null) {
                    logContent.append(str);
                    logContent.append('\n');
                }

                logContent.append('\n');

            } catch (Exception e) {

                Log.error("Backup file not present or not readable: " + e, WatcherService.class.getName());

            } finally {

                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e1) {
                    }
                }
                input = null;
            }

            try {

                String str = "";
                // Appended after the backup contents, so the mail shows the backup first and the
                // current log after a blank line.
                input = new BufferedReader(new InputStreamReader(context.openFileInput(ARP_LOG_FILE)), 8092);

                while ((str = input.readLine()) != null) {
                    logContent.append(str);
                    logContent.append('\n');
                }

                EmailClient.sendInThread(context, ARP_LOG_RECEIVER, "ARP Logs from " + prefs.getArpReportSender(), logContent.toString());
                Toast.makeText(context, "Thank you! An email has been sent.", Toast.LENGTH_LONG).show();

            } catch (Exception e) {

                Log.error("Excpetion while reading logs: " + e, WatcherService.class.getName());

            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e1) {
                    }
                }
                input = null;
            }
        }
    }

    /**
     * Parses the kernel ARP table. The header line starts with "IP", and each row's first column
     * is the IP and its fourth the MAC, so a row "ip1 0x1 0x2 mac1 * wlan0" maps ip1 to mac1. The
     * first row for each IP wins, and an unreadable file gives an empty map.
     */
    public static HashMap<String, String> readArpTable() {

        String line;
        FileReader fileReader;
        BufferedReader bufferedreader;
        Map<String, String> arpMap;

        try {

            fileReader = new FileReader(new File("/proc/net/arp"));

            bufferedreader = new BufferedReader(fileReader);
            arpMap = new HashMap<String, String>();

            while ((line = bufferedreader.readLine()) != null) {

                // uses IP as key, whereby it ignores duplicate entries (not required in this detection attempt)
                if (!line.startsWith("IP")) {

                    String[] token = line.split("[ ]+");

                    if (!arpMap.containsKey(token[0])) {
                        arpMap.put(token[0], token[3]);
                    }
                }
            }
            bufferedreader.close();

        } catch (IOException e) {
            Log.debug("Can't read ARP table: " + e.getMessage(), WatcherService.class.getName());
            arpMap = new HashMap<String, String>();
        }

        return (HashMap<String, String>) arpMap;
    }

    /**
     * Marks the start of a pass, but only while kids guard limits overall usage.
     */
    public static synchronized void startUsageCount(MobileSecurityPreferences pref) {
        if ((pref.isKidsguardToddlerActive() || pref.isKidsguardTeenagerActive()) && pref.isKidsguardOverallUsageTimeLimited()) {
            unlockStart = System.currentTimeMillis();
        }
    }

    /**
     * Adds the pass length to the stored overall usage. When the stored usage is 0, the start is
     * set 1 ms before the stop, so that pass adds only 1 ms and the stored value becomes nonzero.
     */
    public static synchronized void stopUsageCount(MobileSecurityPreferences pref) {
        if ((pref.isKidsguardToddlerActive() || pref.isKidsguardTeenagerActive()) && pref.isKidsguardOverallUsageTimeLimited()) {
            unlockStop = System.currentTimeMillis();
            if (pref.getKidsguardOverallUsageTime() == 0) {
                unlockStart = unlockStop - 1;
            }
            if (unlockStart > 0 && unlockStop >= unlockStart) {
                long useTime = pref.getKidsguardOverallUsageTime();
                useTime += unlockStop - unlockStart;
                pref.setKidsguardOverallUsageTime(useTime);
            }
        }
    }

    /**
     * Loads the exceptions on every call, but creates a checker only when none is running.
     */
    public static synchronized void startSpoofChecker(Context context) {

        loadExceptions(context);

        if (!spoofDetectionRunning) {
            arpChecker = new ArpChecker(context);
            arpChecker.initializeSoofChecker();
            arpChecker.start();
        }
    }

    /**
     * Saves the learned map, wakes the thread and clears the flag; the thread then saves the
     * exceptions and ends.
     */
    public static synchronized void stopSpoofChecker() {
        if (arpChecker != null) {
            arpChecker.writeMapToPreferences();
            arpChecker.interrupt();
        }
        spoofDetectionRunning = false;
    }

    /**
     * Rebuilds every static app table from the protectedapps rows of the current applock config.
     * The defaults come from preferences and are both forced on while the phone is locked through
     * AC. Each row's lockmode bits choose the lists: under protect-by-default the UNLOCKED bit
     * puts an app on protectedAppList, as an exempt app, and otherwise the LOCKED bit does; the
     * GRANTED and DENIED bits work the same way for the access list.
     */
    public static synchronized void loadProtectedAppList(Context context, boolean isPhoneLockedWithinRestrictionMode) {

        SQLiteDatabase mDb = DatabaseHelper.getDatabase(context, "loadProtectedAppList");

        String identifier, app;
        int aTimeunlocked;
        int colIndexIdentifier;
        int colIndexPermissions;
        int colIndexLockmode;
        int colIndexHashcode;
        int colIndexTimeUnlocked;
        boolean isLocked, isUnlocked;

        Cursor cursor;

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

        denyByDefault = prefs.isAppDeniedByDefault() || prefs.isPhoneLockedByAC();
        protectByDefault = prefs.isAppProtectedByDefault() || prefs.isPhoneLockedByAC();

        if (prefs.isPhoneLockedByAC()) {
            denyByDefault = true;
            protectByDefault = true;
        }

        currentProfile = prefs.getApplockConfig();

        String SQL_QUERY_PROTECTED_APPS = "SELECT identifier, permissions, lockmode, hashcode, timeunlocked FROM protectedapps "
                + " WHERE configuration = ?";

        // All tables are cleared first, so rows from an earlier config do not remain.
        timeSlicesMaxPeriod.clear();

        protectedAppList.clear();
        appAccessControlList.clear();
        permissions.clear();
        signatures.clear();

        // In restriction mode this app's own package is marked unlocked, so denyActivity never
        // denies its screens.
        if (isPhoneLockedWithinRestrictionMode)

            unlockedAppList.put(context.getPackageName(), System.currentTimeMillis());

        cursor = mDb.rawQuery(SQL_QUERY_PROTECTED_APPS, new String[]{String.valueOf(currentProfile)});
        if (cursor != null) {
            colIndexIdentifier = cursor.getColumnIndex(IDENTIFIER_COLUMN);
            colIndexPermissions = cursor.getColumnIndex(PERMISSIONS_COLUMN);
            colIndexLockmode = cursor.getColumnIndex(LOCKMODE_COLUMN);
            colIndexHashcode = cursor.getColumnIndex(HASHCODE_COLUMN);
            colIndexTimeUnlocked = cursor.getColumnIndex(TIME_UNLOCKED);

            while (cursor.moveToNext()) {

                cursor.getString(colIndexIdentifier);

                identifier = cursor.getString(colIndexIdentifier);
                aTimeunlocked = cursor.getInt(colIndexTimeUnlocked);

                if (identifier == null) {
                    identifier = "";
                }

                // -1 stored minutes means unlimited and becomes 100,000,000 minutes.
                if (aTimeunlocked == -1) {
                    aTimeunlocked = 100000000;
                }

                // Identifiers are keyed by package unless they are compare-by-component entries,
                // which keep the full string.
                if (identifier.indexOf("/") >= 0) {
                    app = identifier.substring(0, identifier.indexOf("/"));
                } else {
                    app = identifier;
                }

                // Check name with and without component depending on compareByComponent attribute.

                if (compareByComponent.contains(identifier)) {
                    app = identifier;
                }

                isLocked = (protectByDefault && ((cursor.getInt(colIndexLockmode) & LockedApp.UNLOCKED) != 0))
                        || (!protectByDefault && ((cursor.getInt(colIndexLockmode) & LockedApp.LOCKED) != 0));
                isUnlocked = (denyByDefault && ((cursor.getInt(colIndexLockmode) & LockedApp.GRANTED) != 0))
                        || (!denyByDefault && ((cursor.getInt(colIndexLockmode) & LockedApp.DENIED) != 0));

                // Rows with a hash add it to the app's list, so one app can have several accepted
                // hashes.
                if (!cursor.isNull(colIndexHashcode)) {

                    if (!signatures.containsKey(app)) {
                        signatures.put(app, new LinkedList<Integer>(
                                Arrays.asList(new Integer[]{cursor.getInt(colIndexHashcode)})));
                    } else {
                        signatures.get(app).add(cursor.getInt(colIndexHashcode));
                    }
                }

                if (isLocked) {
                    if (compareByComponent.contains(identifier)) {
                        protectedAppList.add(identifier);
                        permissions.put(identifier, cursor.getInt(colIndexPermissions));

                    } else {
                        protectedAppList.add(app);
                        permissions.put(app, cursor.getInt(colIndexPermissions));

                    }

                }

                if (isUnlocked) {
                    if (compareByComponent.contains(identifier)) {
                        appAccessControlList.add(identifier);
                        permissions.put(identifier, cursor.getInt(colIndexPermissions));

                        // Time limits exist only under deny-by-default; a component entry takes
                        // its row's value.
                        if (denyByDefault) {

                            timeSlicesMaxPeriod.put(identifier, aTimeunlocked * 60L * 1000);

                        }

                    } else {
                        appAccessControlList.add(app);
                        permissions.put(app, cursor.getInt(colIndexPermissions));

                        // Package entries keep the largest limit across their rows: rows of 30 and
                        // 60 minutes give 3,600,000 ms.
                        if (denyByDefault)

                            if (!timeSlicesMaxPeriod.containsKey(app)) {

                                timeSlicesMaxPeriod.put(app, aTimeunlocked * 60L * 1000);

                            } else if (timeSlicesMaxPeriod.get(app) < (aTimeunlocked * 60L * 1000))

                                timeSlicesMaxPeriod.put(app, aTimeunlocked * 60L * 1000);

                    }

                }

            }
            cursor.close();
            // Expands the phone and settings groups: once any member is on the access list, all
            // members are added.
            for (List<String> appList : IMPLICIT_PACKAGE_LISTS) {
                for (String app1 : appList) {
                    if (appAccessControlList.contains(app1)) {
                        for (String appInList : appList) {
                            if (!appAccessControlList.contains(appInList)) {
                                appAccessControlList.add(appInList);
                            }
                        }
                        break;
                    }
                }
            }
        }
        DatabaseHelper.close("loadProtectedAppList");
    }

    /**
     * Creates the watchdog, URL checker and browser observers, loads the app tables and saved time
     * slices before starting the watchdog, then starts the URL machinery, the web page provider
     * and the ARP checker, and registers the observers. An exception skips the rest of that block,
     * but the VPN step below still runs.
     */
    private void startService() {

        try {

            // startTaskWatchDog replaces this with a new thread that it starts, and only while
            // watchTaskOnTop is false.
            taskWatchDog = new TaskWatchDog();

            urlChecker = new UrlChecker(this);

            WebContentObserver.initUrlFetcher();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                webContentObserver = new WebContentObserver("System", BrowserM.BOOKMARKS_URI,
                        BrowserM.HISTORY_PROJECTION_MIN, urlChecker);
                chromeContentObserver = new WebContentObserver("Chrome", CHROME_BROWSER_BOOKMARKS_API_URI,
                        new String[]{"url", "title", "date", "bookmark"}, urlChecker);
                newChromeContentObserver = new WebContentObserver("NewChrome",
                        NEW_CHROME_BOOKMARKS_API_URI, new String[]{"url", "title", "date",
                        "bookmark"}, urlChecker);
                samsungBookmarkObserver = new WebContentObserver("Samsung",
                        SAMSUNG_BROWSER_HISTORY_URI, new String[]{"url", "title", "date",
                        "bookmark"}, urlChecker);
                htcBookmarkObserver = new WebContentObserver("HTC", HTC_BROWSER_HISTORY_URI,
                        new String[]{"url", "title", "date", "bookmark"}, urlChecker);
            }

            webContentObservers.clear();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                webContentObservers.put("Android", webContentObserver);
                webContentObservers.put("Chrome", chromeContentObserver);
                webContentObservers.put("NewChrome", newChromeContentObserver);
                webContentObservers.put("Samsung", samsungBookmarkObserver);
                webContentObservers.put("HTC", htcBookmarkObserver);
            }

            mSettingsContentObserver = new SettingsContentObserver(getApplicationContext());

            calllogObserver = new CallLogObserver(getApplicationContext());

            // Must come before startTaskWatchDog, whose first passes read these tables.
            loadProtectedAppList(getApplicationContext(), false);
            loadTimeSlices(getApplicationContext());

            startTaskWatchDog();
            urlChecker.start();

            WebContentObserver.startUrlFetcher();

            // Up to three attempts, with index 0 to 2 and 150 ms between them, to start the web
            // page provider; it stops as soon as WebPageProvider.running is set.
            for (int i = 0; i < 3; i++) {
                if (WebPageProvider.running) {
                    break;
                }
                try {
                    webPageProvider = new WebPageProvider(getApplicationContext(), i);
                    webPageProvider.start();
                    Thread.sleep(150);
                } catch (Exception e) {
                }
            }

            startSpoofChecker(this);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getContentResolver().registerContentObserver(BrowserM.BOOKMARKS_URI, true, webContentObserver);
                getContentResolver().registerContentObserver(CHROME_BROWSER_BOOKMARKS_API_URI, true,
                        chromeContentObserver);
                getContentResolver().registerContentObserver(NEW_CHROME_BOOKMARKS_API_URI, true,
                        newChromeContentObserver);
                getContentResolver().registerContentObserver(SAMSUNG_BROWSER_HISTORY_URI, true,
                        samsungBookmarkObserver);
                getContentResolver().registerContentObserver(HTC_BROWSER_HISTORY_URI, true, htcBookmarkObserver);
            }

            getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver);
            getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, calllogObserver);
            // The call log observer also watches the SMS store.
            getContentResolver().registerContentObserver(SMSStore.SMS_URI, true, calllogObserver);

            // URLs read by the accessibility service reach addressObserver.
            GdAccessibilityService.addWebAddressObverver(addressObserver);

        } catch (Exception e) {

            if (e instanceof SecurityException) {

                MyUtil.handleSecurityException(getApplicationContext(), e.getMessage());

            }

            Log.debug("WatcherService: start failed ..." + e.getStackTrace(), getClass().getName());

        }

        // The VPN is started or stopped according to the permission from the purchase state
        // machine.
        try {
            VpnPurchaseState.initStateMachine(getApplicationContext());

            if (preferences.isVpnPermitted()) {
                VpnService.start(getApplicationContext());

            } else {
                VpnService.stopVpnService();
            }

        } catch (Exception e) {

            Log.error("Error while staring JalmeLor service: " + e.getMessage(), getClass().getName());

        }

    }

    /**
     * Writes a report entry under the current profile. In toddler mode entries go to "Private" and
     * four message ids get status 8. In teenager mode entries go to "Teenager", except those four
     * ids, which get status 16 and "Private"; id 13 is written twice, the second copy under
     * "Private". Failures are only logged.
     */
    public static void insertLogEntry(Context context, int messageID, String messageExtra, boolean warning, int status) {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        try {

            LogEntry entry = new LogEntry();
            entry.setMessageID(messageID);
            entry.setMessageExtra(messageExtra);
            entry.setStatus(status);

            entry.setProfile(prefs.getProfile());

            if (warning) {
                entry.setWarning();
            }

            if (prefs.isKidsguardToddlerActive()) {
                entry.setProfile("Private");
                if (messageID == 20 ||
                        messageID == 17 ||
                        messageID == 18 ||
                        messageID == 21
                        ) {
                    entry.setStatus(8);
                }
            } else if (prefs.isKidsguardTeenagerActive()) {
                entry.setProfile("Teenager");
                if (messageID == 20 ||
                        messageID == 17 ||
                        messageID == 18 ||
                        messageID == 21
                        ) {
                    //so that the logs are filtered for parents
                    entry.setStatus(16);
                    entry.setProfile("Private");
                }
            }
            Reports.insert(context, entry);

            if (prefs.isKidsguardTeenagerActive() && messageID == 13) {

                //So that a copy of this entry can be added for parents
                entry.setProfile("Private");
                Reports.insert(context, entry);
            }
        } catch (Exception e) {
            Log.error("Inserting log entry for " + messageID + " failed: " + e, WatcherService.class.getName());
        }
    }
}
