package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.melteza.mii.MiiPreferences;
import de.melteza.mobilesecurity.activities.applock.DenyAppAccess;
import de.melteza.mobilesecurity.activities.applock.LockedApp;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.mms.ManagementServerUpdateJob;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.scan.ScanType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ManagementServer;
import standin.UpdateServer;

/**
 * Remote management with the management server stand-in. The device is set up as the business
 * build's settings screen leaves it (management on, the server's address and the device password);
 * a sync starts as the app starts it: the connectivity broadcast or a queued request schedules the
 * management job, which the system then runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagementServerTest {

    private static final String DEVICE_PASSWORD = "office-4711";

    private Application app;
    private MobileSecurityPreferences prefs;
    private ManagementServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // A Wi-Fi gives its address by DHCP.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        // Installed apps are signed; Robolectric installs this one without a signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("5e17ed".getBytes())};
        // The device's call log, empty here; Robolectric has none.
        RoboCursor calls = new RoboCursor();
        calls.setColumnNames(Arrays.asList(CallLog.Calls._ID, CallLog.Calls.NUMBER));
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);
        UpdateServer.trustIt();
        server = new ManagementServer(DEVICE_PASSWORD, "company-user", "company-password");
        prefs = new MobileSecurityPreferences(app);
        // The business build (customize.xml) shows the management settings, bus_preferences.xml.
        prefs.setUiOptionBus(true);
        prefs.setMMSServer(server.host());
        prefs.setMMSPassword(DEVICE_PASSWORD);
        prefs.setMMSEnabled(true);
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    @Test
    public void aDeviceRegistersAndKeepsTheUpdateLoginTheServerHandsOut() throws Exception {
        sync();

        assertEquals(1, server.devices().size());
        assertEquals(MiiPreferences.getInstance(app).getGuid(app), server.devices().get(0));
        assertEquals("company-user", prefs.getDecryptedUsername());
        assertEquals("company-password", prefs.getDecryptedPassword());
        assertTrue(prefs.didMMSLastConnectSucceed());
    }

    @Test
    public void theServersProfileSetsTheScanSchedule() throws Exception {
        server.addProfile(5, "Office", 3, 2);

        sync();

        assertEquals("5", prefs.getProfile());
        assertTrue(prefs.isPeriodicScan());
        assertEquals(3, prefs.getPeriodicScanIntervalDays());
        assertEquals(2, prefs.getPeriodicScanType());
    }

    @Test
    public void aScanThatFindsMalwareIsReportedToTheServer() throws Exception {
        ScanTest.bindTheScanService(app);
        ScanTest.apk(new File(Environment.getExternalStorageDirectory(), "Download"), "infected.apk", ScanTest.DETECTED);
        Scanner.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        Scanner.getInstance(app).startScanByType(ScanType.EXTERNAL_SCAN);
        ArrayList<LogEntry> logs = new ArrayList<>();
        for (int i = 0; i < 300 && logs.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Reports.fillArrayListWithLogs(app, prefs.getProfile(), logs);
            logs.removeIf(log -> log.getMessageId() != LogEntry.ENTRY_MSG_SCANJOB_RESULT);
        }
        assertEquals("the scan left no result in the log", 1, logs.size());

        sync();

        List<JsonObject> reports = server.received("filescanreport");
        assertEquals(1, reports.size());
        JsonObject item = reports.get(0).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("Android.Trojan.MeltezaTest.A", item.get("virusName").getAsString());
    }

    @Test
    public void aRequestToUnblockAnAppReachesTheServer() throws Exception {
        AppLockTest.install(app, "com.example.game", "Game");
        askTheAdminToUnblock("com.example.game");

        runTheManagementJob();

        List<JsonObject> requests = server.received("requestunblockapp");
        assertEquals(1, requests.size());
        JsonObject item = requests.get(0).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("com.example.game", item.get("identifier").getAsString());
    }

    /** An app whose icon is a plain colour, not a bitmap: it is listed, and a request to unblock it reaches the server. */
    @Test
    public void anAppWhoseIconIsAPlainColourIsListedAndARequestToUnblockItReachesTheServer() throws Exception {
        AppLockTest.install(app, "com.example.paint", "Paint");
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon("com.example.paint", new ColorDrawable(Color.BLUE));
        askTheAdminToUnblock("com.example.paint");

        sync();

        List<JsonObject> lists = server.received("app");
        assertEquals(1, lists.size());
        List<String> listed = new ArrayList<>();
        for (JsonElement item : lists.get(0).getAsJsonArray("items")) {
            listed.add(item.getAsJsonObject().get("identifier").getAsString());
        }
        assertTrue(listed.contains("com.example.paint/.Main"));
        List<JsonObject> requests = server.received("requestunblockapp");
        assertEquals(1, requests.size());
        assertEquals("com.example.paint", requests.get(0).getAsJsonArray("items").get(0).getAsJsonObject().get("identifier").getAsString());
    }

    /**
     * A device password the server refuses (403 to the registration) is logged; the sync fails and
     * is set to run again in an hour, and the queued request to unblock an app stays: once the
     * password is right, a sync sends it, once, though the user asked twice that day.
     */
    @Test
    public void aRefusedDeviceKeepsItsRequestsAndTriesAgainInAnHour() throws Exception {
        prefs.setMMSPassword("not-the-office-password");
        // Its own app: the app's database outlives a test (DatabaseHelper keeps it open).
        AppLockTest.install(app, "com.example.chat", "Chat");
        askTheAdminToUnblock("com.example.chat");
        askTheAdminToUnblock("com.example.chat");

        runTheManagementJob();

        assertTrue(server.devices().isEmpty());
        assertFalse(prefs.didMMSLastConnectSucceed());
        ArrayList<LogEntry> logs = new ArrayList<>();
        Reports.fillArrayListWithLogs(app, prefs.getProfile(), logs);
        logs.removeIf(log -> log.getMessageId() != LogEntry.ENTRY_MSG_MMS_AUTHORIZATION_FAILED);
        assertEquals(1, logs.size());
        assertEquals(3600 * 1000L, nextStartDelay(app, ManagementServerService.class));

        prefs.setMMSPassword(DEVICE_PASSWORD);
        sync();

        List<JsonObject> requests = server.received("requestunblockapp");
        assertEquals(1, requests.size());
        assertEquals(1, requests.get(0).getAsJsonArray("items").size());
    }

    /** The delay in ms of the alarm the app set to start the service again. */
    static long nextStartDelay(Application app, Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent next = shadowOf(alarm.operation).getSavedIntent();
            if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
                return alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
            }
        }
        throw new AssertionError("no alarm starts " + service.getName());
    }

    /** The app lock's denial as the watcher starts it, with requests to the admin allowed; the user asks. */
    private void askTheAdminToUnblock(String packageName) {
        Intent denial = new Intent(app, DenyAppAccess.class).putExtra("protectedComponent", packageName)
                .putExtra("permissions", LockedApp.ALLOW_REQUEST);
        Robolectric.buildActivity(DenyAppAccess.class, denial).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The connectivity broadcast through the manifest's receiver, then the job it scheduled. */
    private void sync() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runTheManagementJob();
    }

    /** The system runs the management job the app scheduled; waits up to 30 s for its end. */
    private void runTheManagementJob() throws Exception {
        // The app's only job (id 0).
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(0);
        assertNotNull("no management job was scheduled", job);
        assertEquals(ManagementServerUpdateJob.class.getName(), job.getService().getClassName());
        scheduler.cancel(0);
        ManagementServerUpdateJob service = Robolectric.setupService(ManagementServerUpdateJob.class);
        service.onStartJob(new JobParameters(null, null, 0, job.getExtras(), null, null, 0, false, false, false, null,
                null, null));
        for (int i = 0; i < 600 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the management job did not finish", shadowOf(service).getIsJobFinished());
    }
}
