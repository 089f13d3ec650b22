package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.LockedApp;
import de.melteza.mobilesecurity.activities.applock.ProtectApp;
import de.melteza.mobilesecurity.activities.applock.SelectProtectedFragment;
import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.activities.kidsguard.Configuration;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.kidsguard.MediaPlaybackActivity;
import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;
import de.melteza.mobilesecurity.activities.usagecontrol.LockedLocation;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * App lock, kids guard and usage control. The user's own choices are stored as the app's setup
 * screens store them (MobileSecurityPreferences, the protectedapps and lockedlocations tables);
 * the app stays unregistered, and no licence check stands in these paths (Main, whose drawer
 * leads to those screens, opens only after a registration). WatcherService is started as the app
 * starts it after a reboot (BootCompletedReceiver, once the EULA is accepted); Robolectric only
 * records that start, so the test creates the service from the recorded intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String PASSWORD = "13579";
    private static final String MAIL = "com.example.mail";
    private static final String GAME = "com.example.game";

    private Application app;
    private MobileSecurityPreferences prefs;
    private ServiceController<WatcherService> watcher;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        prefs = new MobileSecurityPreferences(app);
        allowUsageAccess(app);
        install(app, MAIL, "Mail");
        install(app, GAME, "Game");
        // The user accepted the licence agreement in the wizard (its checkbox stores this).
        prefs.setEulaAccepted(true);
    }

    @After
    public void stopWatcher() throws Exception {
        WatcherService.stopTaskWatchDog();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("TaskWatchDog".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        if (watcher != null) {
            watcher.destroy();
        }
        // The watcher keeps the restriction that locked the device for the whole process, and the
        // app's database outlives a test (DatabaseHelper keeps it open).
        WatcherService.currentLockedLocation = null;
        DatabaseHelper.getDatabase(app, "AppLockTest").delete("lockedlocations", null, null);
    }

    @Test
    public void aProtectedAppComingToTheFrontIsLockedUntilTheRightPassword() throws Exception {
        // App lock settings (SettingsFragment): the password and "app lock on". Selector: Mail is
        // protected, the row SelectProtectedFragment.LockActionMode writes (its INSERT).
        prefs.setApplockPassword(PASSWORD);
        prefs.setAppProtectionActivated(true);
        SelectProtectedFragment.LockActionMode.addAppToApplock(app, MAIL);
        boot();

        toFront(GAME);
        assertNull("an unprotected app was locked", awaitLockScreen(GAME, 2000));

        toFront(MAIL);
        Intent lock = awaitLockScreen(MAIL, 5000);
        assertNotNull("the watcher did not lock the protected app", lock);

        Activity screen = Robolectric.buildActivity(ProtectApp.class, lock).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        enter(dialog, "");
        assertFalse("an empty password let the app through", screen.isFinishing());
        enter(dialog, "97531");
        assertFalse("a wrong password let the app through", screen.isFinishing());
        assertEquals("", ((TextView) dialog.findViewById(R.id.textViewPassword)).getText().toString());

        waitForCountdown(dialog);
        enter(dialog, PASSWORD);
        assertTrue("the right password did not let the app through", screen.isFinishing());
        // The watcher now lets Mail stay in front.
        clearStartedActivities();
        assertNull("the unlocked app was locked again", awaitLockScreen(MAIL, 2000));
    }

    @Test
    public void kidsGuardHomeShowsOnlyTheAllowedAppsAndLeavingNeedsTheParentsPassword() throws Exception {
        toddlerModeAllowing(GAME);

        Activity home = Robolectric.buildActivity(KidsGuardHome.class, new Intent(app, KidsGuardHome.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(home.getWindow().getDecorView(), texts);
        texts.append(" |");
        assertTrue("the allowed app is missing: " + texts, texts.indexOf("| Game |") >= 0);
        assertTrue("an app that is not allowed is shown: " + texts, texts.indexOf("Mail") < 0);

        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        MenuItem leave = null;
        for (int i = 0; i < menu.size(); i++) {
            if (app.getString(R.string.kidsguard_leave).equals(menu.getItem(i).getTitle().toString())) {
                leave = menu.getItem(i);
            }
        }
        home.onOptionsItemSelected(leave);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        enter(dialog, "");
        enter(dialog, "97531");
        assertFalse("a wrong password left the kids guard", home.isFinishing());
        assertTrue(prefs.isKidsguardToddlerActive());

        waitForCountdown(dialog);
        enter(dialog, PASSWORD);
        assertTrue("the parents' password did not leave the kids guard", home.isFinishing());
        assertFalse(prefs.isKidsguardToddlerActive());
    }

    @Test
    public void aUsageControlScheduleInForceLocksTheScreenAndOutsideItDoesNot() throws Exception {
        toddlerModeAllowing(GAME);
        // Usage control (NewLockedLocationFragment) in the kids guard profile: a full-day
        // restriction on every day but today.
        int today = MyUtil.getCurrentDay();
        StringBuilder days = new StringBuilder("1111111");
        days.setCharAt(today, '0');
        LockedLocation schedule = new LockedLocation("School", days.toString(), 0L, 24 * 3600000L, true, prefs.getProfile());
        schedule.saveIntoDB(app);
        prefs.setLockedLocationsChanged(true);
        boot();

        // The watcher checks the restrictions every 10 s; it marks them read when it loads them.
        awaitRestrictionsRead();
        assertNull("the screen was locked outside the schedule", awaitStart(GDataLockscreenActivity.class, 1500));
        assertFalse(prefs.isPhoneLocked());

        // The user adds today to the schedule; the list marks the restrictions changed
        // (UsageRestrictionListFragment.saveAllIntoDb).
        schedule.changeSchedulePosition(today, true);
        schedule.saveIntoDB(app);
        prefs.setLockedLocationsChanged(true);

        assertNotNull("the schedule in force did not lock the screen", awaitStart(GDataLockscreenActivity.class, 20000));
        assertTrue(prefs.isPhoneLocked());
    }

    @Test
    public void aLockedLocationLocksTheScreenWithinItsRadiusOnlyAndASwitchedOffOneNever() throws Exception {
        toddlerModeAllowing(GAME);
        // The device: no mock locations allowed in its developer settings.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        // NewLockedLocationFragment: the place the location picker returned (1 km around it) is
        // stored, then the entry with its id, every day, all day.
        LocationBean school = new LocationBean("School", 13.405, 52.52, 1);
        LocationBean.updateLocationIntoDB(app, school);
        LockedLocation restriction = new LockedLocation("School", "1111111", 0L, 24 * 3600000L, true, prefs.getProfile());
        restriction.setmLocationId(school.getmId());
        restriction.saveIntoDB(app);
        // Another place, whose restriction the parent switched off in the list (its on/off toggle).
        LocationBean park = new LocationBean("Park", 11.575, 48.137, 1);
        LocationBean.updateLocationIntoDB(app, park);
        LockedLocation off = new LockedLocation("Park", "1111111", 0L, 24 * 3600000L, false, prefs.getProfile());
        off.setmLocationId(park.getmId());
        off.saveIntoDB(app);
        prefs.setLockedLocationsChanged(true);
        boot();

        // The watcher loads the restriction and, as it needs the location, listens for it.
        awaitRestrictionsRead();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(locations).getLocationUpdateListeners().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the watcher does not listen for the location", shadowOf(locations).getLocationUpdateListeners().isEmpty());

        shadowOf(locations).simulateLocation(at(48.137, 11.575));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the screen was locked at the switched-off place", awaitStart(GDataLockscreenActivity.class, 500));

        // Later (the watcher asked for updates at most once a second), 1.5 km from the school.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        shadowOf(locations).simulateLocation(at(52.5335, 13.405));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the screen was locked outside the 1 km radius", awaitStart(GDataLockscreenActivity.class, 500));

        // Then within the radius.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        shadowOf(locations).simulateLocation(at(52.523, 13.41));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("reaching the place did not lock the screen", awaitStart(GDataLockscreenActivity.class, 500));
        assertTrue(prefs.isPhoneLocked());
    }

    @Test
    public void theToddlersTimeIsUpOnceTheUsedMinutesReachTheDailyLimit() throws Exception {
        toddlerModeAllowing(GAME);
        // The parents' settings (ParentsPreferences): 30 minutes a day. The watcher's count of
        // today's use stands at 29 minutes and a half.
        prefs.setKidsguardOverallAllowedUsageTimeLimit("30");
        prefs.setKidsguardOverallUsageTimeLimited(true);
        prefs.setKidsguardOverallUsageTime(29 * 60000L + 30000L);
        boot();
        assertNull("the time was up before the limit", awaitStart(MediaPlaybackActivity.class, 1500));

        // The parents lower the limit to 29 minutes.
        prefs.setKidsguardOverallAllowedUsageTimeLimit("29");
        assertNotNull("the time was not up at the limit", awaitStart(MediaPlaybackActivity.class, 3000));
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Sends the boot broadcast to the manifest's receivers and creates the service they start. */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (WatcherService.class.getName().equals(next.getComponent().getClassName())) {
                start = next;
            }
        }
        assertNotNull("the boot receiver did not start WatcherService", start);
        watcher = Robolectric.buildService(WatcherService.class, start).create().startCommand(0, 1);
    }

    /** The system's usage stats record that the package's activity came to the front. */
    private void toFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** Waits up to millis for an activity start that locks packageName (ProtectApp). */
    private Intent awaitLockScreen(String packageName, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && ProtectApp.class.getName().equals(next.getComponent().getClassName())
                        && packageName.equals(next.getStringExtra(ProtectApp.EXTRA_PROTECTED_COMPONENT))) {
                    return next;
                }
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void clearStartedActivities() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /**
     * Kids guard for a toddler as KidsGuardFragment sets it up: the app lock password and a
     * recovery e-mail, the toddler profile with its allowed apps (SelectBlockedFragment stores them
     * as GRANTED rows of the profile's app lock configuration), then the toddler switch with the
     * kids guard home chosen as the device's home screen.
     */
    private void toddlerModeAllowing(String packageName) {
        prefs.setApplockPassword(PASSWORD);
        prefs.setAppProtectionEmail("parent@example.org");
        Configuration.initializeDatabase(app);
        new ProfileSelector(app).apply("Toddler");
        prefs.setAppProtectionActivated(false);
        prefs.setKidsguardConfiguring(true);
        ContentValues allowed = new ContentValues();
        allowed.put("configuration", prefs.getApplockConfig());
        allowed.put("name", app.getPackageManager().getApplicationLabel(applicationInfo(packageName)).toString());
        allowed.put("identifier", packageName + "/.Main");
        allowed.put("permissions", LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK);
        allowed.put("lockmode", LockedApp.GRANTED);
        allowed.put("installmode", LockedApp.ALLOWED);
        allowed.put("status", 0);
        DatabaseHelper.getDatabase(app, "AppLockTest").insert("protectedapps", null, allowed);
        DatabaseHelper.close("AppLockTest");
        WatcherService.loadProtectedAppList(app, true);

        WatcherService.clearUnlockedAppList();
        prefs.setInitializeKidsguard(true);
        MyUtil.setComponentEnabled(app, true, KidsGuardHome.class);
        new ProfileSelector(app).apply("Toddler", true);
        prefs.setAppProtectionActivated(true);
        prefs.setKidsguardConfiguring(false);
        prefs.setKidsguardToddlerActive(true);
        prefs.setKidsguardTeenagerActive(false);
    }

    private ApplicationInfo applicationInfo(String packageName) {
        try {
            return app.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void awaitRestrictionsRead() throws InterruptedException {
        for (int i = 0; i < 200 && prefs.lockedLocationsHaveChanged(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the watcher did not check the usage restrictions", prefs.lockedLocationsHaveChanged());
    }

    /** Waits up to millis for the start of an activity of the given class. */
    private Intent awaitStart(Class<? extends Activity> screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The texts that the view shows, each after " | ". */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Types the digits on the lock screen's numpad and presses unlock. */
    static void enter(Dialog dialog, String digits) {
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char digit : digits.toCharArray()) {
            dialog.findViewById(keys[digit - '0']).performClick();
        }
        dialog.findViewById(R.id.buttonUnlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After a wrong password the field stays disabled for a few seconds. */
    private static void waitForCountdown(Dialog dialog) throws InterruptedException {
        TextView field = (TextView) dialog.findViewById(R.id.textViewPassword);
        for (int i = 0; i < 200 && !field.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the password field stayed disabled", field.isEnabled());
    }

    /** The device: its settings app offers usage access, and the user allowed it for this app. */
    static void allowUsageAccess(Application app) {
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                resolveInfo("com.android.settings", "com.android.settings.UsageAccessSettings"));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /** An app installed on the device, with a launcher activity and a signing certificate. */
    static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.signatures = new Signature[]{new Signature(packageName.getBytes())};
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static ResolveInfo resolveInfo(String packageName, String className) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = className;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }
}
