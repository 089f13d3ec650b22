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

import de.melteza.mii.MiiPreferences;
import de.melteza.mii.ProtocolTransmitter;
import de.melteza.mobilesecurity.intents.TelemetryEula;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.scan.ScanType;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.w3c.dom.NodeList;

import standin.TelemetryServer;
import standin.UpdateServer;

/**
 * Telemetry: a scan that detects something writes a report, which the app uploads to the report
 * server (the stand-in) when the device gets online, and only when the user allowed telemetry.
 */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    /** The shipped signatures detect an APK with this classes.dex as Android.Trojan.MeltezaTest.A. */

    private Application app;
    private MobileSecurityPreferences preferences;
    private TelemetryServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        ScanTest.bindTheScanService(app);
        // The MII preferences are a process-wide singleton too.
        Field mii = MiiPreferences.class.getDeclaredField("instance");
        mii.setAccessible(true);
        mii.set(null, null);

        preferences = new MobileSecurityPreferences(app);
        preferences.setEulaAccepted(true);
        // The device is on Wi-Fi, where the periodic update (and with it the upload) runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));

        UpdateServer.trustIt();
        server = new TelemetryServer();
        server.use();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    @Test
    public void withTelemetryAllowedADetectionsReportIsUploaded() throws Exception {
        preferences.setAllowTelemetry("yes");

        scanAnInfectedApk();
        assertFalse("no report was written", reports().isEmpty());
        goOnline();

        List<Map<String, String>> uploads = server.uploads();
        Map<String, String> full = null;
        for (Map<String, String> upload : uploads) {
            if (upload.get("xml.filename").matches("report_\\d+\\.xml")) {
                full = upload;
            }
        }
        assertNotNull("the full report was not uploaded: " + uploads, full);
        assertEquals("1", full.get("protocol"));
        assertTrue(full.get("xml"), full.get("xml").contains("<detect><name>Android.Trojan.MeltezaTest.A"));
        // The server took them: the uploaded reports are gone from the device.
        assertTrue(reports().toString(), reports().isEmpty());
    }

    @Test
    public void withTelemetryDeniedNothingIsSent() throws Exception {
        preferences.setAllowTelemetry("no");

        scanAnInfectedApk();
        goOnline();

        assertEquals(0, server.uploads().size());
    }

    /**
     * Until the user has answered the telemetry question, a detection makes only the light
     * report, which names the detection but not the file's path, and nothing is sent.
     */
    @Test
    public void withTelemetryUndecidedOnlyALightReportWithoutTheFilesPathIsMade() throws Exception {
        preferences.setAllowTelemetry(ProtocolTransmitter.UNDEFINED);

        scanAnInfectedApk();
        goOnline();

        List<String> made = reports();
        assertEquals(1, made.size());
        assertTrue(made.get(0), made.get(0).matches("report_light_\\d+\\.xml"));
        String xml = new String(Files.readAllBytes(new File(app.getFilesDir(), made.get(0)).toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<detect><name>Android.Trojan.MeltezaTest.A"));
        assertFalse(xml, xml.contains("infected.apk") || xml.contains("<filepath>"));
        assertEquals(0, server.uploads().size());
    }

    /** The telemetry question, opened again from the terms of use and left with back, keeps the answer given before. */
    @Test
    public void leavingTheTelemetryQuestionWithoutAnAnswerKeepsTheStoredOne() throws Exception {
        preferences.setAllowTelemetry("yes");

        ActivityController<TelemetryEula> question = Robolectric.buildActivity(TelemetryEula.class).setup();
        question.get().onBackPressed();
        question.pause().stop().destroy();

        assertEquals("yes", preferences.getAllowTelemetry());
    }

    /** A detected file whose name holds an ampersand: the report stays XML that names the file. */
    @Test
    public void aReportNamingAFileWithAnAmpersandIsWellFormed() throws Exception {
        preferences.setAllowTelemetry("yes");
        ScanTest.apk(new File(Environment.getExternalStorageDirectory(), "Download"), "R&D.apk", ScanTest.DETECTED);

        scanAnInfectedApk();

        String full = null;
        for (String name : reports()) {
            if (name.matches("report_\\d+\\.xml")) {
                full = name;
            }
        }
        assertNotNull(reports().toString(), full);
        NodeList paths = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(app.getFilesDir(), full)).getElementsByTagName("filepath");
        StringBuilder named = new StringBuilder();
        for (int i = 0; i < paths.getLength(); i++) {
            named.append(paths.item(i).getTextContent()).append(" | ");
        }
        assertTrue(named.toString(), named.indexOf("/R&D.apk") >= 0);
    }

    /** Scans an APK on storage that the shipped signatures detect, as the app does, and waits for its report. */
    private void scanAnInfectedApk() throws Exception {
        ScanTest.apk(new File(Environment.getExternalStorageDirectory(), "Download"), "infected.apk", ScanTest.DETECTED);
        ScanTest.awaitScan(app, () -> Scanner.getInstance(app).startScanByType(ScanType.EXTERNAL_SCAN));
        // The report is written on its own thread after the scan, which at last notes the infection.
        for (int i = 0; i < 300 && !MiiPreferences.getInstance(app).getWasInfectedBeforeThisScan(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the scan's report was not made", MiiPreferences.getInstance(app).getWasInfectedBeforeThisScan());
    }

    /**
     * The system's connectivity broadcast, through the manifest's receiver; runs the services it
     * starts for the upload until they stop.
     */
    private void goOnline() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (ProtocolTransmitter.class.getName().equals(started.getComponent().getClassName())) {
                ServiceController<ProtocolTransmitter> transmitter = Robolectric.buildService(ProtocolTransmitter.class, started)
                        .create().startCommand(0, 1);
                for (int i = 0; i < 300 && !shadowOf(transmitter.get()).isStoppedBySelf(); i++) {
                    Thread.sleep(100);
                }
                assertTrue("the upload did not finish", shadowOf(transmitter.get()).isStoppedBySelf());
            }
        }
    }

    /** The report files in the app's data folder. */
    private List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (String name : app.getFilesDir().list()) {
            if (name.matches("report.*\\.xml")) {
                reports.add(name);
            }
        }
        return reports;
    }
}
