package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;

import de.melteza.androidscan.EnginePreferences;
import de.melteza.mii.MiiPreferences;
import de.melteza.mii.ProtocolTransmitter;
import de.melteza.mobilesecurity.activities.debug.DebugOptions;
import de.melteza.mobilesecurity.activities.debug.WebServer;
import de.melteza.mobilesecurity.database.core.SqlLoader;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.scan.enums.EngineType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.TelemetryServer;
import standin.UpdateServer;

/**
 * The debug options screen (activities.debug.DebugOptions), in debug mode: the package
 * de.melteza.setdebugmode installed. Nothing in the app starts the screen; the manifest declares
 * it without an intent filter, so it is opened by its class, as a debug helper would.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugOptionsTest {

    /** The port DebugOptions starts its web server on. */
    private static final int WEB_SERVER_PORT = 8888;

    private Application app;

    @Before
    public void debugMode() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        // Debug mode: the package that switches it on is installed (as in UpdateServerTest). It
        // carries no signing certificate: the app's check for its vendor certificates stays in force.
        PackageInfo debug = new PackageInfo();
        debug.packageName = "de.melteza.setdebugmode";
        shadowOf(app.getPackageManager()).installPackage(debug);
        // The MII preferences are a process-wide singleton; these tests start a new Application each.
        Field mii = MiiPreferences.class.getDeclaredField("instance");
        mii.setAccessible(true);
        mii.set(null, null);
    }

    /**
     * DebugOptions starts the debug web server, which serves the app's log and crash stack traces,
     * only when MyUtil.isWebServerEnabled accepts the helper package's signing certificate. A helper
     * that is merely installed (debug mode) does not open the log to localhost.
     */
    @Test
    public void theWebServerStaysOffForAnUnsignedDebugHelper() throws Exception {
        Robolectric.buildActivity(DebugOptions.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        String answer;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + WEB_SERVER_PORT + "/").openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            answer = read(connection.getInputStream());
        } catch (ConnectException refused) {
            answer = "";
        }
        // Its index page is titled with the app's package name.
        assertFalse(answer, answer.contains(app.getPackageName()));
    }

    /**
     * Behind its signature check, the debug web server serves the app's log: started as
     * WatcherService starts it once MyUtil.isWebServerEnabled accepts the helper's certificate, it
     * answers /log on 127.0.0.1 with what the app's process logged.
     */
    @Test
    public void theWebServerAnswersTheLogOnLocalhost() throws Exception {
        // The server is one per process; a new process starts without it.
        Field instance = WebServer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WebServer server = WebServer.getInstance(app.getApplicationContext(), WEB_SERVER_PORT);
        server.start();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + WEB_SERVER_PORT + "/log").openConnection();
            assertEquals(200, connection.getResponseCode());
            String log = read(connection.getInputStream());
            // The app's start, as its crash reporter logs it.
            assertTrue(log, log.contains("ACRA is enabled for " + app.getPackageName()));
        } finally {
            // The process ends: its server socket closes.
            Field socket = WebServer.class.getDeclaredField("serverSocket");
            socket.setAccessible(true);
            ((ServerSocket) socket.get(server)).close();
        }
    }

    /**
     * In debug mode the app keeps its telemetry reports to itself unless "Send MII protocol" is
     * ticked in the debug options; then the report goes to the report server (the stand-in) when the
     * device gets online, marked as sent from debug mode on purpose ("debug" 0).
     */
    @Test
    public void sendMiiProtocolLetsReportsOutInDebugMode() throws Exception {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(app);
        preferences.setEulaAccepted(true);
        preferences.setAllowTelemetry("yes");
        // A report as a finished scan leaves it in the app's data folder (Protocol names it so).
        try (FileOutputStream report = app.openFileOutput("report_1700000000000.xml", Context.MODE_PRIVATE)) {
            report.write("<mii><protocol>1</protocol><detections></detections></mii>\n".getBytes("UTF-8"));
        }
        // The transmitter learns debug mode from the scanner, as the app's start does.
        ScanTest.bindTheScanService(app);
        Scanner.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        UpdateServer.trustIt();
        TelemetryServer server = new TelemetryServer();
        server.use();
        try {
            DebugOptions options = Robolectric.buildActivity(DebugOptions.class).setup().get();
            CheckBox send = (CheckBox) options.findViewById(R.id.debug_option_send_mii_protocol);
            assertFalse(send.isChecked());
            send.performClick();

            goOnline();

            List<Map<String, String>> uploads = server.uploads();
            assertEquals(uploads.toString(), 1, uploads.size());
            assertEquals("report_1700000000000.xml", uploads.get(0).get("xml.filename"));
            assertEquals("0", uploads.get(0).get("debug"));
        } finally {
            server.stop();
        }
    }

    /**
     * The engine switches: each ticked box takes its engine out of the scans, but the last engine
     * left cannot be switched off (its box unticks again).
     */
    @Test
    public void theLastEngineLeftCannotBeSwitchedOff() {
        DebugOptions options = Robolectric.buildActivity(DebugOptions.class).setup().get();
        CheckBox offline = (CheckBox) options.findViewById(R.id.offline_disable_switch);
        CheckBox cloud = (CheckBox) options.findViewById(R.id.cloud_disable_switch);
        CheckBox second = (CheckBox) options.findViewById(R.id.bd_disable_switch);
        EnginePreferences engines = new EnginePreferences(app);

        offline.performClick();
        assertEquals(EngineType.ONLINE.getValue(), engines.getEnabledEngine(EngineType.ALL).getValue());
        cloud.performClick();
        assertEquals(EngineType.BD.getValue(), engines.getEnabledEngine(EngineType.ALL).getValue());
        second.performClick();
        assertFalse(second.isChecked());
        assertEquals(EngineType.BD.getValue(), engines.getEnabledEngine(EngineType.ALL).getValue());

        offline.performClick();
        assertFalse(offline.isChecked());
        assertEquals(EngineType.OFFBD.getValue(), engines.getEnabledEngine(EngineType.ALL).getValue());
    }

    /** The SQL file that the debug screen loads: a statement that fails reaches the caller. */
    @Test
    public void aFailingStatementOfALoadedSqlFileReachesTheCaller() throws Exception {
        File sql = new File(app.getFilesDir(), "broken.sql");
        try (FileOutputStream out = new FileOutputStream(sql)) {
            out.write("DELETE FROM nosuchtable;\n".getBytes("UTF-8"));
        }
        assertThrows(SQLiteException.class, () -> new SqlLoader(app).loadFile(sql.getPath()));
    }

    /**
     * The system's connectivity broadcast, through the manifest's receiver; runs the report
     * transmitter it starts until it stops.
     */
    private void goOnline() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        boolean transmitted = false;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (ProtocolTransmitter.class.getName().equals(started.getComponent().getClassName())) {
                ServiceController<ProtocolTransmitter> transmitter = Robolectric.buildService(ProtocolTransmitter.class, started)
                        .create().startCommand(0, 1);
                for (int i = 0; i < 300 && !shadowOf(transmitter.get()).isStoppedBySelf(); i++) {
                    Thread.sleep(100);
                }
                transmitted = shadowOf(transmitter.get()).isStoppedBySelf();
            }
        }
        assertTrue("the report transmitter did not run to its end", transmitted);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int length; (length = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, length);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
