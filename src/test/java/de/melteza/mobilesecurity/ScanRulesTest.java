package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import de.melteza.crypto.Hashes;
import de.melteza.mobilesecurity.intents.MalwareToRemoveList;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;
import de.melteza.mobilesecurity.scan.MalwareInfection;
import de.melteza.mobilesecurity.scan.MalwareInfectionAdapter;
import de.melteza.mobilesecurity.scan.MalwareInfectionList;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.scan.FullScanResult;
import de.melteza.scan.ScanType;
import de.melteza.um.signatures.SignatureDb;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the scan jobs rest on: when a scheduled scan waits for the charger, how an updated
 * whitelist applies, when the last scan counts as outdated; what removing or ignoring a threat
 * does to it, to the next scan's list and to the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {

    private Application app;
    private MobileSecurityPreferences preferences;
    private final MalwareInfectionList threats = new MalwareInfectionList();

    /**
     * The signature database keeps in a static field whether the signatures are on disk; a device
     * has one files folder per process, these tests a new one each.
     */
    @After
    public void forgetTheSignatures() throws Exception {
        Field onDisk = SignatureDb.class.getDeclaredField("sigsExistsInFileSystem");
        onDisk.setAccessible(true);
        onDisk.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        ScanTest.bindTheScanService(app);
        preferences = new MobileSecurityPreferences(app);
        preferences.setEulaAccepted(true);
    }

    @Test
    public void aScheduledScanSetToRunWhileChargingWaitsForTheCharger() throws Exception {
        // The user scans only while charging; the scan alarm goes off with the device unplugged.
        preferences.setScanOnPowerConnected(true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        app.sendBroadcast(new Intent(ScanAlarmReceiver.ACTION_PERIODIC_SCAN).setClass(app, ScanAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.wasScanPostponed());

        // Plugged in, the postponed scan starts.
        ScanTest.awaitScan(app, new Runnable() {
            public void run() {
                app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            }
        });
        assertFalse(preferences.wasScanPostponed());
    }

    @Test
    public void aWhitelistUpdateTakesEffectAtTheNextScan() throws Exception {
        File apk = ScanTest.apk(new File(Environment.getExternalStorageDirectory(), "Download"), "listed.apk", ScanTest.DETECTED);
        byte[] apkHash = Hashes.calcSHA256Bytes(apk.getAbsolutePath());

        // An update lists the APK by its own hash; the next one lists it no more.
        assertEquals(0, scanAfterWhitelistUpdate(apk, 1, apkHash).getFilteredInfections().size());
        assertEquals(1, scanAfterWhitelistUpdate(apk, 1, new byte[32]).getFilteredInfections().size());
        // A whitelist in a format the engine does not know is refused; the shipped one applies.
        assertEquals(1, scanAfterWhitelistUpdate(apk, 2, apkHash).getFilteredInfections().size());
    }

    /** Installs a whitelist of the given format listing one APK hash, as an update does, then scans the APK. */
    private FullScanResult scanAfterWhitelistUpdate(final File apk, int format, byte[] apkHash) throws Exception {
        SignatureDb signatures = new SignatureDb(app.getFilesDir());
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(app.getFilesDir(), "whl.sig.upd")))) {
            out.writeShort(format);
            out.writeShort(2);
            out.writeShort(1);
            out.write(apkHash);
        }
        signatures.installSigUpdate(".upd");
        return ScanTest.awaitScan(app, new Runnable() {
            public void run() {
                Scanner.getInstance(app).startSingleAppScan(apk.getAbsolutePath(), ScanType.SIDE_LOAD_SCAN);
            }
        });
    }

    @Test
    public void aScanOlderThanEightDaysIsFlaggedAsOutdated() {
        TaskIcon icon = new TaskIcon(app);
        long now = System.currentTimeMillis();
        // Scans have run (each start clears the request for one), the last periodic one 9 days ago.
        preferences.setShouldScan(false);
        preferences.setTimeOfLastPeriodicScan(now - MyUtil.daysToMs(9));
        Scanner.updateLastScanOutdatedNotification(app);
        assertTrue(icon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED));

        // The newer of the manual and the periodic scan counts.
        preferences.setTimeOfLastManualScan(now - MyUtil.daysToMs(7));
        Scanner.updateLastScanOutdatedNotification(app);
        assertFalse(icon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED));

        // A scan asked for is flagged however recent the last one.
        preferences.setShouldScan(true);
        Scanner.updateLastScanOutdatedNotification(app);
        assertTrue(icon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED));
    }

    @Test
    public void removingAnInfectedFileDeletesItOrSaysItCouldNot() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        File infected = ScanTest.apk(download, "infected.apk", ScanTest.DETECTED);
        File gone = ScanTest.apk(download, "gone.apk", ScanTest.DETECTED);
        scan(ScanType.EXTERNAL_SCAN);
        TaskIcon icon = new TaskIcon(app);
        assertTrue(icon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE));
        MalwareToRemoveList list = Robolectric.buildActivity(MalwareToRemoveList.class).setup().get();

        // A file gone since the list opened cannot be deleted: the user is told, the threat stays.
        assertTrue(gone.delete());
        press(list, gone, R.id.log_expanded_scan_app_button);
        confirm(list, DialogInterface.BUTTON_POSITIVE);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed != null && failed.isShowing());
        assertNotNull(threats.getInfection(gone.getAbsolutePath()));

        // The other file is deleted once confirmed.
        press(list, infected, R.id.log_expanded_scan_app_button);
        confirm(list, DialogInterface.BUTTON_POSITIVE);
        assertFalse(infected.exists());
        assertNull(threats.getInfection(infected.getAbsolutePath()));
        assertEquals(1, ScanTest.findList(list.getWindow().getDecorView()).getAdapter().getCount());
        assertTrue(icon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE));

        // The threat of the vanished file leaves at the next visit, and with it the notification.
        Robolectric.buildActivity(MalwareToRemoveList.class).setup();
        assertTrue(threats.isEmpty());
        assertFalse(icon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE));
    }

    @Test
    public void anIgnoredThreatStaysOutOfTheNextScanUntilTheIgnoreListIsCleared() throws Exception {
        File infected = ScanTest.apk(new File(Environment.getExternalStorageDirectory(), "Download"), "infected.apk", ScanTest.DETECTED);
        scan(ScanType.EXTERNAL_SCAN);
        MalwareToRemoveList list = Robolectric.buildActivity(MalwareToRemoveList.class).setup().get();
        press(list, infected, R.id.log_expanded_scan_system_button);
        assertTrue(threats.isEmpty());
        assertFalse(new TaskIcon(app).hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE));

        scan(ScanType.EXTERNAL_SCAN);
        assertTrue(threats.isEmpty());

        // The scan screen's "stop ignoring all" clears the list through its adapter.
        new MalwareInfectionAdapter(app, MalwareInfection.loadAllIgnoredInfections(app), null, null).clearIgnoredInfections();
        scan(ScanType.EXTERNAL_SCAN);
        assertNotNull(threats.getInfection(infected.getAbsolutePath()));
        assertTrue(new TaskIcon(app).hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE));
    }

    @Test
    public void aScanOfAllAppsDropsTheThreatOfAnAppGoneAndKeepsTheFileThreats() throws Exception {
        ScanTest.install(app, "de.melteza.testapp", ScanTest.DETECTED);
        File infected = ScanTest.apk(new File(Environment.getExternalStorageDirectory(), "Download"), "infected.apk", ScanTest.DETECTED);
        scan(ScanType.INSTALLED_APP_SCAN);
        // A storage scan adds its file and leaves the app's threat alone.
        scan(ScanType.EXTERNAL_SCAN);
        assertNotNull(threats.getInfection("de.melteza.testapp"));
        assertNotNull(threats.getInfection(infected.getAbsolutePath()));

        shadowOf(app.getPackageManager()).deletePackage("de.melteza.testapp");
        scan(ScanType.INSTALLED_APP_SCAN);
        assertNull(threats.getInfection("de.melteza.testapp"));
        assertNotNull(threats.getInfection(infected.getAbsolutePath()));
        assertTrue(new TaskIcon(app).hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE));
    }

    private void scan(final ScanType type) throws Exception {
        ScanTest.awaitScan(app, new Runnable() {
            public void run() {
                Scanner.getInstance(app).startScanByType(type);
            }
        });
    }

    /** Clicks the given button of the removal list's row for a file. */
    private void press(MalwareToRemoveList list, File file, int button) {
        ListView rows = ScanTest.findList(list.getWindow().getDecorView());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((MalwareInfection) rows.getAdapter().getItem(i)).getPackageOrFileName().equals(file.getAbsolutePath())) {
                rows.getAdapter().getView(i, null, rows).findViewById(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(file + " is not listed");
    }

    /** Presses a button of the removal list's open question. */
    private void confirm(MalwareToRemoveList list, int button) {
        DialogFragment ask = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("removeMalwareDialog");
        ((AlertDialog) ask.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
