/*
 * Each test starts from a registered account whose login limit was yesterday and whose trial state
 * is REGISTERED_EXPIRED, with the update server from UpdateServerTest running. Updates run either
 * from Main opened with AUTO_START_UPDATE, whose TaskUpdateService is then driven by hand, or
 * through UpdateServerTest.updatePass as the alarm does. The tests read the result from
 * SignatureDb's version, the version and time kept in Preferences, the hub's entry texts, the
 * error dialog, and a scan for the new set's detection. newProcess clears SignatureDb's static
 * caches before and after each test, so no signature state crosses tests.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.updateserver.TaskUpdateService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.scan.FullScanResult;
import de.melteza.scan.ScanType;
import de.melteza.um.signatures.SignatureDb;
import de.melteza.um.utils.Preferences;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.UpdateServer;

/**
 * Signature updates on the free tier: once the account's login limit has passed, an update pass
 * fetches the free signature set with the app's own free login, while the account's own login
 * stays refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureUpdateTest {

    private Application app;
    private UpdateServer server;
    /**
     * Taken after setup, so a last-update time of at least this value shows the update happened
     * during the test.
     */
    private long start;

    @Before
    public void anAccountWhoseLoginLimitHasPassed() throws Exception {
        // Cleared before register, so signature state from an earlier test in this JVM does not
        // carry in.
        newProcess();
        app = RegisteredUser.register();
        // As the code's own expiry leaves it: the login limit yesterday, the trial expired.
        new MobileSecurityPreferences(app).setLoginLimit(app, new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        Trial.getI(app).setTrialState(Preferences.TRIAL_STATE_REGISTERED_EXPIRED);
        server = UpdateServerTest.startStandIn();
        start = System.currentTimeMillis();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Cleared again after the server stops, so the next test class also starts without this
        // test's signature caches.
        newProcess();
    }

    @Test
    public void updateNowFromMainInstallsTheNewSetAndTheNextScanFindsItsNewDetection() throws Exception {
        Main main = updateNow();

        // The server's set is version 2; the shipped set is version 1, which the corrupt-data test
        // shows stays when an update fails.
        assertEquals(2, new SignatureDb(app.getFilesDir()).getSignatureVersion());
        assertTrue(new Preferences().getSignatureVersion().startsWith("sigs_2_"));
        assertTrue(new Preferences().getLastSignatureUpdate() >= start);
        // Main shows the security hub with the update's entry, and no error after its progress.
        String updated = app.getString(R.string.log_sigfile_updated) + " " + app.getString(R.string.info_txt_versioninfo_name) + ": 2";
        // On failure, the message is the whole hub text, so the texts actually present are
        // visible.
        assertTrue(hubTexts(main).toString(), hubTexts(main).toString().contains(updated));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The dex text is known only to the new set; finding it as MeltezaTest.B proves version 2
        // is what the scan uses.
        File file = ScanTest.apk(new File(Environment.getExternalStorageDirectory(), "Download"), "update.apk",
                UpdateServer.UPDATE_DETECTION_DEX);
        FullScanResult result = ScanTest.awaitScan(app, new Runnable() {
            public void run() {
                Scanner.getInstance(app).startScanByType(ScanType.EXTERNAL_SCAN);
            }
        });
        assertEquals(1, result.getFilteredInfections().size());
        assertEquals(file.getAbsolutePath(), result.getFilteredInfections().get(0).getMainEntry().getAbsoluteFilePath());
        assertEquals("Android.Trojan.MeltezaTest.B",
                result.getFilteredInfections().get(0).getMainEntry().getMalwareName().getDetectionName());
    }

    @Test
    public void aFileThatDoesNotMatchTheHashListLeavesTheShippedSetAndReportsCorruptData() throws Exception {
        // file.sig is damaged on the server so that it no longer matches the hash list.
        server.damage("file.sig");

        updateNow();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog shows the corrupt-data text, SignatureDb stays at version 1, and the stored
        // version text stays empty as before any update.
        assertEquals(app.getString(R.string.dialog_err_data_corrupt), message.getText().toString());
        assertEquals(1, new SignatureDb(app.getFilesDir()).getSignatureVersion());
        assertEquals("", new Preferences().getSignatureVersion());
    }

    @Test
    public void theUpdateAlarmsPassInstallsTheNewSetWithoutTheScreen() throws Exception {
        // The alarm pass runs with a connected Wi-Fi network reported as the active network.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        UpdateServerTest.updatePass();

        assertEquals(2, new SignatureDb(app.getFilesDir()).getSignatureVersion());
        assertTrue(new Preferences().getSignatureVersion().startsWith("sigs_2_"));
        assertTrue(new Preferences().getLastSignatureUpdate() >= start);
    }

    /**
     * Main opened as its update notice opens it (AUTO_START_UPDATE): the privacy policy accepted,
     * the update service it starts run as the system runs it, its result shown.
     */
    private Main updateNow() throws Exception {
        // The same extra the update notice puts on Main's launch intent.
        Intent launch = Start.launchIntent(app)
                .putExtra("AUTO_START_UPDATE", true);
        Main main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Main.class),
                launch).setup().get();
        // Started services are drained in order until the TaskUpdateService intent is found;
        // others are skipped, and if none is found the loop ends at null.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !TaskUpdateService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("Main started no update", started);
        // The service is created and handed the intent with flags 0 and start id 1, as the system
        // starts it.
        Robolectric.buildService(TaskUpdateService.class, started).create().startCommand(0, 1);
        // Waits up to 300 × 100 ms, about 30 s, while the service reports it is running.
        for (int i = 0; i < 300 && TaskUpdateService.isRunning(); i++) {
            Thread.sleep(100);
        }
        // Ten rounds of idle and 50 ms sleep, about 0.5 s, deliver what the update posts to the
        // main looper, so Main shows its result before the checks.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return main;
    }

    /** The texts of the security hub's entries. */
    private static StringBuilder hubTexts(Main main) {
        // The hub's list; each row's view is built fresh from the adapter.
        ListView list = main.findViewById(android.R.id.list);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    /**
     * Depth-first, appending the text of every TextView, including subclasses such as buttons,
     * each followed by a newline.
     */
    private static void texts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * SignatureDb keeps what it read of the files folder of the first Application in this JVM in
     * static fields; a device has one Application per process, these tests one per test.
     */
    private static void newProcess() throws Exception {
        // Each of the four static fields is set to null; a missing name makes getDeclaredField
        // throw and fails the test.
        for (String name : new String[] {"malwareTypeMap", "malwareFamilyMap", "signaturesVersion", "sigsExistsInFileSystem"}) {
            Field field = SignatureDb.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
