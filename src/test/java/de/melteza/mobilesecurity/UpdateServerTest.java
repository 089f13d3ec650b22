package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import de.melteza.androidscan.GDataScanService;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.updateserver.UpdateService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.um.Module;
import de.melteza.um.connection.ServerConnection;
import de.melteza.um.utils.Preferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.UpdateServer;

/** Updates: the client finds the update server through its test-server setting and keeps its region; the update alarm and pass. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServerTest {

    private UpdateServer server;

    @Before
    public void start() throws Exception {
        server = startStandIn();
    }

    /** Starts the stand-in and points the update client at it through its test-server switch. */
    static UpdateServer startStandIn() throws Exception {
        UpdateServer.trustIt();
        UpdateServer server = new UpdateServer();
        Application app = RuntimeEnvironment.getApplication();
        // Debug mode: the package that switches it on is installed.
        PackageInfo debug = new PackageInfo();
        debug.packageName = "de.melteza.setdebugmode";
        shadowOf(app.getPackageManager()).installPackage(debug);
        // Binding the app's own scan service starts it, as on a device: the new package is scanned.
        Intent scan = new Intent(app, GDataScanService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(scan.getComponent(),
                Robolectric.setupService(GDataScanService.class).onBind(scan));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("USE_UM_TEST_SERVER", true).putString("UM_TEST_SERVER", server.address()).commit();
        // um.utils.Preferences keeps the module preferences of the first Application in this JVM
        // in a static field; a device has one Application per process, these tests one per test.
        Field modulePreferences = Preferences.class.getDeclaredField("preferences");
        modulePreferences.setAccessible(true);
        modulePreferences.set(null, Module.getPreferences());
        return server;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aNewConnectionAsksTheServerForItsRegionAndKeepsIt() {
        assertEquals("", new Preferences().getUpdateServerRegion());

        new ServerConnection(new ServerConnection.Login("", ""));

        assertEquals("europ", new Preferences().getUpdateServerRegion());
    }

    @Test
    public void theUpdateAlarmIsSetFromTheIntervalPreferenceAndSoonWhenOverdue() {
        Application app = RuntimeEnvironment.getApplication();
        long lastUpdate = System.currentTimeMillis() - 60000;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BasePreferences.PERIODIC_UPDATE_FREQ, "3").commit();
        new BasePreferences(app).setTimeOfLastPeriodicUpdate(lastUpdate);

        new UpdateAlarmReceiver(app).enable();

        List<Long> triggers = updateAlarms(app);
        assertTrue(triggers.toString(), triggers.contains(lastUpdate + 3 * 24 * 3600 * 1000L));

        // An update overdue by now starts in three minutes.
        new BasePreferences(app).setTimeOfLastPeriodicUpdate(lastUpdate - 3 * 24 * 3600 * 1000L);
        long now = System.currentTimeMillis();
        new UpdateAlarmReceiver(app).enable();
        long trigger = updateAlarms(app).get(0);
        assertTrue(trigger >= now + 180000 && trigger <= System.currentTimeMillis() + 180000);
    }

    @Test
    public void aKeptRegionIsNotAskedForAgainAndAGarbledOneFallsBackToTheDefault() {
        Preferences preferences = new Preferences();
        preferences.setUpdateServerRegion("asjap");
        new ServerConnection(new ServerConnection.Login("", ""));
        assertEquals("asjap", preferences.getUpdateServerRegion());

        // A region kept from a web page in place of the server's answer.
        preferences.setUpdateServerRegion("<html>");
        new ServerConnection(new ServerConnection.Login("", ""));
        assertEquals("europ", preferences.getUpdateServerRegion());
    }

    @Test
    public void anUpdatePassOffWifiWaitsADayAndOneSwitchedOffCancelsTheAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        BasePreferences preferences = new BasePreferences(app);
        preferences.setEulaAccepted(true);
        // Updates run on Wi-Fi only by default; the device is on mobile data.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        long start = System.currentTimeMillis();

        updatePass();
        List<Long> triggers = updateAlarms(app);
        assertEquals(1, triggers.size());
        assertTrue(triggers.get(0) >= start + 86400000L && triggers.get(0) <= System.currentTimeMillis() + 86400000L);
        assertEquals(0, preferences.getTimeOfLastPeriodicUpdate());

        preferences.setPeriodicUpdate(false);
        updatePass();
        assertTrue(updateAlarms(app).isEmpty());
    }

    /** One pass of the update service, as its alarm starts it, run to its end on the service's thread. */
    static void updatePass() {
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().contains("UpdateService")) {
                shadowOf(looper).idle();
            }
        }
    }

    /** When the update alarms go off. */
    private static List<Long> updateAlarms(Application app) {
        List<Long> triggers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (UpdateAlarmReceiver.ACTION_PERIODIC_UPDATE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                triggers.add(alarm.getTriggerAtMs());
            }
        }
        return triggers;
    }
}
