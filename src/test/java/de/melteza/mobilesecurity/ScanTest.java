/*
 * Scans run through the Scanner singleton against a GDataScanService that Robolectric binds, on
 * APKs built here as zips holding a single classes.dex. Before each test, bindTheScanService
 * clears the singleton's fields, its kept callbacks and the process-lived threat list. Each scan
 * goes through awaitScan, which registers a result callback, runs the given start action, then
 * sleeps and idles the main looper until scanFinished delivers a result. The tests cover a storage
 * scan, the whitelist, a cloud finding, the package-added path to the removal list and
 * uninstaller, a cancel before connection and the scheduled alarm. ScanRulesTest, RegisteredUser
 * and SignatureUpdateTest reuse the static helpers.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.melteza.androidscan.GDataScanService;
import de.melteza.androidscan.ScanResultCallback;
import de.melteza.crypto.Hashes;
import de.melteza.mobilesecurity.intents.MalwareToRemoveList;
import de.melteza.mobilesecurity.receiver.PackageAddedReceiver;
import de.melteza.mobilesecurity.scan.MalwareInfection;
import de.melteza.mobilesecurity.scan.MalwareInfectionList;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.scan.FullScanResult;
import de.melteza.scan.MalwareSet;
import de.melteza.scan.ScanType;
import de.melteza.scan.enums.EngineType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.CloudScanServer;

/**
 * Scans through the app's scanner and its bound scan service, and what the app does with their
 * results. The shipped signatures detect the test dex DETECTED and list WHITELISTED too, which
 * the shipped whitelist names.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * The three dex texts share the same leading bytes, the dex magic, and differ only in their
     * tails; apk writes each one as the classes.dex entry.
     */
    static final String DETECTED = "dex\n035\0MELTEZA-TEST-DETECTION";
    private static final String WHITELISTED = "dex\n035\0MELTEZA-TEST-WHITELISTED";
    /**
     * This text is known to no offline signature in these tests; only the cloud server's map in
     * anInstalledAppIsReportedByTheCloudScan names it, keyed by the MD5 of the text.
     */
    private static final String CLOUD_ONLY = "dex\n035\0MELTEZA-TEST-CLOUD";

    private Application app;
    /**
     * Stays null unless a test starts a cloud server; stopTheCloud checks for null, so tests
     * without one skip the stop.
     */
    private CloudScanServer cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        bindTheScanService(app);
    }

    /**
     * Binding the app's scan service starts it, as on a device. The scanner is a process-wide
     * singleton; these tests start a new Application each, so it is set back, and the threats
     * found, which live as long as the process, are cleared.
     */
    static void bindTheScanService(Application app) throws Exception {
        // setupService creates the service, and its onBind binder is registered for this
        // component, so a bindService call for GDataScanService receives that binder.
        Intent scan = new Intent(app, GDataScanService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(scan.getComponent(),
                Robolectric.setupService(GDataScanService.class).onBind(scan));
        // Each of the three fields is nulled on the instance getInstance(null) returns, so no
        // Application or service binding from an earlier test stays in the singleton.
        for (String name : new String[] {"contextWeakReference", "preferences", "scanService"}) {
            Field field = Scanner.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(Scanner.getInstance(null), null);
        }
        // The callbacks kept for a binding, such as an earlier test's security hub.
        Field kept = Scanner.class.getDeclaredField("tempResultCallbacks");
        kept.setAccessible(true);
        ((java.util.List<?>) kept.get(Scanner.getInstance(null))).clear();
        // A new MalwareInfectionList reads the threats that live as long as the process, and each
        // one found is removed in turn.
        MalwareInfectionList threats = new MalwareInfectionList();
        for (MalwareInfection known : threats.getInfections()) {
            threats.remove(known);
        }
    }

    @After
    public void stopTheCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void anApkOnStorageThatASignatureMatchesIsInfectedAndACleanOneIsNot() throws Exception {
        // The public Download folder; apk creates it if missing.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        File infected = apk(download, "infected.apk", DETECTED);
        apk(download, "clean.apk", "dex\n035\0clean");

        // No cloud here: the offline signatures stand in for it.
        FullScanResult result = scan(ScanType.EXTERNAL_SCAN, null);

        // Only infected.apk matches a signature, so the filtered list has one set and clean.apk
        // adds nothing.
        assertEquals(1, result.getFilteredInfections().size());
        MalwareSet set = result.getFilteredInfections().get(0);
        assertEquals(infected.getAbsolutePath(), set.getMainEntry().getAbsoluteFilePath());
        assertEquals("Android.Trojan.MeltezaTest.A", set.getMainEntry().getMalwareName().getDetectionName());
        // The detection carries an OFFLINE engine entry, so the shipped signatures produced it.
        assertNotNull(set.getMalwareEntry(EngineType.OFFLINE, false));
        // The second engine's licence key is the placeholder, which its licence check refuses.
        assertTrue(result.hasExceptionOccurredInEngine(EngineType.BD));
    }

    @Test
    public void aWhitelistedApkIsNotReported() throws Exception {
        File listed = apk(new File(Environment.getExternalStorageDirectory(), "Download"), "listed.apk", WHITELISTED);

        // A single-file side-load scan of just the listed APK.
        FullScanResult result = scan(ScanType.SIDE_LOAD_SCAN, listed.getAbsolutePath());

        // The signature still matches, so one infection is found, but the whitelist removes it
        // from the filtered list, which is empty.
        assertEquals(1, result.getFoundInfections().size());
        assertEquals(0, result.getFilteredInfections().size());
    }

    @Test
    public void anInstalledAppIsReportedByTheCloudScan() throws Exception {
        // The server's map ties the MD5 of the CLOUD_ONLY text to a detection name; the server is
        // set up before the app is installed and scanned.
        cloud = new CloudScanServer(Collections.singletonMap(Hashes.calculateMD5OfString(CLOUD_ONLY), "Android.Trojan.CloudTest.A"));
        cloud.use();
        install(app, "de.melteza.testapp", CLOUD_ONLY);

        FullScanResult result = scan(ScanType.INSTALLED_APP_SCAN, null);

        assertEquals(1, result.getFilteredInfections().size());
        MalwareSet set = result.getFilteredInfections().get(0);
        assertEquals("Android.Trojan.CloudTest.A", set.getMainEntry().getMalwareName().getDetectionName());
        // Here the entry is under EngineType.GD rather than OFFLINE as in the storage test.
        assertNotNull(set.getMalwareEntry(EngineType.GD, false));
    }

    @Test
    public void anInstalledInfectedAppIsScannedListedAndHandedToTheUninstaller() throws Exception {
        install(app, "de.melteza.testapp", DETECTED);

        awaitScan(app, new Runnable() {
            public void run() {
                // The system's broadcast, addressed to the manifest's receiver: Robolectric keeps
                // no data scheme in manifest filters, so "package:" data would match none.
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:de.melteza.testapp"))
                        .setClass(app, PackageAddedReceiver.class));
            }
        });
        // The removal list may be started after scanFinished, so this polls: up to 50 rounds of
        // idle, drain every queued started activity, then 100 ms sleep, about 5 s in all.
        Intent removal = null;
        for (int i = 0; i < 50 && removal == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null && removal == null;
                    started = shadowOf(app).getNextStartedActivity()) {
                // Other started activities are skipped; the first MalwareToRemoveList intent ends
                // both loops.
                if (MalwareToRemoveList.class.getName().equals(started.getComponent().getClassName())) {
                    removal = started;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull("the removal list was not opened", removal);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At least one notification was posted by the time the removal list opened.
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        // Built from the intent the app started, so the screen gets that intent's data and extras.
        MalwareToRemoveList list = Robolectric.buildActivity(MalwareToRemoveList.class, removal).setup().get();
        ListView rows = findList(list.getWindow().getDecorView());
        // The installed test app is the only threat, so it is row 0.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.log_expanded_scan_app_button).performClick();

        // For an installed app, the row's app button asks the system to uninstall: ACTION_DELETE
        // with a package: URI naming it.
        Intent uninstall = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:de.melteza.testapp", uninstall.getDataString());
    }

    /** The user cancels a scan that waits for the scan service to connect: it does not start. */
    @Test
    public void aScanCancelledBeforeTheServiceConnectsDoesNotStart() throws Exception {
        apk(new File(Environment.getExternalStorageDirectory(), "Download"), "infected.apk", DETECTED);
        Scanner scanner = Scanner.getInstance(app);
        // cancelScan comes before any idle, so the service connection has not been handled yet;
        // the idle afterwards lets it run, and the scan must still not be running.
        scanner.startScanByType(ScanType.EXTERNAL_SCAN);
        scanner.cancelScan();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(scanner.isScanRunning());
    }

    @Test
    public void theScheduledScanAlarmFollowsThePreferenceAndItsReceiverStartsAScan() throws Exception {
        final MobileSecurityPreferences preferences = new MobileSecurityPreferences(app);
        preferences.setEulaAccepted(true);
        // One minute ago; the expected alarm is this time plus 3 days, not the current time plus 3
        // days.
        long lastScan = System.currentTimeMillis() - 60000;
        preferences.setTimeOfLastPeriodicScan(lastScan);

        preferences.setPeriodicScanInterval("3", app);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm scanAlarm = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // 3 * 24 * 3600 gives 259,200 as an int, and * 1000L makes the product a long:
            // 259,200,000 ms. Matching the exact trigger time picks the scan alarm out of any
            // others.
            if (alarm.getTriggerAtMs() == lastScan + 3 * 24 * 3600 * 1000L) {
                scanAlarm = alarm;
            }
        }
        assertNotNull(scanAlarm);
        // The alarm's PendingIntent is sent by hand inside awaitScan, so the result callback is
        // registered before the receiver starts the scan.
        final PendingIntent fire = scanAlarm.operation;
        FullScanResult result = awaitScan(app, new Runnable() {
            public void run() {
                try {
                    fire.send();
                } catch (PendingIntent.CanceledException e) {
                    // Runnable.run cannot throw a checked exception, so a cancelled PendingIntent
                    // fails the test through an AssertionError.
                    throw new AssertionError(e);
                }
            }
        });
        // The receiver starts an installed-app scan and records a periodic scan time later than
        // lastScan.
        assertEquals(ScanType.INSTALLED_APP_SCAN, result.getScanType());
        assertTrue(preferences.getTimeOfLastPeriodicScan() > lastScan);
    }

    /**
     * A depth-first, pre-order search that returns the first ListView found under the view, or
     * null if there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Installs a package whose APK has the given classes.dex. */
    static void install(Application app, String packageName, String dex) throws Exception {
        // A minimal PackageInfo: the package name is set on both objects, and sourceDir points at
        // an APK in a cache folder named after the package, so two packages never share one
        // base.apk.
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        installed.applicationInfo.sourceDir = apk(new File(app.getCacheDir(), packageName), "base.apk", dex).getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    /** An APK with the given classes.dex. */
    static File apk(File dir, String name, String dex) throws Exception {
        // The mkdirs result is ignored; a folder that already exists is fine.
        dir.mkdirs();
        File apk = new File(dir, name);
        // try-with-resources closes the zip, which writes its central directory; a file left
        // unclosed would not be a readable zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            // US-ASCII turns each character into one byte, so the \0 in the texts becomes a single
            // zero byte.
            zip.write(dex.getBytes("US-ASCII"));
        }
        return apk;
    }

    /** Starts a scan as the app does, a whole type or one file, and waits for it. */
    private FullScanResult scan(final ScanType type, final String file) throws Exception {
        return awaitScan(app, new Runnable() {
            public void run() {
                // A null file means a scan of the whole type; otherwise only that path is scanned
                // with the given type.
                if (file == null) {
                    Scanner.getInstance(app).startScanByType(type);
                } else {
                    Scanner.getInstance(app).startSingleAppScan(file, type);
                }
            }
        });
    }

    /** Runs what starts a scan and waits up to 30 s for the scan service's result. */
    static FullScanResult awaitScan(Application app, Runnable start) throws Exception {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but must store the result.
        final FullScanResult[] result = new FullScanResult[1];
        // Creating the scanner with this Application and idling once lets anything it posts to the
        // main looper run before the callback is registered.
        Scanner.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        Scanner.getInstance(app).registerResultCallback(new ScanResultCallback() {
            public void scanStarted() {
            }

            public void scanFinished(FullScanResult finished) {
                result[0] = finished;
            }

            public void updateProgress(int percentage, String phase, String lastProgressStep, EngineType engineType) {
            }
        });
        start.run();
        // 300 rounds of 100 ms gives about 30 s. Idling each round delivers results posted to the
        // main looper, and the loop ends early once scanFinished has set the result.
        for (int i = 0; i < 300 && result[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A scan that never finishes fails here rather than returning null to the caller.
        assertNotNull("the scan did not finish", result[0]);
        return result[0];
    }
}
